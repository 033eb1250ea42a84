/*
 * Robolectric tests of the home screen's navigation drawer, run against the server. The helpers
 * read the drawer's ListView from its fragment, build a fresh row through the adapter, tap a
 * position and run the main looper, and check which fragment fills the container. The tests use
 * drawer positions 0 (user header), 2 (requests badge), 3 (contacts), 4 (blocked contacts), 5
 * (hide location) and 6 (log out). Server state is read with the app's own ProfileSync request on
 * a queue that is started and stopped for each read. Stored state is read from the provider's user
 * table.
 */
package com.calnero.friendfinder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.LoginFragment;
import com.calnero.friendfinder.home.location.LocationPagerFragment;
import com.calnero.friendfinder.home.contacts.BlockedContactsFragment;
import com.calnero.friendfinder.home.contacts.ContactListFragment;
import com.calnero.friendfinder.networking.HttpClientFactory;
import com.calnero.friendfinder.networking.api.ProfileSync;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.UserSession;
import com.calnero.friendfinder.util.FileUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.google.android.gms.common.AccountPickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static ListView drawer(HomeActivity home) {
        // The drawer fragment's root view is the ListView itself, so it is cast directly.
        return (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    /** The drawer's row at this position, as the list shows it. */
    static View row(HomeActivity home, int position) {
        ListView list = drawer(home);
        // Passing a null convertView makes the adapter build a new row from its current data, so
        // the text can differ from a row already on screen until the adapter updates.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(HomeActivity home, int position) {
        ListView list = drawer(home);
        // The main looper is idled after the click so posted work, such as fragment transactions,
        // finishes before the caller checks the container.
        list.performItemClick(row(home, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(HomeActivity home, Class<?> screen) {
        return screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private static String storedImage() {
        try (Cursor user = Host.app().getContentResolver().query(FriendFinderProvider.USER_INFORMATION_URI, null, null, null, null)) {
            // Returns the image column of the first user row, or null when no user row is stored.
            return user.moveToFirst() ? user.getString(user.getColumnIndex("image")) : null;
        }
    }

    /** The signed-in user's profile as the server holds it, read with the app's own request. */
    private static JSONObject serverProfile() {
        Pair<com.android.volley.Request, RequestFuture> request = new ProfileSync().prepare(Host.app());
        RequestQueue queue = HttpClientFactory.createClient(Host.app());
        // The queue is created just for this read and stopped once the future is done, so no extra
        // dispatcher threads stay running between polls.
        queue.add(request.first);
        Host.idleUntil(request.second::isDone);
        queue.stop();
        try {
            // The future is already done here, so get returns at once. A failed request surfaces
            // as an AssertionError.
            return (JSONObject) request.second.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerShowsTheUserThePendingRequestsBadgeAndTheSections() throws Exception {
        HomeActivity home = Host.signIn("frank");
        // A sync runs before the rows are read, so the header and badge show the server's data for
        // the user.
        Host.sync(new Bundle());
        View header = row(home, 0);
        assertEquals("Frank Test", text(header, R.id.userNameTextView));
        assertEquals("frank@example.com", text(header, R.id.userEmailTextView));
        assertEquals("0", text(row(home, 2), R.id.text2));

        Bundle push = new Bundle(); // grace asks frank for access
        // The data is an access request with granted false. Delivering it should raise the
        // requests badge at row 2 from "0" to "1".
        push.putString("command", "4");
        push.putString("data", "{\"id\":\"drawer-1\",\"friend\":{\"name\":\"Grace Test\",\"email\":\"grace@example.com\","
                + "\"image\":null},\"duration\":3600,\"unlimited\":false,\"granted\":false,\"timestamp\":\"2024-01-01 10:00:00\"}");
        Host.push(push);
        Host.idleUntil(() -> text(row(home, 2), R.id.text2).equals("1"));
        assertEquals(home.getString(R.string.requests_title), text(row(home, 2), R.id.text1));

        tap(home, 3);
        assertTrue(shows(home, ContactListFragment.class));
        tap(home, 4);
        assertTrue(shows(home, BlockedContactsFragment.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are coded for real, so Picasso reads a PNG as a device does
    public void aPickedPictureIsUploadedAsAPngThumbnailAndShownInTheHeader() throws Exception {
        HomeActivity home = Host.signIn("grace");
        Host.sync(new Bundle());
        String before = storedImage();

        tap(home, 0); // the header
        // The header tap starts a chooser, and the real pick intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).peekNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // the gallery returns a photo of 640x480
        File photo = new File(home.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is 640x480, not square, so the square thumbnail checked below shows that
            // the upload was resized to FileUtils.defaultLimit on each side.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Host.syncRequested(); // sends the queued upload, which asks for a profile sync
        // String.valueOf turns a null before into "null", so the comparison works when no image
        // was stored yet. optString returns an empty string when the key is missing.
        Host.idleUntil(() -> !serverProfile().optString("image").equals(String.valueOf(before)));
        Host.syncRequested();
        assertNotEquals(before, storedImage());
        // The stored path has the form images/grace_example.com-<digits>.png, so the upload was
        // stored as a PNG.
        assertTrue(storedImage().matches("images/grace_example.com-\\d+\\.png")); // the server takes PNGs only
        // the header loads it from this address: a square thumbnail
        RequestFuture<Bitmap> picture = RequestFuture.newFuture();
        // Width and height limits of 0 make Volley decode the image at full size, so the size
        // checked is the size the server serves.
        HttpClientFactory.createClient(home).add(new ImageRequest(FileUtils.buildServerUrl(storedImage()), picture,
                0, 0, Bitmap.Config.ARGB_8888, picture));
        Host.idleUntil(picture::isDone);
        assertEquals(FileUtils.defaultLimit, picture.get().getWidth());
        assertEquals(FileUtils.defaultLimit, picture.get().getHeight());
        // The tap label is hidden once the header has a picture.
        Host.idleUntil(() -> row(home, 0).findViewById(R.id.tapLabelTextView).getVisibility() == View.GONE);
        // the header shown in the drawer holds Picasso's drawable of the loaded picture, not the placeholder;
        // time passes, as Picasso delivers its loads in batches after a delay
        Host.idleUntil(() -> {
            // Each poll advances the clock by 200 ms so delayed batches can be delivered. The
            // drawer's real child 0 is read, not a fresh row from row().
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            ImageView shown = drawer(home).getChildAt(0).findViewById(R.id.userImageView);
            return shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void hidingTheLocationIsSentByASyncAndTheBannerResumesIt() throws Exception {
        HomeActivity home = Host.signIn("frank");
        tap(home, 5); // hide my location
        View banner = home.findViewById(R.id.hidden_notification_layout);
        // The banner appears at once, before any sync has run.
        assertEquals(View.VISIBLE, banner.getVisibility());
        Host.sync(new Bundle());
        // The hidden flag reaches the server only through a sync, so the server profile is polled
        // until it reports hidden.
        Host.idleUntil(() -> serverProfile().optBoolean("hidden"));

        // Tapping the banner both hides it and clears the flag, which the next sync sends.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        Host.sync(new Bundle());
        Host.idleUntil(() -> !serverProfile().optBoolean("hidden"));
    }

    @Test
    public void logOutAfterComingBackClosesBothSessionsRemovesTheAccountAndItsDataAndShowsTheLogin() throws Exception {
        // This test builds the activity itself instead of using Host.signIn. It waits for a
        // registration id and then signs in through a Facebook session with a test token.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Host.idleUntil(() -> !FriendFinderApplication.getRegistrationId(home).isEmpty());
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-carol",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> Host.account() != null && shows(home, LocationPagerFragment.class));
        Host.sync(new Bundle());
        // The lifecycle passes through stop and restart, so the log out below runs on an activity
        // that has come back from another screen.
        controller.pause().stop().restart().resume(); // back from another screen
        // A default Google account is set so the test can check that log out clears it as well.
        AccountPickerActivity.setDefaultAccount(home, "carol@gmail.example"); // a Google account chosen before

        tap(home, 6); // log out
        Host.idleUntil(() -> shows(home, LoginFragment.class));

        // Log out must close the Facebook session and clear the default account, the account, the
        // token and the stored user row.
        assertTrue(Session.getActiveSession().isClosed());
        assertNull(AccountPickerActivity.getDefaultAccount(home));
        assertNull(Host.account());
        assertNull(UserSession.getToken(home));
        try (Cursor user = home.getContentResolver().query(FriendFinderProvider.USER_INFORMATION_URI, null, null, null, null)) {
            assertEquals(0, user.getCount());
        }
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        // The login screen keeps the drawer locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(home.findViewById(R.id.navigation_drawer)));
    }
}
