/*
 * Finds the three text views of a week list row once, so they can be reused.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.view.View
import android.widget.TextView

import com.jalritec.partner.R

internal class weekViewHolder(view: View?) {
    val month_tv: TextView
    val net_fare_tv: TextView
    val trip_tv: TextView

    init {
        // The cast throws if view is null or an id is not found.
        month_tv = view?.findViewById<View>(R.id.week_list_month_tv) as TextView
        net_fare_tv = view?.findViewById<View>(R.id.week_list_net_fare_tv) as TextView
        trip_tv = view?.findViewById<View>(R.id.week_list_trip_tv) as TextView
    }
}
