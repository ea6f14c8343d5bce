// Stand-in for the Mapbox Maps SDK's location CameraMode constants (the SDK runs in libmapbox-gl.so, which
// cannot load on the JVM): whether the camera follows the device location.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    // The camera follows the location.
    public static final int TRACKING = 1;

    private CameraMode() {
    }
}
