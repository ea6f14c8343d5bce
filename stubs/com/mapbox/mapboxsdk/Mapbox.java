// Stand-in for the Mapbox Maps SDK's Mapbox entry point (the SDK's map code runs in libmapbox-gl.so,
// which cannot load on the JVM): keeps the access token and the application context for the process.
package com.mapbox.mapboxsdk;

import android.content.Context;

import java.util.Objects;

public final class Mapbox {

    private static Mapbox sInstance;

    private final Context mContext;
    private final String mAccessToken;

    private Mapbox(Context context, String accessToken) {
        mContext = context;
        mAccessToken = accessToken;
    }

    // One instance per application; a new token replaces the old one.
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext
                || !Objects.equals(accessToken, sInstance.mAccessToken)) {
            sInstance = new Mapbox(appContext, accessToken);
        }
        return sInstance;
    }
}
