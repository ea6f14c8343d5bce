// Stand-in for the Mapbox Maps SDK's LocationComponentActivationOptions (the SDK runs in libmapbox-gl.so,
// which cannot load on the JVM): the context and loaded style a LocationComponent is activated with.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {

    private final Context mContext;
    private final Style mStyle;

    private LocationComponentActivationOptions(Context context, Style style) {
        mContext = context;
        mStyle = style;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public Context context() {
        return mContext;
    }

    public Style style() {
        return mStyle;
    }

    public static final class Builder {

        private final Context mContext;
        private final Style mStyle;

        private Builder(Context context, Style style) {
            mContext = context;
            mStyle = style;
        }

        // The location layers are drawn into a style, so one must be loaded.
        public LocationComponentActivationOptions build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Context is null");
            }
            if (mStyle == null) {
                throw new IllegalArgumentException("Style is null: activate the location component once the style has loaded");
            }
            return new LocationComponentActivationOptions(mContext, mStyle);
        }
    }
}
