/*
 * Looks up the eight child views of one trip summary row once, so the list adapter can refill
 * recycled rows without searching again. Each cast throws if the view is null or lacks that id or
 * type.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalritec.partner.R

internal class ViewHolder(view: View?) {
    val tvTitle = view?.findViewById(R.id.trip_summary_list_address) as TextView
    val tvContent = view?.findViewById(R.id.trip_summary_list_date_and_time) as TextView
    val dropaddress = view?.findViewById(R.id.dropaddress) as TextView
    val dropadd = view?.findViewById(R.id.dropadd) as TextView
    val cancelreason = view?.findViewById(R.id.cancelreason) as TextView
    val offlineclass = view?.findViewById(R.id.offlineclass) as LinearLayout
    val cardviw = view?.findViewById(R.id.cardviw) as LinearLayout
    val vehicletypee = view?.findViewById(R.id.vehicletypee) as TextView

}
