package com.dk.eyewitness.audiowalks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import models.ApplicationManager;
import utils.DBHandler;

import static org.robolectric.Shadows.shadowOf;

// What the offline map tests share: the device's network, the time that passes, the popup shown,
// the regions the app's OfflineManager holds and the state a listed guidebook scan leaves.
final class MapDownloads {

    static final String LONDON = "9780241209547";
    static final String NEW_YORK = "9781465445537";

    private MapDownloads() {
    }

    // ConnectivityManager.TYPE_WIFI or TYPE_MOBILE connected, or -1 for no connection
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    // The content of the popup shown last
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    static String popupTitle() {
        return text(popup(), R.id.title_main_title);
    }

    static void clickInPopup(int id) {
        popup().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static OfflineRegion[] regions() {
        final OfflineRegion[][] found = new OfflineRegion[1][];
        OfflineManager.getInstance(RuntimeEnvironment.getApplication()).listOfflineRegions(
                new OfflineManager.ListOfflineRegionsCallback() {
                    @Override
                    public void onList(OfflineRegion[] offlineRegions) {
                        found[0] = offlineRegions;
                    }

                    @Override
                    public void onError(String error) {
                        throw new AssertionError(error);
                    }
                });
        return found[0];
    }

    // What a finished download of the named city leaves in the OfflineManager: a region carrying its name
    static void storeRegion(String name) throws Exception {
        OfflineManager.getInstance(RuntimeEnvironment.getApplication()).createOfflineRegion(
                new OfflineTilePyramidRegionDefinition("style", new LatLngBounds.Builder().include(new LatLng(51.52, -0.05))
                        .include(new LatLng(51.48, -0.19)).build(), 0, 17, 1),
                ("{\"FIELD_REGION_NAME\":\"" + name + "\"}").getBytes("UTF-8"), new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {
                    }

                    @Override
                    public void onError(String error) {
                        throw new AssertionError(error);
                    }
                });
    }

    static String regionName(OfflineRegion region) throws Exception {
        return new org.json.JSONObject(new String(region.getMetadata(), "UTF-8")).getString("FIELD_REGION_NAME");
    }

    static int mapDownloaded(int did) {
        return new DBHandler(RuntimeEnvironment.getApplication()).getDestinationDetail(did).getIsMapDownloaded();
    }

    // The destination row as the app keeps it
    static void setDestination(int did, int scanned, int mapDownloaded) {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        models.DestinationDetail destination = db.getDestinationDetail(did);
        destination.setIsScanned(scanned);
        destination.setIsMapDownloaded(mapDownloaded);
        db.updateDestination(destination);
    }

    // What a guidebook scan on the destination's list leaves behind (BarcodeCaptureZxing's callback)
    static void scanned(int did) {
        setDestination(did, 1, 0);
        ApplicationManager.getInstance().setmIsModeNoScan(RuntimeEnvironment.getApplication(), false);
        ApplicationManager.getInstance().setSelectedBarcode(did == 1 ? LONDON : NEW_YORK);
    }

    // The activity started last by the screen, or null
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
