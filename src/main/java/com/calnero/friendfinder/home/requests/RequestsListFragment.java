/*
 * Lists friend requests that have not been granted yet, loaded through a CursorLoader and shown by
 * RequestsAdapter, and reports a tapped request to the host through RequestSelectionListener.
 * While the fragment is started it stays bound to NotificationService. The connection object
 * acquires the service on connect, and onStop releases the service and unbinds. The host must also
 * be a HomeActivity, whose section title is set on attach.
 */
package com.calnero.friendfinder.home.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.util.RoundedTransformation;

/**
 * A fragment showing the list of pending friend requests.
 */
public class RequestsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Shared with RequestsAdapter for the row pictures.
     */
    static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(56, 0);

    /**
     * Set by NotificationServiceConnection; serviceBound stays true only between a connection and
     * the matching release or disconnect.
     */
    NotificationService notificationService;

    boolean serviceBound;

    RequestSelectionListener listener;
    RequestsAdapter adapter;

    private ServiceConnection serviceConnection = new NotificationServiceConnection(this);

    public RequestsListFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent notificationIntent = new Intent(getActivity(), NotificationService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives later through the
        // callback, so notificationService is not usable right after this call.
        getActivity().bindService(notificationIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // serviceBound pairs this release with the acquire in onServiceConnected. The unbind pairs
        // the bind in onStart, also when stopped before the connection arrives: it is then dropped.
        if (serviceBound) {
            notificationService.release();
            serviceBound = false;
        }
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof RequestSelectionListener)) {
            throw new ClassCastException("Activity must implement listener");
        }

        listener = (RequestSelectionListener) activity;

        // Created here so it already exists when onCreateView hands it to setListAdapter().
        adapter = new RequestsAdapter(this, getActivity());

        ((HomeActivity) activity).setSectionTitle(NavigationDrawerFragment.ITEM_REQUESTS);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter returns a FriendRequest built from the cursor row at this position.
        FriendRequest request = (FriendRequest) getListAdapter().getItem(position);
        listener.onRequestSelected(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter comes from onAttach, and the loader then fills it through onCursorLoaded.
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);

        return inflater.inflate(R.layout.requests_list, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose granted column is still 0 and that have a requester email, sorted by
        // req_name ignoring case, so accepted requests are excluded.
        return new android.support.v4.content.CursorLoader(
            getActivity(),
            FriendFinderProvider.ACCESS_REQUESTS_URI,
            null,
            "granted=? AND requester_email IS NOT NULL",
            new String[] {"0"},
            " req_name COLLATE NOCASE"
        );
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor result) {
        // Each finished load replaces the adapter's cursor; onLoaderReset leaves the old one in
        // place.
        adapter.swapCursor(result);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
