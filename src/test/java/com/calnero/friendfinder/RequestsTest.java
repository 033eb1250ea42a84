/*
 * Robolectric tests of incoming access requests: requests sent by other users are synced into the
 * requests list, answered through ManageRequestActivity, and sent back by the next sync.
 * NotificationService holds back the new-requests notification while the list shows and posts it
 * again once the drawer leaves that screen. newRequestPush drives one push end to end, from the
 * GCM broadcast through GcmIntentService to a start command on a given NotificationService
 * instance. row and lastQueued read back the access_requests table and the last queued REST body,
 * which is how answers are checked.
 */
package com.calnero.friendfinder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.widget.Spinner;

import com.calnero.friendfinder.gcm.GcmIntentService;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.home.requests.ManageRequestActivity;
import com.calnero.friendfinder.home.requests.RequestsListFragment;
import com.calnero.friendfinder.networking.api.ContactRequestSend;
import com.calnero.friendfinder.notifications.NotificationBinder;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    /**
     * Every request in the first test is addressed to this account, which signs in last to receive
     * them.
     */
    static final String OLIVIA = "olivia@example.com";

    @Test
    public void pendingRequestsAreListedWithoutNotificationThenAcceptedOrRefused() throws Exception {
        HomeActivity home = Host.signIn("sybil");
        // Each request is saved while its sender is signed in and sent by the sync that follows,
        // before switching to the next user.
        new ContactRequestSend(OLIVIA, 3600, false).save(home);
        Host.sync(new Bundle());
        Host.switchUser(home, "rupert");
        new ContactRequestSend(OLIVIA, 3600, false).save(home);
        Host.sync(new Bundle());
        Host.switchUser(home, "olivia");

        // The service is created by hand and its binder registered for bindService, so the list
        // screen binds this very instance and pushes handed to notes.get() see the list's state.
        ServiceController<NotificationService> notes = Robolectric.buildService(NotificationService.class).create();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), NotificationService.class),
                notes.get().onBind(new Intent()));
        home.onItemSelected(NavigationDrawerFragment.ITEM_REQUESTS);
        // The sync after opening the list brings the two pending requests into it.
        Host.sync(new Bundle());
        ListFragment list = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list fills asynchronously; exactly two rows means both senders' requests arrived.
        Host.idleUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        FriendRequest first = (FriendRequest) list.getListAdapter().getItem(0);
        FriendRequest second = (FriendRequest) list.getListAdapter().getItem(1);
        // Row order is not fixed, so the two requests are told apart by requester email.
        FriendRequest sybil = first.requesterEmail.startsWith("sybil") ? first : second;
        FriendRequest rupert = sybil == first ? second : first;
        assertEquals("Sybil Test", sybil.requesterName);
        assertEquals("rupert@example.com", rupert.requesterEmail);

        newRequestPush(notes.get(), sybil, 2); // held back while the list shows
        assertNull(notification());

        int at = ((FriendRequest) list.getListAdapter().getItem(0)).id.equals(sybil.id) ? 0 : 1; // the push stored it again
        // Clicking the row starts ManageRequestActivity; the started intent is replayed below to
        // build that screen.
        shadowOf(list.getListView()).performItemClick(at);
        ManageRequestActivity accept = Robolectric.buildActivity(ManageRequestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner duration = accept.findViewById(R.id.durationSpinner);
        // The screen loads the request asynchronously; waiting for the name means loading is done
        // before the spinner is changed.
        Host.idleUntil(() -> accept.findViewById(R.id.nameTextView) != null && "Sybil Test".equals(
                ((android.widget.TextView) accept.findViewById(R.id.nameTextView)).getText().toString()));
        duration.setSelection(4); // 1 day
        accept.findViewById(R.id.acceptRequestButton).performClick();
        assertEquals("Request accepted", ShadowToast.getTextOfLatestToast());
        // The refusal screen is built straight from an intent carrying the request id in the "id"
        // extra.
        ManageRequestActivity refuse = Robolectric.buildActivity(ManageRequestActivity.class, new Intent().putExtra("id", rupert.id)).setup().get();
        Host.idleUntil(() -> "Rupert Test".equals(((android.widget.TextView) refuse.findViewById(R.id.nameTextView)).getText().toString()));
        refuse.findViewById(R.id.cancelRequestButton).performClick();
        // Answering either way finishes its screen.
        assertTrue(accept.isFinishing() && refuse.isFinishing());

        Host.sync(new Bundle()); // sends both answers, then reads the server's requests again
        Host.idleUntil(() -> list.getListAdapter().getCount() == 0);
        ContentValues row = row(sybil.id);
        // Spinner entry 4 was sent and stored as 86400 seconds.
        assertEquals(Integer.valueOf(86400), row.getAsInteger("duration"));
        assertEquals(Integer.valueOf(1), row.getAsInteger("granted"));
        // After the sync the refused request has no row, while the accepted one stays with granted
        // 1.
        assertNull(row(rupert.id));

        home.onItemSelected(NavigationDrawerFragment.ITEM_LOCATION); // the list stops: notifications are back
        // Idling the main looper lets the fragment change take effect before the next push.
        ShadowLooper.idleMainLooper();
        newRequestPush(notes.get(), sybil, 3);
        assertEquals("You have new location requests", notification().extras.getString(Notification.EXTRA_TEXT));
        notes.destroy();
    }

    /**
     * The notification opens the list, which the drawer selects twice on that start: the first list is replaced
     * before its connection arrives. Bound as Android binds (a connection unbound before it arrives is dropped).
     */
    @Test
    public void afterTheNotificationOpensTheListNewRequestsAreNotifiedOnceItIsLeft() throws Exception {
        Host.signIn("olivia");
        // With this property bindService creates and binds the real NotificationService instead of
        // a registered binder; finally clears it so other tests keep the default binding.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // One-element array so the connection callback can hand the service out of the
            // anonymous class.
            NotificationService[] notes = new NotificationService[1];
            Host.app().bindService(new Intent(Host.app(), NotificationService.class), new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                    notes[0] = ((NotificationBinder) binder).getService();
                }
                @Override public void onServiceDisconnected(ComponentName name) {}
            }, Context.BIND_AUTO_CREATE);
            // The connection arrives on the main looper, so the test idles until the callback has
            // run.
            Host.idleUntil(() -> notes[0] != null);
            FriendRequest request = new FriendRequest();
            request.id = "from-sybil";
            request.requesterName = "Sybil Test";
            request.requesterEmail = "sybil@example.com";
            newRequestPush(notes[0], request, 1);
            // The notification's pending intent is what a tap would launch; clearing all
            // notifications afterwards leaves the slot empty for the null check below.
            Intent tapped = shadowOf(notification().contentIntent).getSavedIntent();
            ((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll(); // auto-cancel

            // Starting HomeActivity from the tapped intent is what opens the requests list.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped).setup().get();
            Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RequestsListFragment);
            newRequestPush(notes[0], request, 2); // held back while the list shows
            assertNull(notification());

            home.onItemSelected(NavigationDrawerFragment.ITEM_LOCATION);
            ShadowLooper.idleMainLooper();
            // Start ids 1, 2 and 3 differ so each stopSelf wait in newRequestPush matches only its
            // own push.
            newRequestPush(notes[0], request, 3);
            assertEquals("You have new location requests", notification().extras.getString(Notification.EXTRA_TEXT));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /**
     * The seven entries of the duration spinner and what accepting sends: a request's duration selects
     * its entry, and each entry is sent as that many seconds (unlimited: 0 and the flag), stored as a
     * grant that is live from now (also on a device whose clock is not on UTC).
     */
    @Test
    public void durationSpinnerEntriesMapToTheDurationSent() throws Exception {
        // Labels and seconds are parallel arrays indexed by spinner position; the last entry is
        // unlimited and is sent as 0 seconds with the unlimited flag set.
        String[] labels = {"1 hour", "3 hours", "6 hours", "12 hours", "1 day", "1 week", "Unlimited"};
        int[] seconds = {3600, 10800, 21600, 43200, 86400, 604800, 0};
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole loop and restored in finally, so other tests
        // keep the JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            for (int i = 0; i < 7; i++) {
                // Each pass inserts a pending request with that entry's duration, so the screen
                // must preselect entry i from the stored seconds alone.
                ContentValues pending = new ContentValues();
                pending.put("id", "r" + i);
                pending.put("requester_email", "sybil@example.com");
                pending.put("duration", seconds[i]);
                pending.put("unlimited", i == 6);
                pending.put("granted", false);
                Host.app().getContentResolver().insert(FriendFinderProvider.ACCESS_REQUESTS_URI, pending);

                ManageRequestActivity screen = Robolectric.buildActivity(ManageRequestActivity.class, new Intent().putExtra("id", "r" + i)).setup().get();
                Spinner spinner = screen.findViewById(R.id.durationSpinner);
                int entry = i;
                // The email view fills once the request has loaded; only then is the preselected
                // entry checked.
                Host.idleUntil(() -> "sybil@example.com".equals(((android.widget.TextView) screen.findViewById(R.id.emailTextView)).getText().toString()));
                assertEquals(entry, spinner.getSelectedItemPosition());
                assertEquals(labels[i], spinner.getSelectedItem().toString());
                screen.findViewById(R.id.acceptRequestButton).performClick();

                // Accepting queues a REST request; its JSON body is the newest row of the pending
                // queue.
                JSONObject sent = lastQueued();
                assertEquals(seconds[i], sent.getInt("duration"));
                assertEquals(i == 6, sent.getBoolean("unlimited"));
                ContentValues grant = row("r" + i);
                // A missing row yields null here, so the assertion fails with the entry's message
                // rather than a NullPointerException.
                assertEquals("entry " + i + " is live", Integer.valueOf(1), grant == null ? null : grant.getAsInteger("granted"));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A new-request push as GCM delivers it; the notification intent it makes goes to the running service. */
    static void newRequestPush(NotificationService notes, FriendRequest request, int startId) throws Exception {
        // The payload has the shape of a command-4 push: a pending 3600-second request with the
        // requester as friend.
        JSONObject data = new JSONObject().put("id", request.id).put("duration", 3600).put("unlimited", false)
                .put("granted", false).put("timestamp", "None").put("friend", new JSONObject()
                        .put("name", request.requesterName).put("email", request.requesterEmail).put("image", "null"));
        // The broadcast carries the GCM receive action and the app's package as category, so the
        // app's receiver takes it.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Host.app().getPackageName())
                .putExtra("command", "4").putExtra("data", data.toString());
        while (shadowOf(Host.app()).getNextStartedService() != null) ; // earlier ones are not this test's concern
        Host.app().sendBroadcast(push);
        // Idling delivers the broadcast; the receiver starts GcmIntentService, whose started
        // intent is then taken and run through one start command by hand.
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(GcmIntentService.class, shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
        // One-element array so the polling lambda can keep the intent it took; intents for other
        // services are consumed and skipped until NotificationService's appears.
        Intent[] started = new Intent[1];
        Host.idleUntil(() -> (started[0] = shadowOf(Host.app()).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(NotificationService.class.getName()));
        // The intent goes to the given instance rather than a new service, so it sees that
        // instance's list binding; startId lets the next line tell this command's stopSelf from
        // earlier ones.
        notes.onStartCommand(started[0], 0, startId);
        Host.idleUntil(() -> shadowOf(notes).getStopSelfId() == startId); // handled
    }

    /**
     * Reads the NOTIFICATION_REQUESTS slot; null means nothing is posted there.
     */
    static Notification notification() {
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NotificationService.NOTIFICATION_REQUESTS);
    }

    /**
     * Returns the access_requests row with this id as ContentValues, or null when there is none;
     * try-with-resources closes the cursor either way.
     */
    static ContentValues row(String id) {
        try (Cursor c = Host.app().getContentResolver().query(FriendFinderProvider.ACCESS_REQUESTS_URI, null, "id=?", new String[]{id}, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues v = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }

    static JSONObject lastQueued() throws Exception {
        // Sorted by rowid, so the last row is the most recently queued request; the assertion
        // fails the test when the queue is empty.
        try (Cursor c = Host.app().getContentResolver().query(FriendFinderProvider.PENDING_REST_REQUESTS_URI, new String[]{"body"}, null, null, "rowid")) {
            assertTrue(c.moveToLast());
            return new JSONObject(c.getString(0));
        }
    }
}
