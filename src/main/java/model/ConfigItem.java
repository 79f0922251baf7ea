package model;

import com.nf.model.ModelBase;

/**
 * Holds no fields of its own; applyConfig adds one per non-ad key.
 */
public class ConfigItem extends ModelBase {
}
