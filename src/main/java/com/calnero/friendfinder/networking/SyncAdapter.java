/*
 * Sync adapter that first replays the REST actions queued in the provider's pending table. Then,
 * unless the sync extras set "sync user data" to false, it refreshes profile, contacts and
 * requests from the server. Every action goes through syncEntry, which adds the prepared request
 * to a single queue created for each sync and lets the action apply the result from its future. A
 * failure ends the sync early and is recorded in SyncResult: provider errors as database errors,
 * and interrupts and request failures as I/O exceptions.
 */
package com.calnero.friendfinder.networking;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calnero.friendfinder.networking.api.ActionCursor;
import com.calnero.friendfinder.networking.api.ContactsSync;
import com.calnero.friendfinder.networking.api.ProfileSync;
import com.calnero.friendfinder.networking.api.RequestsSync;
import com.calnero.friendfinder.networking.api.SyncAction;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter
{
	ContentResolver resolver;

	public SyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
		resolver = context.getContentResolver();
	}

	@Override
	public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult)
	{
		try
		{
			// A missing extra defaults to true, so only an explicit false skips the user data
			// refresh.
			boolean userDataSync = bundle.getBoolean("sync user data", true);
			RequestQueue requestQueue = HttpClientFactory.createClient(getContext());

			// Pending entries are sent before user data is fetched, and an exception among them
			// skips the user data step as well.
			syncPendingEntries(requestQueue, contentProviderClient);
			if (userDataSync)
				syncUserData(requestQueue, contentProviderClient);

		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			syncResult.databaseError = true;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			syncResult.stats.numIoExceptions++;
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
			syncResult.stats.numIoExceptions++;
		}
	}

	private void syncPendingEntries(RequestQueue requestQueue, ContentProviderClient contentProviderClient) throws RemoteException, InterruptedException, ExecutionException
	{
		// rowid is requested explicitly beside *, because * does not include it and the delete
		// below identifies rows by it.
		Cursor queued = contentProviderClient.query(FriendFinderProvider.PENDING_REST_REQUESTS_URI, new String[]{"rowid", "*"}, null, null, null);
		ActionCursor actionCursor = new ActionCursor(queued);
		try
		{
			while (actionCursor.moveToNext())
			{
				SyncAction syncAction = actionCursor.getAction();
				// If syncEntry throws, this entry and all later ones stay queued for the next sync.
				// An entry of an unknown type can never be sent, so it is only deleted.
				if (syncAction != null)
					syncEntry(syncAction, requestQueue, contentProviderClient);
				// delete entry if sync was successful
				int rowId = actionCursor.getInt(actionCursor.getColumnIndex("rowid"));
				contentProviderClient.delete(FriendFinderProvider.PENDING_REST_REQUESTS_URI, "rowid=?", new String[]{String.valueOf(rowId)});
			}
		}
		finally
		{
			// Closing in finally releases the cursor even when an entry throws.
			actionCursor.close();
		}
	}

	private void syncUserData(RequestQueue requestQueue, ContentProviderClient contentProviderClient) throws RemoteException, InterruptedException, ExecutionException
	{
		// These run in a fixed order; an exception from one skips the rest for this sync.
		syncEntry(new ProfileSync(), requestQueue, contentProviderClient);
		syncEntry(new ContactsSync(), requestQueue, contentProviderClient);
		syncEntry(new RequestsSync(), requestQueue, contentProviderClient);
	}

	private void syncEntry(SyncAction action, RequestQueue requestQueue, ContentProviderClient contentProviderClient) throws RemoteException, InterruptedException, ExecutionException
	{
		Pair<Request, RequestFuture> prepared = action.prepare(getContext());
		Request request = prepared.first;
		RequestFuture<JSONObject> future = prepared.second;
		// The request is queued before applyResult receives its future, which completes when the
		// queue delivers a response or an error.
		requestQueue.add(request);
		action.applyResult(getContext(), contentProviderClient, future);
	}
}
