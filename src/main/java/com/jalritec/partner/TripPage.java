package com.jalritec.partner;

import com.app.foregroundservice.model.DataTripPage;

import java.util.Locale;

/**
 * The running trip. Its state lives in one static DataTripPage that the GPS trip service fills;
 * the service's notification opens this page, which shows the distance so far.
 */
public class TripPage extends PlainScreenActivity {
    private static final DataTripPage data = new DataTripPage();

    public TripPage() {
        super("Trip");
    }

    public static DataTripPage getData() {
        return data;
    }

    @Override
    protected void onResume() {
        super.onResume();
        body.setText(String.format(Locale.US, "Distance: %.2f km", data.getDistance() / 1000.0));
    }
}
