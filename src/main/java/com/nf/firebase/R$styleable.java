package com.nf.firebase;

public final class R$styleable {
}
