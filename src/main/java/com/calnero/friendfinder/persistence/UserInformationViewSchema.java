/*
 * Defines user_information as the contacts rows with user=1, plus pending_requests, the count of
 * access_request rows where granted=0 and requested_email is NULL.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class UserInformationViewSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP VIEW IF EXISTS user_information");
        db.execSQL("CREATE VIEW user_information AS " +
        		"SELECT contacts.*, (SELECT count(*) FROM access_request WHERE granted=0 AND requested_email IS NULL) AS pending_requests FROM contacts WHERE user=1");
	}

}
