// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (the SDK runs in libmapbox-gl.so, which cannot load
// on the JVM): told when a MapView's map can be used.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
