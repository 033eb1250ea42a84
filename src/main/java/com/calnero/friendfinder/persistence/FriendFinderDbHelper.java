/*
 * Opens the app's SQLite database, with its name and version read from resources, and builds all
 * seven tables and views when the database is first created. onCreate runs every schema step
 * inside one transaction that is marked successful only after the last step, and the views are
 * created after the tables they select from.
 */
package com.calnero.friendfinder.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnero.friendfinder.R;

public class FriendFinderDbHelper extends SQLiteOpenHelper {
	public FriendFinderDbHelper(Context context) {
		super(
			context,
			context.getResources().getString(R.string.FriendFinderDbName),
			null,
			context.getResources().getInteger(R.integer.FriendFinderDbVersion)
		);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		ContactsTableSchema.create(db);
		AccessRequestTableSchema.create(db);
		LocationRequestTableSchema.create(db);
		LastLocationsTableSchema.create(db);
		PendingRestRequestsTableSchema.create(db);
		UserInformationViewSchema.create(db);
		AccessRequestsViewSchema.create(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
