package com.nf.firebase;

/**
 * This module's resource ids; res/values/public.xml pins them to the same ids in the compiled
 * resources.
 */
public final class R {
    public static final class bool {
        public static final int autoInitResId = 2131034121;
        public static final int collect_remote_config = 2131034122;
    }

    public static final class styleable {
    }
}
