/*
 * Serves the app's SQLite data through content URIs under one authority. uriMatcher maps each URI
 * to a code, and query, insert, delete and update use that code to choose a table or view. Queries
 * read tables directly or through the user_information and access_requests_expanded views, while
 * writes always go to base tables. Most writes then call notifyChange on the URI, and access
 * request writes also notify USER_INFORMATION_URI because that view counts pending requests. Each
 * operation handles only some of the codes and throws IllegalArgumentException on the rest.
 */
package com.calnero.friendfinder.persistence;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

public class FriendFinderProvider extends ContentProvider {
	public static final Uri USER_INFORMATION_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/user_information");
	public static final Uri CONTACTS_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/contacts");
	public static final Uri ACCESS_REQUESTS_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/access_requests");
	public static final Uri LOCATION_REQUESTS_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/location_requests");
	/**
	 * The queued SyncActions in pending_rest_requests, under a path of their own so that
	 * LOCATION_REQUESTS_URI reaches location_request.
	 */
	public static final Uri PENDING_REST_REQUESTS_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/pending_rest_requests");
	public static final Uri LAST_LOCATIONS_URI = Uri.parse("content://com.calnero.friendfinder.contentprovider/last_locations");
	/** The drawer's user data: the user_information view. */
	public static final Uri NAVIGATION_URI = USER_INFORMATION_URI;
	/** The access requests that GCM pushes store and remove. */
	public static final Uri REQUESTS_URI = ACCESS_REQUESTS_URI;
	/**
	 * The match codes are consecutive offsets from 0. For each resource, the bare path lists rows,
	 * the '#' form takes a numeric rowid, and the '*' form takes any other segment.
	 */
	private static final int URI_USER_INFORMATION = 0;
	private static final int URI_CONTACTS = URI_USER_INFORMATION + 1;
	private static final int URI_CONTACTS_ID = URI_USER_INFORMATION + 2;
	private static final int URI_CONTACTS_EMAIL = URI_USER_INFORMATION + 3;
	private static final int URI_ACCESS_REQUESTS = URI_USER_INFORMATION + 4;
	private static final int URI_ACCESS_REQUESTS_ID = URI_USER_INFORMATION + 5;
	private static final int URI_ACCESS_REQUESTS_EMAIL = URI_USER_INFORMATION + 6;
	private static final int URI_LOCATION_REQUESTS = URI_USER_INFORMATION + 7;
	private static final int URI_LOCATION_REQUESTS_ID = URI_USER_INFORMATION + 8;
	private static final int URI_LOCATION_REQUESTS_EMAIL = URI_USER_INFORMATION + 9;
	private static final int URI_PENDING_REST_REQUESTS = URI_USER_INFORMATION + 10;
	private static final int URI_PENDING_REST_REQUESTS_ID = URI_USER_INFORMATION + 11;
	private static final int URI_PENDING_REST_REQUESTS_EMAIL = URI_USER_INFORMATION + 12;
	private static final int URI_LAST_LOCATIONS = URI_USER_INFORMATION + 13;
	private static final int URI_LAST_LOCATIONS_ID = URI_USER_INFORMATION + 14;
	private static final int URI_LAST_LOCATIONS_EMAIL = URI_USER_INFORMATION + 15;
	private static final UriMatcher uriMatcher;
	/**
	 * For each resource, the '#' pattern is added before the '*' pattern, and UriMatcher takes the
	 * first child that fits. So contacts/42 matches URI_CONTACTS_ID, contacts/abc matches
	 * URI_CONTACTS_EMAIL, and unknown paths give NO_MATCH, which is -1.
	 */
	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "user_information", URI_USER_INFORMATION);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "contacts", URI_CONTACTS);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "contacts/#", URI_CONTACTS_ID);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "contacts/*", URI_CONTACTS_EMAIL);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "access_requests", URI_ACCESS_REQUESTS);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "access_requests/#", URI_ACCESS_REQUESTS_ID);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "access_requests/*", URI_ACCESS_REQUESTS_EMAIL);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "location_requests", URI_LOCATION_REQUESTS);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "location_requests/#", URI_LOCATION_REQUESTS_ID);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "location_requests/*", URI_LOCATION_REQUESTS_EMAIL);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "pending_rest_requests", URI_PENDING_REST_REQUESTS);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "pending_rest_requests/#", URI_PENDING_REST_REQUESTS_ID);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "pending_rest_requests/*", URI_PENDING_REST_REQUESTS_EMAIL);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "last_locations", URI_LAST_LOCATIONS);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "last_locations/#", URI_LAST_LOCATIONS_ID);
		uriMatcher.addURI("com.calnero.friendfinder.contentprovider", "last_locations/*", URI_LAST_LOCATIONS_EMAIL);
	}
	
	/**
	 * The helper is created in onCreate, and the database itself opens on the first call to
	 * getReadableDatabase or getWritableDatabase.
	 */
	private FriendFinderDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new FriendFinderDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
			case URI_USER_INFORMATION:
				builder.setTables("user_information");
				break;
			case URI_CONTACTS:
				builder.setTables("contacts");
				// The bare contacts list leaves out the user's own row, which inserts through
				// USER_INFORMATION_URI mark with user=1.
				builder.appendWhere("user IS NULL");
				break;
			case URI_CONTACTS_ID:
				builder.setTables("contacts");
				builder.appendWhere("rowid=" + uri.getLastPathSegment());
				break;
			case URI_CONTACTS_EMAIL:
				builder.setTables("contacts");
				builder.appendWhere("email=");
				// The segment is quoted as an SQL string literal, so contacts/abc filters with
				// email='abc'.
				builder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case URI_ACCESS_REQUESTS:
				// Access requests are read through the expanded view. The rows therefore carry the
				// joined contact and last-location columns, and granted, limited requests whose
				// time has run out are left out.
				builder.setTables("access_requests_expanded");
				break;
			case URI_ACCESS_REQUESTS_ID:
				builder.setTables("access_requests_expanded");
				builder.appendWhere("rowid=" + uri.getLastPathSegment());
				break;
			case URI_ACCESS_REQUESTS_EMAIL:
				builder.setTables("access_requests_expanded");
				// The '*' form filters on the text id column, not on an email; for example,
				// access_requests/abc gives id='abc'.
				builder.appendWhere("id=");
				builder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case URI_LOCATION_REQUESTS:
				builder.setTables("location_request");
				break;
			case URI_LOCATION_REQUESTS_ID:
				builder.setTables("location_request");
				builder.appendWhere("rowid=" + uri.getLastPathSegment());
				break;
			case URI_LOCATION_REQUESTS_EMAIL:
				builder.setTables("location_request");
				builder.appendWhere("id=");
				builder.appendWhereEscapeString(uri.getLastPathSegment());
				break;
			case URI_PENDING_REST_REQUESTS:
				builder.setTables("pending_rest_requests");
				break;
			// Codes with no case here, such as the last_locations codes and NO_MATCH, throw.
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// SQLiteQueryBuilder ANDs any appendWhere clause with the caller's selection, so filters
		// such as user IS NULL still apply on top of the caller's own conditions.
		Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor is registered on the URI it was queried with, so the notifyChange calls in
		// insert, update and delete make observers of that URI reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Empties access_request, contacts (including the user's own row), pending_rest_requests and
	 * last_locations_table. delete turns each null selection into '1'.
	 */
	public static void clearAllData(Context context) {
		context.getContentResolver().delete(ACCESS_REQUESTS_URI, null, null);
		context.getContentResolver().delete(CONTACTS_URI, null, null);
		context.getContentResolver().delete(PENDING_REST_REQUESTS_URI, null, null);
		context.getContentResolver().delete(LAST_LOCATIONS_URI, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long newId;
		switch (uriMatcher.match(uri)) {
			case URI_USER_INFORMATION:
				// Writes user into the caller's ContentValues. The value true is stored as 1,
				// which is the value user_information selects.
				values.put("user", true);
				// CONFLICT_REPLACE removes any row with the same email before inserting, so
				// writing the user again overwrites the row instead of failing.
				newId = db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				getContext().getContentResolver().notifyChange(USER_INFORMATION_URI, null);
				// The returned Uri is only a relative path with the new rowid, for example
				// contacts/7. newId is -1 when the insert fails.
				return Uri.parse("contacts/" + newId);
			case URI_CONTACTS:
				newId = db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				return Uri.parse("contacts/" + newId);
			case URI_ACCESS_REQUESTS:
				// A row with an existing id is replaced. USER_INFORMATION_URI is notified too,
				// because its pending_requests count reads access_request.
				newId = db.insertWithOnConflict("access_request", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				getContext().getContentResolver().notifyChange(USER_INFORMATION_URI, null);
				return Uri.parse("access_requests/" + newId);
			case URI_LOCATION_REQUESTS:
				newId = db.insertWithOnConflict("location_request", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				return Uri.parse("location_requests/" + newId);
			case URI_PENDING_REST_REQUESTS:
				// pending_rest_requests declares no key, so REPLACE finds no conflict and each
				// insert adds a row.
				newId = db.insertWithOnConflict("pending_rest_requests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				return Uri.parse("location_requests/" + newId);
			case URI_LAST_LOCATIONS:
				// The table is keyed by email, so a repeat insert for the same email keeps a
				// single row with the newest values.
				newId = db.insertWithOnConflict("last_locations_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				return Uri.parse("last_locations/" + newId);
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/**
	 * Asks for an immediate, forced sync on the first account of type "friendfinder.com". With no
	 * such account it does nothing. syncUserData is passed as the "sync user data" extra.
	 */
	public static void requestSync(Context context, boolean syncUserData) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("friendfinder.com");
		if (accounts.length >= 1) {
			Account account = accounts[0];
			Bundle b = new Bundle();
			b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			b.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
			b.putBoolean("sync user data", syncUserData);
			ContentResolver.requestSync(account, "com.calnero.friendfinder.contentprovider", b);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where becomes '1', which is true for every row, so delete clears the whole table
		// and still returns the number of rows removed.
		if (where == null) where = "1";
		// Only the bare list URIs are accepted here; the id and email forms throw.
		switch (uriMatcher.match(uri)) {
			case URI_CONTACTS:
				int contactsRowsAffected = db.delete("contacts", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return contactsRowsAffected;
			case URI_ACCESS_REQUESTS:
				int accessRowsAffected = db.delete("access_request", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				// The user_information view counts pending requests from access_request, so
				// observers of that URI are notified as well.
				getContext().getContentResolver().notifyChange(USER_INFORMATION_URI, null);
				return accessRowsAffected;
			case URI_PENDING_REST_REQUESTS:
				// These two deletes notify no observers.
				return db.delete("pending_rest_requests", where, whereArgs);
			case URI_LAST_LOCATIONS:
				return db.delete("last_locations_table", where, whereArgs);
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// where is passed through unchanged, so a null where updates every row of the table.
		switch (uriMatcher.match(uri)) {
			case URI_CONTACTS:
				int contactsRowsAffected = db.update("contacts", values, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return contactsRowsAffected;
			case URI_ACCESS_REQUESTS:
				int accessRowsAffected = db.update("access_request", values, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				getContext().getContentResolver().notifyChange(USER_INFORMATION_URI, null);
				return accessRowsAffected;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}
	
}
