// Stand-in for the Mapbox Maps SDK's location RenderMode constants (the SDK runs in libmapbox-gl.so, which
// cannot load on the JVM): how the device location is drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    // A dot with an arrow showing the compass heading.
    public static final int COMPASS = 1;

    private RenderMode() {
    }
}
