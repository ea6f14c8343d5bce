// Stand-in for the Mapbox Maps SDK's OfflineManager (its offline database and downloader run in
// libmapbox-gl.so, which cannot load on the JVM): keeps the offline regions created in this process with
// their metadata, lists them and lets them be deleted. Callbacks are called before the method returns.
// There is one manager per Application: a process has one; each Robolectric test has a new Application,
// so each test starts with no regions.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class OfflineManager {

    private static OfflineManager sInstance;

    private final Context mContext;
    private final List<OfflineRegion> mRegions = new ArrayList<>();
    private long mNextRegionId = 1;

    private OfflineManager(Context appContext) {
        mContext = appContext;
    }

    public static synchronized OfflineManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new OfflineManager(appContext);
        }
        return sInstance;
    }

    // A region needs a box to cover; the new region starts inactive.
    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
            CreateOfflineRegionCallback callback) {
        if (definition == null || definition.getBounds() == null) {
            callback.onError("The region definition has no bounds");
            return;
        }
        OfflineRegion region = new OfflineRegion(this, mNextRegionId++, definition,
                metadata == null ? null : metadata.clone());
        mRegions.add(region);
        callback.onCreate(region);
    }

    // The regions in the order they were created.
    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        callback.onList(mRegions.toArray(new OfflineRegion[0]));
    }

    boolean removeRegion(OfflineRegion region) {
        return mRegions.remove(region);
    }

    // What a tile request would meet: the device's active network, connected or not.
    boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public interface CreateOfflineRegionCallback {

        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    public interface ListOfflineRegionsCallback {

        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }
}
