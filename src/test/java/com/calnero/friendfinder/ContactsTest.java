/*
 * Robolectric tests of the contact screens, run against the server through the shared Host
 * helpers. Each test signs in, makes a contact through the app's own action classes, and runs full
 * syncs until the provider shows what the server returned. It then opens the contact's details
 * from a drawer section's list and acts there: asking for or granting access, blocking and
 * unblocking, or removing. The helpers must run in order. signInWithContact comes first, then
 * openFromList, which depends on rowOf to find the tapped row. After each action come
 * Host.syncRequested and syncUntilServerShows, which confirm the result on the server.
 */
package com.calnero.friendfinder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.home.contacts.BlockedContactsFragment;
import com.calnero.friendfinder.home.contacts.ContactDetailsActivity;
import com.calnero.friendfinder.home.contacts.ContactListFragment;
import com.calnero.friendfinder.networking.api.BlockStatusUpdate;
import com.calnero.friendfinder.networking.api.ContactAdd;
import com.calnero.friendfinder.session.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static com.calnero.friendfinder.SyncTest.count;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.ACCESS_REQUESTS_URI;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.CONTACTS_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The server shows this contact's name as "Ivan Test", as the first test asserts.
     */
    static final String IVAN = "ivan@example.com";

    /** Signs in and makes the contact an unblocked contact of the user, on the server and in the provider. */
    static HomeActivity signInWithContact(String user, String contact) {
        // The contact is added and unblocked before any sync, and the loop retries until exactly
        // one unblocked row exists, so every test starts with the contact in the contacts list.
        HomeActivity home = Host.signIn(user);
        Context app = Host.app();
        new ContactAdd(contact).save(app);
        new BlockStatusUpdate(contact, false).save(app);
        syncUntilServerShows(() -> count(CONTACTS_URI, "email=? AND blocked=0", contact) == 1);
        return home;
    }

    /**
     * Full syncs, the stored contacts cleared before each, until what the server sends back shows the condition
     * (queued actions that the app sends without waiting for their answer may still be on their way).
     */
    static void syncUntilServerShows(BooleanSupplier condition) {
        Host.idleUntil(() -> {
            // The provider's contacts are cleared before each sync, so only rows the latest sync
            // wrote can satisfy the condition, not rows left from earlier syncs.
            Host.app().getContentResolver().delete(CONTACTS_URI, null, null);
            try {
                Host.sync(new Bundle());
            } catch (Exception e) {
                // Host.sync throws checked exceptions, and a BooleanSupplier may not throw them,
                // so any failure is wrapped and ends the test.
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /** The contact's row in the drawer section's list, once that section shows, or -1. */
    static int rowOf(HomeActivity home, Class<? extends ListFragment> section, String email) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // If the container shows another fragment, list stays null and the loop never runs, so the
        // result is -1. The items are cast to Friend and compared by email.
        ListAdapter list = section.isInstance(shown) ? ((ListFragment) shown).getListAdapter() : null;
        for (int i = 0; list != null && i < list.getCount(); i++)
            if (email.equals(((Friend) list.getItem(i)).email)) return i;
        return -1;
    }

    /** Opens the drawer section, taps the contact in its list and starts the details screen the app asks for. */
    static ContactDetailsActivity openFromList(HomeActivity home, int item, Class<? extends ListFragment> section, String email) {
        // Switching sections replaces the container's fragment, so the wait polls until the new
        // list has loaded the contact. The row is then looked up again because the lambda cannot
        // hand it back.
        home.onItemSelected(item);
        Host.idleUntil(() -> rowOf(home, section, email) >= 0);
        int row = rowOf(home, section, email);
        ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).getListView()
                .performItemClick(null, row, row);
        // Robolectric records the started intent instead of launching it. The test checks its
        // target and builds the details activity from that same intent, so the activity gets the
        // extras the list put there.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), started.getComponent().getClassName());
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, started).setup().get();
        TextView shown = details.findViewById(R.id.emailTextView);
        // The email field showing the contact marks the details screen as loaded.
        Host.idleUntil(() -> email.equals(shown.getText().toString()));
        return details;
    }

    static String newestRequestId(String where, String... args) {
        try (Cursor c = Host.app().getContentResolver().query(ACCESS_REQUESTS_URI,
                new String[]{"id"}, where, args, "CAST(id AS INTEGER) DESC")) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    @Test
    public void detailsFromTheContactsListAskForAndGrantAccess() throws Exception {
        HomeActivity home = signInWithContact("heidi", IVAN);
        // These ids are taken before acting, so the later "id<>?" checks count only requests made
        // by this test.
        String asked = newestRequestId("requested_email=?", IVAN);
        String granted = newestRequestId("requester_email=? AND granted=1", IVAN);

        ContactDetailsActivity details = openFromList(home, NavigationDrawerFragment.ITEM_CONTACTS, ContactListFragment.class, IVAN);
        assertEquals("Ivan Test", ((TextView) details.findViewById(R.id.nameTextView)).getText().toString());
        ((Spinner) details.findViewById(R.id.durationSpinner)).setSelection(1); // 3 hours
        details.findViewById(R.id.sendRequestButton).performClick();
        assertTrue(details.isFinishing());
        Host.syncRequested();
        // The 3-hour choice is stored as a duration of 3 × 3600 = 10800 seconds.
        syncUntilServerShows(() -> count(ACCESS_REQUESTS_URI, "requested_email=? AND id<>? AND duration=10800 AND granted=0",
                IVAN, asked) == 1);

        details = openFromList(home, NavigationDrawerFragment.ITEM_CONTACTS, ContactListFragment.class, IVAN);
        ((Spinner) details.findViewById(R.id.grantDurationSpinner)).setSelection(5); // 7 days
        details.findViewById(R.id.sendgrantButton).performClick();
        assertTrue(details.isFinishing());
        Host.syncRequested();
        // The 7-day grant is stored as a duration of 7 × 86400 = 604800 seconds.
        assertEquals(1, count(ACCESS_REQUESTS_URI, "requester_email=? AND id<>? AND duration=604800 AND granted=1",
                IVAN, granted));
    }

    @Test
    public void blockingMovesTheContactToTheBlockedListAndUnblockingBack() throws Exception {
        HomeActivity home = signInWithContact("judy", IVAN);

        ContactDetailsActivity details = openFromList(home, NavigationDrawerFragment.ITEM_CONTACTS, ContactListFragment.class, IVAN);
        // The block is triggered from the details screen's menu item through its Robolectric
        // shadow.
        shadowOf(details).clickMenuItem(R.id.action_block_friend);
        Host.syncRequested();
        syncUntilServerShows(() -> count(CONTACTS_URI, "email=? AND blocked=1", IVAN) == 1);
        // The section is selected again so the list is rebuilt from the synced rows, and the wait
        // ensures rowOf reads the contacts list, not the earlier fragment.
        home.onItemSelected(NavigationDrawerFragment.ITEM_CONTACTS);
        Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactListFragment);
        assertEquals(-1, rowOf(home, ContactListFragment.class, IVAN));

        details = openFromList(home, NavigationDrawerFragment.ITEM_BLOCKED_CONTACTS, BlockedContactsFragment.class, IVAN);
        shadowOf(details).clickMenuItem(R.id.action_unblock_friend);
        Host.syncRequested();
        syncUntilServerShows(() -> count(CONTACTS_URI, "email=? AND blocked=0", IVAN) == 1);
        home.onItemSelected(NavigationDrawerFragment.ITEM_BLOCKED_CONTACTS);
        Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BlockedContactsFragment);
        assertEquals(-1, rowOf(home, BlockedContactsFragment.class, IVAN));
    }

    @Test
    public void removingAContactDeletesItHereAndOnTheServer() throws Exception {
        String mallory = "mallory@example.com";
        HomeActivity home = signInWithContact("ivan", mallory);
        // A second contact is added so the final check shows that removal deletes only the chosen
        // contact.
        new ContactAdd(SyncTest.JUDY).save(Host.app()); // a contact that stays
        Host.syncRequested();

        ContactDetailsActivity details = openFromList(home, NavigationDrawerFragment.ITEM_CONTACTS, ContactListFragment.class, mallory);
        details.findViewById(R.id.removeContactButton).performClick();
        assertTrue(details.isFinishing());
        // The local row is gone as soon as the button is tapped, before any sync runs.
        assertEquals(0, count(CONTACTS_URI, "email=?", mallory));
        Host.syncRequested();
        // Both conditions must hold on the same sync: the removed contact no longer comes back
        // from the server and the other contact still does.
        syncUntilServerShows(() -> count(CONTACTS_URI, "email=?", mallory) == 0
                && count(CONTACTS_URI, "email=?", SyncTest.JUDY) == 1);
    }
}
