package com.briroto.driver.tripdetailspackage.tripdetailspackage;

import android.app.Activity;
import android.view.View;

import com.jalritec.partner.R;

/**
 * "View fare breakup" of the ride summary: a tap shows the summary and bill details block
 * (layoutsummery_and_bill_details, hidden at first) that holds the two fare lists.
 */
public class ViewFareBreakupClickListener implements View.OnClickListener {
    private Activity activity;

    public ViewFareBreakupClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.layoutsummery_and_bill_details).setVisibility(View.VISIBLE);
    }
}
