/*
 * Caches one fare row's title and value TextViews. A null view, or a layout without these ids,
 * makes the cast throw.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.view.View
import android.widget.TextView

import com.jalritec.partner.R

class passengerlistsummaryModelAdapterViewHolder(view: View?){

    val tvTitle: TextView = view?.findViewById(R.id.faretile) as TextView
    val tvContent: TextView = view?.findViewById(R.id.farevalue) as TextView


}
