package com.syvitia.android.lordsmobilevn;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syvitia.android.lordsmobilevn";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.173";
    public static final int VERSION_CODE = 632;
}
