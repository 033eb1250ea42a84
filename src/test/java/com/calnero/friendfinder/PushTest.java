/*
 * Robolectric tests that feed GCM push bundles through Host.push and check what the app does with
 * each command: command "1" stores a contact's location, "2" posts a location-request notification
 * and starts waiting for a fix, "3" stores or deletes an approved access request, and "4" stores a
 * new request only when its requester is not a contact. Each test signs in first through
 * Host.signIn, because a push without credentials is dropped. The helpers build the bundle and
 * read back the access_requests table and the notification manager. Notifications come from a
 * separately started NotificationService, so awaitNotification has to run started services before
 * the check.
 */
package com.calnero.friendfinder;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GCM pushes, delivered as Google Play Services does (Host.push), handled by GcmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Contact JSON shared by the tests: the location test splices a location object in by
     * replacing its only closing brace, and the non-contact test derives a second contact by text
     * replacement, so the string must keep exactly one closing brace.
     */
    static final String WALTER = "{\"name\":\"Walter Test\",\"email\":\"walter@example.com\",\"image\":\"\"}";

    /**
     * Every push carries its command under "command" plus one payload entry, whose key depends on
     * the command ("data", or "requester" for command 2).
     */
    static Bundle push(String command, String key, String value) {
        Bundle extras = new Bundle();
        extras.putString("command", command);
        extras.putString(key, value);
        return extras;
    }

    /**
     * Callers read the count or move to the first row, so zero rows means the push stored nothing
     * or its deletion removed the row.
     */
    static Cursor request(String id) {
        return Host.app().getContentResolver().query(FriendFinderProvider.ACCESS_REQUESTS_URI, null, "id=?", new String[]{id}, null);
    }

    static NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the services started meanwhile (NotificationService) until the notification is posted or gone. */
    static void awaitNotification(int id, boolean posted) {
        // The condition compares the notification slot's state with the wanted one, so the same
        // helper waits for posting (posted true) or removal (posted false).
        Host.runServicesUntil(() -> (shadowOf(notifications()).getNotification(id) != null) == posted);
    }

    @Test
    public void contactLocationUpdateIsStored() throws Exception {
        Host.signIn("trent");
        // Command 1 carries a full contact whose nested location object closes it; the stored
        // row's location columns must match to within 1e-9.
        Host.push(push("1", "data", WALTER.replace("}", ",\"location\":{\"latitude\":48.85,\"longitude\":2.35,"
                + "\"accuracy\":12.0,\"last_request\":\"2024-01-02 03:04:05\",\"timestamp\":\"2024-01-02 03:04:05\"}}")));
        Cursor walter = Host.app().getContentResolver().query(FriendFinderProvider.CONTACTS_URI, null, "email=?",
                new String[]{"walter@example.com"}, null);
        assertTrue(walter.moveToFirst());
        assertEquals(48.85, walter.getDouble(walter.getColumnIndex("last_location_lat")), 1e-9);
        assertEquals(2.35, walter.getDouble(walter.getColumnIndex("last_location_lon")), 1e-9);
        assertEquals(12.0, walter.getDouble(walter.getColumnIndex("last_location_accuracy")), 1e-9);
    }

    @Test
    public void locationRequestNotifiesAndSharesMyLocation() throws Exception {
        Host.signIn("trent");
        // Command 2 names the requester by email under "requester" instead of a "data" JSON.
        Host.push(push("2", "requester", "walter@example.com"));
        awaitNotification(NotificationService.NOTIFICATION_LOCATION_REQUEST, true);
        Thread fetcher = LocationSharingTest.waitingFetcher(); // LocationService waits for a fix to send
        fetcher.interrupt(); // as LocationService.requestClose does: nothing is sent
        // The test ends only after the interrupted fetcher thread has stopped.
        Host.idleUntil(() -> !fetcher.isAlive());
    }

    @Test
    public void approvedRequestIsStoredAndNotifiedAndItsDeletionRemovesIt() throws Exception {
        Host.signIn("trent");
        // Unlimited with duration 0 and already granted; the same JSON is pushed again below with
        // a delete flag, so both pushes address the row by the same id.
        String request = "{\"id\":\"t4-approved\",\"duration\":0,\"unlimited\":true,\"granted\":true,\"timestamp\":\"None\"}";
        Host.push(push("3", "data", "{\"email\":\"walter@example.com\",\"request\":" + request + "}"));
        Cursor approved = request("t4-approved");
        assertTrue(approved.moveToFirst());
        assertEquals("walter@example.com", approved.getString(approved.getColumnIndex("requested_email")));
        // The granted flag is stored as an integer, 1 for true.
        assertEquals(1, approved.getInt(approved.getColumnIndex("granted")));
        awaitNotification(NotificationService.NOTIFICATION_ACCESS, true);

        // The deletion push carries only the flag and the request; the row must be gone as soon as
        // Host.push returns, with no service run in between.
        Host.push(push("3", "data", "{\"delete\":true,\"request\":" + request + "}"));
        assertEquals(0, request("t4-approved").getCount());
    }

    @Test
    public void newRequestIsStoredAndNotifiedOnlyWhenTheRequesterIsNoContact() throws Exception {
        Host.signIn("trent");
        // Format template: the first %s is the request id and the second the friend JSON, so each
        // push can name its own request and requester.
        String request = "{\"id\":\"%s\",\"duration\":3600,\"unlimited\":false,\"granted\":false,\"timestamp\":\"None\",\"friend\":%s}";
        Host.push(push("4", "data", String.format(request, "t4-stranger", WALTER)));
        assertEquals(1, request("t4-stranger").getCount());
        awaitNotification(NotificationService.NOTIFICATION_REQUESTS, true);

        // Storing this requester as a contact first is what makes the second push be dropped.
        ContentValues victor = new ContentValues();
        victor.put("email", "victor@example.com");
        victor.put("name", "Victor Test");
        Host.app().getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, victor);
        Host.push(push("4", "data", String.format(request, "t4-contact", WALTER.replace("Walter", "Victor").replace("walter", "victor"))));
        assertEquals(0, request("t4-contact").getCount());
        // No service is left started, so the second push asked nothing to notify.
        assertNull("not notified", shadowOf(Host.app()).getNextStartedService());
    }

    /** Host.push returns only once the wake lock that GcmBroadcastReceiver took is released. */
    @Test
    public void pushOfAnotherTypeOrWithoutCredentialsDoesNothing() throws Exception {
        String request = "{\"id\":\"t4-ignored\",\"duration\":3600,\"unlimited\":false,\"granted\":false,\"timestamp\":\"None\",\"friend\":" + WALTER + "}";
        Host.push(push("4", "data", request)); // not signed in
        assertEquals(0, request("t4-ignored").getCount());
        Host.signIn("trent");
        Bundle deleted = push("4", "data", request);
        // A push marked deleted_messages is ignored even with credentials present.
        deleted.putString("message_type", "deleted_messages");
        Host.push(deleted);
        assertEquals(0, request("t4-ignored").getCount());
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
