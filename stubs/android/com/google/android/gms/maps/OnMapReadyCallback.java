// Stand-in for Google Maps' ready callback (a host service; the served maps are AndroidX only).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
