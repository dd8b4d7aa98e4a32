/*
 * Supplies list rows from a list of ridelistModel entries, inflating trip_kotlin_summary_list only
 * when no recycled row is passed in and keeping its child views in a ViewHolder stored in the
 * row's tag. getView fills each row's texts from the entry at that position, then styles the row
 * by statustype. "1" and any unrecognised value show the cancel reason at 16 sp on a tripcard
 * background. "3" shows the content at 12 sp on a green or red card, depending on whether the
 * title is "online". Positions double as item ids.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

import java.util.ArrayList

class ListViewModelAdapter (val context: Context, val listModelArrayList: ArrayList<ridelistModel>) : BaseAdapter() {

    lateinit var tripSummaryModel: summaryinsideModel
    /**
     * Both fonts are read from the app's assets once, when the adapter is constructed, rather than
     * for each row.
     */
    var typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/POPPINS-MEDIUM.TTF")
    var typefacebold: Typeface = Typeface.createFromAsset(context.assets, "fonts/POPPINS-MEDIUM.TTF")
    var textsize_12 = 12f
    var textsize_16 = 16f

    override fun getCount(): Int {
        return listModelArrayList.size
    }

    override fun getItem(position: Int): Any {
        return listModelArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var view = convertView
        val holder: ViewHolder


        // A null convertView means no row can be recycled, so one is inflated and its holder is
        // attached via the tag; otherwise the cached holder is reused, which relies on every
        // recycled row having been created here.
        if (view == null) {

            val layoutInflater = LayoutInflater.from(context)
            view = layoutInflater.inflate(R.layout.trip_kotlin_summary_list, parent, false)
            holder = ViewHolder(view)
            view.tag = holder


        } else {
            holder = view.tag as ViewHolder

        }


        // An empty title is replaced by the cancelled-ride string resource.
        if (listModelArrayList[position].title == "") {
            holder.tvTitle.setText(context.getString(R.string.ridetypecancelled))

        } else {

            holder.tvTitle.setText(listModelArrayList[position].title)
        }

        holder.vehicletypee.setText(listModelArrayList[position].vehicletype)
        holder.dropadd.text = listModelArrayList[position].rideidd
        holder.tvContent.setText(listModelArrayList[position].content)
        // The title colour is reset to black for each row, so only status "3" rows end up green or
        // red.
        holder.tvTitle.setTextColor(context.resources.getColor(R.color.black_color))

        holder.dropaddress.text = context.getString(R.string.rideeid) + listModelArrayList[position].dropaddress
        // Each branch sets the background, the title typeface and cancelreason's colour, text and
        // size, because a recycled row keeps whatever its previous position set.
        if (listModelArrayList[position].statustype == "1") {
            holder.cancelreason.setTextColor(context.resources.getColor(R.color.dark_red))
            holder.dropadd.visibility = View.VISIBLE
            holder.cancelreason.text = listModelArrayList[position].cancelreason
            holder.cancelreason.textSize = textsize_16
            holder.offlineclass.visibility = View.VISIBLE
            holder.cardviw.setBackgroundResource(R.drawable.tripcard)
            holder.cancelreason.visibility = View.VISIBLE
            holder.tvTitle.typeface = typefacebold

        } else if (listModelArrayList[position].statustype == "3") {
            holder.cancelreason.setTextColor(context.resources.getColor(R.color.lite_black))
            holder.dropadd.visibility = View.VISIBLE
            holder.offlineclass.visibility = View.GONE
            holder.cancelreason.text = listModelArrayList[position].content
            holder.cancelreason.textSize = textsize_12
            if (listModelArrayList[position].title == "online") {
                holder.cardviw.setBackgroundResource(R.drawable.lightgreenforonline)
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.green))
                holder.tvTitle.typeface = typeface
            } else {
                holder.cardviw.setBackgroundResource(R.drawable.offlinered)
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.red))
                holder.tvTitle.typeface = typeface
            }
        } else {
            // This branch matches the "1" styling, except that the reason is red rather than
            // dark_red and dropadd is hidden.
            holder.tvTitle.typeface = typefacebold
            holder.cancelreason.setTextColor(context.resources.getColor(R.color.red))
            holder.dropadd.visibility = View.GONE
            holder.cancelreason.textSize = textsize_16
            holder.cancelreason.visibility = View.VISIBLE
            holder.cardviw.setBackgroundResource(R.drawable.tripcard)
            holder.cancelreason.text = listModelArrayList[position].cancelreason
            holder.offlineclass.visibility = View.VISIBLE

        }

        return view
    }


}
