package com.cyritro.fourinalinehd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
