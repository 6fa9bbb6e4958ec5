package com.veldevik.bszdkdb.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
