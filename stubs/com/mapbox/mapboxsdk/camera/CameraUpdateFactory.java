// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (the SDK runs in libmapbox-gl.so, which cannot load
// on the JVM): makes the camera updates the app asks for.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
