package com.dorlavia.inteplm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
