// Stand-in for the Mapbox Maps SDK's OfflineTilePyramidRegionDefinition (offline downloads run in
// libmapbox-gl.so, which cannot load on the JVM): a style, a box and a zoom range; it counts the map tiles
// (256 px Web Mercator tiles) that cover the box at each whole zoom level of the range.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {

    // Web Mercator stops at this latitude.
    private static final double MAX_LATITUDE = 85.05112878;
    // Beyond this zoom the tile index no longer fits in a long; no style goes that deep.
    private static final int MAX_TILE_ZOOM = 30;

    private final LatLngBounds mBounds;
    private final double mMinZoom;
    private final double mMaxZoom;

    public OfflineTilePyramidRegionDefinition(String styleUrl, LatLngBounds bounds, double minZoom,
            double maxZoom, float pixelRatio) {
        mBounds = bounds;
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }



    // Tiles in the pyramid: for each zoom z from floor(min) to floor(max), the columns from the west to the
    // east edge times the rows from the north to the south edge. Counting stops once it passes `limit`.
    long countTiles(long limit) {
        long total = 0;
        int lastZoom = (int) Math.min(Math.floor(mMaxZoom), MAX_TILE_ZOOM);
        for (int zoom = (int) Math.max(0, Math.floor(mMinZoom)); zoom <= lastZoom && total <= limit; zoom++) {
            long columns = tileX(mBounds.getLonEast(), zoom) - tileX(mBounds.getLonWest(), zoom) + 1;
            long rows = tileY(mBounds.getLatSouth(), zoom) - tileY(mBounds.getLatNorth(), zoom) + 1;
            total += columns * rows;
        }
        return total;
    }

    private static long tileX(double longitude, int zoom) {
        long tiles = 1L << zoom;
        return clamp((long) Math.floor((longitude + 180) / 360 * tiles), tiles);
    }

    private static long tileY(double latitude, int zoom) {
        long tiles = 1L << zoom;
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * tiles;
        return clamp((long) Math.floor(y), tiles);
    }

    private static long clamp(long index, long tiles) {
        return Math.max(0, Math.min(tiles - 1, index));
    }
}
