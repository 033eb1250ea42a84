/*
 * Backs the navigation drawer list with seven fixed rows: a user header, a requests row with a
 * count badge, and plain option rows. Each row is an OptionItem whose getViewType picks one of
 * three layouts in getView, and whose code and enabled flag are exposed through getItemCode and
 * isItemEnabled. The list reports no rows until setCursor supplies user data. Each
 * notifyDataSetChanged rebuilds the rows, so the requests count reflects the current data.
 */
package com.calnero.friendfinder.home;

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
import com.calnero.friendfinder.session.UserDataCursor;
import com.calnero.friendfinder.util.DisplayFormats;
import com.calnero.friendfinder.util.FileUtils;
import com.calnero.friendfinder.util.RoundedTransformation;

public class NavigationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context context;
    private UserDataCursor userData;
    /**
     * A single transform instance is shared by every adapter and applied to each header image
     * load.
     */
    private static final RoundedTransformation circleTransform = new RoundedTransformation(56, 0);

    /**
     * The cursor is moved to its first row before notifyDataSetChanged, which reads
     * userData.requestCount to rebuild the requests row.
     */
    public void setCursor(Cursor data) {
        userData = new UserDataCursor(data);
        userData.moveToFirst();
        notifyDataSetChanged();
    }

    /**
     * The array index is the list position; index 0 must stay a UserHeaderItem and index 2 a
     * ValueOptionItem, because getView casts each row by its view type.
     */
    OptionItem[] items;
    public NavigationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Built with a badge value of 0 because no user data exists yet; getCount returns 0 until
        // setCursor runs anyway.
        items = new OptionItem[7];
        items[0] = new UserHeaderItem(this);
        items[1] = new OptionItem(this, context.getString(R.string.title_navigation), R.drawable.nd_navigate, NavigationDrawerFragment.ITEM_LOCATION, true);
        items[2] = new ValueOptionItem(this, 0, context.getString(R.string.requests_title), R.drawable.nd_requests, NavigationDrawerFragment.ITEM_REQUESTS, true);
        items[3] = new OptionItem(this, context.getString(R.string.title_contacts), R.drawable.nd_contacts, NavigationDrawerFragment.ITEM_CONTACTS, true);
        items[4] = new OptionItem(this, context.getString(R.string.title_blocked_contacts), R.drawable.nd_blocked_contacts, NavigationDrawerFragment.ITEM_BLOCKED_CONTACTS, true);
        items[5] = new OptionItem(this, context.getString(R.string.title_invisible), R.drawable.ic_action_pause_over_video, NavigationDrawerFragment.ITEM_HIDE, false);
        items[6] = new OptionItem(this, context.getString(R.string.title_logout), R.drawable.ic_action_backspace, NavigationDrawerFragment.ITEM_LOGOUT, false);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        items[0] = new UserHeaderItem(this);
        items[1] = new OptionItem(this, context.getString(R.string.title_navigation), R.drawable.nd_navigate, NavigationDrawerFragment.ITEM_LOCATION, true);
        items[2] = new ValueOptionItem(this, userData.requestCount, context.getString(R.string.requests_title), R.drawable.nd_requests, NavigationDrawerFragment.ITEM_REQUESTS, true);
        items[3] = new OptionItem(this, context.getString(R.string.title_contacts), R.drawable.nd_contacts, NavigationDrawerFragment.ITEM_CONTACTS, true);
        items[4] = new OptionItem(this, context.getString(R.string.title_blocked_contacts), R.drawable.nd_blocked_contacts, NavigationDrawerFragment.ITEM_BLOCKED_CONTACTS, true);
        items[5] = new OptionItem(this, context.getString(R.string.title_invisible), R.drawable.ic_action_pause_over_video, NavigationDrawerFragment.ITEM_HIDE, false);
        items[6] = new OptionItem(this, context.getString(R.string.title_logout), R.drawable.ic_action_backspace, NavigationDrawerFragment.ITEM_LOGOUT, false);
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts: 0 for the header, 1 for plain options, 2 for options with a value; the
        // list reuses a recycled view only for a row of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items[position].getViewType();
    }

    @Override
    public int getCount() {
        // Zero rows until setCursor has run, which keeps getView from reading user fields before
        // any data exists.
        return userData == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a position to the item code that the drawer acts on.
     */
    public int getItemCode(int position) {
        return items[position].code;
    }

    public boolean isItemEnabled(int position) {
        return items[position].enabled;
    }

    private View getUserView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_data_option_menu_item, null);
        }

        TextView userNameView = (TextView) convertView.findViewById(R.id.userNameTextView);
        TextView userEmailView = (TextView) convertView.findViewById(R.id.userEmailTextView);
        ImageView userImageView = (ImageView) convertView.findViewById(R.id.userImageView);
        TextView tapLabel = (TextView) convertView.findViewById(R.id.tapLabelTextView);

        userNameView.setText(userData.user.name);
        userEmailView.setText(userData.user.email);

        // The tap label is only ever hidden here, never shown again, once the user has an image
        // path.
        if (userData.user.imagePath != null) {
            tapLabel.setVisibility(View.GONE);
        }

        // Picasso shows the placeholder while loading, fits and center-crops the image to the
        // view, then applies the circle transform.
        Picasso.with(context)
                .load(FileUtils.buildServerUrl(userData.user.imagePath))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(circleTransform)
                .into(userImageView);
        return convertView;
    }

    private View getOptionView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.option_menu_item, null);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.text1);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.icon);

        OptionItem item = (OptionItem) getItem(position);
        titleTextView.setText(item.title);
        iconImage.setImageResource(item.iconRes);

        return convertView;
    }

    private View getValueOptionView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.value_option_menu_item, null);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.text1);
        TextView valueTextView = (TextView) convertView.findViewById(R.id.text2);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.icon);

        ValueOptionItem item = (ValueOptionItem) getItem(position);
        titleTextView.setText(item.title);
        valueTextView.setText(DisplayFormats.formatBadgeCount(item.value));
        iconImage.setImageResource(item.iconRes);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each row's view type selects the layout-specific builder; convertView matches that type
        // because getItemViewType reports it to the list.
        switch (getItemViewType(position)) {
            case 0:
                convertView = getUserView(position, convertView, parent);
                break;
            case 1:
                convertView = getOptionView(position, convertView, parent);
                break;
            case 2:
                convertView = getValueOptionView(position, convertView, parent);
                break;
        }
        return convertView;
    }
}
