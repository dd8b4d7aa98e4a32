/*
 * Adapts a list of weeklistModel entries into rows showing the date range, amount and ride count.
 * getView reuses recycled rows through a weekViewHolder kept in the view's tag. It reformats
 * from_date and to_date from "dd-MM-yyyy" into month and day. Count, item and id all come straight
 * from list positions.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

import java.text.SimpleDateFormat

/**
 * Holds the caller's list reference, so entries the activity adds are the ones displayed.
 */
class weelistadapter(val context: Context, val listModelArrayList: ArrayList<weeklistModel>) : BaseAdapter() {

    var typeface: Typeface
    var typefacebold: Typeface
    lateinit var  tripSummaryModel: summaryinsideModel

    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/verdanab.ttf")
        typefacebold = Typeface.createFromAsset(context.assets, "fonts/verdanab.ttf")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: weekViewHolder
        // A row is inflated only when no recycled view is offered. The holder is stored in the tag
        // so later calls can reuse its views.
        if (convertView == null) {
            val vi = LayoutInflater.from(context)
            view = vi.inflate(R.layout.weektrip_kotlin_summary_list, parent, false)
            holder = weekViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as weekViewHolder
        }

        val fromDate = listModelArrayList[position].from_date
        // Dates not in "dd-MM-yyyy" make parse throw ParseException, which getView does not catch.
        var originalFormat = SimpleDateFormat("dd-MM-yyyy")
        val fromMonth = SimpleDateFormat("MMM").format(originalFormat.parse(fromDate))
        val fromDay = SimpleDateFormat("dd").format(originalFormat.parse(fromDate))
        var toDate = listModelArrayList[position].to_date
        originalFormat = SimpleDateFormat("dd-MM-yyyy")
        val toMonth = SimpleDateFormat("MMM").format(originalFormat.parse(toDate))
        val toDay = SimpleDateFormat("dd").format(originalFormat.parse(toDate))

        // Two spaces separate month and day. A from_date with day 01, month 02 and a to_date with
        // day 07, month 02 give "Feb  01 - Feb  07" in an English locale.
        holder.month_tv.text = fromMonth + "  " + fromDay + " - " + toMonth + "  " + toDay

        holder.net_fare_tv.text = listModelArrayList[position].amount
        holder.trip_tv.text = listModelArrayList[position].total_rides

        return view
    }

    override fun getItem(position: Int): Any {
        return listModelArrayList[position]
    }

    override fun getCount(): Int {
        return listModelArrayList.size
    }

    /**
     * Ids are positions, so they change when entries are inserted or removed ahead of a row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
