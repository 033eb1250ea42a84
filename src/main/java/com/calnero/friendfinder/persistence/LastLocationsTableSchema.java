/*
 * Creates last_locations_table with one row per email, holding the distance and accuracy that
 * access_requests_expanded joins on the requested email.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class LastLocationsTableSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS last_locations_table");
		db.execSQL("CREATE TABLE last_locations_table " +
				"(email TEXT PRIMARY KEY NOT NULL, " +
				"last_distance REAL, " +
				"last_accuracy REAL)");
	}

}
