package com.nf.firebase.crashlytics;

public final class R$styleable {
}
