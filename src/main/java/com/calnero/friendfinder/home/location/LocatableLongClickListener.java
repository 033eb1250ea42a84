/*
 * Answers a long press on a locatable row with a long toast about the grant's remaining access. An
 * unlimited grant shows the unlimited_access text parsed as HTML. Otherwise the toast shows
 * "access " followed by the remaining_time_toast_header text and the expiration formatted by
 * DisplayFormats. It returns true to mark the long press as handled.
 */
package com.calnero.friendfinder.home.location;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.util.DisplayFormats;

class LocatableLongClickListener implements AdapterView.OnItemLongClickListener {

    final LocatableListFragment fragment;

    LocatableLongClickListener(LocatableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id)
    {

        // Reads the request from the fragment's list adapter, which LocatableListFragment sets to
        // its LocatableAdapter.
        FriendRequest req = (FriendRequest)fragment.getListAdapter().getItem(position);

        if (req.unlimited) {
            Toast.makeText(fragment.getActivity(), Html.fromHtml(fragment.getString(R.string.unlimited_access)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity(), "access " + (DisplayFormats.formatHtmlWithTime(fragment.getString(R.string.remaining_time_toast_header), req.getExpiration())), Toast.LENGTH_LONG).show();
        }

        return true;
    }
}
