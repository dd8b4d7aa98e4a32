package com.jalritec.partner.qwikyservices;

import android.content.Context;

/**
 * The same notification store, in its own database, for ride cancellations.
 */
public class notificationdbcancelRide extends notificationdb {
    public static final String DATABASE_NAME = "notificationdbcancelRide";

    public notificationdbcancelRide(Context context) {
        super(context, DATABASE_NAME);
    }
}
