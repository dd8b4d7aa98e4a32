/*
 * Keeps a driver's trip history in one SQLite table, through a SQLiteOpenHelper at schema version
 * 1. Every column except the autoincrement id holds text. InserData adds a ride only when its ride
 * id is not stored yet, and it evicts one row first when the table is full. The two update methods
 * then find that ride by its ride id and mark it cancelled or completed, so a ride must be
 * inserted before it can be updated. The count methods read totals back, and each query closes its
 * own cursor.
 */
package com.briroto.driver.tripdetailspackage.tripdetailspackage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class databasecreation(var context: Context) : SQLiteOpenHelper(context,DATBASE_NAME,null,1) {
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * onCreate runs only when the database file does not exist yet. Every value except the id is
     * stored as VARCHAR, so fares, distances and times are read back as strings.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //creating tables in onCreate() Method.
        var createtable:String="CREATE TABLE " + TABLE_NAME+" ("+
                COLID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                COLRIDEID+" VARCHAR,"+COLPICKUP_ADDRESS+
                " VARCHAR,"+COLDROP_ADDRESS+
                " VARCHAR,"+ COLTIMESTAMP+" VARCHAR,"+
                COLESTIMATEKM+" VARCHAR,"+ COLESTIMATETIME+" VARCHAR,"+
                COLETSIMATEFARE+" VARCHAR,"+ COLRIDEDATE+" VARCHAR,"+
                COLFARESUMMARY+" VARCHAR,"+ COLPICKUPTIME +" VARCHAR,"+
                COLDROPTIME+" VARCHAR,"+ COLMAPIMAGE +" VARCHAR,"+
                COLAUTOTYPE +" VARCHAR,"+COLDISTANCE+" VARCHAR,"+
                COLTIMETAKEN +" VARCHAR,"+COLRIDETYPE+" VARCHAR,"+
                COLWAITINGTIME +" VARCHAR,"+COLUSERID+" VARCHAR,"+
                COLUSERNAME +" VARCHAR,"+COLUSEREMAIL+" VARCHAR,"+
                COLUSERPHNO +" VARCHAR,"+COLUSERIMAGE+" VARCHAR,"+
                COLUSERREVIEW +" VARCHAR,"+COLSTATUSOFRIDE+" VARCHAR,"+
                COLCANCELLATIONREASON +" VARCHAR"+
                ")"
        db?.execSQL(createtable)
    }
    /**
     * Ride type and ride status are not parameters. Both start as empty strings until one of the
     * update methods fills them.
     */
    fun InserData(USERID:String,USERNAME:String,USEREMAIL:String,USERPHNO:String,USERIMAGE:String,
                  USERREVIEW:String,RIDEID:String,
                  PICKUP_ADDRESS: String, DROP_ADDRESS: String, TIMESTAMP: String,
                  ESTIMATEKM: String, ESTIMATETIME: String, ETSIMATEFARE: String,
                  RIDEDATE: String, FARESUMMARY: String, PICKUPTIME:String,
                  DROPTIME: String, MAPIMAGE: String, AUTOTYPE: String,
                  DISTANCE: String, TIMETAKEN: String, WAITINGTIME: String,
                  CANCELLATIONREASON:String) {
        //method for inserting data to database
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME)
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // keep the table at most 300 rows by dropping the oldest before inserting
        if(cursor.use { it.count }>=300 && returncount(RIDEID)==0)
        {
            // Because returncount(RIDEID)==0 is in the condition, a ride id that is already stored
            // never evicts a row, since nothing would be inserted for it. With 300 rows and a new
            // ride id, there is one delete and one insert, leaving 300. With 300 rows and a stored
            // id, all 300 rows stay.
            val id=deletelatid()
            db.delete(TABLE_NAME,COLID+"='"+id+"'",null)
        }
        // The ride id is checked again after any eviction. Calling InserData twice for one ride
        // keeps the first row's values and ignores the second call.
        val rideQuery = ("SELECT  * FROM " + TABLE_NAME+ " WHERE "+ COLRIDEID+ "=?")
        val rideCursor = db.rawQuery(rideQuery, arrayOf(RIDEID))
        if(rideCursor.use { it.count }==0)
        {
            val db1=this.writableDatabase
            val cv=ContentValues()
            cv.put(COLUSERID,USERID)
            cv.put(COLUSERNAME,USERNAME)
            cv.put(COLUSEREMAIL,USEREMAIL)
            cv.put(COLUSERPHNO,USERPHNO)
            cv.put(COLUSERIMAGE,USERIMAGE)
            cv.put(COLUSERREVIEW,USERREVIEW)
            cv.put(COLRIDEID,RIDEID)
            // An empty type and status mean the ride is neither completed ("1") nor cancelled
            // ("cancel").
            cv.put(COLRIDETYPE,"")
            cv.put(COLPICKUP_ADDRESS,PICKUP_ADDRESS)
            cv.put(COLDROP_ADDRESS,DROP_ADDRESS)
            cv.put(COLTIMESTAMP,TIMESTAMP)
            cv.put(COLESTIMATEKM,ESTIMATEKM)
            cv.put(COLESTIMATETIME,ESTIMATETIME)
            cv.put(COLETSIMATEFARE,ETSIMATEFARE)
            cv.put(COLRIDEDATE,RIDEDATE)
            cv.put(COLFARESUMMARY,FARESUMMARY)
            cv.put(COLPICKUPTIME,PICKUPTIME)
            cv.put(COLDROPTIME,DROPTIME)
            cv.put(COLMAPIMAGE,MAPIMAGE)
            cv.put(COLAUTOTYPE,AUTOTYPE)
            cv.put(COLDISTANCE,DISTANCE)
            cv.put(COLTIMETAKEN,TIMETAKEN)
            cv.put(COLWAITINGTIME,WAITINGTIME)
            cv.put(COLCANCELLATIONREASON,CANCELLATIONREASON)
            cv.put(COLSTATUSOFRIDE,"")
            db1.insert(TABLE_NAME,null,cv)
        }
    }
    /**
     * Counts the rows with this ride id. For rows added only through InserData, the result is 0 or
     * 1.
     */
    fun returncount(RIDEIDD:String):Int{
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME+ " WHERE "+ COLRIDEID+ "=?")
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(RIDEIDD))
        return cursor.use { it.count }
    }
    fun returncancelridecount():Int
    {
        // Only rows set to 'cancel' by UpdateDataforcancelride are counted. Completed rides hold
        // '1' and rides that were never updated hold ''.
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME+ " WHERE "+ COLSTATUSOFRIDE+ "='cancel'")
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        return cursor.use { it.count }
    }
    /**
     * Does nothing when the ride id is unknown. Otherwise it sets the reason and the 'cancel'
     * status on the matching rows and leaves every other column as inserted.
     */
    fun UpdateDataforcancelride(RIDEID:String,CANCELLATIONREASON:String)
    {
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME+ " WHERE "+ COLRIDEID+ "=?")
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(RIDEID))
        if(cursor.use { it.count }!=0)
        {
            val db=this.writableDatabase
            val cv=ContentValues()
            cv.put(COLCANCELLATIONREASON,CANCELLATIONREASON)
            cv.put(COLSTATUSOFRIDE,"cancel")
            db.update(TABLE_NAME,cv,COLRIDEID+"=?",arrayOf(RIDEID))
        }
    }
    /**
     * Unknown ride ids are ignored. For a known ride, paidamount overwrites the estimated-fare
     * column, dropaddress replaces the drop address, successrep goes into the fare summary and the
     * status becomes '1'.
     */
    fun UpdateDataforcompleteride(RIDEID:String,RIDETYPE:String,successrep:String,paidamount:String,dropaddress:String)
    {
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME+ " WHERE "+ COLRIDEID+ "=?")
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(RIDEID))
        if(cursor.use { it.count }!=0)
        {
            val db=this.writableDatabase
            val cv=ContentValues()
            cv.put(COLFARESUMMARY,successrep)
            cv.put(COLETSIMATEFARE,paidamount)
            cv.put(COLDROP_ADDRESS,dropaddress)
            cv.put(COLRIDETYPE,RIDETYPE)
            cv.put(COLSTATUSOFRIDE,"1")
            db.update(TABLE_NAME,cv,COLRIDEID+"=?",arrayOf(RIDEID))
        }

    }
    /**
     * Returns COLID of the first row of a full-table query, the oldest ride, or "" when the table
     * is empty.
     */
    fun deletelatid():String
    {
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME)
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        var id=""
        if(cursor.moveToFirst())
        {
            // getString returns the integer id as text. InserData puts that text straight into its
            // delete condition.
            id=cursor.getString(cursor.getColumnIndex(COLID))
        }
        cursor.close()
        return id

    }
    /**
     * Counts every row, whatever its status. The total stays at most 300 while rows come only from
     * InserData.
     */
    fun comparesqlitecount():Int
    {
        val selectQuery = ("SELECT  * FROM " + TABLE_NAME)
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        return cursor.use { it.count }

    }

    /**
     * These names are shared by the CREATE statement, the ContentValues keys and every WHERE
     * clause, so a rename has to stay consistent across all of them.
     */
    companion object {
        const val DATBASE_NAME = "triphistory"
        const val TABLE_NAME = "trips"
        const val COLID = "id"
        const val COLRIDEID = "rideid"
        const val COLPICKUP_ADDRESS = "pickup_address"
        const val COLDROP_ADDRESS = "drop_address"
        const val COLTIMESTAMP = "timestamp"
        const val COLESTIMATEKM = "estimatekm"
        const val COLESTIMATETIME = "estimatetime"
        const val COLETSIMATEFARE = "etsimatefare"
        const val COLRIDEDATE = "ridedate"
        const val COLFARESUMMARY = "faresummary"
        const val COLPICKUPTIME = "pickuptime"
        const val COLDROPTIME = "droptime"
        const val COLMAPIMAGE = "mapimage"
        const val COLAUTOTYPE = "autotype"
        const val COLDISTANCE = "distance"
        const val COLTIMETAKEN = "timetaken"
        const val COLRIDETYPE = "ridetype"
        const val COLWAITINGTIME = "waitingtime"
        const val COLUSERID = "userid"
        const val COLUSERNAME = "username"
        const val COLUSEREMAIL = "useremail"
        const val COLUSERPHNO = "userphno"
        const val COLUSERIMAGE = "userimage"
        const val COLUSERREVIEW = "userreview"
        const val COLSTATUSOFRIDE = "statusofride"
        const val COLCANCELLATIONREASON = "cancellationreason"
    }
}
