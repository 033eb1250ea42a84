/*
 * Creates pending_rest_requests with a single body column and no key, so every provider insert
 * adds a row.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class PendingRestRequestsTableSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS pending_rest_requests");
		db.execSQL("CREATE TABLE pending_rest_requests " +
				"(body TEXT)");
	}

}
