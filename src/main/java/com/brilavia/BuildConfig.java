package com.brilavia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUILD_TYPE = "debug";
    public static final String APPLICATION_ID = "com.brilavia";
    public static final String BUILD_DATE = "2021-07-16 16:31";
    public static final int VERSION_CODE = 4002;
    public static final String VERSION_NAME = "1.1.9";
    public static final boolean UAT_BUILD = true;
    public static final String FLAVOR = "hcs_vivo";
}
