// Stand-in for the Mapbox Maps SDK's MapboxMap (the map state lives in libmapbox-gl.so, which cannot load on
// the JVM): keeps the style, the camera, the markers, polylines, info-window adapter and listeners of one
// MapView. Style loads, camera animations and camera-idle notifications are tasks on the main looper;
// selectMarker (the host's tap on a marker) opens the marker's info window through the adapter.
package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapboxMap {

    private static final String STATE_CAMERA = "com.mapbox.mapboxsdk.maps.camera";

    private final MapView mMapView;
    private final Handler mHandler;

    private Style mStyle;
    private Style.Builder mLoadingStyle;
    private final List<Style.OnStyleLoaded> mStyleWaiters = new ArrayList<>();

    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private Runnable mCameraAnimation;
    private boolean mIdlePending;
    private final List<OnCameraIdleListener> mIdleListeners = new ArrayList<>();

    private long mNextMarkerId = 1;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowCloseListener mInfoWindowCloseListener;
    // Selected markers and their info windows (null when no adapter gave one), in selection order.
    private final Map<Marker, View> mOpenInfoWindows = new LinkedHashMap<>();

    private LocationComponent mLocationComponent;

    MapboxMap(MapView mapView, Handler handler) {
        mMapView = mapView;
        mHandler = handler;
    }

    // Style

    // The style loads on a later turn of the main looper; getStyle() is null until then.
    public void setStyle(final Style.Builder builder, final Style.OnStyleLoaded callback) {
        mStyle = null;
        mLoadingStyle = builder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingStyle != builder) {
                    return; // a later setStyle replaced this one
                }
                mLoadingStyle = null;
                mStyle = new Style(builder.getUri());
                if (callback != null) {
                    callback.onStyleLoaded(mStyle);
                }
                List<Style.OnStyleLoaded> waiters = new ArrayList<>(mStyleWaiters);
                mStyleWaiters.clear();
                for (Style.OnStyleLoaded waiter : waiters) {
                    waiter.onStyleLoaded(mStyle);
                }
            }
        });
    }

    public Style getStyle() {
        return mStyle;
    }

    // Called now when the style is loaded, else when it is.
    public void getStyle(Style.OnStyleLoaded callback) {
        if (mStyle != null) {
            callback.onStyleLoaded(mStyle);
        } else {
            mStyleWaiters.add(callback);
        }
    }

    // Camera

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    // Moves at once (ending any animation); the idle listeners hear of it on the next turn of the looper.
    public void setCameraPosition(CameraPosition position) {
        cancelCameraAnimation();
        mCamera = CameraUpdateFactory.newCameraPosition(position).getCameraPosition(mCamera);
        postCameraIdle();
    }

    // The camera reaches the update's position when the animation ends, durationMs later on the main
    // looper (it does not pass through the positions in between); then the idle listeners are called.
    public void animateCamera(final CameraUpdate update, int durationMs) {
        cancelCameraAnimation();
        mCameraAnimation = new Runnable() {
            @Override
            public void run() {
                mCameraAnimation = null;
                mCamera = update.getCameraPosition(mCamera);
                notifyCameraIdle();
            }
        };
        mHandler.postDelayed(mCameraAnimation, Math.max(0, durationMs));
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListeners.add(listener);
    }

    private void cancelCameraAnimation() {
        if (mCameraAnimation != null) {
            mHandler.removeCallbacks(mCameraAnimation);
            mCameraAnimation = null;
        }
    }

    private void postCameraIdle() {
        if (mIdlePending) {
            return;
        }
        mIdlePending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraIdle();
            }
        });
    }

    private void notifyCameraIdle() {
        mIdlePending = false;
        for (OnCameraIdleListener listener : new ArrayList<>(mIdleListeners)) {
            listener.onCameraIdle();
        }
    }

    void saveCamera(Bundle outState) {
        LatLng target = mCamera.target;
        outState.putDoubleArray(STATE_CAMERA, new double[] {
                target.getLatitude(), target.getLongitude(), mCamera.zoom, mCamera.tilt, mCamera.bearing});
    }

    void restoreCamera(Bundle savedState) {
        double[] camera = savedState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            mCamera = new CameraPosition(new LatLng(camera[0], camera[1]), camera[2], camera[3], camera[4]);
        }
    }

    // Markers and polylines

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mNextMarkerId++);
        mMarkers.add(marker);
        return marker;
    }

    // The markers now on the map, in the order they were added (a copy: removing while iterating is safe).
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    // A removed marker's info window closes with it.
    public void removeMarker(Marker marker) {
        if (mOpenInfoWindows.containsKey(marker)) {
            closeInfoWindow(marker);
        }
        mMarkers.remove(marker);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    // The lines drawn, in the order they were added.
    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    // Info windows

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        mInfoWindowCloseListener = listener;
    }

    // What a tap on a marker does: the open info window closes and the marker's opens, its view asked of
    // the adapter and shown in the MapView. A marker not on the map, or already selected, is left alone.
    public void selectMarker(Marker marker) {
        if (!mMarkers.contains(marker) || mOpenInfoWindows.containsKey(marker)) {
            return;
        }
        deselectMarkers();
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        if (window != null) {
            mMapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mOpenInfoWindows.put(marker, window);
    }

    public void deselectMarkers() {
        for (Marker marker : new ArrayList<>(mOpenInfoWindows.keySet())) {
            closeInfoWindow(marker);
        }
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(mOpenInfoWindows.keySet());
    }

    // The view the adapter gave for a selected marker's info window (null when not open).
    public View getInfoWindowView(Marker marker) {
        return mOpenInfoWindows.get(marker);
    }

    private void closeInfoWindow(Marker marker) {
        View window = mOpenInfoWindows.remove(marker);
        if (window != null) {
            mMapView.removeView(window);
        }
        if (mInfoWindowCloseListener != null) {
            mInfoWindowCloseListener.onInfoWindowClose(marker);
        }
    }

    // Location

    public LocationComponent getLocationComponent() {
        if (mLocationComponent == null) {
            mLocationComponent = new LocationComponent();
        }
        return mLocationComponent;
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);
    }

    public interface OnInfoWindowCloseListener {

        void onInfoWindowClose(Marker marker);
    }
}
