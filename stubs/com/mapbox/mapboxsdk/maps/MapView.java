// Stand-in for the Mapbox Maps SDK's MapView (the renderer runs in libmapbox-gl.so, which cannot load on the
// JVM): a FrameLayout that owns one MapboxMap, hands it to getMapAsync callers once the map is set up (a task
// posted on the main looper at construction), shows open info windows as its children, keeps the camera
// across onSaveInstanceState/onCreate, and drops its pending map tasks on onDestroy.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MapboxMap mMapboxMap;
    private final List<OnMapReadyCallback> mWaitingCallbacks = new ArrayList<>();
    private boolean mMapReady;
    private boolean mDestroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMapboxMap = new MapboxMap(this, mHandler);
        // The map becomes usable on a later turn of the main looper, as it does once the renderer is up.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMapReady = true;
                List<OnMapReadyCallback> callbacks = new ArrayList<>(mWaitingCallbacks);
                mWaitingCallbacks.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(mMapboxMap);
                }
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mDestroyed) {
            return;
        }
        if (mMapReady) {
            callback.onMapReady(mMapboxMap);
        } else {
            mWaitingCallbacks.add(callback);
        }
    }

    // Brings back the camera that onSaveInstanceState stored.
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMapboxMap.restoreCamera(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapboxMap.saveCamera(outState);
    }

    // Start, resume, pause, stop and low memory drive the renderer's frames and caches; the stand-in draws no
    // frames and keeps no tile cache, so they have nothing to do.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    // Pending ready callbacks, style loads, camera animations and idle notifications are dropped.
    public void onDestroy() {
        mDestroyed = true;
        mWaitingCallbacks.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
