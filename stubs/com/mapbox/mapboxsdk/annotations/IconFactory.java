// Stand-in for the Mapbox Maps SDK's IconFactory (the SDK runs in libmapbox-gl.so, which cannot load on the
// JVM): turns bitmaps into marker icons.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {

    private static IconFactory sInstance;

    private IconFactory() {
    }

    // Icons need nothing from the context here: the stand-in has no icon atlas to upload them to.
    public static synchronized IconFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconFactory();
        }
        return sInstance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("Icon bitmap is null");
        }
        return new Icon(bitmap);
    }
}
