package com.nf.firebase;

public final class R$bool {
    public static final int autoInitResId = 2131034121;
}
