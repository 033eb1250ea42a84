/*
 * Feeds the contact list. setCursor wraps a cursor in a FriendCursor, and getView moves that
 * cursor to each row's position and copies the name, email and server photo into a recycled
 * friend_item row. The wrapped cursor is shared state read by getCount, getItem and getView, so
 * rows can only show data after setCursor has run. Until then the count is zero.
 */
package com.calnero.friendfinder.home.contacts;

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
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.util.FileUtils;

class ContactAdapter extends BaseAdapter {

    final ContactListFragment fragment;

    LayoutInflater inflater;
    private final Context context;

    /**
     * Null until setCursor is first called. getCount treats null as an empty list. getItem and
     * getView read it without a check, so they rely on the list asking for no rows while the count
     * is zero.
     */
    private FriendCursor contacts;

    public ContactAdapter(ContactListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCursor(Cursor cursor)
    {
        // Each call replaces the wrapper. notifyDataSetChanged makes the list read the count again
        // and rebind the visible rows.
        contacts = new FriendCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.getCount();
    }

    @Override
    public Object getItem(int index) {
        return contacts.getFriend(index);
    }

    @Override
    public long getItemId(int index) {
        // The row position doubles as the id, so an id changes whenever a reload moves a row.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        ContactViewHolder holder;

        // A null view means there is no row to recycle. Inflate one and keep its child views in a
        // holder on the tag, so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.friend_item, null);

            holder = new ContactViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.friendNameTextView);
            holder.emailView = (TextView) view.findViewById(R.id.friendEmailTextView);
            holder.photoView = (ImageView) view.findViewById(R.id.friendImageView);

            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        // One cursor serves every row, so it is moved here first. That way name and email below
        // belong to this position, and each bind must read its fields before another row moves the
        // cursor.
        contacts.moveToPosition(index);
        holder.nameView.setText(contacts.name);
        holder.emailView.setText(contacts.email);

        // The image request is rebuilt on every bind, including recycled rows. It uses the row's
        // image path turned into a server URL and the shared ROUNDED_CORNERS.
        Picasso.with(context)
            .load(FileUtils.buildServerUrl(contacts.image))
            .placeholder(R.drawable.image_placeholder)
            .fit()
            .centerCrop()
            .transform(ContactListFragment.ROUNDED_CORNERS)
            .into(holder.photoView);

        return view;
    }
}
