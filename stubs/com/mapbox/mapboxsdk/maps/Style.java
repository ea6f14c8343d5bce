// Stand-in for the Mapbox Maps SDK's Style (the SDK's style loading and rendering run in libmapbox-gl.so,
// which cannot load on the JVM): a loaded map style, known by the URI it came from.
package com.mapbox.mapboxsdk.maps;

public class Style {

    private final String mUri;

    Style(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public interface OnStyleLoaded {

        void onStyleLoaded(Style style);
    }

    public static class Builder {

        private String mUri;

        public Builder fromUri(String uri) {
            mUri = uri;
            return this;
        }

        String getUri() {
            return mUri;
        }
    }
}
