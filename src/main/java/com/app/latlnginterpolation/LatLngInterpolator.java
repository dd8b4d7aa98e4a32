package com.app.latlnginterpolation;

/**
 * How a marker moves between two positions; the trip service keeps a straight-line one.
 */
public interface LatLngInterpolator {

    class Linear implements LatLngInterpolator {
    }
}
