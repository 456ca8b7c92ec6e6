package com.torvedor.yijie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
