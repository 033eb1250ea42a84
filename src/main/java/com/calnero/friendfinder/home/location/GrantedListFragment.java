/*
 * Lists granted access requests that carry a requester email. They are sorted with unlimited
 * grants first, then by end time with the latest first, then by requester name. onAttach requires
 * a GrantedListListener host and creates the adapter. onCreateView starts loader 0, and each
 * result goes into the adapter, which is then set as the list adapter. While resumed, a Timer
 * restarts loader 0 once a minute on the main thread through GrantedTimeUpdateTask and
 * GrantedRefreshRunnable, so remaining times are queried again. onPause cancels it and onResume
 * builds a new one.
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
import com.calnero.friendfinder.util.RoundedTransformation;

import java.util.Timer;

public class GrantedListFragment
        extends ListFragment
        implements LoaderManager.LoaderCallbacks {

    GrantedListListener listener;
    GrantedAdapter adapter;

    /**
     * Read by GrantedAdapter for the row photos.
     */
    static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(56, 0);

    /**
     * Recreated in each onResume, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer timer;

    @Override
    public void onLoadFinished(
            final android.support.v4.content.Loader loader,
            final Object cursor) {
        onGrantsLoaded(loader, (Cursor)cursor);
    }

    public GrantedListFragment() { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof GrantedListListener)) {
            throw new Error("Activity must implement listener");
        }

        this.listener = (GrantedListListener)activity;
        this.adapter = new GrantedAdapter(this, getActivity());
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
        // Bound to the main looper. The task runs on the Timer's own thread, so it posts the
        // loader restart back to the UI thread through this handler.
        Handler handler = new Handler(Looper.getMainLooper());
        timer = new Timer("time updater");

        GrantedTimeUpdateTask task = new GrantedTimeUpdateTask(this, handler);
        // The first run comes one minute after resuming, then one every minute. Resuming at 0 ms
        // refreshes at 60000 ms, 120000 ms and so on.
        timer.schedule(task, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The cast holds because GrantedAdapter.getItem returns the FriendRequestCursor's request
        // at that position.
        FriendRequest request = (FriendRequest)getListAdapter().getItem(position);
        listener.onGrantSelected(request);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        getLoaderManager().initLoader(0, null, this);
        return inflater.inflate(R.layout.granted_list, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Selects granted rows that have a requester email. Unlimited grants come first, then rows
        // are ordered by end time, computed as the timestamp in seconds plus duration and turned
        // back into a date. For example, a grant started at T with duration 3600 sorts as T plus
        // one hour, latest first. Ties go to the requester name, ignoring case.
        return new CursorLoader(
                getActivity(),
                FriendFinderProvider.ACCESS_REQUESTS_URI,
                null,
                "granted=? AND requester_email IS NOT NULL", new String[] { "1" },
                "unlimited DESC, datetime(strftime('%s', timestamp) + duration,  'unixepoch') DESC, req_name COLLATE NOCASE ASC");
    }

    public void onGrantsLoaded(android.support.v4.content.Loader<Cursor> loader, Cursor cursor)
    {
        // setListAdapter runs on every load, so the list gets its adapter only once the first
        // result arrives.
        adapter.setCursor(cursor);
        this.setListAdapter(adapter);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)
    {
        // Do nothing
    }
}
