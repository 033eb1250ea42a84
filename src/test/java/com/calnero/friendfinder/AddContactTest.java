/*
 * Robolectric tests of the add-contact screen. Before each test, an in-memory fake of the phone's
 * contacts provider is registered and filled with three data rows, the user is signed in, and the
 * activity is built. The screen, its email field and its result list are kept in fields for the
 * tests to drive. Each test types into the field, taps a list row and waits for the outcome it
 * expects: the screen finishing with a stored contact, a confirmation dialog, or a server-error
 * toast. The third test swaps the JVM-wide ProxySelector and puts it back in a finally block, so
 * later tests still reach the network.
 */
package com.calnero.friendfinder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.calnero.friendfinder.home.contacts.AddContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static com.calnero.friendfinder.SyncTest.JUDY;
import static com.calnero.friendfinder.SyncTest.count;
import static com.calnero.friendfinder.persistence.FriendFinderProvider.CONTACTS_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddContactTest {
    /** The phone's contacts provider as Android has it: a data row per email address or phone number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Created in onCreate with SQLiteDatabase.create(null), which gives a memory-backed
         * database, so every registration starts empty.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the ContactsContract.Data keys that phoneHolds writes.
            // mimetype tells email rows from phone rows, and data1 holds the address or the
            // number.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT, display_name TEXT, mimetype TEXT, data1 TEXT)");
            return true;
        }
        /**
         * The URI is ignored, so any query under the contacts authority reads this single table
         * with the caller's own selection and sort order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("data", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI given, so the first insert returns the Data
            // content URI ending in /1. A failed insert returns -1 from SQLiteDatabase.insert, and
            // that -1 is appended too.
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }
        /**
         * The tests only insert and query, so these report no type and zero rows changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    AddContactActivity screen;
    TextView field;
    ListView list;

    /**
     * Goes through the app's content resolver, so it reaches PhoneContacts only after
     * setupContentProvider has registered it. The lookup key comes from the contact id, so contact
     * 1 gets "lookup1" on both of its rows.
     */
    static void phoneHolds(long contact, String name, String mimeType, String data) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contact);
        row.put("lookup", "lookup" + contact);
        row.put(ContactsContract.Data.DISPLAY_NAME_PRIMARY, name);
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(ContactsContract.Data.DATA1, data);
        Host.app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    @Before
    public void openTheScreen() {
        // Must run before phoneHolds, or the inserts would find no provider for the contacts
        // authority.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Contact 1 has one email and one phone row and contact 2 has one email, so the phone
        // holds two email rows. That is why setup waits for a count of 2 and the phone row must
        // not appear.
        phoneHolds(1, "Judith Wilson", Email.CONTENT_ITEM_TYPE, JUDY);
        phoneHolds(1, "Judith Wilson", Phone.CONTENT_ITEM_TYPE, "+33 6 12 34 56 78");
        phoneHolds(2, "Pat Other", Email.CONTENT_ITEM_TYPE, "pat@elsewhere.example");
        // The sign-in comes before buildActivity, so the screen starts with a signed-in user.
        Host.signIn("mallory");
        screen = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        field = screen.findViewById(R.id.emailTextView);
        list = screen.findViewById(R.id.listView);
        // The list fills after setup returns, so every test starts from this two-row state.
        Host.idleUntil(() -> list.getAdapter().getCount() == 2); // every email the phone holds
    }

    @Test
    public void aContactFoundOnThePhoneIsAddedStoredAndTheScreenCloses() {
        field.setText("wilson"); // by name
        // The name text matches only contact 1's display name, so contact 2's row drops out and
        // one row remains.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(JUDY, list.getAdapter().getItem(0));

        field.setText(JUDY); // a valid address: row 0 offers it as typed, then the phone's matches
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(JUDY, list.getAdapter().getItem(1));
        // The view is null, the position is 1 and the id is 1, so this picks the phone's match
        // rather than the typed row at position 0.
        list.performItemClick(null, 1, 1);

        // The stored name is "Judy Test", not the phone's display name for contact 1, so the name
        // is not taken from the phone's row.
        Host.idleUntil(screen::isFinishing);
        // stored as an unblocked contact: it shows in the contacts list (blocked=0), as ContactListFragment asks
        assertEquals(1, count(CONTACTS_URI, "email=? AND name=? AND blocked=?", JUDY, "Judy Test", "0"));
    }

    @Test
    public void anUnknownAddressAsksToConfirmAndCancellingClosesTheScreen() {
        field.setText("nobody@example.com");
        // The address typed here matches no row on the phone, so position 0 is the only way to
        // choose it.
        list.performItemClick(null, 0, 0); // the typed address

        // The confirmation is found by its fragment tag "dialog", and the screen stays open while
        // it shows.
        Host.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(confirm.getDialog().isShowing());
        assertFalse(screen.isFinishing());
        // Cancelling both closes the screen and leaves no contact row for the address.
        confirm.getDialog().cancel();
        Host.idleUntil(screen::isFinishing);
        assertEquals(0, count(CONTACTS_URI, "email=?", "nobody@example.com"));
    }

    @Test
    public void noAnswerFromTheServerTellsOfAServerError() throws IOException {
        // Port 0 lets the OS choose a free port. try-with-resources closes the socket before use,
        // so nothing is left listening on closedPort.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The network between the phone and the server gives no answer: every connection is refused.
        ProxySelector network = ProxySelector.getDefault();
        // Every URI is routed through an HTTP proxy on that closed port. connectFailed is left
        // empty so the failure surfaces only to the app's own request.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
        // The finally block puts the original selector back even when the wait fails, so the swap
        // cannot reach other tests.
        try {
            field.setText(JUDY);
            list.performItemClick(null, 0, 0);
            // Success is detected only by the latest toast's text matching the server_error
            // string.
            Host.idleUntil(() -> screen.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(network);
        }
        // A lookup that gets no answer neither opens the confirmation dialog nor closes the
        // screen.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(screen.isFinishing());
    }
}
