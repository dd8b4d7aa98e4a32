/*
 * Binds a list of passengerlistsummaryModel items to rows of the farelistadapterkotlin layout,
 * with one title and one value per row. Recycled rows are reused through the holder kept in each
 * view's tag. Values that start with a minus sign are drawn red and all others lite_black.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

import java.util.ArrayList

class passengerlistsummaryModelAdapter(val context:Context, val listModelArrayList:ArrayList<passengerlistsummaryModel>): BaseAdapter() {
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
        var holder: passengerlistsummaryModelAdapterViewHolder;
        // A row is inflated, and its holder stored in the tag, only when no recycled view is
        // offered. A recycled view must have been created here, or the cast of its tag fails.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.farelistadapterkotlin, parent, false)
            holder= passengerlistsummaryModelAdapterViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder= convertView.tag as passengerlistsummaryModelAdapterViewHolder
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
            // The colour is set in both branches because a recycled row may still be red from an
            // earlier negative value. ""+content turns null into "null", which lands here: "-40"
            // is shown red, while "40" or null is shown lite_black.
            holder.tvContent.setText(listModelArrayList.get(position).content);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.lite_black))
        }
        return view;
    }
}
