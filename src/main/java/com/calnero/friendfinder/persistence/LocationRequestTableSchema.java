/*
 * Creates location_request, keyed by a text id and holding an email and a timestamp, which the
 * location_requests URIs read and insert.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class LocationRequestTableSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS location_request");
		db.execSQL("CREATE TABLE location_request " +
				"(id TEXT PRIMARY KEY NOT NULL," +
				"email TEXT, " +
				"timestamp TEXT)");
	}

}
