package com.lantenex.app;

public final class BuildConfig {
    public static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String APPLICATION_ID = "com.lantenex.app.debug";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "0.2.0";
}
