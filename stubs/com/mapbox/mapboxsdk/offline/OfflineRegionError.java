// Stand-in for the Mapbox Maps SDK's OfflineRegionError (offline downloads run in libmapbox-gl.so, which
// cannot load on the JVM): why a region's download stopped. The reason is a String constant.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {

    // The device had no network connection.
    public static final String REASON_CONNECTION = "REASON_CONNECTION";

    private final String mReason;
    private final String mMessage;

    OfflineRegionError(String reason, String message) {
        mReason = reason;
        mMessage = message;
    }

    public String getReason() {
        return mReason;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "OfflineRegionError[" + mReason + ": " + mMessage + "]";
    }
}
