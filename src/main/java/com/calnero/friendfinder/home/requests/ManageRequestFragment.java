/*
 * Loads one access request by id through a CursorLoader on the provider and shows the requester's
 * name, email and rounded picture. It lets the user pick a duration and then accept or refuse,
 * with the id coming from the "id" argument set by newInstance. Duration spinner positions 0 to 5
 * map to fixed counts of seconds, and position 6 means unlimited. onAcceptClicked converts the
 * chosen position back and hands it to the host through ManageRequestListener, while
 * RefuseClickListener calls the host directly. The click handlers are attached only after the row
 * has loaded.
 */
package com.calnero.friendfinder.home.requests;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.util.FileUtils;
import com.calnero.friendfinder.util.RoundedTransformation;

/**
 * A fragment that allows manage an incoming friend request: accept it or refuse it.
 */
public class ManageRequestFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(128, 0);

    /**
     * Read from the arguments in onCreate; it serves both as the loader's selection argument and
     * as the id in the accept and refuse calls.
     */
    String requestId;

    private TextView nameView;
    private TextView emailView;
    private ImageView pictureView;
    private Spinner durationSpinner;
    private Button acceptButton;
    private Button refuseButton;

    private FriendRequest request;

    ManageRequestListener listener;

    public static ManageRequestFragment newInstance(String requestId) {
        ManageRequestFragment fragment = new ManageRequestFragment();
        Bundle args = new Bundle();
        args.putString("id", requestId);
        fragment.setArguments(args);
        return fragment;
    }

    public ManageRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            requestId = getArguments().getString("id");
    }

    /**
     * Maps a stored duration in seconds to its spinner position, so 10800 (3 hours) gives 1. Any
     * value not in the table, including 0, falls back to position 0, the one-hour entry.
     */
    private int durationToIndex(long duration) {
        int index;

        if (duration == 3600) { //1 hour
            index = 0;
        }
        else if (duration == 10800) { //3 hours
            index = 1;
        }
        else if (duration == 21600) { //6 hours
            index = 2;
        }
        else if (duration == 43200) { //12 hours
            index = 3;
        }
        else if (duration == 86400) { //1 day
            index = 4;
        }
        else if(duration == 604800) { //1 week
            index = 5;
        } else {
            index = 0;
        }

        return index;
    }

    /**
     * Inverse of durationToIndex. Any position outside 0 to 5, including the unlimited position 6,
     * yields 0, which is the duration recorded for unlimited grants.
     */
    private int indexToDuration(int index) {
        int duration;

        switch (index) {
        case 0:
            duration = 3600; //1 hour
            break;

        case 1:
            duration = 10800; //3 hours
            break;

        case 2:
            duration = 21600; //6 hours
            break;

        case 3:
            duration = 43200; //12 hours
            break;

        case 4:
            duration = 86400; //1 day
            break;

        case 5:
            duration = 604800; //1 week
            break;

        default:
            duration = 0; //ignore value
        }

        return duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_manage_request, container, false);

        // Loader id 0 identifies this fragment's only loader; after recreation initLoader reuses
        // the existing loader instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);

        nameView = (TextView) rootView.findViewById(R.id.nameTextView);
        emailView = (TextView) rootView.findViewById(R.id.emailTextView);
        pictureView = (ImageView) rootView.findViewById(R.id.pictureImageView);

        durationSpinner = (Spinner) rootView.findViewById(R.id.durationSpinner);

        acceptButton = (Button) rootView.findViewById(R.id.acceptRequestButton);
        refuseButton = (Button) rootView.findViewById(R.id.cancelRequestButton);

        return rootView;
    }

    private void populateViews() {
        // durationToIndex never returns the unlimited position 6, so that position is chosen
        // directly from the flag.
        if (request.unlimited) {
            durationSpinner.setSelection(6);
        } else {
            durationSpinner.setSelection(durationToIndex(request.duration));
        }

        nameView.setText(request.requesterName);
        emailView.setText(request.requesterEmail);

        Picasso.with(getActivity())
                .load(FileUtils.buildServerUrl(request.requesterImage))
                .placeholder(R.drawable.image_placeholder)
                .fit()
                .centerCrop()
                .transform(ROUNDED_CORNERS)
                .into(pictureView);

        // The listeners are attached only here, after the request row has loaded, so the buttons
        // do nothing before then.
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        refuseButton.setOnClickListener(new RefuseClickListener(this));
    }

    public void onAcceptClicked() {
        int index = durationSpinner.getSelectedItemPosition();
        int duration = indexToDuration(index);
        // For example, position 6 gives duration 0 with unlimited true, while position 2 gives
        // 21600 seconds with unlimited false.
        boolean unlimited = index == 6;

        listener.acceptRequest(requestId, duration, unlimited);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
           // Checking the cast here makes a host without ManageRequestListener fail on attach
           // rather than on the first click.
           listener = (ManageRequestListener) activity;
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()
                   + " must implement ManageRequestFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that this fragment no longer holds the detached host.
        listener = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of the access-request rows whose id equals requestId, with no sort
        // order.
        return new android.support.v4.content.CursorLoader(
            getActivity(),
            FriendFinderProvider.ACCESS_REQUESTS_URI,
            null,
            "id=?",
            new String[] {requestId},
            null
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        // An empty result, such as a request that has already been deleted, leaves the views
        // unfilled and the buttons without listeners.
        if (cursor.getCount() >= 1) {
            // moveToFirst positions the wrapper on the first matching row before it is kept as the
            // request whose fields populateViews reads.
            FriendRequestCursor friendsCursor = new FriendRequestCursor(cursor);
            friendsCursor.moveToFirst();
            request = friendsCursor;

            populateViews();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
