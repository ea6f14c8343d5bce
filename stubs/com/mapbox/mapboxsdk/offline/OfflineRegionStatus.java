// Stand-in for the Mapbox Maps SDK's OfflineRegionStatus (offline downloads run in libmapbox-gl.so, which
// cannot load on the JVM): how far a region's download has got, in resources (here: map tiles).
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {

    private final int mDownloadState;
    private final long mCompletedResourceCount;
    private final long mRequiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long requiredResourceCount) {
        mDownloadState = downloadState;
        mCompletedResourceCount = completedResourceCount;
        mRequiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return mCompletedResourceCount;
    }

    public long getRequiredResourceCount() {
        return mRequiredResourceCount;
    }

    // The tile count comes from the region's definition, so it is known exactly from the start.
    public boolean isRequiredResourceCountPrecise() {
        return true;
    }

    public boolean isComplete() {
        return mCompletedResourceCount >= mRequiredResourceCount;
    }

    @Override
    public String toString() {
        return "OfflineRegionStatus[" + mCompletedResourceCount + "/" + mRequiredResourceCount
                + ", state " + mDownloadState + "]";
    }
}
