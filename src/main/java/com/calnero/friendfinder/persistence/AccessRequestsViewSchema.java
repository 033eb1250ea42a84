/*
 * Defines access_requests_expanded, the view that the provider queries for every access_requests
 * URI. Each access_request row is widened with the requester's and the requested person's contact
 * columns, prefixed req_ and reqd_, and with the last distance and accuracy stored for the
 * requested email. Any existing view is dropped first so that the definition can be replaced.
 */
package com.calnero.friendfinder.persistence;

import android.database.sqlite.SQLiteDatabase;

public class AccessRequestsViewSchema {

	public static void create(SQLiteDatabase db) {
		db.execSQL("DROP VIEW IF EXISTS access_requests_expanded");
		// The LEFT JOINs keep a request that has no matching contact or location row, leaving
		// those columns NULL. A row stays while timestamp plus duration seconds is later than now;
		// for example, a request stamped at second T with duration 3600 drops out after T+3600,
		// unless unlimited is 1 or granted is 0.
		db.execSQL("CREATE VIEW access_requests_expanded AS " +
			"SELECT " +
				"id, " +
				"requester_email, " +
				"requester_embedded_name, " +
				"requester_embedded_image, " +
				"requested_email, " +
				"duration, " +
				"unlimited, " +
				"granted, " +
				"timestamp, " +
				"requester.name AS req_name, " +
				"requester.email AS req_email, " +
				"requester.image AS req_image, " +
				"requester.last_location_date AS req_last_location_date, " +
				"requester.last_location_accuracy AS req_last_location_accuracy, " +
				"requester.last_location_lat AS req_last_location_lat, " +
				"requester.last_location_lon AS req_last_location_lon, " +
				"requested.name  AS reqd_name, " +
				"requested.email AS reqd_email, " +
				"requested.image AS reqd_image, " +
				"requested.last_location_date AS reqd_last_location_date, " +
				"requested.last_location_accuracy AS reqd_last_location_accuracy, " +
				"requested.last_location_lat AS reqd_last_location_lat, " +
				"requested.last_location_lon AS reqd_last_location_lon, " +
				"last_location.last_distance AS reqd_last_distance, " +
				"last_location.last_accuracy AS reqd_last_accuracy " +
			"FROM access_request " +
			"LEFT JOIN contacts AS requester ON (requester_email == requester.email) " +
			"LEFT JOIN contacts AS requested ON (requested_email == requested.email) " +
			"LEFT JOIN last_locations_table AS last_location ON (requested_email == last_location.email) " +
			" WHERE " +
				"datetime(strftime('%s', timestamp) + duration,  'unixepoch') > datetime('now') " +
				"OR unlimited = 1 " +
				"OR granted = 0");
	}

}
