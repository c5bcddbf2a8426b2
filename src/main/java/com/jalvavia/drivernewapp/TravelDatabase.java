/*
 * SQLite helper for busDriver.db, whose one table stores a row per student with bus, capacity,
 * route, boarding status, name, id and stop, all as text. getInstance builds one helper on the
 * application context and reuses it. addToTrips copies one Bustraveldblist into a new row and
 * deleteList empties the table; both open the writable database themselves and close it when done.
 */
package com.jalvavia.drivernewapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TravelDatabase extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "busDriver.db";
	private SQLiteDatabase db = null;
	private static TravelDatabase mInstance = null;

	private static final String TABLE_STUDLIST = "studentlist";

	private static final String KEY_ID = "_id";
	private static final String KEY_BUSID = "bus_ID";
	private static final String KEY_CAPACITY = "bus_capacity";
	private static final String KEY_ROUTEID = "rounte_Id";
	private static final String KEY_BOARDSTATUS = "board_Status";
	private static final String KEY_STUDNAME = "student_name";
	private static final String KEY_STUDENTID = "student_Id";
	private static final String KEY_STUDSTOP = "stud_stop";


	private TravelDatabase(Context context, String name, int version) {
		super(context, name, null, version);
		// Opening here creates the file at once, so onCreate runs inside the first getInstance
		// call on a new install.
		db = this.getWritableDatabase();
	}

	public static TravelDatabase getInstance(Context context) {
		if (mInstance == null) {
			// The application context is stored rather than the caller's, so the single helper
			// keeps no activity alive.
			mInstance = new TravelDatabase(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);
		}
		return mInstance;
	}

	@Override
	public synchronized void close() {
		if (mInstance != null) {
			db.close();
		}
	}

	/**
	 * Nothing is migrated; at version 1 this is only called once DATABASE_VERSION is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void onCreate(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY, an alias for the rowid, so SQLite assigns it when addToTrips
		// leaves it out.
		String CREATE_ALLTRIPS_TABLE = "CREATE TABLE " + TABLE_STUDLIST + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY" + ", " + KEY_BUSID + " TEXT, "
				+ KEY_CAPACITY + " TEXT, " + KEY_ROUTEID + " TEXT, "
				+ KEY_BOARDSTATUS + " TEXT, " + KEY_STUDNAME + " TEXT, "
				+ KEY_STUDENTID + " TEXT, " + KEY_STUDSTOP + " TEXT )";

		db.execSQL(CREATE_ALLTRIPS_TABLE);
	}
	
	public void addToTrips(Bustraveldblist tripList)
	{
		// Gets the data repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		System.out.println("OnResume anReport Table");
		values.put(KEY_BUSID, tripList.getbusId());
		values.put(KEY_CAPACITY, tripList.getbusCapacity());
		values.put(KEY_ROUTEID, tripList.getRouteId());
		values.put(KEY_BOARDSTATUS, tripList.getboardStatus());
		values.put(KEY_STUDENTID, tripList.getStudId());
		values.put(KEY_STUDNAME, tripList.getStudName());
		values.put(KEY_STUDSTOP, tripList.getStudstop());
		// Insert the new row
		db.insert(TABLE_STUDLIST, null, values);
		// After this close, the next call reopens the database through getWritableDatabase.
		db.close();
	}

	public void deleteList() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Issue SQL statement.
		db.delete(TABLE_STUDLIST, null, null);
		// A null where clause removes every row; the table itself stays.
		db.close();
	}
}
