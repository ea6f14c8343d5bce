// Stand-in for the Mapbox Maps SDK's OfflineRegion (its tile downloader runs in libmapbox-gl.so, which cannot
// load on the JVM): a region kept by OfflineManager with its definition and metadata. While active it
// downloads its definition's tiles in steps on the main looper, one step every STEP_DELAY_MS, each step
// taking 1/STEPS of the tile count, and reports each step to its observer until complete. A step that finds
// no connected network reports an error of reason REASON_CONNECTION and makes the region inactive
// (activating it again resumes where it stopped). A region over TILE_COUNT_LIMIT tiles does not download.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    static final long STEP_DELAY_MS = 100;
    static final int STEPS = 20;
    static final long TILE_COUNT_LIMIT = 6000;

    private final OfflineManager mManager;
    private final long mId;
    private final OfflineTilePyramidRegionDefinition mDefinition;
    private final byte[] mMetadata;
    private final long mRequiredTiles;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private OfflineRegionObserver mObserver;
    private int mDownloadState = STATE_INACTIVE;
    private long mCompletedTiles;
    private boolean mDeleted;

    OfflineRegion(OfflineManager manager, long id, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        mManager = manager;
        mId = id;
        mDefinition = definition;
        mMetadata = metadata;
        mRequiredTiles = definition.countTiles(TILE_COUNT_LIMIT);
    }

    public long getID() {
        return mId;
    }

    public byte[] getMetadata() {
        return mMetadata;
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return mDefinition;
    }

    public void setObserver(OfflineRegionObserver observer) {
        mObserver = observer;
    }

    // Active starts (or resumes) the download with a step STEP_DELAY_MS later; inactive pauses it.
    public void setDownloadState(int state) {
        if (mDeleted || state == mDownloadState) {
            return;
        }
        mDownloadState = state;
        mHandler.removeCallbacks(mStep);
        if (state == STATE_ACTIVE) {
            mHandler.postDelayed(mStep, STEP_DELAY_MS);
        }
    }

    // Removes the region from the manager and stops its download.
    public void delete(OfflineRegionDeleteCallback callback) {
        if (mDeleted || !mManager.removeRegion(this)) {
            callback.onError("The region " + mId + " was already deleted");
            return;
        }
        mDeleted = true;
        mDownloadState = STATE_INACTIVE;
        mHandler.removeCallbacks(mStep);
        callback.onDelete();
    }

    private void step() {
        if (mDeleted || mDownloadState != STATE_ACTIVE) {
            return;
        }
        if (mRequiredTiles > TILE_COUNT_LIMIT) {
            mDownloadState = STATE_INACTIVE;
            if (mObserver != null) {
                mObserver.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            }
            return;
        }
        if (!mManager.isConnected()) {
            mDownloadState = STATE_INACTIVE;
            if (mObserver != null) {
                mObserver.onError(new OfflineRegionError(OfflineRegionError.REASON_CONNECTION,
                        "No network connection: " + mCompletedTiles + " of " + mRequiredTiles + " tiles downloaded"));
            }
            return;
        }
        long tilesPerStep = Math.max(1, (mRequiredTiles + STEPS - 1) / STEPS);
        mCompletedTiles = Math.min(mRequiredTiles, mCompletedTiles + tilesPerStep);
        OfflineRegionStatus status = new OfflineRegionStatus(mDownloadState, mCompletedTiles, mRequiredTiles);
        if (mObserver != null) {
            mObserver.onStatusChanged(status);
        }
        // The observer may have paused or deleted the region.
        if (!status.isComplete() && !mDeleted && mDownloadState == STATE_ACTIVE) {
            mHandler.postDelayed(mStep, STEP_DELAY_MS);
        }
    }

    public interface OfflineRegionObserver {

        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {

        void onDelete();

        void onError(String error);
    }
}
