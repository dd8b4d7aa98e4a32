/*
 * Binds trip summary rows to a list view. Each row shows the title and content of a
 * summarylistModel and embeds a nested list, built by sublistModelAdapter from the
 * summaryinsideModel at the same position. Rows are inflated once and recycled through the view
 * holder stored in the view tag. The list and tripSummaryModel fields are overwritten on every
 * getView call, so they reflect only the row bound last.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

class summarylistModelAdapter(
    val context: Context,
    val listModelArrayList: ArrayList<summarylistModel>,
    val insideModels: List<summaryinsideModel>
) : BaseAdapter() {
    internal var list: kotlin.collections.List<String> = ArrayList()
    lateinit var tripSummaryModel: summaryinsideModel
    override fun getCount(): Int {
        return listModelArrayList.size
    }

    override fun getItem(i: Int): Any {
        return listModelArrayList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHoldersummary
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                R.layout.summarytrip_kotlin_summary_list, parent, false
            )
            holder = ViewHoldersummary(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHoldersummary
        }
        // insideModels is read at the same position as listModelArrayList, so it needs at
        // least getCount() entries or this throws.
        tripSummaryModel = insideModels[position]
        list = tripSummaryModel.get()
        // A new nested adapter is built on every bind, so a recycled row shows the entries for its
        // current position rather than the ones it showed before.
        val moreInsideAdapter = sublistModelAdapter(context, list)
        holder.summaryfareexp.setAdapter(moreInsideAdapter)
        holder.summaryfareexp.setExpanded(true)
        holder.summaryfareexp.setEnabled(false)
        // An empty title marks a cancelled ride
        if (listModelArrayList[position].title == "") {
            holder.tvTitle.setText(context.getString(R.string.ridetypecancelled))
        } else {
            holder.tvTitle.setText(listModelArrayList[position].title)
        }
        holder.tvContent.setText(listModelArrayList[position].content)
        return view
    }
}
