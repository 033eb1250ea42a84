/*
 * Tests the home screen's pager through Robolectric by seeding grants and contacts, then reading
 * the pager's two pages and the screens their rows open. Data goes in either through the app's own
 * save-and-sync path or straight into FriendFinderProvider. The list helper finds a page fragment
 * by type and waits until its adapter holds the expected row count. It then forces a measure and
 * layout so ListView creates the row views that text reads. requestId and grant read and write the
 * access-requests table directly, and a test that changes the JVM-wide default time zone restores
 * it in finally so later tests are unaffected.
 */
package com.calnero.friendfinder;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.home.location.GrantActivity;
import com.calnero.friendfinder.home.location.GrantedListFragment;
import com.calnero.friendfinder.home.location.LocatableListFragment;
import com.calnero.friendfinder.home.location.navigation.FindFriendActivity;
import com.calnero.friendfinder.networking.api.ContactAdd;
import com.calnero.friendfinder.networking.api.AccessGrant;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPagerTest {
    /**
     * Fixed emails used as requester and requested keys in the access-requests table; requestId
     * looks rows up by them.
     */
    static final String NIAJ = "niaj@example.com", OLIVIA = "olivia@example.com", RUPERT = "rupert@example.com";

    @Test
    public void pagerListsWhomITrackAndWhoTracksMeAndOpensTheirScreens() throws Exception {
        HomeActivity home = Host.signIn("olivia");
        new AccessGrant(NIAJ, 86400, false).save(home); // olivia lets niaj track her for a day
        // Olivia's grant is synced before the user switches, so it is already on the server when
        // niaj's later sync brings his view up to date.
        Host.sync(new Bundle());
        Host.switchUser(home, "niaj");
        new ContactAdd(OLIVIA).save(home);
        new AccessGrant(OLIVIA, 0, true).save(home); // and niaj lets olivia track him, unlimited
        Host.sync(new Bundle());

        // The "track them" page lists olivia because of her grant to niaj; the wait inside list
        // covers the loader finishing after the sync.
        ListView trackThem = list(home, LocatableListFragment.class, 1);
        assertEquals("Olivia Test", text(trackThem, 0, R.id.friendNameTextView));
        trackThem.getOnItemLongClickListener().onItemLongClick(trackThem, trackThem.getChildAt(0), 0, 0);
        // The grant lasts 86400 s, or 24 h, and a little time has passed since it was saved, so
        // the minutes round down to 23 h 59 min. The toast text is passed as the failure message
        // so a mismatch shows what was displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("ends in 23 h 59 min"));
        // A short click on the row must open FindFriendActivity with the friend's email as the
        // extra.
        shadowOf(trackThem).performItemClick(0);
        Intent find = shadowOf(home).getNextStartedActivity();
        assertEquals(FindFriendActivity.class.getName(), find.getComponent().getClassName());
        assertEquals(OLIVIA, find.getStringExtra("email"));

        // The "tracking you" page lists olivia through niaj's own grant; because that grant is
        // unlimited, its dates field reads "Unlimited" rather than a time left.
        ListView trackingYou = list(home, GrantedListFragment.class, 1);
        assertEquals("Olivia Test", text(trackingYou, 0, R.id.friendNameTextView));
        assertEquals("Unlimited", text(trackingYou, 0, R.id.grantDatesTextView));
        shadowOf(trackingYou).performItemClick(0);
        Intent grant = shadowOf(home).getNextStartedActivity();
        assertEquals(GrantActivity.class.getName(), grant.getComponent().getClassName());
        // The grant screen is keyed by the access request's id, compared here with the stored
        // row's id.
        assertEquals(requestId(OLIVIA), grant.getStringExtra("id"));

        // Choosing the hide item makes the hidden banner appear asynchronously, so the wait checks
        // for the view to exist before checking its visibility; resumeHidden must then hide it
        // again.
        home.onItemSelected(NavigationDrawerFragment.ITEM_HIDE);
        Host.idleUntil(() -> banner(home) != null && banner(home).getVisibility() == View.VISIBLE);
        home.resumeHidden(banner(home));
        assertEquals(View.GONE, banner(home).getVisibility());
    }

    /**
     * A grant lasts from its UTC timestamp for its duration, unless unlimited: expired ones leave both
     * lists, the others show the time left (also on a device whose clock is not on UTC).
     */
    @Test
    public void expiredGrantsLeaveTheListsAndTheOthersShowTheTimeLeft() throws Exception {
        // The default zone is saved and then set away from UTC, so a UTC timestamp read as local
        // time would be off by several hours and the times left would not match.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            HomeActivity home = Host.signIn("niaj");
            long now = System.currentTimeMillis();
            // Started 30 min ago and lasting 3600 s, this grant has 30 min left; a few
            // milliseconds more pass before display, so it reads 0 h 29 min.
            grant("1", OLIVIA, null, now - 30 * 60000, 3600, false); // tracking me, 30 min left
            grant("2", RUPERT, null, now - 2 * 3600000, 3600, false); // expired an hour ago
            grant("3", null, OLIVIA, now - 30 * 60000, 7200, false);  // I track olivia, 90 min left
            grant("4", null, RUPERT, now - 3 * 3600000, 3600, false); // expired
            // Unlimited and started 400 days ago, this grant must still be listed, because grant
            // stores no timestamp for it.
            grant("5", "sybil@example.com", null, now - 400 * 86400000L, 0, true);

            // Only olivia (id 1) and sybil (id 5) remain; rupert's expired grant is dropped.
            // Sybil's unlimited row comes first and olivia's second.
            ListView trackingYou = list(home, GrantedListFragment.class, 2);
            assertEquals("Time left: 0 h 29 min", text(trackingYou, 1, R.id.grantDatesTextView));
            assertEquals("Unlimited", text(trackingYou, 0, R.id.grantDatesTextView));
            // Grant 3 lasts 7200 s and started 30 min ago, leaving 90 min, which is shown as 1 h
            // 29 min; grant 4 has expired, so only one row is left.
            ListView trackThem = list(home, LocatableListFragment.class, 1);
            trackThem.getOnItemLongClickListener().onItemLongClick(trackThem, trackThem.getChildAt(0), 0, 0);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("ends in 1 h 29 min"));
        } finally {
            // The original default zone goes back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** ListView hands a row's view on to the row that takes its place: a friend without a location shows no time. */
    @Test
    public void aRowTakenOverByAFriendWithoutALocationShowsNoTime() throws Exception {
        HomeActivity home = Host.signIn("niaj");
        // Olivia gets a last location dated 10 minutes ago; rupert gets none, so his row has no
        // time to show.
        Host.app().getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, ProviderTest.values("email", OLIVIA, "name", "Olivia Test",
                "last_location_lat", 45.5, "last_location_lon", -73.5, "last_location_date", ProviderTest.UTC.format(java.time.Instant.now().minusSeconds(600))));
        Host.app().getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, ProviderTest.values("email", RUPERT, "name", "Rupert Test"));
        long now = System.currentTimeMillis();
        grant("1", null, OLIVIA, now, 3600, false);
        grant("2", null, RUPERT, now, 3600, false);
        // With both rows laid out, row 0 belongs to olivia and shows her location time.
        assertFalse(text(list(home, LocatableListFragment.class, 2), 0, R.id.friendLastLocationTextView).isEmpty());

        // Deleting olivia's grant leaves rupert alone, so his row takes over the view olivia's row
        // used. The empty check below proves that her old time text is cleared rather than carried
        // over.
        Host.app().getContentResolver().delete(FriendFinderProvider.ACCESS_REQUESTS_URI, "id=?", new String[]{"1"});
        ListView trackThem = list(home, LocatableListFragment.class, 1);
        assertEquals("Rupert Test", text(trackThem, 0, R.id.friendNameTextView));
        assertEquals("", text(trackThem, 0, R.id.friendLastLocationTextView));
    }

    @Test
    public void grantDetailsShowTheTimeLeftAndRevokeTheGrant() throws Exception {
        // 604800 s is 168 h; after the sync the request row exists locally and requestId can find
        // it.
        HomeActivity home = Host.signIn("niaj");
        new AccessGrant(RUPERT, 604800, false).save(home); // a week
        Host.sync(new Bundle());
        String id = requestId(RUPERT);

        // The activity is launched the way the pager's click launches it, with only the request id
        // as its extra.
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, new Intent().putExtra("id", id)).setup().get();
        TextView time = grant.findViewById(R.id.accessibleTimeTextView);
        // The time text is filled in asynchronously, so the test waits for it to be non-empty.
        Host.idleUntil(() -> time.getText().length() > 0);
        // 168 h minus the few seconds already passed rounds down to 167 h 59 min.
        assertEquals("ends in 167 h 59 min", time.getText().toString());
        assertEquals(RUPERT, ((TextView) grant.findViewById(R.id.emailTextView)).getText().toString());

        grant.findViewById(R.id.revokeButton).performClick();
        assertTrue(grant.isFinishing());
        assertEquals("Access revoked", ShadowToast.getTextOfLatestToast());
        // The revocation is only queued locally until this sync; afterwards the server's list
        // replaces the local rows, so requestId finds nothing.
        Host.sync(new Bundle()); // sends the revocation; the server's list no longer has it
        assertEquals(null, requestId(RUPERT));
    }

    /**
     * Returns the id of the first access-request row with that requester email, or null when none
     * is listed; try-with-resources closes the cursor.
     */
    static String requestId(String requester) {
        try (Cursor c = Host.app().getContentResolver().query(FriendFinderProvider.ACCESS_REQUESTS_URI, null,
                "requester_email=?", new String[]{requester}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("id")) : null;
        }
    }

    /** Stores a granted request as a sync would (UTC timestamp). */
    static void grant(String id, String requester, String requested, long time, int duration, boolean unlimited) {
        // Formats in UTC whatever the default zone, so the stored value matches the server's form
        // even under the New York default set above.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("requester_email", requester);
        // The embedded name is just the email, so these rows carry no display name of their own.
        v.put("requester_embedded_name", requester);
        v.put("requested_email", requested);
        v.put("duration", duration);
        v.put("unlimited", unlimited);
        v.put("granted", true);
        // Unlimited grants get a null timestamp, so the time passed in is ignored for them.
        v.put("timestamp", unlimited ? null : utc.format(new Date(time)));
        Host.app().getContentResolver().insert(FriendFinderProvider.ACCESS_REQUESTS_URI, v);
    }

    /**
     * Returns null until the banner's layout is part of the activity, which is why the caller
     * checks for null first.
     */
    static View banner(HomeActivity home) {
        return home.findViewById(R.id.hidden_notification_layout);
    }

    /** The pager's page of the given type, once it lists the given number of rows. */
    static ListView list(HomeActivity home, Class<? extends ListFragment> type, int rows) {
        // The pager is the fragment in the container; its pages live in its child fragment
        // manager.
        Fragment pager = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // A one-element array lets the lambda keep the page it found.
        ListFragment[] page = new ListFragment[1];
        Host.idleUntil(() -> {
            for (Fragment f : pager.getChildFragmentManager().getFragments())
                if (type.isInstance(f)) page[0] = (ListFragment) f;
            // Returns false until the page exists, has an adapter, and that adapter's count equals
            // rows, so the wait also covers loaders that have not yet delivered.
            if (page[0] == null || page[0].getListAdapter() == null || page[0].getListAdapter().getCount() != rows) return false;
            ListView list = page[0].getListView();
            // Robolectric does not lay out views by itself; measuring and laying out at 1080 x
            // 1920 px makes ListView create its row children, without which getChildAt returns
            // null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The page is ready only once every row has a child view, so a screen too short for
            // rows would keep the wait going.
            return list.getChildCount() == rows;
        });
        return page[0].getListView();
    }

    static String text(ListView list, int row, int id) {
        // The row index is used as a child index, which holds because the list is freshly laid out
        // from its first position without scrolling.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
