package com.jalritec.partner.tripdetailspackage;

/**
 * Callback a chart adapter uses to report the selected bar and the bar count.
 */
public interface ChartClickListener {
    void clickPosition(int pos, int lenth);
}
