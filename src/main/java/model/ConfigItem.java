package model;

import com.nf.model.ModelBase;

/**
 * One remote config value for Unity; applyConfig adds one per non-ad key.
 */
public class ConfigItem extends ModelBase {
    public String key;
    public String value;
}
