// Stand-in for the Mapbox Maps SDK's marker Icon (the SDK runs in libmapbox-gl.so, which cannot load on the
// JVM): the bitmap a marker is drawn with.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {

    private final Bitmap mBitmap;

    Icon(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
