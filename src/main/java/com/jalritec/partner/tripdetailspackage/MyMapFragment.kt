/*
 * Shows a styled map with pickup and drop markers whose positions come from the "mapdattoshow"
 * shared preferences. onInflate first reads a fallback latitude, longitude and pickup title from
 * layout attributes. onMapReady then reads the stored coordinates, places both markers, applies
 * the silver style and zooms to the pickup.
 */
package com.jalritec.partner.tripdetailspackage

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet

import com.jalritec.partner.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

class MyMapFragment : SupportMapFragment(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    /**
     * These are fallback coordinates, used for any stored coordinate that is missing or can't be
     * parsed as a number; layout attributes may replace them in onInflate.
     */
    var initial_latitude = -34.0
    var initial_longitude = 151.0
    var initial_marker = "Pick up"
    var drop_marker = "Drop"
    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        if (attrs != null && context != null) {
            val typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MyyMap, 0, 0)
            try {
                // Attributes are read as floats, so a layout value keeps only float precision
                // before it is widened to Double.
                initial_latitude = typedArray.getFloat(R.styleable.MyyMap_latit, initial_latitude.toFloat()).toDouble()
                initial_longitude = typedArray.getFloat(R.styleable.MyyMap_longi, initial_longitude.toFloat()).toDouble()
                val marker = typedArray.getString(R.styleable.MyyMap_marker)
                if (marker != null) {
                    initial_marker = marker
                }
            } catch (e: Exception) {
            }
            // Recycling comes after the try/catch, so it runs whether or not reading an attribute
            // threw.
            typedArray.recycle()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The "" + prefix turns missing preferences into the text "null"; a coordinate that isn't
        // stored falls back to the initial one read from the layout.
        val data = context?.getSharedPreferences("mapdattoshow", Context.MODE_PRIVATE)
        val pickuplattransfer = "" + data?.getString("pickuplat", "")
        val pickuplongtransfer = "" + data?.getString("pickuplong", "")


        val droplattransfer = "" + data?.getString("droplatt", "")
        val droplonggtransfer = "" + data?.getString("droplongg", "")


        mMap = googleMap

        // Each coordinate falls back on its own. With pickuplat "12.5" stored and pickuplong
        // missing, the pickup sits at 12.5, 151.0. The drop point uses the same fallbacks, so with
        // nothing stored both markers land on one spot.
        val pickuploc = LatLng(pickuplattransfer.toDoubleOrNull() ?: initial_latitude, pickuplongtransfer.toDoubleOrNull() ?: initial_longitude)
        val droploc = LatLng(droplattransfer.toDoubleOrNull() ?: initial_latitude, droplonggtransfer.toDoubleOrNull() ?: initial_longitude)


        mMap!!.addMarker(MarkerOptions().position(pickuploc).title(initial_marker).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pointer_small)))
        mMap!!.addMarker(MarkerOptions().position(droploc).title(drop_marker).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_pointer_small)))

        mMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                context, R.raw.silver))
        // Zoom level 12 centres on the pickup only; the drop marker isn't included in the framing.
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(pickuploc, 12f))
    }


}
