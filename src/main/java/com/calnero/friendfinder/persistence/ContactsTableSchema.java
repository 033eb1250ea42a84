/*
 * Drops any existing contacts table and recreates it, keyed by email. user_information reads the
 * row with user=1, while the provider's contacts list shows only rows whose user is NULL.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class ContactsTableSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS contacts");
		db.execSQL("CREATE TABLE contacts " +
				"(email TEXT PRIMARY KEY NOT NULL, " +
				"name TEXT, " +
				"user INTEGER, " +
				"image TEXT, " +
				"blocked INT, " +
				"last_location_date TEXT, " +
				"last_location_lat REAL, " +
				"last_location_lon REAL, " +
				"last_location_accuracy REAL)");
	}
}
