/*
 * Tests NotificationService by starting it with an "add" extra that names a notification id, then
 * checking that notification's title, text and the intent it opens through the NotificationManager
 * shadow. request seeds access-request rows so the requests notification has lines to list. post
 * does one round trip and returns the notification's saved content intent. assertOpensHome checks
 * that the intent targets HomeActivity and carries the expected section.
 */
package com.calnero.friendfinder;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** NotificationService posts what the app's components ask for ("add"), checked through the NotificationManager shadow. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Every row is unlimited with a 3600 s duration; only granted changes, and it decides whether
     * the request counts as new.
     */
    static void request(String id, String requester, String name, boolean granted) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("requester_email", requester);
        row.put("requester_embedded_name", name);
        row.put("duration", 3600);
        row.put("unlimited", true);
        row.put("granted", granted);
        Host.app().getContentResolver().insert(FriendFinderProvider.ACCESS_REQUESTS_URI, row);
    }

    /** The notification posted, with its title and text, and the intent it opens. */
    static Intent post(int id, String title, String text, Intent ask) {
        // setClass retargets the caller's intent to NotificationService and keeps its extras, such
        // as requester.
        Host.app().startService(ask.setClass(Host.app(), NotificationService.class).putExtra("add", id));
        // The service posts asynchronously, so the test waits for the notification before reading
        // it.
        PushTest.awaitNotification(id, true);
        Notification n = shadowOf(PushTest.notifications()).getNotification(id);
        // String.valueOf turns a missing title into "null", so the failure is a plain mismatch.
        assertEquals(title, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Returns the intent saved in the content PendingIntent, read through its shadow.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static void assertOpensHome(Intent intent, int section) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 shows when no section extra was set, which the not-accurate case
        // expects.
        assertEquals(section, intent.getIntExtra("section", -1));
    }

    @Test
    public void eachNotificationTellsWhatHappenedAndOpensItsScreen() {
        request("n-victor", "victor@example.com", "Victor Test", false);
        request("n-walter", "walter@example.com", "Walter Test", false);
        request("n-granted", "trent@example.com", "Trent Test", true);

        assertOpensHome(post(NotificationService.NOTIFICATION_REQUESTS, "Friend Finder", "You have new location requests", new Intent()), 2);
        CharSequence[] lines = shadowOf(PushTest.notifications()).getNotification(NotificationService.NOTIFICATION_REQUESTS)
                .extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The lines are sorted first because their order is not fixed.
        String[] emails = Arrays.stream(lines).map(String::valueOf).sorted().toArray(String[]::new);
        // Trent's granted request is left out; only the two ungranted requesters are listed.
        assertArrayEquals(new String[]{"victor@example.com", "walter@example.com"}, emails); // the ungranted ones

        assertOpensHome(post(NotificationService.NOTIFICATION_ACCESS, "Friend Finder", "Someone shared a location with you", new Intent()), 1);
        // The title is the requester's stored name, looked up from the email passed as the
        // requester extra.
        assertOpensHome(post(NotificationService.NOTIFICATION_LOCATION_REQUEST, "Walter Test", "is trying to locate you",
                new Intent().putExtra("requester", "walter@example.com")), 1);
        assertOpensHome(post(NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE, "Your location is not accurate",
                "Your friends may have trouble finding you", new Intent()), -1);
        Intent gps = post(NotificationService.NOTIFICATION_GPS_NOT_ACTIVE, "GPS is off", "Turn on GPS so your friends can find you", new Intent());
        // The GPS notification opens the system's location settings instead of the home screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.getAction());
    }
}
