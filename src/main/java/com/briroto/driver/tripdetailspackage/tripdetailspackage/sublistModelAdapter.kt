/*
 * Binds a list of comma-separated strings to list rows, splitting each entry into a title and
 * content shown in two text views. Rows are inflated once and then recycled, with the view holder
 * kept in the view's tag so a reused row skips inflation and lookups. The first row is styled as a
 * header in grey bold; every later row uses black regular text.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.jalritec.partner.R

class sublistModelAdapter(
    val context: Context,
    val listModelArrayList: List<String>
) : BaseAdapter() {
    override fun getCount(): Int {
        return listModelArrayList.size
    }

    override fun getItem(i: Int): String? {
        return listModelArrayList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val utils_sf_regular = Typeface.createFromAsset(
            context.assets,
            "fonts/SF-Pro-Display-Regular.ttf"
        )
        val utils_verdana_bold = Typeface.createFromAsset(
            context.assets,
            "fonts/verdanab.ttf"
        )
        val view: View
        val holder: ViewHoldersublist
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.farelistadapterkotlin, parent, false)
            holder = ViewHoldersublist(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHoldersublist
        }

        // Each entry has the form "title,content"
        val title = listModelArrayList[position].split(",".toRegex()).toTypedArray()[0]
        // Index 1 throws if an entry has no comma, and any parts after the second are dropped, so
        // "Fare,10,5" shows title "Fare" and content "10".
        val content = listModelArrayList[position].split(",".toRegex()).toTypedArray()[1]

        // The first row is shown as a header in grey bold text
        if (position == 0) {
            holder.tvTitle
                .setTextColor(context.resources.getColor(R.color.grey_color))
            holder.tvContent
                .setTextColor(context.resources.getColor(R.color.grey_color))
            holder.tvTitle.setTypeface(utils_verdana_bold)
            holder.tvContent.setTypeface(utils_verdana_bold)
        } else {
            // Both branches set color and typeface because a recycled row keeps the styling from
            // whichever position it showed before.
            holder.tvTitle.setTextColor(context.resources.getColor(R.color.black))
            holder.tvContent.setTextColor(context.resources.getColor(R.color.black))
            holder.tvTitle.setTypeface(utils_sf_regular)
            holder.tvContent.setTypeface(utils_sf_regular)
        }
        holder.tvTitle.setText(title)
        holder.tvContent.setText(content)
        return view
    }
}
