/*
 * Lists granted access requests without a requester email, newest last location first and then by
 * name. It reports the tapped request's requested value to a LocationSelectionListener host.
 * onAttach checks the host and creates the adapter, and onCreateView sets the adapter and starts
 * loader 0. Each result goes into the adapter, and the list gets a long-click listener that shows
 * the remaining access. While resumed, a Timer restarts loader 0 once a minute on the main thread
 * through LocatableTimeUpdateTask and LocatableRefreshRunnable, keeping relative times current.
 * onPause cancels it.
 */
package com.calnero.friendfinder.home.location;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.util.RoundedTransformation;

import java.util.Timer;

public class LocatableListFragment
        extends ListFragment
        implements LoaderManager.LoaderCallbacks {

    LocationSelectionListener listener;
    LocatableAdapter adapter;

    /**
     * Recreated in each onResume, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer timer;

    /**
     * Read by LocatableAdapter for the row photos.
     */
    static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(56, 0);

    @Override
    public void onLoadFinished(
            final android.support.v4.content.Loader loader,
            final Object cursor) {
        onLocationsLoaded(loader, (Cursor) cursor);
    }

    public LocatableListFragment() { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof LocationSelectionListener)) {
            throw new Error("Activity must implement listener");
        }

        this.listener = (LocationSelectionListener)activity;
        this.adapter = new LocatableAdapter(this, getActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        timer.cancel();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        startTimer();
    }

    private void startTimer()
    {
        // The Timer thread cannot touch the loader, so the task posts through this main-looper
        // handler.
        Handler handler = new Handler(Looper.getMainLooper());
        timer = new Timer("time updater");

        LocatableTimeUpdateTask task = new LocatableTimeUpdateTask(this, handler);
        // Runs first 60000 ms after resuming, then every 60000 ms until onPause cancels it.
        timer.schedule(task, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        FriendRequest request = (FriendRequest)getListAdapter().getItem(position);
        // Only the request's requested field is passed to the listener, not the whole request.
        listener.onLocationSelected(request.requested);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // The adapter is set before the loader starts, so the list shows zero rows until the first
        // result arrives.
        setListAdapter(this.adapter);
        getLoaderManager().initLoader(0, null, this);

        return inflater.inflate(R.layout.locatable_list, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Selects granted rows whose requester_email is null. The newest last location date comes
        // first, and ties are broken by requested name, ignoring case.
        return new CursorLoader(
                getActivity(),
                FriendFinderProvider.ACCESS_REQUESTS_URI,
                null,
                "granted=? AND requester_email IS NULL", new String[] { "1" },
                "datetime(reqd_last_location_date) DESC, reqd_name COLLATE NOCASE");
    }

    public void onLocationsLoaded(android.support.v4.content.Loader<Cursor> loader, Cursor cursor)
    {
        this.adapter.setCursor(new FriendRequestCursor(cursor));
        this.adapter.notifyDataSetChanged();

        // A new long-click listener is installed on every load. It holds only the fragment and
        // reads items through the list adapter when pressed.
        getListView().setOnItemLongClickListener(
                new LocatableLongClickListener(this));
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)
    {
        // Do nothing
    }
}
