package cache;

import com.nf.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules and plugins that are running, by name (such as "AdLib" or "nf_firebase_lib").
 */
public class CacheManager
{
    private final Map<String, Object> mObjects = new HashMap<>();

    public void register(String name, Object object)
    {
        mObjects.put(name, object);
    }

    public Object get(String name)
    {
        return mObjects.get(name);
    }

    public void addAdapter(String name, BaseAdapter adapter)
    {
        register(name, adapter);
    }

    public BaseAdapter getAdapter(String name)
    {
        return (BaseAdapter) get(name);
    }
}
