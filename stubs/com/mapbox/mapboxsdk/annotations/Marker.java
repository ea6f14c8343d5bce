// Stand-in for the Mapbox Maps SDK's Marker (the SDK runs in libmapbox-gl.so, which cannot load on the JVM):
// a marker on the map, made by MapboxMap.addMarker from its MarkerOptions; its icon can be changed.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private final long mId;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private Icon mIcon;

    // Made by MapboxMap, which gives each marker its id.
    public Marker(MarkerOptions options, long id) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker has no position");
        }
        mId = id;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
    }

    public long getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon icon) {
        mIcon = icon;
    }

    @Override
    public String toString() {
        return "Marker[" + mId + " " + mTitle + " at " + mPosition + "]";
    }
}
