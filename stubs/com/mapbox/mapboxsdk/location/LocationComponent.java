// Stand-in for the Mapbox Maps SDK's LocationComponent (the SDK draws the device location in libmapbox-gl.so,
// which cannot load on the JVM): records its activation, whether it is shown, and its camera and render
// modes. Like the SDK's, it must be activated before it is enabled or its modes are set.
package com.mapbox.mapboxsdk.location;

import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;

public final class LocationComponent {

    private LocationComponentActivationOptions mOptions;
    private boolean mEnabled;
    private int mCameraMode = CameraMode.NONE;
    private int mRenderMode = RenderMode.NORMAL;

    // Made by MapboxMap.getLocationComponent().
    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        mOptions = options;
    }

    public boolean isLocationComponentActivated() {
        return mOptions != null;
    }

    public LocationComponentActivationOptions getActivationOptions() {
        return mOptions;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivated();
        mEnabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return mEnabled;
    }

    public void setCameraMode(int cameraMode) {
        checkActivated();
        mCameraMode = cameraMode;
    }

    public int getCameraMode() {
        return mCameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        mRenderMode = renderMode;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    private void checkActivated() {
        if (mOptions == null) {
            throw new IllegalStateException("The LocationComponent has to be activated first");
        }
    }
}
