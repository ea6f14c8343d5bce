package com.dk.eyewitness.audiowalks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dk.eyewitness.audiowalks";
    public static final String BUILD_TYPE = "release";
    // Fields from default config.
    public static final int VERSION_CODE = 23;
    public static final String VERSION_NAME = "1.0.1.23";
}
