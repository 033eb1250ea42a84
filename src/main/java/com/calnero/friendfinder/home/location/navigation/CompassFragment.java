/*
 * Shows a compass needle, distance, accuracy and time since the last fix for the friend being
 * found. FindFriendActivity pushes LocationObserver calls: device updates reach the
 * LocationTracker through onTargetLocation, and contact-row fixes reach it through
 * onCurrentLocation. CompassSensorListener feeds accelerometer and magnetic readings into the
 * OrientationSensor the tracker was built with. The tracker answers through
 * CompassOrientationListener, which sets the needle and texts. Sensors, needle rotation and a
 * minute timer run only between onResume and onPause.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.location.LocationTracker;
import com.calnero.friendfinder.location.OrientationSensor;
import com.calnero.friendfinder.location.TrackerCallback;
import com.calnero.friendfinder.util.DisplayFormats;
import com.calnero.friendfinder.util.TimeUtils;
import com.calnero.friendfinder.widgets.CompassView;

import java.util.Date;
import java.util.Timer;

/**
 * Displays the user's location and orientation in comparison with the target as a compass heading.
 *
 */
public class CompassFragment extends Fragment implements LocationObserver {
	
	private CompassView compassView;
	private TextView distanceTextView;
	/**
	 * Package-private so LastTimeTextUpdater can set its text on the UI thread.
	 */
	TextView lastTimeTextView;
	private TextView accuracyTextView;
	
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	
	public static CompassFragment newInstance() {
		
		return new CompassFragment();
	}
	
	/**
	 * Written by CompassSensorListener with each reading, and given to the tracker in
	 * setupTracking.
	 */
	OrientationSensor sensorFilter;
	private Timer timer;
	
	private LocationTracker compassController;
	private LocationManager locationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_find_friend, container, false);
		this.compassView = (CompassView)rootView.findViewById(R.id.compassView);
		distanceTextView = (TextView)rootView.findViewById(R.id.distanceTextView);
		lastTimeTextView = (TextView)rootView.findViewById(R.id.lastTimeTextView);
		accuracyTextView = (TextView)rootView.findViewById(R.id.accuracyTextView);
		
		setupTracking();
		
		return rootView;
	}
	
	/**
	 * Built at construction, so onResume and onPause always register and unregister the same
	 * instance.
	 */
	SensorEventListener sensorListener = new CompassSensorListener(this);
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Rotation, the minute timer and the sensors run only between onResume and onPause.
		compassView.stopRotation();
		timer.cancel();
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		compassView.startRotation();
		startTimer();
		sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 
		// Later casts of getActivity to FindFriendActivity rely on this check; an Error is not
		// caught by catch (Exception) blocks.
		if (!(activity instanceof FindFriendActivity)) {
		    throw new Error("Activity must implement listener");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 
		FindFriendActivity activity = (FindFriendActivity) getActivity();
		activity.addListener(this);
		// Replays what the activity cached before this fragment registered, so a fragment created
		// after the first fixes still shows them.
		if (activity.lastKnownLocation != null) {
			onLocationUpdated(activity.lastKnownLocation);
		}
		if (activity.lastLocation != null) {
			onLocationFixed(activity.lastLocation, activity.lastLocationTime);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// release references
		this.compassController.setCallback(null);
		
		FindFriendActivity activity = (FindFriendActivity)getActivity();
		activity.removeListener(this);
		
		this.sensorManager.unregisterListener(sensorListener);
	}
	
	private void startTimer() {
		// A cancelled Timer cannot schedule again, so each resume makes a new one; the first run
		// comes one minute in, then once a minute.
		timer = new Timer("time updater");
		timer.schedule(new TimeUpdateTask(this), DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
	}
	
	private void setupTracking() {		
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		sensorFilter = new OrientationSensor();
		compassController = new LocationTracker(sensorFilter);
		compassController.setCallback(orientationListener);
		
		// The tracker is seeded with the network provider's last known location, which may be
		// null, and then with any fix the activity already holds.
		Location target = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		compassController.onTargetLocation(target);
		refreshFromActivity();
	}

	/**
	 * Initialised at construction, before onCreateView, so setupTracking always hands the tracker
	 * a non-null callback.
	 */
	TrackerCallback orientationListener = new CompassOrientationListener(this);
	
	private void refreshFromActivity() {
		FindFriendActivity activity = (FindFriendActivity)getActivity();
		if (activity != null && activity.lastLocation != null) {
			onLocationFixed(activity.lastLocation, activity.lastLocationTime);
		}
	}
	
	public void setLastTimeText(CharSequence dateText) {
		// must be run on UI thread to trigger invalidate
		lastTimeTextView.post(new LastTimeTextUpdater(this, dateText));
	}
	
	public void setCompassOrientation(float orientation) {
		this.compassView.setOrientation(orientation);
	}
	
	public void setDistanceText(float distance) {
		if (distanceTextView != null)
			distanceTextView.setText(DisplayFormats.formatDistance(distance));
	}
	
	public void setAccuracyText(float accuracy) {
		accuracyTextView.setText(DisplayFormats.formatAccuracy(accuracy));
	}
	
	private Date lastFixTime;

	/**
	 * Called from onLocationFixed on the UI thread and from TimeUpdateTask on the timer thread;
	 * the text goes through setLastTimeText, which posts it to the UI thread. 300000 ms is 5 × 60
	 * × 1000, the window inside which a fix advances the compass state.
	 */
	final void updateLastTimeText() {
		if (lastFixTime != null) {
			setLastTimeText(DisplayFormats.formatRelativeTime(lastFixTime));
			
			// five minutes
			if (TimeUtils.isWithin(lastFixTime, 300000L)) {
				compassView.advanceState();
			}
		}
	}
	
	@Override
	public void onLocationFixed(Location location, Date lastLocationTime) {
		// Stores the time before the text update, because updateLastTimeText and onLocationStale
		// both read it.
		this.lastFixTime = lastLocationTime;
		compassController.onCurrentLocation(location);
		
		updateLastTimeText();
	}

	@Override
	public void onLocationUpdated(Location location) {
		compassController.onTargetLocation(location);
	}

	@Override
	public void onLocationStale() {
		// Restarts the compass state when no fix has arrived yet, or when the last one falls
		// outside the same five-minute window that updateLastTimeText uses to advance it.
		if (lastFixTime == null || !TimeUtils.isWithin(lastFixTime, 300000L)) {
			compassView.restartState();
		}
	}
}
