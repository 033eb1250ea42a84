/*
 * Binds the rows of the granted list. setCursor wraps a cursor in a FriendRequestCursor, and
 * getView moves it to each position to fill a granted_friend_item row with the requester's name,
 * the remaining time or an unlimited note, and the requester's photo. The wrapped cursor is the
 * shared state behind getCount, getItem and getView, and the count is zero until setCursor is
 * first called. The fragment supplies the string resources used while binding.
 */
package com.calnero.friendfinder.home.location;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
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

class GrantedAdapter extends BaseAdapter {

    final GrantedListFragment fragment;

    LayoutInflater inflater;
    private Context context;

    /**
     * Null before setCursor. getItem and getView read it without a check, relying on a zero count
     * until then.
     */
    FriendRequestCursor grants;

    public GrantedAdapter(GrantedListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCursor(Cursor cursor)
    {
        grants = new FriendRequestCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return grants == null ? 0 : grants.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // There is only one row layout, so any recycled view can serve any position.
        return 1;
    }

    @Override
    public Object getItem(int index) {
        return grants.getRequest(index);
    }

    @Override
    public long getItemId(int index) {
        // The position is the id, so an id changes when a reload moves a row to another place in
        // the sort order.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        GrantedViewHolder holder;

        // Only when no recycled view is offered, a row is inflated and its child views are stored
        // in a holder on the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.granted_friend_item, null);

            holder = new GrantedViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.friendNameTextView);
            holder.lastSearchView = (TextView) view.findViewById(R.id.friendLastSearchTextView);
            holder.grantDatesView = (TextView) view.findViewById(R.id.grantDatesTextView);
            holder.photoView = (ImageView) view.findViewById(R.id.friendImageView);

            view.setTag(holder);
        } else {
            holder = (GrantedViewHolder) view.getTag();
        }

        // Moves the shared cursor first, so requesterName, unlimited and getExpiration all read
        // this row.
        grants.moveToPosition(index);
        holder.nameView.setText(grants.requesterName);

        // Both branches set the text, so a recycled row never keeps the previous row's dates.
        if (grants.unlimited) {
            holder.grantDatesView.setText(Html.fromHtml(fragment.getString(R.string.unlimited)));
        } else {
            // For a limited grant, DisplayFormats formats the remaining_title string and the
            // expiration together as HTML.
            holder.grantDatesView.setText(DisplayFormats.formatHtmlWithTime(
                    fragment.getString(R.string.remaining_title),
                    grants.getExpiration()));
        }

        // The photo URL is built from requesterDetails.image. The placeholder shows until the
        // photo loads, and every row photo gets the shared rounding.
        Picasso.with(context)
                .load(FileUtils.buildServerUrl(grants.requesterDetails.image))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(GrantedListFragment.ROUNDED_CORNERS)
                .into(holder.photoView);

        return view;
    }
}
