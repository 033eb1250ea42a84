/*
 * Backs the pending-requests list with a FriendRequestCursor that RequestsListFragment supplies
 * through swapCursor after each load. Rows are inflated from friend_request_item once and then
 * reused through RequestViewHolder. Binding a row moves the cursor to its position and copies the
 * requester's name, email and picture into the holder's views. getItem returns the FriendRequest
 * that the fragment passes on when a row is tapped.
 */
package com.calnero.friendfinder.home.requests;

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
import com.calnero.friendfinder.util.FileUtils;

class RequestsAdapter extends BaseAdapter {

    final RequestsListFragment fragment;

    private final Context context;
    LayoutInflater inflater;
    /**
     * Null until the first swapCursor call, and getCount treats that as an empty list.
     */
    private FriendRequestCursor cursor;

    public RequestsAdapter(RequestsListFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Wraps the loader's cursor and tells the list to redraw with the new rows.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = new FriendRequestCursor(newCursor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return cursor.getRequest(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the current result
        // rather than the request itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestViewHolder holder;

        if (convertView == null) {
            // Views are inflated only for new rows; a recycled row reuses the holder stored in its
            // tag.
            convertView = inflater.inflate(R.layout.friend_request_item, null);
            holder = new RequestViewHolder(this);

            holder.nameView = (TextView) convertView.findViewById(R.id.requestNameTextView);
            holder.emailView = (TextView) convertView.findViewById(R.id.requestEmailTextView);
            holder.dateView = (TextView) convertView.findViewById(R.id.requestDateTextView);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.requestImageView);

            convertView.setTag(holder);
        } else {
            holder = (RequestViewHolder) convertView.getTag();
        }

        // The cursor's fields reflect its current row, so it has to be moved to this position
        // before they are read.
        cursor.moveToPosition(position);

        holder.nameView.setText(cursor.requesterName);
        holder.emailView.setText(cursor.requesterEmail);

        // Loads the picture from the server URL built from the stored image path, shows the
        // placeholder meanwhile and applies the list's rounded transformation.
        Picasso.with(context)
                .load(FileUtils.buildServerUrl(cursor.requesterImage))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(RequestsListFragment.ROUNDED_CORNERS)
                .into(holder.pictureView);

        return convertView;
    }
}
