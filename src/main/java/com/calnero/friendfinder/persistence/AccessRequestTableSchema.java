/*
 * Drops any existing access_request table and creates it again, so calling this erases stored
 * requests. id is its text primary key. access_requests_expanded and user_information both read
 * this table.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class AccessRequestTableSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS access_request");
		db.execSQL("CREATE TABLE access_request " +
				"(id TEXT PRIMARY KEY NOT NULL," +
				"requester_email TEXT, " +
				"requester_embedded_name TEXT, " +
				"requester_embedded_image TEXT, " +
				"requested_email TEXT, " +
				"duration INTEGER, " +
				"unlimited INTEGER, " +
				"granted INTEGER, " +
				"timestamp TEXT)");
	}

}
