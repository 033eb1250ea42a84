/*
 * Robolectric tests of signing in: the start screen, restoring the session from the stored
 * account, keeping or renewing the GCM registration id by app version, Facebook and Google
 * sign-in, and a token the server refuses. start builds HomeActivity and waits until a GCM
 * registration id is stored, so every test begins registered. shows and drawerUnlocked report
 * which fragment fills the container and whether the navigation drawer may open, the two visible
 * signs of being signed in. signInWithGoogle walks through the account picker by hand and waits
 * for every AsyncTask to end, so token requests cannot spill into later assertions.
 */
package com.calnero.friendfinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.LoginFragment;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.home.location.LocationPagerFragment;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.UserSession;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.google.android.gms.common.AccountPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static boolean shows(HomeActivity home, Class<?> screen) {
        return screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /**
     * Only LOCK_MODE_UNLOCKED counts as available; the tests expect it locked while signed out.
     */
    private static boolean drawerUnlocked(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        return drawer.getDrawerLockMode(home.findViewById(R.id.navigation_drawer)) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    private static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Registration runs in the background; an empty id means it has not finished.
        Host.idleUntil(() -> !FriendFinderApplication.getRegistrationId(controller.get()).isEmpty());
        return controller;
    }

    @Test
    public void startShowsTheLoginScreenThenSignsInAgainFromTheStoredAccount() throws Exception {
        ActivityController<HomeActivity> first = start(); // registered for GCM under this app version
        assertTrue(shows(first.get(), LoginFragment.class));
        assertFalse(drawerUnlocked(first.get()));
        // The first activity is torn down so the next start is a fresh launch.
        first.pause().stop().destroy();

        Host.signIn("carol");
        // the app restarts without the token in its preferences: it comes back from the account
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().remove("token").commit();
        HomeActivity again = start().get();
        // The token is restored asynchronously, so the test waits until it is readable.
        Host.idleUntil(() -> UserSession.getToken(again) != null);
        assertEquals("fb-token-carol", UserSession.getToken(again));
        assertEquals("facebook", UserSession.getProvider(again));
        assertTrue(drawerUnlocked(again));
        assertTrue(shows(again, LocationPagerFragment.class));
    }

    @Test
    public void aStoredGcmIdIsKeptForThisAppVersionAndDiscardedAfterAnUpgrade() {
        // Preferences file and keys of the stored registration: the id is kept only while
        // appVersion matches the running version, which this test expects to be 1.
        android.content.SharedPreferences gcm = Host.app().getSharedPreferences("FriendFinderApplication", 0);
        gcm.edit().putString("registration_id", "id-of-version-1").putInt("appVersion", 1).commit();
        start();
        // Same version, so start reused the stored id without registering again.
        assertEquals("id-of-version-1", gcm.getString("registration_id", ""));

        gcm.edit().putString("registration_id", "id-of-version-0").putInt("appVersion", 0).commit();
        start(); // registers again and stores the new id under this version (1)
        String id = gcm.getString("registration_id", "");
        // After the version change the stored id must be a new, non-empty one.
        assertFalse(id.isEmpty() || id.equals("id-of-version-0"));
        assertEquals(1, gcm.getInt("appVersion", 0));
    }

    @Test
    public void facebookSignInAddsTheAccountAndShowsTheDrawer() throws Exception {
        HomeActivity home = start().get();
        // Opening a Facebook session with a ready token is what the login screen reacts to;
        // sign-in then adds the account and switches to the location screen.
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-alice",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> shows(home, LocationPagerFragment.class));

        assertEquals("alice@example.com", Host.account().name);
        assertEquals("fb-token-alice", UserSession.getToken(home));
        assertEquals("facebook", UserSession.getProvider(home));
        assertTrue(drawerUnlocked(home));
    }

    /** Taps Google's button, picks the device's Google account at this position and comes back to the app. */
    private static void signInWithGoogle(ActivityController<HomeActivity> controller, int position) {
        HomeActivity home = controller.get();
        home.findViewById(R.id.sign_in_button).performClick();
        // The button starts the account picker for a result; its intent is reused to build the
        // picker and to deliver the result back.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Home is paused and stopped as it would be behind the picker, then restarted before the
        // result arrives and resumed after it, the order Android uses.
        controller.pause().stop();
        Activity chooser = Robolectric.buildActivity(AccountPickerActivity.class, picker).setup().get();
        // The picker's list is the first child of its content view; clicking a position picks that
        // account and finishes the picker.
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, position);
        assertTrue(chooser.isFinishing());
        controller.restart();
        shadowOf(home).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        controller.resume();
        Host.idleUntil(() -> Host.account() != null && shows(home, LocationPagerFragment.class));
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue show when
        // all background tasks are done.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Host.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()); // every token task ended
    }

    @Test
    public void googleSignInGoesThroughTheAccountPickerAndTheAccountsToken() throws Exception {
        // the device holds dave's and bob's Google accounts and their tokens for the scope the app asks
        AccountManager accounts = AccountManager.get(Host.app());
        for (String name : new String[] {"dave", "bob"}) {
            Account google = new Account(name + "@example.com", "com.google");
            shadowOf(accounts).addAccount(google);
            // The token is stored under the exact scope string the app asks for, so that request
            // is answered from the account manager.
            accounts.setAuthToken(google, "oauth2:https://www.googleapis.com/auth/userinfo.email "
                    + "https://www.googleapis.com/auth/userinfo.profile", "g-token-" + name);
        }
        // what a former user left behind
        ContentValues stale = new ContentValues();
        stale.put("email", "someone@example.com");
        Host.app().getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, stale);
        // Uncaught exceptions from any thread are collected instead of ending the run, checked
        // empty at the end, and the previous handler is restored in finally.
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        // Cleared so the list records only this test's token requests.
        HostAccountManager.googleTokensAsked.clear();
        try {
            ActivityController<HomeActivity> controller = start();
            HomeActivity home = controller.get();
            // Position 1 picks the second account added, whose token must be asked exactly once.
            signInWithGoogle(controller, 1);

            assertEquals(Arrays.asList("bob@example.com"), HostAccountManager.googleTokensAsked); // one token task
            assertEquals("bob@example.com", Host.account().name);
            assertEquals("g-token-bob", UserSession.getToken(home));
            assertEquals("google", UserSession.getProvider(home));
            try (Cursor contacts = Host.app().getContentResolver().query(FriendFinderProvider.CONTACTS_URI, null, null, null, null)) {
                // Signing in as a new user cleared the contact left in the provider.
                assertEquals(0, contacts.getCount());
            }
            // Sign-in requested a sync for the new account.
            assertTrue(ShadowContentResolver.getStatus(Host.account(), Host.AUTHORITY).syncRequests > 0);
            assertTrue(drawerUnlocked(home));
            Host.syncRequested();
            assertEquals("bob@example.com", ((TextView) DrawerTest.row(home, 0).findViewById(R.id.userEmailTextView)).getText().toString());

            // Logging out removes the account and returns to the login screen, so the other
            // account can sign in next.
            home.onItemSelected(NavigationDrawerFragment.ITEM_LOGOUT);
            Host.idleUntil(() -> Host.account() == null && shows(home, LoginFragment.class));
            signInWithGoogle(controller, 0);
            // Each sign-in asked for exactly one token, in order.
            assertEquals(Arrays.asList("bob@example.com", "dave@example.com"), HostAccountManager.googleTokensAsked);
            assertEquals("g-token-dave", UserSession.getToken(home));
            assertEquals(Collections.emptyList(), died);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aRefusedSignInTokenAddsNoAccountAndToastsAServerError() throws Exception {
        HomeActivity home = start().get();
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-unknown",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // A refused token toasts the server error, adds no account and leaves the login screen
        // with the drawer locked.
        assertEquals(home.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(Host.account());
        assertTrue(shows(home, LoginFragment.class));
        assertFalse(drawerUnlocked(home));
    }
}
