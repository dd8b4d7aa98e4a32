package com.jalritec.partner;

import android.os.Bundle;

import com.app.foregroundservice.model.DataTripPage;

import java.util.Locale;

/**
 * The running trip. Opening this page starts the trip's DataTripPage, which the GPS trip service
 * fills; the service's notification opens this page, which shows the distance so far.
 */
public class TripPage extends PlainScreenActivity {
    private static DataTripPage data;

    public TripPage() {
        super("Trip");
    }

    /** The trip of the page last opened, or null before any. */
    public static DataTripPage getData() {
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = new DataTripPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        body.setText(String.format(Locale.US, "Distance: %.2f km", data.getDistance() / 1000.0));
    }
}
