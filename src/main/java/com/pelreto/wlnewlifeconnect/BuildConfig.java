package com.pelreto.wlnewlifeconnect;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelreto.wlnewlifeconnect";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "whitelabel";
    public static final int VERSION_CODE = 142;
    public static final String VERSION_NAME = "3.0.16";
    public static final String BASE_URL = "https://www.service-host.example";
    public static final boolean IS_WHITELABEL = true;
}
