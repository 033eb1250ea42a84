/*
 * Checks how the server's JSON for contacts and access requests becomes provider rows, and how the
 * cursor classes read those rows back. Each test runs with the default zone set to New York and
 * restored afterwards. Date handling that used the device zone instead of UTC would then shift
 * times by hours and fail the five-second near checks. json() lets the JSON be written with single
 * quotes, and ago() builds UTC timestamps relative to now. Rows go in through the ContentResolver
 * via Friend.toContentValues or FriendRequest.toContentValues and come out through FriendCursor
 * and FriendRequestCursor.
 */
package com.calnero.friendfinder;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.session.FriendRequest;
import com.calnero.friendfinder.session.FriendRequestCursor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.TimeZone;

import static com.calnero.friendfinder.ProviderTest.UTC;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.ACCESS_REQUESTS_URI;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.CONTACTS_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's JSON (UTC dates, as stubs/backend sends them) mapped by Friend/FriendRequest.toContentValues into
 * the provider, and read back through FriendCursor/FriendRequestCursor as the lists do; on a device whose zone
 * is not UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonMappingTest {
    /**
     * The resolver belongs to the current test's application, so each test starts with that
     * application's provider.
     */
    final ContentResolver resolver = Host.app().getContentResolver();
    TimeZone zone;

    @Before public void awayFromUtc() {
        zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so @After must restore it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static String ago(long seconds) {
        // Formats with ProviderTest's UTC formatter; for example, ago(600) is ten minutes before
        // now.
        return UTC.format(Instant.now().minusSeconds(seconds));
    }

    static void near(long expectedMillis, java.util.Date actual) {
        // Both times are compared in seconds, with up to five seconds of difference allowed.
        assertEquals(expectedMillis / 1000.0, actual.getTime() / 1000.0, 5);
    }

    static JSONObject json(String s) throws Exception {
        // Every single quote becomes a double quote, so no JSON string written this way can hold
        // an apostrophe.
        return new JSONObject(s.replace('\'', '"'));
    }

    FriendCursor contacts(String blocked) {
        // Blocked is matched as the text "0" or "1", and rows are sorted by email. The helper
        // fails when no row matches and otherwise returns the cursor on its first row.
        FriendCursor c = new FriendCursor(resolver.query(CONTACTS_URI, null, "blocked=?", new String[]{blocked}, "email"));
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void contactJsonIsStoredAsTheContactListsReadIt() throws Exception {
        // The server's clock is an hour behind the device's; its reading is 5 minutes old.
        resolver.insert(CONTACTS_URI, Friend.toContentValues(json("{'name':'Bob','email':'bob@x','image':'b.png',"
                + "'blocked':false,'location':{'latitude':45.5,'longitude':-73.5,'accuracy':20,"
                + "'last_request':'" + ago(3900) + "','timestamp':'" + ago(3600) + "'}}")));
        resolver.insert(CONTACTS_URI, Friend.toContentValues(json("{'name':'Cy','email':'cy@x','image':'c.png',"
                + "'blocked':false,'location':{'latitude':1,'longitude':2,'accuracy':3,'last_request':'None','timestamp':'None'}}")));
        resolver.insert(CONTACTS_URI, Friend.toContentValues(json("{'name':'Ann','email':'ann@x','image':'a.png','blocked':true}")));

        // Sorting by email puts bob@x before cy@x among the unblocked rows.
        FriendCursor bob = contacts("0"); // ContactListFragment's selection
        assertEquals("bob@x", bob.email);
        assertFalse(bob.blocked);
        assertEquals(45.5, bob.getLocation().getLatitude(), 0);
        assertEquals(20, bob.getLocation().getAccuracy(), 0);
        // The timestamp is 3600 s ago and last_request 3900 s ago, 300 s apart. The stored time
        // comes out 300000 ms before now, so the reading's age is taken from the two server dates,
        // not from the device clock.
        near(System.currentTimeMillis() - 300000, bob.locationTime);

        // "None" dates leave the coordinates in place but mark the contact pending with no
        // location time.
        assertTrue(bob.moveToNext());       // "None": coordinates, no date
        assertEquals("cy@x", bob.email);
        assertTrue(bob.pending);
        assertNull(bob.locationTime);

        FriendCursor ann = contacts("1"); // BlockedContactsFragment's selection
        assertEquals("Ann", ann.name);
        assertTrue(ann.blocked);
        // A contact JSON without a location object reads back with no location and not pending.
        assertNull(ann.getLocation());
        assertFalse(ann.pending);
    }

    @Test
    public void requestJsonKeepsTheRequesterAndOnlyALimitedGrantsTimestamp() throws Exception {
        ContentValues fromFriend = FriendRequest.toContentValues(json("{'id':'11','duration':3600,'unlimited':false,"
                + "'granted':true,'timestamp':'2026-01-02 03:04:05','friend':{'name':'Dan','email':'dan@x','image':'d.png'}}"));
        // The nested friend object is flattened into requester_ columns.
        assertEquals("dan@x", fromFriend.getAsString("requester_email"));
        assertEquals("Dan", fromFriend.getAsString("requester_embedded_name"));
        assertEquals("d.png", fromFriend.getAsString("requester_embedded_image"));
        // A limited grant keeps the server's date text as it was sent.
        assertEquals("2026-01-02 03:04:05", fromFriend.getAsString("timestamp"));
        assertEquals(3600, (int) fromFriend.getAsInteger("duration"));
        assertTrue(fromFriend.getAsBoolean("granted"));

        ContentValues unlimited = FriendRequest.toContentValues(json("{'id':'12','duration':0,'unlimited':true,"
                + "'granted':true,'timestamp':'2026-01-02 03:04:05'}"));
        // An unlimited grant drops the timestamp even though one was sent. With no friend object,
        // no requester columns are written either.
        assertFalse(unlimited.containsKey("timestamp"));
        assertFalse(unlimited.containsKey("requester_email"));
        assertEquals("12", unlimited.getAsString("id"));

        ContentValues asked = FriendRequest.toContentValues(json("{'id':'13','duration':60,'unlimited':false,"
                + "'granted':false,'timestamp':'None'}"));
        // A "None" timestamp is left out rather than stored.
        assertFalse(asked.containsKey("timestamp"));
    }

    @Test
    public void requestCursorReadsBothContactsThroughTheirPrefixes() throws Exception {
        // The contact row names this email "Daniel" while the request embeds "Dan", which shows
        // which name the cursor prefers.
        resolver.insert(CONTACTS_URI, Friend.toContentValues(json("{'name':'Daniel','email':'dan@x','image':'dd.png'}")));
        resolver.insert(CONTACTS_URI, Friend.toContentValues(json("{'name':'Bob','email':'bob@x','image':'b.png',"
                + "'location':{'latitude':45.5,'longitude':-73.5,'accuracy':20,'last_request':'None','timestamp':'None'}}")));
        // The placeholders are id, unlimited, granted, friend name, email and image base name.
        // Every request lasts 3600 s from a timestamp ten minutes ago.
        String template = "{'id':'%s','duration':3600,'unlimited':%s,'granted':%s,'timestamp':'" + ago(600) + "',"
                + "'friend':{'name':'%s','email':'%s','image':'%s.png'}}";
        resolver.insert(ACCESS_REQUESTS_URI, FriendRequest.toContentValues(json(
                String.format(template, "11", false, true, "Dan", "dan@x", "d"))));
        ContentValues granted = FriendRequest.toContentValues(json(String.format(template, "12", false, true, "Me", "me@x", "m")));
        // Linking the request to bob@x lets the cursor join Bob's contact row as the requested
        // side.
        granted.put("requested_email", "bob@x"); // as ContactsSync links it
        resolver.insert(ACCESS_REQUESTS_URI, granted);
        resolver.insert(ACCESS_REQUESTS_URI, FriendRequest.toContentValues(json(
                String.format(template, "13", false, false, "Eve", "eve@x", "e"))));

        // Ordering by id puts requests 11, 12 and 13 at positions 0, 1 and 2.
        FriendRequestCursor requests = new FriendRequestCursor(resolver.query(ACCESS_REQUESTS_URI, null, null, null, "id"));
        FriendRequest dan = requests.getRequest(0);
        assertEquals("Daniel", dan.requester.name);                       // the contact row, not the embedded name
        assertNull(dan.requester.getLastLocation());                      // who never sent a location
        // 3600 s duration minus 600 s elapsed leaves 3000 s, that is 3000000 ms after now.
        near(System.currentTimeMillis() + 3000000, dan.getExpiration());  // 50 minutes left
        // Checked right after getRequest(0), this describes the requester of that row.
        assertTrue(requests.requesterDetails.exists);

        FriendRequest toBob = requests.getRequest(1);
        assertEquals("bob@x", toBob.requested.email);
        assertEquals(-73.5, requests.requestedDetails.getLocation().getLongitude(), 0);
        assertNotNull(toBob.requested.getLastLocation());

        requests.moveToPosition(2);
        // After moveToPosition, the details fields describe row 2, whose requester has no contact
        // row.
        assertFalse(requests.requesterDetails.exists);                   // eve@x is no contact
        assertEquals("Eve", requests.requesterDetails.name);              // so the embedded name stands
        assertEquals("e.png", requests.requesterDetails.image);
        assertFalse(requests.granted);
    }
}
