/*
 * Draws a bar chart with one cell per "label,percent" string, setting each bar's height by moving
 * a guideline in the cell's constraint layout. Tapping a bar stores its position and rebinds every
 * cell. When the selected cell is rebound, it is highlighted and reports its position and the bar
 * count to the ChartClickListener.
 */
package com.jalritec.partner.tripdetailspackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalritec.partner.R;

import java.util.ArrayList;
import java.util.List;

public class chartdowndataAdapter extends RecyclerView.Adapter<chartdowndataAdapter.MyViewHolder> {

    /**
     * Each entry looks like "Mon,40". The constructor replaces this empty list with the caller's
     * list.
     */
    List<String> chartBars = new ArrayList<>();
    int pos = -1;
    String value;
    String datetopass;
    /**
     * Shared across bindings, so it only holds the value from the latest bind.
     */
    Float guideLineSpaceValue;
    ChartClickListener chartClickListener;


    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView listView;
        TextView dayTv;
        ConstraintLayout constraintLayout;
        Guideline height_guideLine;
        View seperatorView, barView, blackLineView;

        public MyViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.constraint_layout);
            dayTv = view.findViewById(R.id.day_tv);
            seperatorView = view.findViewById(R.id.seperator_view);
            barView = view.findViewById(R.id.seperator_view2);
            blackLineView = view.findViewById(R.id.black_line_view);
            height_guideLine = view.findViewById(R.id.height_guideline);
        }
    }


    public chartdowndataAdapter(Activity activity, List<String> chartBarsList, String amount, String date, ChartClickListener chartClickListener) {
        this.chartBars = chartBarsList;
        this.activity = activity;
        this.chartClickListener = chartClickListener;
        this.value = amount;
        this.datetopass = date;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chart_down_row, parent, false);
        // Same sizing as the summary row, so both rows line up cell for cell.
        itemView.getLayoutParams().width = (int) (getScreenWidth() / 7.3);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String weekDay;
        // An entry without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric
        // percent throws NumberFormatException.
        String[] strings = chartBars.get(position).split(",");
        weekDay = strings[0];
        String space = strings[1];

        holder.dayTv.setText(weekDay);
        // The guideline sits at 0.9 minus percent/100 of the cell height, so "Mon,40" puts it at
        // 0.5. A percent of 0 leaves it at 0.9, and 90 moves it to the top.
        guideLineSpaceValue = 0.9f - (Float.valueOf(space) / 100);

        // The cell's current constraints are cloned first, so applying them back changes only the
        // guideline and the bar's top.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.constraintLayout);
        constraintSet.setGuidelinePercent(R.id.height_guideline, guideLineSpaceValue);
        constraintSet.connect(R.id.seperator_view2, ConstraintSet.TOP, R.id.height_guideline, ConstraintSet.TOP, 0);
        constraintSet.applyTo(holder.constraintLayout);


        holder.barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("*********************onBindViewHolder" + position);

                // The selection is held by the adapter, not the holder, so every cell is rebound
                // to move the highlight.
                pos = position;
                notifyDataSetChanged();
            }
        });


        if (pos == position) {
            holder.blackLineView.setVisibility(View.VISIBLE);
            holder.barView.setBackground(activity.getResources().getDrawable(R.drawable.bg_chart_select_bar));
            // This runs on every bind of the selected cell, so scrolling it back into view reports
            // the same selection again.
            chartClickListener.clickPosition(pos, getItemCount());

        } else {
            // The bar's look is reset here because a recycled holder may have been the selected
            // one.
            holder.blackLineView.setVisibility(View.GONE);
            holder.barView.setBackgroundColor(activity.getResources().getColor(R.color.chat_header_bg_gray));
        }


    }

    @Override
    public int getItemCount() {
        return chartBars.size();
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
