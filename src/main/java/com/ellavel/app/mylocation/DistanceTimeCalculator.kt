/*
 * Estimates a trip between two coordinates from straight-line distance at three minutes per
 * kilometre. It returns minutes, arrival clock time and distance joined by hyphens, e.g.
 * "7Min-10:12 AM-2.5 km" for 2.5 km started at 10:05 AM.
 */
package com.ellavel.app.mylocation

import android.content.Context
import android.location.Location

import com.google.android.gms.maps.model.LatLng

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DistanceTimeCalculator {

    companion object {

        @Throws(ParseException::class)
        fun etacalculation(context: Context, start_latlng: LatLng, end_latlng: LatLng): String {
            val startLocation  = Location("start_location")
            val endLocation  = Location("end_location")
            startLocation.latitude = start_latlng.latitude
            startLocation.longitude = start_latlng.longitude

            endLocation.latitude = end_latlng.latitude
            endLocation.longitude = end_latlng.longitude

            // distanceTo returns metres, so dividing by 1000 gives kilometres.
            val result_in_kms = startLocation.distanceTo(endLocation) / 1000f

            // Travel time in minutes, assuming one kilometre every three minutes.
            val min = result_in_kms / 0.3333333333333333
            val timeToTravelInSeconds = min * 60.0
            val arrivalTime = etaDate(timeToTravelInSeconds)

            // Below one kilometre the distance is shown in rounded metres, e.g. 0.4567 km gives
            // "457 m"; otherwise it is shown in km with up to two decimals.
            val distanceText = if (result_in_kms < 1)
                "" + Math.round(result_in_kms * 1000f) + " m"
            else
                DecimalFormat("#.##").format(result_in_kms) + " km"

            val eta: String
            // Travel under one minute is reported as "1 Min"; longer travel uses truncated minutes
            // with no space, as in "7Min".
            if (min.toInt().toString() == "0")
                eta = "1 Min"
            else
                eta = "" + min.toInt() + "Min"

            return "" + eta + "-" + arrivalTime + "-" + distanceText
        }

        @Throws(ParseException::class)
        private fun etaDate(seconds: Double): String {
            val sdf = SimpleDateFormat("hh:mm aa")
            // Formatting and reparsing with hh:mm aa drops the date and seconds, so 450 seconds
            // added at 10:05:40 start from 10:05 and give "10:12 AM".
            val d = sdf.parse(sdf.format(Date()))

            val cal = Calendar.getInstance()
            cal.time = d
            cal.add(Calendar.SECOND, seconds.toInt())
            return sdf.format(cal.time)
        }
    }
}
