/*
 * Shows a row of equal cells in which only the cell at a fixed position shows its value label,
 * line, arrow and background. Tapping that visible background opens the rides list with the passed
 * date and amount. Position, value, date and cell count are all fixed at construction, so showing
 * another selection takes a new adapter. Each cell is a 7.3rd of the screen width, so about seven
 * fit across.
 */
package com.jalritec.partner.tripdetailspackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.partner.R;
import com.briroto.driver.tripdetailspackage.tripdetailspackage.rideslistActivity;

public class chartSummeryListAdapter extends RecyclerView.Adapter<chartSummeryListAdapter.MyViewHolder> {
    String value;
    /**
     * -1 matches no position, so every cell would stay hidden.
     */
    int pos = -1;
    String datetopass;

    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dayEarningsTv;
        View lineView, bg_view;
        ImageView right_arrow_iv;

        public MyViewHolder(View view) {
            super(view);
            dayEarningsTv = view.findViewById(R.id.day_earnings_tv);
            lineView = view.findViewById(R.id.line_view);
            dayEarningsTv = view.findViewById(R.id.day_earnings_tv);
            lineView = view.findViewById(R.id.line_view);
            bg_view = view.findViewById(R.id.bg_view);

            right_arrow_iv = view.findViewById(R.id.right_arrow_iv);

        }
    }

    /**
     * Integer arguments are unboxed into int fields.
     */
    public chartSummeryListAdapter(Activity activity, Integer pos, String value, String datetopass, Integer chart_count) {
        this.pos = pos;
        this.value = value;
        this.datetopass = datetopass;
        this.activity = activity;
        this.chart_count = chart_count;
    }

    /**
     * Declared after the constructor, but its initializer runs before the constructor body, so the
     * constructor's assignment is the one that stays.
     */
    int chart_count = -1;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chartearning, parent, false);

        // On a 1080-pixel-wide screen each cell is (int)(1080 / 7.3) = 147 pixels.
        itemView.getLayoutParams().width = (int) (getScreenWidth() / 7.3);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both branches set all four visibilities because holders are recycled. Otherwise a holder
        // that once showed the selected cell would stay visible at another position.
        if (pos == position) {
            holder.right_arrow_iv.setVisibility(View.VISIBLE);
            holder.dayEarningsTv.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.bg_view.setVisibility(View.VISIBLE);
            holder.dayEarningsTv.setText(value);



        } else {
            holder.right_arrow_iv.setVisibility(View.INVISIBLE);
            holder.dayEarningsTv.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.bg_view.setVisibility(View.INVISIBLE);
        }

        holder.bg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "" + concatenation turns a null date or amount into the text "null" rather
                // than null.
                Intent intent = new Intent(activity, rideslistActivity.class);
                intent.putExtra("date", "" + datetopass);
                intent.putExtra("amount", "" + value);
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {


        // The count comes from the constructor, not from any data list.
        return chart_count;
    }

    public int getScreenWidth() {
        // Physical width in pixels of the default display.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }


}
