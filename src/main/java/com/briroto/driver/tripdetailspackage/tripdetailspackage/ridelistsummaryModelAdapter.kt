/*
 * Shows ridelistsummaryModel items as title and value rows of the farelistadapterkotlin layout. A
 * row is inflated only when no recycled view is offered; otherwise the ViewHolderridelistsummary
 * stored in its tag is reused. Values that begin with "-" are coloured red and the rest
 * lite_black.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

import java.util.ArrayList

class ridelistsummaryModelAdapter(val context:Context, val listModelArrayList:ArrayList<ridelistsummaryModel>):BaseAdapter() {
    override fun getCount(): Int {
        return listModelArrayList.size
    }

    override fun getItem(position: Int): Any {
        return listModelArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view:View
        var holder:ViewHolderridelistsummary;
        // A recycled view must come from this adapter, since its tag is cast to
        // ViewHolderridelistsummary without a check.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.farelistadapterkotlin, parent, false)
            holder= ViewHolderridelistsummary(view)
            view.tag = holder
        } else {
            view = convertView
            holder= convertView.tag as ViewHolderridelistsummary
        }


        holder.tvTitle.setText(listModelArrayList.get(position).title);
        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.lite_black))
        // negative amounts are shown in red
        if((""+listModelArrayList.get(position).content).startsWith("-"))
        {
            holder.tvContent.setText(listModelArrayList.get(position).content);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.red))
        }
        else
        {
            // Setting the colour in both branches resets rows recycled from a red value. Null
            // content becomes "null" through the string concatenation and is shown lite_black.
            holder.tvContent.setText(listModelArrayList.get(position).content);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.lite_black))
        }
        return view;
    }
}
