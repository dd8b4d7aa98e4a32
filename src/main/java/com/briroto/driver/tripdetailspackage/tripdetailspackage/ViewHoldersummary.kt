/*
 * Caches a summary row's address and date-time text views and its nested expandable-height list
 * view, each resolved once; a null view or absent id throws on the cast.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.view.View
import android.widget.TextView

import com.jalritec.partner.R
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView

internal class ViewHoldersummary(view: View?) {
    val tvTitle = view?.findViewById(R.id.trip_summary_list_address) as TextView
    val tvContent = view?.findViewById(R.id.trip_summary_list_date_and_time) as TextView
    val summaryfareexp = view?.findViewById(R.id.summaryfareexp) as ExpandableHeightListView
}
