package com.jalritec.partner.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritec.partner.Pojo.UserPojo;

import java.util.ArrayList;

/**
 * Trip store of the GPS trip service: the points of each ride and the riders of the running ride
 * (user id, ride id, button group). The service makes a new helper for each use, so every method
 * closes the database when it is done.
 */
public class GEODBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "geodb";
    public static final String TABLE_LATLONG = "latlong";
    public static final String TABLE_USERS = "ride_users";

    public GEODBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LATLONG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ride_id VARCHAR, lat DOUBLE, lon DOUBLE, time VARCHAR)");
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (user_id VARCHAR, ride_id VARCHAR, btn_group VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertLatLong(String rideId, double lat, double lon, String time) {
        ContentValues cv = new ContentValues();
        cv.put("ride_id", rideId);
        cv.put("lat", lat);
        cv.put("lon", lon);
        cv.put("time", time);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_LATLONG, null, cv);
        db.close();
    }

    public ArrayList<UserPojo> getUserData() {
        ArrayList<UserPojo> users = new ArrayList<UserPojo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_USERS, new String[]{"user_id", "ride_id", "btn_group"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            UserPojo user = new UserPojo();
            user.setUser_id(cursor.getString(0));
            user.setRide_id(cursor.getString(1));
            user.setBtn_group(cursor.getString(2));
            users.add(user);
        }
        cursor.close();
        db.close();
        return users;
    }
}
