/*
 * Tests FriendFinderProvider through the ContentResolver: which rows each URI shows, which writes
 * replace or add rows, change notifications, clearing, and the refusal of unknown URIs. values
 * builds ContentValues from name and value pairs, all stored as strings. request builds an
 * access-request row whose timestamp is the given number of seconds back, in the server's UTC
 * form. column reads one column from every row, sorted by that column.
 */
package com.calnero.friendfinder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.calnero.friendfinder.persistence.FriendFinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.calnero.friendfinder.persistence.FriendFinderProvider.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The provider declared in the manifest, through the ContentResolver, as the app's classes use it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /** The server's date form: UTC "yyyy-MM-dd HH:mm:ss". */
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /**
     * The resolver the app's classes use, so queries go through the manifest-declared provider.
     */
    final ContentResolver resolver = Host.app().getContentResolver();

    static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        // Arguments alternate name and value, and each value is stored as its toString with null
        // kept as null, so booleans must be passed as 1 or 0.
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], kv[i + 1] == null ? null : kv[i + 1].toString());
        return v;
    }

    static ContentValues request(String id, String requester, String requested, boolean granted, boolean unlimited,
                                 long secondsAgo, int duration) {
        // The timestamp is now minus secondsAgo; for example, 600 s ago with a 3600 s duration
        // leaves 3000 s, or 50 min.
        return values("id", id, "requester_email", requester, "requested_email", requested, "granted", granted ? 1 : 0,
                "unlimited", unlimited ? 1 : 0, "duration", duration,
                "timestamp", UTC.format(Instant.now().minusSeconds(secondsAgo)));
    }

    List<String> column(Uri uri, String column) {
        List<String> out = new ArrayList<>();
        // The column name is also the sort order, so the lists compared below come back in a fixed
        // order.
        try (Cursor c = resolver.query(uri, null, null, null, column)) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return out;
    }

    @Test
    public void userInformationIsTheOwnRowWithItsPendingRequestCount() {
        // The own row is written through NAVIGATION_URI and later read back through
        // USER_INFORMATION_URI.
        resolver.insert(NAVIGATION_URI, values("email", "me@x", "name", "Me"));
        resolver.insert(CONTACTS_URI, values("email", "bob@x", "name", "Bob"));
        final boolean[] told = new boolean[1];
        resolver.registerContentObserver(USER_INFORMATION_URI, false, new ContentObserver(null) {
            @Override public void onChange(boolean selfChange) { told[0] = true; }
        });
        resolver.insert(ACCESS_REQUESTS_URI, request("1", "bob@x", null, false, false, 0, 60));  // asked of me
        // Runs the main looper so that the change notification is delivered before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue("user_information told of a new request", told[0]);
        // Neither a grant of mine nor a request of mine counts as pending, so the count stays at
        // 1.
        resolver.insert(ACCESS_REQUESTS_URI, request("2", "ann@x", null, true, false, 0, 60));   // granted by me
        resolver.insert(ACCESS_REQUESTS_URI, request("3", "me@x", "bob@x", false, false, 0, 60)); // asked by me

        try (Cursor me = resolver.query(USER_INFORMATION_URI, null, null, null, null)) {
            assertEquals(1, me.getCount());
            me.moveToFirst();
            assertEquals("me@x", me.getString(me.getColumnIndexOrThrow("email")));
            assertEquals(1, me.getInt(me.getColumnIndexOrThrow("pending_requests")));
        }
        // The contacts URI leaves out the own row.
        assertEquals(List.of("bob@x"), column(CONTACTS_URI, "email"));

        // Granting request 1 through REQUESTS_URI drops the pending count to 0.
        resolver.update(REQUESTS_URI, values("granted", 1), "id=?", new String[]{"1"});
        try (Cursor me = resolver.query(USER_INFORMATION_URI, null, null, null, null)) {
            me.moveToFirst();
            assertEquals(0, me.getInt(me.getColumnIndexOrThrow("pending_requests")));
        }
    }

    @Test
    public void accessRequestsShowOnlyUnexpiredGrantsJoinedToTheirContacts() {
        resolver.insert(CONTACTS_URI, values("email", "bob@x", "name", "Bob", "last_location_lat", 45.5));
        resolver.insert(LAST_LOCATIONS_URI, values("email", "bob@x", "last_distance", 120, "last_accuracy", 30));
        // Expiry from the timestamps: id 1 ends in 3000 s; id 2 began 7200 s ago and lasted 3600
        // s, so it ended 3600 s ago; id 3 never expires; id 4 stays listed while not yet granted.
        resolver.insert(ACCESS_REQUESTS_URI, request("1", "me@x", "bob@x", true, false, 600, 3600));   // 50 min left
        resolver.insert(ACCESS_REQUESTS_URI, request("2", "me@x", "ann@x", true, false, 7200, 3600));  // expired
        resolver.insert(ACCESS_REQUESTS_URI, request("3", "me@x", "cy@x", true, true, 7200, 3600));    // unlimited
        resolver.insert(ACCESS_REQUESTS_URI, request("4", "dan@x", null, false, false, 7200, 3600));   // not granted yet

        assertEquals(List.of("1", "3", "4"), column(ACCESS_REQUESTS_URI, "id"));
        try (Cursor c = resolver.query(ACCESS_REQUESTS_URI, null, "id=?", new String[]{"1"}, null)) {
            c.moveToFirst();
            // reqd_ columns come from the requested email's contact row, and reqd_last_distance
            // from its last_locations row.
            assertEquals("Bob", c.getString(c.getColumnIndexOrThrow("reqd_name")));
            assertEquals(45.5, c.getDouble(c.getColumnIndexOrThrow("reqd_last_location_lat")), 0);
            assertEquals(120, c.getInt(c.getColumnIndexOrThrow("reqd_last_distance")));
            // req_ columns stay null when the requester has no contact row.
            assertTrue(c.isNull(c.getColumnIndexOrThrow("req_name"))); // me@x is no contact row
        }
    }

    @Test
    public void contactsAreFoundByRowIdAndByEmailAndWrittenThroughTheTable() {
        resolver.insert(USER_INFORMATION_URI, values("email", "me@x", "name", "Me"));
        resolver.insert(CONTACTS_URI, values("email", "bob@x", "name", "Bob", "blocked", 0));
        // A second insert with the same email replaces the first, and the returned URI ends in the
        // new row id.
        Uri bob = resolver.insert(CONTACTS_URI, values("email", "bob@x", "name", "Robert")); // replaces by email

        assertEquals(List.of("Robert"), column(Uri.withAppendedPath(CONTACTS_URI, bob.getLastPathSegment()), "name"));
        // CONTACTS_URI with an email finds the own row too, even though the plain list leaves it
        // out.
        assertEquals(List.of("Me"), column(Uri.withAppendedPath(CONTACTS_URI, "me@x"), "name")); // own row too

        // Update and delete through CONTACTS_URI each report exactly one row, and deleting bob
        // leaves the own row in place.
        assertEquals(1, resolver.update(CONTACTS_URI, values("blocked", 1), "email=?", new String[]{"bob@x"}));
        assertEquals(List.of("1"), column(Uri.withAppendedPath(CONTACTS_URI, "bob@x"), "blocked"));
        assertEquals(1, resolver.delete(CONTACTS_URI, "email=?", new String[]{"bob@x"}));
        assertEquals(List.of(), column(CONTACTS_URI, "email"));
        assertEquals(List.of("me@x"), column(USER_INFORMATION_URI, "email"));
    }

    @Test
    public void queuedActionsAreKeptInOrderUntilDeletedOneByOne() {
        resolver.insert(PENDING_REST_REQUESTS_URI, values("body", "{\"type\":14}"));
        // Identical bodies still make two rows, so each one is identified only by its rowid.
        resolver.insert(PENDING_REST_REQUESTS_URI, values("body", "{\"type\":14}")); // no key: a second row
        List<Long> rowIds = new ArrayList<>();
        // rowid is projected first, so it is read as column 0.
        try (Cursor c = resolver.query(PENDING_REST_REQUESTS_URI, new String[]{"rowid", "*"}, null, null, null)) {
            while (c.moveToNext()) rowIds.add(c.getLong(0));
        }
        assertEquals(2, rowIds.size());
        // Deleting by the first rowid removes exactly that row and keeps the other.
        assertEquals(1, resolver.delete(PENDING_REST_REQUESTS_URI, "rowid=?", new String[]{String.valueOf(rowIds.get(0))}));
        assertEquals(1, column(PENDING_REST_REQUESTS_URI, "body").size());
    }

    @Test
    public void locationRequestsAreKeptApartFromTheQueue() {
        resolver.insert(LOCATION_REQUESTS_URI, values("id", "1", "email", "bob@x", "timestamp", "2026-01-02 03:04:05"));
        assertEquals(List.of("bob@x"), column(LOCATION_REQUESTS_URI, "email"));
        // A location request never lands in the pending REST queue.
        assertEquals(List.of(), column(PENDING_REST_REQUESTS_URI, "body"));
    }

    @Test
    public void clearAllDataEmptiesEveryTable() {
        resolver.insert(USER_INFORMATION_URI, values("email", "me@x"));
        resolver.insert(CONTACTS_URI, values("email", "bob@x"));
        resolver.insert(ACCESS_REQUESTS_URI, request("1", "bob@x", null, false, false, 0, 60));
        resolver.insert(PENDING_REST_REQUESTS_URI, values("body", "{}"));
        resolver.insert(LAST_LOCATIONS_URI, values("email", "bob@x", "last_distance", 5));

        FriendFinderProvider.clearAllData(Host.app());

        assertEquals(List.of(), column(USER_INFORMATION_URI, "email"));
        assertEquals(List.of(), column(CONTACTS_URI, "email"));
        assertEquals(List.of(), column(ACCESS_REQUESTS_URI, "id"));
        assertEquals(List.of(), column(PENDING_REST_REQUESTS_URI, "body"));
        // The last_locations table is checked by delete's count: 0 means clearAllData left it
        // empty.
        assertEquals(0, resolver.delete(LAST_LOCATIONS_URI, null, null));
    }

    @Test
    public void unknownUrisAreRefused() {
        // A path under the provider's authority that matches none of its URIs.
        Uri unknown = Uri.parse("content://" + Host.AUTHORITY + "/nothing");
        Runnable[] calls = {
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(unknown, values("email", "a@x")),
                () -> resolver.update(unknown, values("email", "a@x"), null, null),
                () -> resolver.delete(unknown, null, null),
        };
        // Each call must throw IllegalArgumentException; fail throws an AssertionError, which this
        // catch does not swallow.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("accepted " + unknown);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
