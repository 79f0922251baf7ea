package sdk.core.util;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties files from the app's assets, kept by file name once loaded.
 */
public class PropertiesLoader
{
    private static final Map<String, Properties> files = new HashMap<>();

    public static void load(Context context, String fileName)
    {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName))
        {
            properties.load(in);
        }
        catch (Exception e)
        {
            AdLogger.logError("PropertiesLoader " + fileName + " " + e);
        }
        files.put(fileName, properties);
    }

    /**
     * Null when the file was not loaded or has no such key.
     */
    public static String getValue(String fileName, String key)
    {
        Properties properties = fileName == null ? null : files.get(fileName);
        return properties == null || key == null ? null : properties.getProperty(key);
    }
}
