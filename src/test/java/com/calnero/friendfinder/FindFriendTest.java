/*
 * Tests the screen that locates one contact. The first test stores a location and an access grant
 * for one user and makes that user the second user's contact. It then blanks the stored
 * coordinates and opens FindFriendActivity with a bound LocationRequestService and a simulated fix
 * of its own. It checks that the polled location reaches the compass texts, the needle's heading,
 * and the map's markers, circles and camera. The second test checks that a contact who never
 * granted access closes the screen with a toast. The static helpers are shared with EndToEndTest:
 * they bind the service, find fragments by type, read TextViews, and read private fields by
 * reflection.
 */
package com.calnero.friendfinder;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.location.navigation.CompassFragment;
import com.calnero.friendfinder.home.location.navigation.FindFriendActivity;
import com.calnero.friendfinder.home.location.navigation.FindFriendMapFragment;
import com.calnero.friendfinder.networking.LocationRequestService;
import com.calnero.friendfinder.networking.api.ContactAdd;
import com.calnero.friendfinder.networking.api.LocationUpdate;
import com.calnero.friendfinder.networking.api.AccessGrant;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.widgets.CompassView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {
    static final String PEGGY = "peggy@example.com", RUPERT = "rupert@example.com";

    @Test
    public void findFriendPollsTheLocationAndShowsItOnTheCompassAndTheMap() throws Exception {
        // The last three clock digits shift the latitude by under 1e-4 degrees, so the expected
        // value differs on each run. For example, ms ending in 234 give 48.8674234.
        double lat = 48.8674 + (System.currentTimeMillis() % 1000) / 1e7; // new each run
        HomeActivity home = Host.signIn("rupert");
        new LocationUpdate(lat, 2.3522, 10f).save(home);
        new AccessGrant(PEGGY, 86400, false).save(home);
        // Each sync uploads what was just saved before the user changes, so the second user's
        // contact sync sees the grant and location.
        Host.sync(new Bundle());
        Host.switchUser(home, "peggy");
        new ContactAdd(RUPERT).save(home);
        Host.sync(new Bundle());
        ContentValues stale = new ContentValues(); // as an older sync left it: the poll must bring the new one
        stale.put("last_location_lat", 0.0);
        stale.put("last_location_lon", 0.0);
        // The update is matched by email, so only that contact's row is changed.
        Host.app().getContentResolver().update(FriendFinderProvider.CONTACTS_URI, stale, "email=?", new String[]{RUPERT});

        Location me = new Location(LocationManager.NETWORK_PROVIDER); // about 1.2 km south of rupert
        // One degree of latitude is about 111 km, so 0.0108 degrees is about 1.2 km, the distance
        // the compass must show.
        me.setLatitude(lat - 0.0108);
        me.setLongitude(2.3522);
        me.setAccuracy(25);
        me.setTime(System.currentTimeMillis());
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the screen is built, so the compass can find them when it
        // registers for updates.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        // The binder is registered before setup, so the activity's bind during setup receives it.
        ServiceController<LocationRequestService> service = bindLocationRequestService();
        ActivityController<FindFriendActivity> screen = Robolectric.buildActivity(FindFriendActivity.class,
                new Intent().putExtra("email", RUPERT).putExtra("name", "Rupert Test")).setup();
        FindFriendActivity find = screen.get();
        // This is the device's own position, delivered to the screen's location listeners.
        shadowOf((LocationManager) find.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        Host.idleUntil(() -> find.lastLocation != null && find.lastLocation.getLatitude() == lat);

        CompassFragment compass = fragment(find, CompassFragment.class);
        assertEquals("1.2 km", text(compass, R.id.distanceTextView));
        // 35 m equals the friend's 10 m accuracy plus this device's 25 m.
        assertEquals("\u00b1 35 m", text(compass, R.id.accuracyTextView));
        assertTrue(text(compass, R.id.lastTimeTextView).contains("min"));
        CompassView needle = compass.getView().findViewById(R.id.compassView);
        // The needle's private state machine is read by reflection, and the sensor events wait
        // until it reaches its idle state.
        Host.idleUntil(() -> field(field(needle, "stateMachine"), "state").getClass().getSimpleName().equals("IdleState"));
        // the phone points east: rupert, due north, is to its left
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Gravity lies entirely on the z axis, so the phone lies flat, and the magnetic field's
        // horizontal part points along negative x.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-20, 0, -40}).build());
        // % 360 folds turns beyond a full circle, so, for example, 630 is checked as 270, within
        // one degree.
        assertEquals(270f, (Float) field(needle, "targetOrientation") % 360, 1f);

        FindFriendMapFragment map = fragment(find, FindFriendMapFragment.class);
        map.getView().findViewById(R.id.dismiss_warning).performClick();
        // Idling two seconds of looper time lets delayed work posted by the dismiss click run
        // before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, map.getView().findViewById(R.id.warning_layout).getVisibility());
        GoogleMap google = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
        assertEquals(2, google.markers.size());
        assertEquals(2, google.circles.size());
        assertEquals(10.0, google.circles.get(0).radius, 0.01); // rupert's
        assertEquals(25.0, google.circles.get(1).radius, 0.01); // mine
        // 0.0054 is half of 0.0108, so the camera must centre on the midpoint between the two
        // positions.
        assertEquals(lat - 0.0054, google.camera.target.latitude, 0.0005);
        assertTrue(google.camera.zoom > 12);

        screen.pause();
        service.destroy();
    }

    @Test
    public void refusedLocationEndsTheScreen() throws Exception {
        // This user has no grant from the contact opened below, so the location request is
        // refused.
        Host.signIn("peggy"); // sybil never grants peggy
        ServiceController<LocationRequestService> service = bindLocationRequestService();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class,
                new Intent().putExtra("email", "sybil@example.com").putExtra("name", "Sybil Test")).setup().get();
        // Only finishing shows the refusal handled; the toast text is checked after it.
        Host.idleUntil(find::isFinishing);
        assertEquals("You no longer have access to this location", ShadowToast.getTextOfLatestToast());
        service.destroy();
    }

    /** Android hands the screen the binder that the app's service returns from onBind. */
    static ServiceController<LocationRequestService> bindLocationRequestService() {
        // The service is only created, not started. Callers keep the controller and destroy it at
        // the end of the test.
        ServiceController<LocationRequestService> service = Robolectric.buildService(LocationRequestService.class).create();
        // From here on, binding to this component yields the created service's binder.
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), LocationRequestService.class),
                service.get().onBind(new Intent(Host.app(), LocationRequestService.class)));
        return service;
    }

    /**
     * Returns the first fragment of the given type among the activity's fragments. If none is
     * there, it throws an AssertionError naming the type, so the test fails clearly.
     */
    static <T extends Fragment> T fragment(FindFriendActivity find, Class<T> type) {
        for (Fragment f : find.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses. A missing or
     * inaccessible field becomes an AssertionError.
     */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
