/*
 * Shows one grant: the requester's name, email and photo, the access still remaining, and a revoke
 * button. The grant id comes from the "id" argument set by newInstance. onCreateView inflates the
 * views and starts loader 0, whose CursorLoader selects the access-request row with that id. The
 * first row is wrapped in a FriendRequestCursor, stored as the grant and bound to the views. Only
 * then does the revoke button get a listener, which reports grantId to the host through
 * GrantFragmentListener.
 */
package com.calnero.friendfinder.home.location;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.util.DisplayFormats;
import com.calnero.friendfinder.util.FileUtils;
import com.calnero.friendfinder.util.RoundedTransformation;

import java.text.SimpleDateFormat;

public class GrantFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Rounding for the larger detail photo. The list fragments use 56 for their row photos.
     */
    private final static RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(128, 0);

    String grantId;
    GrantFragmentListener listener;

    private TextView nameView;
    private TextView emailView;
    private ImageView photoView;
    private TextView timeView;
    private Button revokeButton;

    private FriendRequest grant;

    /**
     * Public no-argument constructor so the framework can recreate the fragment. The id is passed
     * through newInstance instead.
     */
    public GrantFragment() { }

    @Override
    public void onLoadFinished(final android.support.v4.content.Loader loader, final Object cursor) {
        onGrantLoaded(loader, (Cursor)cursor);
    }

    /**
     * The id goes into the arguments Bundle, which is kept when the fragment is recreated.
     * onCreate reads it back into grantId.
     */
    public static GrantFragment newInstance(String id) {
        GrantFragment fragment = new GrantFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            grantId = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_grant, container, false);

        getLoaderManager().initLoader(0, null, this);

        nameView = (TextView) view.findViewById(R.id.nameTextView);
        emailView = (TextView) view.findViewById(R.id.emailTextView);
        photoView = (ImageView) view.findViewById(R.id.pictureImageView);
        timeView = (TextView) view.findViewById(R.id.accessibleTimeTextView);
        revokeButton = (Button) view.findViewById(R.id.revokeButton);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast is done inside try so that a wrong host type is rethrown with a message
            // naming the activity.
            listener = (GrantFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GrantFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity it left.
        listener = null;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        // Selects rows whose id equals grantId, bound as an argument. No sort order is given
        // because only the first row is used.
        return new CursorLoader(getActivity(),
                FriendFinderProvider.ACCESS_REQUESTS_URI,
                null,
                "id=?", new String[] { grantId },
                null);
    }

    public void onGrantLoaded(android.support.v4.content.Loader loader, Cursor cursor)
    {
        // An empty result leaves the views as inflated and the revoke button without a listener.
        if (cursor.getCount() < 1) {
            return;
        }

        FriendRequestCursor grants = new FriendRequestCursor(cursor);
        grants.moveToFirst();

        // FriendRequestCursor is stored as a FriendRequest, so grant reads whatever row the cursor
        // is on. moveToFirst above fixes it on the first row.
        grant = grants;
        bindGrant();
    }

    private void bindGrant()
    {
        nameView.setText(grant.requesterName);
        emailView.setText(grant.requesterEmail);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (grant.unlimited) {
            timeView.setText(getString(R.string.unlimited));
        } else {
            timeView.setText(dateFormat.format(grant.getExpiration()));
        }

        // An unlimited grant shows the unlimited_access string parsed as HTML. Otherwise
        // DisplayFormats.formatHtmlWithTime combines the remaining_time_toast_header text with the
        // expiration.
        if (grant.unlimited) {
            timeView.setText(Html.fromHtml(getString(R.string.unlimited_access)));
        } else {
            timeView.setText(DisplayFormats.formatHtmlWithTime(getString(R.string.remaining_time_toast_header), grant.getExpiration()));
        }

        Picasso.with(getActivity())
                .load(FileUtils.buildServerUrl(grant.requesterImage))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(GrantFragment.ROUNDED_CORNERS)
                .into(photoView);

        // Attached only after a grant has been bound, so the button does nothing until the load
        // returns a row.
        revokeButton.setOnClickListener(new RevokeClickListener(this));
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)
    {
        // Do nothing
    }
}
