package com.nf.firebase.crashlytics;

public final class R {
    public static final class styleable {
    }
}
