/*
 * Stores ride details in a single SQLite table where the ride id is unique, so at most one row
 * exists per ride. insertTripdeatils opens a writable database for each call, inserts the ride id,
 * driver id, trip JSON and flag with conflicts ignored, and closes the database again.
 */
package com.jalritec.partner.tripdetailspackage.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of cancelled rides' trip details: one row per ride id, holding the trip JSON as
 * fetched. A ride already stored is not stored again.
 */
public class TripDetailsDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "tripdetails";
    public static final String TABLE_NAME = "tripdetails";

    public TripDetailsDbHelper(Context context) {
        // The schema version is 1 and onUpgrade is empty, so raising this number would leave an
        // existing table exactly as it is.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on ride_id is what lets the CONFLICT_IGNORE insert below skip
        // repeats, while id numbers the rows on its own.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ride_id VARCHAR UNIQUE, driver_id VARCHAR, trip_json VARCHAR, flag VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertTripdeatils(String rideId, String driverId, String json, String flag) {
        ContentValues cv = new ContentValues();
        cv.put("ride_id", rideId);
        cv.put("driver_id", driverId);
        cv.put("trip_json", json);
        cv.put("flag", flag);
        SQLiteDatabase db = getWritableDatabase();
        // When a row with the same ride_id already exists, the insert is dropped without an
        // exception, and the first row keeps its trip_json and flag.
        db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }
}
