// Stand-in for the Mapbox Maps SDK's LocationComponent (the SDK draws the device location in libmapbox-gl.so,
// which cannot load on the JVM): records its activation and whether it is shown. Like the SDK's, it must be
// activated before it is enabled or its camera and render modes are set.
package com.mapbox.mapboxsdk.location;

public final class LocationComponent {

    private LocationComponentActivationOptions mOptions;
    private boolean mEnabled;

    // Made by MapboxMap.getLocationComponent().
    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        mOptions = options;
    }

    public boolean isLocationComponentActivated() {
        return mOptions != null;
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
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
    }

    private void checkActivated() {
        if (mOptions == null) {
            throw new IllegalStateException("The LocationComponent has to be activated first");
        }
    }
}
