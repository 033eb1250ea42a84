/*
 * Shows the user's own position and the friend's position on a map held in a child map fragment,
 * behind a warning card that must be dismissed first. Dismissing fades the card out, and
 * WarningFadeListener then hides it and calls addMapFragment, which places the map centred on
 * myLocation. The host FindFriendActivity pushes the friend's fixes through onLocationFixed and
 * the user's own fixes through onLocationUpdated. Each of these stores the location and then draws
 * or moves a marker and an accuracy circle. Once both markers exist, zoomToBounds fits the camera
 * to them, and the update paths stop fitting after the first success; hasBeenCentered and
 * dismissed survive recreation through the saved state.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.location.LocationMapFragment;
import com.calnero.friendfinder.util.LocationUtils;

import java.util.Date;

/**
 * A fragment displaying a map of my position and my friend's position
 */
public class FindFriendMapFragment extends Fragment implements LocationObserver, NavigationListener {

    /**
     * Template for the user's accuracy circle: only the colours and stroke width carry over,
     * because updateMyLocation replaces the centre and radius given here.
     */
    private static CircleOptions myCircleOptions = new CircleOptions();
    static {
        myCircleOptions.center(new LatLng(0, 0));
        myCircleOptions.radius(1.0);
        myCircleOptions.fillColor(Color.argb(50, 3, 155, 255));
        myCircleOptions.strokeColor(Color.argb(100, 3, 155, 255));
        myCircleOptions.strokeWidth(4.0f);
    }

    /**
     * Template for the friend's accuracy circle; updateFriendLocation overwrites the placeholder
     * centre and the 50000 m radius with the friend's fix.
     */
    private static CircleOptions friendCircleOptions = new CircleOptions();
    static {
        friendCircleOptions.fillColor(Color.argb(50, 255, 155, 3));
        friendCircleOptions.strokeColor(Color.argb(100, 255, 155, 3));
        friendCircleOptions.strokeWidth(4.0f);
        friendCircleOptions.center(new LatLng(0, 0));
        friendCircleOptions.radius(50000.0);
    }

    private SupportMapFragment mapFragment;

    /**
     * True once the warning has been dismissed; it is restored in onCreate so that a recreated
     * view hides the warning at once in onCreateView.
     */
    private boolean dismissed;

    View warningLayout;
    CardView warningMessageCard;

    private View mapContainer;

    /**
     * Set by zoomToBounds; while it is false, every marker update tries to fit both markers into
     * view.
     */
    boolean hasBeenCentered = false;

    CameraPosition cameraPosition;

    Marker myMarker;
    Marker friendMarker;

    private Circle myCircle;
    private Circle friendCircle;

    //Location data
    Location myLocation;
    /**
     * Holds the friend's last fix from onLocationFixed, while myLocation holds the user's last fix
     * accepted by onLocationUpdated; both stay null until their first fix arrives.
     */
    Location friendLocation;


    public static FindFriendMapFragment newInstance() {
        FindFriendMapFragment fragment = new FindFriendMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FindFriendMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are restored only on recreation, so a fresh fragment starts with both false.
        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean("dismissed");
            hasBeenCentered = savedInstanceState.getBoolean("hasBeenCentered");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dismissed", dismissed);
        outState.putBoolean("hasBeenCentered", hasBeenCentered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_find_friend_map, container, false);
        warningLayout = rootView.findViewById(R.id.warning_layout);
        warningMessageCard = (CardView) rootView.findViewById(R.id.warning_message_card);
        mapContainer = rootView.findViewById(R.id.map_container);

        View dismissWarning = rootView.findViewById(R.id.dismiss_warning);

        dismissWarning.setOnClickListener(new DismissWarningClickListener(this));

        // When the warning was already dismissed, it is hidden straight away, with no fade
        // animation.
        if (dismissed) hideWarning();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onActivityCreated and onDetach cast the host to FindFriendActivity, so any other host is
        // rejected here with an Error.
        if (!(activity instanceof FindFriendActivity)) {
            throw new Error("Activity must implement listener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FindFriendActivity findFriendActivity = (FindFriendActivity) getActivity();

        // Registers this fragment with the host activity both as a location listener and as its
        // navigation listener.
        findFriendActivity.addListener(this);
        findFriendActivity.setNavigationListener(this);

        // Replays fixes the activity already holds, so a fragment created late still shows them:
        // lastLocation goes to the friend path together with its time, and lastKnownLocation goes
        // to the user's own path.
        if (findFriendActivity.lastLocation != null)
            onLocationFixed(findFriendActivity.lastLocation, findFriendActivity.lastLocationTime);

        if (findFriendActivity.lastKnownLocation != null)
            onLocationUpdated(findFriendActivity.lastKnownLocation);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((FindFriendActivity) getActivity()).removeListener(this);
    }

    private void hideWarning() {
        dismissed = true;
        warningLayout.setVisibility(View.GONE);
        warningMessageCard.setVisibility(View.GONE);
    }

    final void dismissWarning() {
        dismissed = true;

        // Two separate animations are loaded because only the card's animation carries the
        // listener that removes both views and adds the map when the fade ends.
        Animation fadeOutWarning = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);

        Animation fadeOutCard = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        fadeOutCard.setAnimationListener(new WarningFadeListener(this));

        warningLayout.startAnimation(fadeOutWarning);
        warningMessageCard.startAnimation(fadeOutCard);
    }

    /**
     * Precondition: myLocation must be non-null, since the initial camera target is read from it.
     * Zoom 0 gives the widest view until zoomToBounds moves the camera, and replace() swaps out
     * any map already in map_container.
     */
    final void addMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions();
        cameraPosition = CameraPosition.builder()
                .target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                .zoom(0f)
                .build();
        options.camera(cameraPosition);

        mapFragment = LocationMapFragment.newInstance(options);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();
    }

    /**
     * Renders the my_marker drawable into a square ARGB bitmap of my_marker_size pixels so it can
     * serve as a marker icon; a size of 48, for example, gives a 48x48 bitmap with the drawable
     * stretched to fill it.
     */
    private Bitmap createMyMarkerIcon() {
        int size = getResources().getDimensionPixelSize(R.dimen.my_marker_size);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable icon = getResources().getDrawable(R.drawable.my_marker);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    private void updateMyLocation() {
        // Looks the map up in the child fragment manager rather than using the field, and does
        // nothing until that map exists.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);

        if (mapFragment != null && mapFragment.getMap() != null) {
            // The marker and circle are created once and afterwards only moved; refresh() clears
            // them so that they are recreated on a new map.
            if (myMarker == null) {
                MarkerOptions options = new MarkerOptions();

                options.position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                options.icon(BitmapDescriptorFactory.fromBitmap(createMyMarkerIcon()));
                options.flat(true);
                // A flat marker with a centre anchor puts the middle of the icon on the position
                // and lets it lie flat on the map.
                options.anchor(0.5f, 0.5f);

                myMarker = mapFragment.getMap().addMarker(options);
            }

            if (myCircle == null) myCircle = mapFragment.getMap().addCircle(myCircleOptions);

            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

            myMarker.setPosition(latLng);
            myCircle.setCenter(latLng);
            // The radius is the fix accuracy in metres, so a fix accurate to 30 m draws a 30 m
            // circle.
            myCircle.setRadius(myLocation.getAccuracy());

            // zoomToBounds does nothing while the friend marker is still missing, so the first fit
            // happens once both sides are drawn.
            if (!hasBeenCentered) zoomToBounds();
        }
    }

    private void updateFriendLocation() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);

        if (mapFragment != null && mapFragment.getMap() != null) {
            if (friendMarker == null) {
                MarkerOptions options = new MarkerOptions();

                options.position(new LatLng(friendLocation.getLatitude(), friendLocation.getLongitude()));
                options.icon(BitmapDescriptorFactory.defaultMarker());

                friendMarker = mapFragment.getMap().addMarker(options);
            }

            friendMarker.setPosition(new LatLng(friendLocation.getLatitude(), friendLocation.getLongitude()));

            if (friendCircle == null) friendCircle = mapFragment.getMap().addCircle(friendCircleOptions);

            friendMarker.setPosition(new LatLng(friendLocation.getLatitude(), friendLocation.getLongitude()));
            friendCircle.setCenter(new LatLng(friendLocation.getLatitude(), friendLocation.getLongitude()));
            // The friend's circle follows the same rule as the user's: the accuracy in metres
            // replaces the template radius.
            friendCircle.setRadius(friendLocation.getAccuracy());

            if (!hasBeenCentered) zoomToBounds();
        }
    }

    public void zoomToBounds() {
        if (myMarker != null && friendMarker != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(myMarker.getPosition());
            builder.include(friendMarker.getPosition());

            LatLngBounds bounds = builder.build();

            // Converts 50 dp to pixels for the current density; at a density of 2 this gives 100
            // px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

            // Passing the container's width and height lets newLatLngBounds work without waiting
            // for the map's own layout pass.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, mapContainer.getWidth(), mapContainer.getHeight(), padding);
            mapFragment.getMap().moveCamera(cameraUpdate);

            hasBeenCentered = true;
        }
    }

    @Override
    public void refresh() {
        // Re-reads the map from map_container and forgets the old markers and circles, so the
        // update methods add fresh ones to that map; each side is redrawn only if its location is
        // already known.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);

        myCircle = null;
        myMarker = null;
        friendCircle = null;
        friendMarker = null;

        if (friendLocation != null) updateFriendLocation();
        if (myLocation != null) updateMyLocation();
    }

    @Override
    public void onLocationFixed(Location location, Date time) {
        // The time argument is not kept; only the location is stored and drawn.
        friendLocation = location;
        updateFriendLocation();
    }

    @Override
    public void onLocationStale() {

    }

    @Override
    public void onLocationUpdated(Location location) {
        // A new own fix replaces the stored one only when LocationUtils.isBetterLocation accepts
        // it against the current one, which is null before the first fix.
        if (LocationUtils.isBetterLocation(location, myLocation)) {
            myLocation = location;
            updateMyLocation();
        }
    }


}
