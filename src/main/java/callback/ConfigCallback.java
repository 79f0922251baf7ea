package callback;

import model.ConfigItem;
import model.ModelList;

public interface ConfigCallback
{
    /**
     * The remote config values, or null when collect_remote_config is off.
     */
    void onConfigLoaded(ModelList<ConfigItem> items);
}
