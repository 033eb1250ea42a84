/*
 * Robolectric tests of the sync queue: SyncAction objects are saved into the provider's
 * pending-requests table and read back through ActionCursor, and syncs started through Host are
 * judged by counting rows in the provider's tables afterwards. One test checks that each action
 * type reloads unchanged, and the others check which tables a sync fills and what stays queued
 * when an entry fails.
 */
package com.calnero.friendfinder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.calnero.friendfinder.networking.api.ActionCursor;
import com.calnero.friendfinder.networking.api.BlockStatusUpdate;
import com.calnero.friendfinder.networking.api.ContactDetails;
import com.calnero.friendfinder.networking.api.ContactRequestSend;
import com.calnero.friendfinder.networking.api.ContactAdd;
import com.calnero.friendfinder.networking.api.HiddenStatusUpdate;
import com.calnero.friendfinder.networking.api.ImageUpload;
import com.calnero.friendfinder.networking.api.RequestDetails;
import com.calnero.friendfinder.networking.api.RequestRespond;
import com.calnero.friendfinder.networking.api.AccessGrant;
import com.calnero.friendfinder.networking.api.SessionRegistration;
import com.calnero.friendfinder.networking.api.SyncAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.calnero.friendfinder.persistence.FriendFinderProvider.ACCESS_REQUESTS_URI;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.CONTACTS_URI;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.PENDING_REST_REQUESTS_URI;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.USER_INFORMATION_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static final String JUDY = "judy@example.com";

    /**
     * Counts the matching rows, and a null where counts every row of uri. The cursor is closed
     * before the count is returned.
     */
    static int count(Uri uri, String where, String... args) {
        try (Cursor c = Host.app().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** The queued actions, read as SyncAdapter reads them. */
    static ActionCursor queue() {
        // rowid is selected besides every column. The caller must close the returned cursor, as
        // the tests do with try-with-resources.
        return new ActionCursor(Host.app().getContentResolver().query(PENDING_REST_REQUESTS_URI,
                new String[]{"rowid", "*"}, null, null, null));
    }

    /**
     * The sync started by syncRequested must empty the whole queue, the type 99 row included, and
     * carry out the contact add and the grant, yet write no user information. Only the later
     * sync(new Bundle()) fills the profile and puts Judy's name into her contact and request rows.
     */
    @Test
    public void queuedActionsGoFirstThenProfileContactsAndRequestsAreStored() throws Exception {
        Host.signIn("erin");
        Context app = Host.app();
        app.getContentResolver().insert(PENDING_REST_REQUESTS_URI, ProviderTest.values("body", "{\"type\":99}")); // no such action: dropped
        new ContactAdd(JUDY).save(app);                 // add Judy as a contact
        new AccessGrant(JUDY, 0, true).save(app);       // and let her see me without a time limit

        Host.syncRequested();
        assertEquals(0, count(PENDING_REST_REQUESTS_URI, null));
        assertEquals(0, count(USER_INFORMATION_URI, null)); // that sync leaves the user data out
        assertEquals(1, count(ACCESS_REQUESTS_URI, "requester_email=? AND granted=1 AND unlimited=1", JUDY));

        Host.sync(new Bundle());
        assertEquals(1, count(USER_INFORMATION_URI, "name=? AND email=?", "Erin Test", "erin@example.com"));
        assertEquals(1, count(CONTACTS_URI, "email=? AND name=? AND blocked=0", JUDY, "Judy Test"));
        assertEquals(1, count(ACCESS_REQUESTS_URI, "requester_email=? AND req_name=? AND granted=1", JUDY, "Judy Test"));
    }

    /**
     * The query asks for no sort order, so the loop relies on rows coming back in the order they
     * were saved. A type that saves or reloads a field differently shows up here as another class
     * or another toJson.
     */
    @Test
    public void everyQueuedTypeComesBackFromItsRowAsItself() {
        Context app = Host.app();
        SyncAction[] queued = {
                new ContactRequestSend(JUDY, 3600, false), new RequestRespond("7", 10800, false, true),
                new RequestDetails("8"), new ImageUpload(app, Uri.fromFile(new File("/sdcard/me.png"))),
                new HiddenStatusUpdate(true), new ContactDetails(JUDY), new BlockStatusUpdate(JUDY, true),
                new AccessGrant(JUDY, 604800, false), new SessionRegistration("reg-1", "fb-token-judy", "facebook")};
        for (SyncAction action : queued) action.save(app);

        try (ActionCursor rows = queue()) {
            assertEquals(queued.length, rows.getCount());
            for (SyncAction action : queued) {
                assertTrue(rows.moveToNext());
                SyncAction back = rows.getAction();
                assertEquals(action.getClass(), back.getClass());
                assertEquals(action.toJson(), back.toJson());
            }
        }
    }

    /**
     * Each round empties the queue first, because the previous round leaves its two entries behind
     * and the count would then be four. After the sync the failing entry must still head the
     * queue, with the later block update kept behind it, and no profile row may be written.
     */
    @Test
    public void aFailingQueuedEntryKeepsItAndLaterOnesQueuedAndSkipsTheUserData() throws Exception {
        Host.signIn("erin");
        Context app = Host.app();
        // the server knows no such user: 404, to a grant as to a new contact
        for (SyncAction failing : new SyncAction[]{new AccessGrant("nobody@example.com", 3600, false), new ContactAdd("nobody@example.com")}) {
            app.getContentResolver().delete(PENDING_REST_REQUESTS_URI, null, null);
            failing.save(app);
            new BlockStatusUpdate(JUDY, false).save(app);

            Host.sync(new Bundle());

            try (ActionCursor rows = queue()) {
                assertEquals(2, rows.getCount());
                assertTrue(rows.moveToFirst());
                assertEquals(failing.getClass(), rows.getAction().getClass());
            }
            assertEquals(0, count(USER_INFORMATION_URI, null));
        }
    }
}
