// Stand-in for the Mapbox Maps SDK's LatLngBounds (the SDK runs in libmapbox-gl.so, which cannot load on the
// JVM): the smallest latitude/longitude box holding the points given to its Builder.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {

    private final double mLatNorth;
    private final double mLonEast;
    private final double mLatSouth;
    private final double mLonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        mLatNorth = latNorth;
        mLonEast = lonEast;
        mLatSouth = latSouth;
        mLonWest = lonWest;
    }

    public double getLatNorth() {
        return mLatNorth;
    }

    public double getLatSouth() {
        return mLatSouth;
    }

    public double getLonEast() {
        return mLonEast;
    }

    public double getLonWest() {
        return mLonWest;
    }

    @Override
    public String toString() {
        return "N:" + mLatNorth + "; E:" + mLonEast + "; S:" + mLatSouth + "; W:" + mLonWest;
    }

    public static final class Builder {

        private final List<LatLng> mPoints = new ArrayList<>();

        public Builder include(LatLng point) {
            mPoints.add(point);
            return this;
        }

        // A box needs two corners at least.
        public LatLngBounds build() {
            if (mPoints.size() < 2) {
                throw new IllegalStateException("LatLngBounds needs at least 2 points, got " + mPoints.size());
            }
            double north = -90, south = 90, east = -180, west = 180;
            for (LatLng point : mPoints) {
                north = Math.max(north, point.getLatitude());
                south = Math.min(south, point.getLatitude());
                east = Math.max(east, point.getLongitude());
                west = Math.min(west, point.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
