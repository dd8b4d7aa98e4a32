/*
 * SQLiteOpenHelper at schema version 1 for a single notifications table; the protected constructor
 * lets a subclass keep the same table in another database file.
 */
package com.jalritec.partner.qwikyservices;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Store of the ride notifications received. Splash deletes the whole database once it holds more
 * than 100 rows.
 */
public class notificationdb extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "notificationdb";
    public static final String TABLE_NAME = "notifications";

    public notificationdb(Context context) {
        this(context, DATABASE_NAME);
    }

    protected notificationdb(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; id fills itself, and ride_id, message
        // and time are free text.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ride_id VARCHAR, message VARCHAR, time VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int getProfilesCount() {
        SQLiteDatabase db = getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        // The helper hands out one shared database object, so closing it here also closes it for
        // any other code using this helper.
        db.close();
        return count;
    }
}
