/*
 * Binds payoutSummaryModel entries to rows of the payout_summary_adapter layout.
 * onCreateViewHolder inflates a row and ViewHolder looks up its five views once. onBindViewHolder
 * copies the amount, title, subtitle and date into those views, colours the amount by pay flow and
 * loads the icon with Glide. A null list yields zero rows.
 */
package com.jalritec.partner.tripdetailspackage

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jalritec.partner.R

class Payout_summar_Adapter(private val mContext: Activity, private val mData: List<payoutSummaryModel>?) : RecyclerView.Adapter<Payout_summar_Adapter.ViewHolder>() {

    /**
     * Holds the same Activity as mContext. Glide is given this field, while colour lookups go
     * through mContext.
     */
    val context: Activity

    init {

        context = mContext

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mInflater = LayoutInflater.from(mContext)
        // attachToRoot is false so the parent's layout params are applied while RecyclerView
        // itself adds the row.
        val view = mInflater.inflate(R.layout.payout_summary_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mData != null) {
            val payout = mData[position]

            holder.payout_amt.setText(payout.payout_amount)
            holder.payout_header_tittle.setText(payout.payout_tittle)
            holder.payout_subtittle_txt.setText(payout.payout_sub_tittle)
            holder.payout_date.setText(payout.payout_transaction_date)

            // Only an exact, case-sensitive "out" gets chat_bg_right_color; any other value,
            // including an empty one, gets green. The colour is set on every bind, so a recycled
            // row never keeps its previous colour.
            if (payout.payout_flow.equals("out"))
                holder.payout_amt.setTextColor(mContext.getResources().getColor(R.color.chat_bg_right_color))
            else
                holder.payout_amt.setTextColor(mContext.getResources().getColor(R.color.green))


            // icon_src is passed straight to Glide. Because with() is given the Activity, the load
            // follows that Activity's lifecycle.
            Glide.with(context).load(payout.payout_inv_img).into(holder.payout_img)


        }
    }

    override fun getItemCount(): Int {
        // A null list has no rows.
        return mData?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val payout_img: ImageView
        val payout_amt: TextView
        val payout_header_tittle:TextView
        val payout_subtittle_txt:TextView
        val payout_date:TextView
        init {
            payout_header_tittle=itemView.findViewById(R.id.payout_header_tittle)
            payout_amt=itemView.findViewById(R.id.payout_amt)
            payout_date=itemView.findViewById(R.id.payout_date)
            payout_img=itemView.findViewById(R.id.img_payout)
            payout_subtittle_txt=itemView.findViewById(R.id.payout_subtittle_txt)

        }
    }
}
