/*
 * Robolectric tests of the compass rules, with each test building its own objects and sharing no
 * state. The first wires an OrientationSensor into a LocationTracker and records its callbacks in
 * an array. It feeds fixed sensor vectors and two locations and checks the resulting distance,
 * accuracy and heading. The second traces HeadingFilter across the 0/360 boundary in both
 * directions. The last two inflate a CompassView from the app's layout: one renders the view to a
 * bitmap after a resize, and the other reads its ring state from the saved instance state.
 */
package com.calnero.friendfinder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.calnero.friendfinder.location.HeadingFilter;
import com.calnero.friendfinder.location.LocationTracker;
import com.calnero.friendfinder.location.OrientationSensor;
import com.calnero.friendfinder.location.TrackerCallback;
import com.calnero.friendfinder.widgets.CompassView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The compass's rules: the needle's heading towards the friend, the heading filter, the ring's states. */
@RunWith(RobolectricTestRunner.class)
public class CompassRulesTest {
    /**
     * Accuracy is part of the fix because the tracker reports it alongside the distance.
     */
    static Location at(double lat, double lon, float accuracy) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        return l;
    }

    /** Wired as CompassFragment wires it: the friend's fix is the "current" location, my own the "target". */
    @Test
    public void trackerTurnsTheNeedleTowardsTheFriendAgainstTheDevicesHeading() {
        OrientationSensor sensor = new OrientationSensor();
        LocationTracker tracker = new LocationTracker(sensor);
        // The slots hold heading, distance and accuracy. An array is used because the anonymous
        // callback cannot assign the test's local variables.
        float[] seen = new float[3];
        tracker.setCallback(new TrackerCallback() {
            @Override public void onHeadingUpdated(float heading) { seen[0] = heading; }
            @Override public void onDistanceUpdated(float distance, float accuracy) { seen[1] = distance; seen[2] = accuracy; }
        });
        sensor.updateAccelerometer(new float[]{0, 0, 9.81f});   // lying flat
        sensor.updateMagnetic(new float[]{-20, 0, -40});         // north to the device's left: it faces east

        tracker.onCurrentLocation(at(48.01, 11.0, 10));          // the friend, ~1.1 km north
        assertEquals(0, seen[1], 0);                             // nothing until my own fix
        tracker.onTargetLocation(at(48.0, 11.0, 25));            // me

        // The two fixes are 0.01 degrees of latitude apart, about 111.2 km per degree times 0.01,
        // so roughly 1112 m within 5 m.
        assertEquals(1112, seen[1], 5);
        // The two fixes have accuracies of 10 and 25, and the reported accuracy is their sum, 35.
        assertEquals(35, seen[2], 0);
        // The bearing to the friend is 0 (north) and the device faces 90 (east), so 0 - 90 = -90,
        // which is 270. The % 360 still holds if the heading comes out as 630.
        assertEquals(270, seen[0] % 360, 1);                     // north is a quarter turn anticlockwise

        tracker.onCurrentLocation(at(48.0, 11.01, 10));          // the friend moved east: straight ahead
        // Heading east gives bearing 90 minus the device's 90, which is 0. Adding 0.5 before % 360
        // turns a result of 359.9 into 0.4, so values on either side of north pass the tolerance
        // of 1.
        assertEquals(0, (seen[0] + 0.5f) % 360, 1);
    }

    @Test
    public void headingFilterWrapsAroundNorthBothWays() {
        // With no raw heading yet, input passes through unchanged. After onRawHeading, the output
        // is that raw heading plus the input's offset from the reference, wrapped into 0 to 360.
        // For example, 350 + (130 - 100) = 380 becomes 20, and 10 + (90 - 130) = -30 becomes 330.
        HeadingFilter filter = new HeadingFilter();
        assertEquals(100, filter.filterHeading(100), 0);
        filter.onRawHeading(350);                                // a new reference at raw 100
        assertEquals(20, filter.filterHeading(130), 0.001);      // 350 + 30 past 360
        filter.onRawHeading(10);                                 // a new reference at raw 130
        assertEquals(330, filter.filterHeading(90), 0.001);      // 10 - 40 below 0
    }

    /**
     * The state is read through the public save path: the Bundle that onSaveInstanceState returns
     * holds a nested Bundle under "state machine" with an int "state".
     */
    static int state(CompassView view) {
        return ((Bundle) view.onSaveInstanceState()).getBundle("state machine").getInt("state");
    }

    /**
     * The view is inflated without a parent from the layout the app uses, so it gets that layout's
     * attributes.
     */
    static CompassView compass() {
        return LayoutInflater.from(Host.app()).inflate(R.layout.fragment_find_friend, null).findViewById(R.id.compassView);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewLayoutDrawsOnlyTheRingOfTheNewSize() {
        CompassView view = compass();
        // The view is laid out at 400 and then at 200, and the canvas is 400 square, so any ring
        // left from the first size would still land inside the bitmap.
        view.layout(0, 0, 400, 400);
        view.layout(0, 0, 200, 200);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // x 200 is the top-centre of a 400-wide ring and x 100 the top-centre of a 200-wide one.
        // Alpha 0 there means nothing of the old ring was drawn. NATIVE graphics mode makes these
        // pixels really rendered.
        assertEquals(0, Color.alpha(drawn.getPixel(200, 2)));       // the top of the earlier, larger ring
        assertEquals(255, Color.alpha(drawn.getPixel(100, 2)));     // the top of the ring
    }

    @Test
    public void ringStatesAdvanceRestartAndSurviveASave() {
        CompassView view = compass();
        assertEquals(2, state(view));                            // sweeping for a fix
        view.advanceState();
        assertEquals(4, state(view));                            // a fresh fix: the sweep speeds up
        view.advanceState();
        assertEquals(4, state(view));                            // and ends only after a full turn

        // A fresh view given the saved Bundle must come back in state 4, not in its default state
        // 2.
        CompassView restored = compass();
        restored.onRestoreInstanceState(view.onSaveInstanceState());
        assertEquals(4, state(restored));
        restored.restartState();
        assertEquals(2, state(restored));                        // stale: sweep again

        // Pulsing state 3 is reached here by replacing the nested "state machine" Bundle in a real
        // save and restoring from it.
        Bundle pulse = new Bundle();
        pulse.putInt("state", 3);
        Bundle saved = (Bundle) view.onSaveInstanceState();
        saved.putBundle("state machine", pulse);
        view.onRestoreInstanceState(saved);
        assertEquals(3, state(view));                            // no fix in time: pulsing
        view.advanceState();
        assertEquals(5, state(view));                            // then a fix: idle
    }
}
