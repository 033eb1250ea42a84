/*
 * Tests LocationService end to end against Robolectric's LocationManager shadow and the server,
 * reached through the app's own HTTP client. start enables GPS, seeds a last known fix, starts the
 * service and waits for the GPS thread to listen. elapse wakes the fetcher out of waitForLocation
 * as its timeout would, and assertStopped checks that the service stopped itself, released its
 * wake lock and dropped its location listeners. Results are checked on the server by reading
 * trent's location back as victor. Threads are found by name, and endFetcher interrupts any
 * fetcher left over so it cannot run into the next test.
 */
package com.calnero.friendfinder;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.calnero.friendfinder.location.service.LocationService;
import com.calnero.friendfinder.networking.HttpClientFactory;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.session.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocationService: the test plays the GPS through Robolectric's LocationManager shadow and lets the
 * fetcher's waits (15 s, then 2 min) run out at once by waking it, as its timeout would.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSharingTest {
    static ShadowLocationManager gps() {
        return shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Longitude is always 2.35 and only the latitude varies; age back-dates the fix's time from
     * now, so 0 means a fresh fix.
     */
    static Location fix(double lat, float accuracy, long age) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(2.35);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis() - age);
        return l;
    }

    static ServiceController<LocationService> start(Location seed) {
        // GPS is enabled before the service starts; a null seed means there is no last known fix.
        gps().setProviderEnabled(GPS_PROVIDER, true);
        gps().setLastKnownLocation(GPS_PROVIDER, seed);
        // Flags 0 and start id 1; later close commands use start id 2.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // The listener is registered from the GPS thread, so seeing it means that thread is up and
        // listening.
        Host.idleUntil(() -> !gps().getLocationUpdateListeners().isEmpty()); // the GPS thread listens
        return service;
    }

    /** The newest live thread of that name (the app names its threads). */
    static Thread thread(String name) {
        // Several live threads can share a name, for example one still ending from an earlier
        // step, so the one with the highest id is taken.
        Thread newest = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(name) && t.isAlive() && (newest == null || t.getId() > newest.getId())) newest = t;
        // Null when no live thread has that name.
        return newest;
    }

    /** Lets the GPS thread's looper handle what the LocationManager shadow has sent it. */
    static void settleGps() {
        // A marker is posted to the GPS thread's looper. A looper runs its messages in order, so
        // once the marker has run, everything the shadow sent before it has been handled.
        boolean[] done = new boolean[1];
        Thread gps = thread("LocationThread");
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread() == gps) new Handler(looper).post(() -> done[0] = true);
        Host.idleUntil(() -> done[0]);
    }

    @After
    public void endFetcher() throws InterruptedException {
        // Interrupts the fetcher, waits up to a second for it to end, then looks again until no
        // live fetcher is left.
        for (Thread fetcher; (fetcher = thread("LocationFetcherThread")) != null; fetcher.join(1000)) fetcher.interrupt();
    }

    /** LocationService's fetcher, once it waits for a fix (or has ended); Volley delivers its upload meanwhile. */
    static Thread waitingFetcher() {
        Thread fetcher = thread("LocationFetcherThread");
        assertNotNull("LocationService's fetcher runs", fetcher);
        // Done once the fetcher has ended or sits in a timed wait inside waitForLocation; checking
        // the stack tells this wait apart from the untimed wait on an upload.
        Host.idleUntil(() -> !fetcher.isAlive() || fetcher.getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(fetcher.getStackTrace()).anyMatch(f -> f.getMethodName().equals("waitForLocation")));
        return fetcher;
    }

    /** Ends the fetcher's current wait for a fix as its timeout would. */
    static Thread elapse() {
        Thread fetcher = waitingFetcher();
        // notify needs the fetcher's monitor; waking it ends the wait early, and the fetcher goes
        // on with whatever fix it has by then.
        synchronized (fetcher) {
            fetcher.notify();
        }
        return fetcher;
    }

    static void assertStopped(ServiceController<LocationService> service, Thread fetcher) {
        // The fetcher must end first, because the service stops itself and releases its wake lock
        // and listeners only after the fetch is over.
        Host.idleUntil(() -> !fetcher.isAlive());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
    }

    /** The server's answer to a call made as a users.tsv user (its sign-in token is accepted as a session). */
    static String call(int method, String path, String user, String... headers) throws Exception {
        // The future serves as both success and error listener, so either outcome completes it,
        // and get then throws when the call failed.
        RequestFuture<String> answer = RequestFuture.newFuture();
        HttpClientFactory.createClient(Host.app()).add(new StringRequest(method, "https://server.example/" + path, answer, answer) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                // The session token is built from the user's name; extra headers come as name and
                // value pairs appended after the user.
                h.put("token", "fb-token-" + user);
                h.put("provider", "facebook");
                for (int i = 0; i < headers.length; i += 2) h.put(headers[i], headers[i + 1]);
                return h;
            }
        });
        Host.idleUntil(answer::isDone);
        // Once isDone is true, get returns or throws without blocking.
        return answer.get();
    }

    static JSONObject trentSeenByVictor() throws Exception {
        // Trent grants victor unlimited access so that victor may read trent's last location from
        // the server.
        call(Request.Method.POST, "requests/", "trent", "email", "victor@example.com", "duration", "0", "unlimited", "true");
        return new JSONObject(call(Request.Method.GET, "contacts/trent@example.com/location/", "victor")).getJSONObject("location");
    }

    @Test
    public void sendsAnAccurateFixOnceAndStops() throws Exception {
        Host.signIn("trent");
        // A random latitude between 40 and 41 keeps a location left on the server by an earlier
        // run from passing the check.
        double lat = 40 + new Random().nextInt(1000000) / 1e6;
        ServiceController<LocationService> service = start(fix(lat, 5, 0));
        Thread gps = thread("LocationThread");
        // A single elapse suffices: the 5 m seed is accurate, so it is sent once and the service
        // stops without a second wait.
        assertStopped(service, elapse());
        Host.idleUntil(() -> !gps.isAlive()); // the GPS thread ends with the fetch
        JSONObject sent = trentSeenByVictor();
        assertEquals(lat, sent.getDouble("latitude"), 1e-9);
        assertEquals(5, sent.getDouble("accuracy"), 1e-9);
        // An accurate fix must post no inaccuracy notification.
        assertNull(shadowOf(PushTest.notifications()).getNotification(NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE));
    }

    @Test
    public void anInaccurateFixIsSentAgainWithTheGpsBetterFixThenNotified() throws Exception {
        Host.signIn("trent");
        double lat = 40 + new Random().nextInt(1000000) / 1e6;
        // The 60 m seed at latitude 0 is sent after the first wait; being inaccurate, it keeps the
        // fetcher waiting for a better fix.
        ServiceController<LocationService> service = start(fix(0, 60, 0));
        elapse();
        // The 30 m fix at the random latitude arrives during the longer wait; settleGps makes sure
        // it is handled before the second elapse wakes the fetcher.
        gps().simulateLocation(fix(lat, 30, 0));
        settleGps();
        assertStopped(service, elapse());
        JSONObject sent = trentSeenByVictor();
        // The server now holds the second fix, which proves it replaced the first upload, and the
        // inaccuracy notification is still posted.
        assertEquals(lat, sent.getDouble("latitude"), 1e-9);
        assertEquals(30, sent.getDouble("accuracy"), 1e-9);
        PushTest.awaitNotification(NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE, true);
    }

    /** No fix at all, neither at once nor after the longer wait: nothing is sent, and that is notified. */
    @Test
    public void noFixAtAllIsNotSentButNotified() throws Exception {
        // Credentials are stored directly instead of signing in; the token belongs to trent.
        UserSession.saveCredentials(Host.app(), "fb-token-trent", "facebook");
        ServiceController<LocationService> service = start(null);
        // Two elapses cover both waits, the short one and then the longer one, and neither finds a
        // fix.
        elapse();
        assertStopped(service, elapse());
        PushTest.awaitNotification(NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE, true);
    }

    /** The retry-once rule's other half: a failed upload is retried, once, however accurate the fix. */
    @Test
    public void aFailedUploadIsRetriedOnce() throws Exception {
        // The server refuses this token, so the upload of an otherwise accurate 5 m fix fails.
        UserSession.saveCredentials(Host.app(), "expired", "facebook"); // the server refuses it
        ServiceController<LocationService> service = start(fix(45, 5, 0));
        elapse();
        // After the failed upload the fetcher is waiting again, for its one retry.
        assertTrue("waits for a second fix", waitingFetcher().isAlive());
        assertStopped(service, elapse());
    }

    @Test
    public void stopsWhenClosedOrHidden() throws Exception {
        UserSession.saveCredentials(Host.app(), "fb-token-trent", "facebook");
        ServiceController<LocationService> service = start(fix(45, 5, 0));
        Thread fetcher = waitingFetcher();
        // requestClose sends a close intent to the service; it is delivered to the running service
        // as start id 2.
        LocationService.requestClose(Host.app());
        service.withIntent(shadowOf(Host.app()).getNextStartedService()).startCommand(0, 2);
        assertStopped(service, fetcher);

        // A second close with no fetcher running builds a fresh service from the close intent,
        // which stops at once without starting a fetcher.
        LocationService.requestClose(Host.app()); // with no fetcher running, a close starts none
        service = Robolectric.buildService(LocationService.class, shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(thread("LocationFetcherThread"));

        // commit writes synchronously, so the hidden flag is stored before the new service checks
        // it and stops without fetching.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("hidden", true).commit();
        service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(thread("LocationFetcherThread"));
    }

    @Test
    public void aCloseWhileTheUploadIsPendingStopsAtOnce() throws Exception {
        UserSession.saveCredentials(Host.app(), "fb-token-trent", "facebook");
        ServiceController<LocationService> service = start(fix(45, 5, 0));
        // Waking the fetcher makes it send the 5 m fix at once.
        Thread fetcher = elapse();
        // Volley delivers the answer on the main looper, which stays still here: the upload stays pending.
        long end = System.currentTimeMillis() + 60000;
        while (fetcher.getState() != Thread.State.WAITING
                || Arrays.stream(fetcher.getStackTrace()).noneMatch(f -> f.getMethodName().equals("sendLocation"))) {
            assertTrue("the upload starts", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        LocationService.requestClose(Host.app());
        service.withIntent(shadowOf(Host.app()).getNextStartedService()).startCommand(0, 2);
        // The close must end the fetcher while it waits on the upload.
        assertStopped(service, fetcher); // not after a second, two-minute wait for a fix
    }

    @Test
    public void gpsOffIsNotifiedUntilItIsOnAgain() throws Exception {
        UserSession.saveCredentials(Host.app(), "fb-token-trent", "facebook");
        ServiceController<LocationService> service = start(fix(45, 5, 0));
        Thread fetcher = waitingFetcher();
        // Turning GPS off while the fetcher waits must post the GPS notification, and turning it
        // back on must remove it.
        gps().setProviderEnabled(GPS_PROVIDER, false);
        PushTest.awaitNotification(NotificationService.NOTIFICATION_GPS_NOT_ACTIVE, true);
        gps().setProviderEnabled(GPS_PROVIDER, true);
        PushTest.awaitNotification(NotificationService.NOTIFICATION_GPS_NOT_ACTIVE, false);
        // The interrupt ends the fetcher's wait so the service can stop.
        fetcher.interrupt();
        assertStopped(service, fetcher);
    }
}
