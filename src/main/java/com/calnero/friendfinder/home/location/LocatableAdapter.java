/*
 * Binds the rows of the locatable list. Each row shows the requested person's name, then either a
 * distance and relative time or a click_to_locate prompt, then a photo. setCursor wraps a cursor
 * in a FriendRequestCursor, which getCount, getItem and getView share. The count is zero until
 * setCursor is first called. getView moves that cursor to the row's position before reading
 * requestedDetails, and uses the fragment to resolve the prompt string.
 */
package com.calnero.friendfinder.home.location;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.util.DisplayFormats;
import com.calnero.friendfinder.util.FileUtils;

class LocatableAdapter extends BaseAdapter {

    final LocatableListFragment fragment;

    LayoutInflater inflater;
    /**
     * Null until setCursor is called. getCount treats that as empty, while getItem and getView
     * read it without a check.
     */
    private FriendRequestCursor locations;
    private Context context;

    public LocatableAdapter(LocatableListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCursor(Cursor cursor)
    {
        locations = new FriendRequestCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.getCount();
    }

    @Override
    public Object getItem(int index) {
        return locations.getRequest(index);
    }

    @Override
    public long getItemId(int index) {
        // The position is the id, so an id changes whenever a reload moves a row.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        LocatableViewHolder holder;

        // Only when no recycled view is offered, a row is inflated and its child views are stored
        // in a holder on the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.locatable_friend_item, null);

            holder = new LocatableViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.friendNameTextView);
            holder.distanceView = (TextView) view.findViewById(R.id.friendDistanceTextView);
            holder.lastLocationView = (TextView) view.findViewById(R.id.friendLastLocationTextView);
            holder.photoView = (ImageView) view.findViewById(R.id.friendImageView);

            view.setTag(holder);
        } else {
            holder = (LocatableViewHolder) view.getTag();
        }

        // Positions the shared cursor so that requestedDetails reflects this row before any field
        // is read.
        locations.moveToPosition(index);
        holder.nameView.setText(locations.requestedDetails.name);

        // Distance and time appear only when the request is pending and has a last request date.
        // Otherwise the row shows the click_to_locate prompt and no time, also on a recycled row.
        if (locations.requestedDetails.pending && null != locations.requestedDetails.lastRequestDate) {
            // The distance text is the accuracy value formatted by DisplayFormats.formatDistance.
            // The last request date is shown as a relative time.
            holder.distanceView.setText(DisplayFormats.formatDistance(locations.requestedDetails.accuracy));
            holder.lastLocationView.setText(DisplayFormats.formatRelativeTime(locations.requestedDetails.lastRequestDate));
        } else {
            holder.distanceView.setText(fragment.getString(R.string.click_to_locate));
            holder.lastLocationView.setText("");
        }

        // The photo request is rebuilt on every bind from requestedDetails.image, using the shared
        // ROUNDED_CORNERS.
        Picasso.with(context)
                .load(FileUtils.buildServerUrl(locations.requestedDetails.image))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(LocatableListFragment.ROUNDED_CORNERS)
                .into(holder.photoView);

        return view;
    }
}
