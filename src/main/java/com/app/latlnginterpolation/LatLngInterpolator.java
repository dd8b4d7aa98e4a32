package com.app.latlnginterpolation;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point between a (fraction 0) and b (fraction 1).
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return new LatLng((b.latitude - a.latitude) * fraction + a.latitude, (b.longitude - a.longitude) * fraction + a.longitude);
        }
    }
}
