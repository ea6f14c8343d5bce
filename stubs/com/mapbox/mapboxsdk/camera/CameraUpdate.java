// Stand-in for the Mapbox Maps SDK's CameraUpdate (the SDK runs in libmapbox-gl.so, which cannot load on the
// JVM): a camera move waiting to be applied; it works out the new position from the camera's current one.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdate {

    private final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }

    // The position the camera has after this update, starting from `current`:
    // values the update leaves out keep their current ones.
    public CameraPosition getCameraPosition(CameraPosition current) {
        return new CameraPosition(
                mPosition.target != null ? mPosition.target : current.target,
                mPosition.zoom >= 0 ? mPosition.zoom : current.zoom,
                mPosition.tilt >= 0 ? mPosition.tilt : current.tilt,
                mPosition.bearing >= 0 ? mPosition.bearing : current.bearing);
    }
}
