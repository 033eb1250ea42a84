package com.calnero.friendfinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.LoginFragment;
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

    private static boolean drawerUnlocked(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        return drawer.getDrawerLockMode(home.findViewById(R.id.navigation_drawer)) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    private static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Host.idleUntil(() -> !FriendFinderApplication.getRegistrationId(controller.get()).isEmpty());
        return controller;
    }

    @Test
    public void startShowsTheLoginScreenThenSignsInAgainFromTheStoredAccount() throws Exception {
        ActivityController<HomeActivity> first = start(); // registered for GCM under this app version
        assertTrue(shows(first.get(), LoginFragment.class));
        assertFalse(drawerUnlocked(first.get()));
        first.pause().stop().destroy();

        Host.signIn("carol");
        // the app restarts without the token in its preferences: it comes back from the account
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().remove("token").commit();
        HomeActivity again = start().get();
        Host.idleUntil(() -> UserSession.getToken(again) != null);
        assertEquals("fb-token-carol", UserSession.getToken(again));
        assertEquals("facebook", UserSession.getProvider(again));
        assertTrue(drawerUnlocked(again));
        assertTrue(shows(again, LocationPagerFragment.class));
    }

    @Test
    public void aStoredGcmIdIsKeptForThisAppVersionAndDiscardedAfterAnUpgrade() {
        android.content.SharedPreferences gcm = Host.app().getSharedPreferences("FriendFinderApplication", 0);
        gcm.edit().putString("registration_id", "id-of-version-1").putInt("appVersion", 1).commit();
        start();
        assertEquals("id-of-version-1", gcm.getString("registration_id", ""));

        gcm.edit().putString("registration_id", "id-of-version-0").putInt("appVersion", 0).commit();
        start(); // registers again and stores the new id under this version (1)
        String id = gcm.getString("registration_id", "");
        assertFalse(id.isEmpty() || id.equals("id-of-version-0"));
        assertEquals(1, gcm.getInt("appVersion", 0));
    }

    @Test
    public void facebookSignInAddsTheAccountAndShowsTheDrawer() throws Exception {
        HomeActivity home = start().get();
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-alice",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> shows(home, LocationPagerFragment.class));

        assertEquals("alice@example.com", Host.account().name);
        assertEquals("fb-token-alice", UserSession.getToken(home));
        assertEquals("facebook", UserSession.getProvider(home));
        assertTrue(drawerUnlocked(home));
    }

    @Test
    public void googleSignInGoesThroughTheAccountPickerAndTheAccountsToken() throws Exception {
        // the device holds bob's Google account and its token for the scope the app asks
        AccountManager accounts = AccountManager.get(Host.app());
        Account google = new Account("bob@example.com", "com.google");
        shadowOf(accounts).addAccount(google);
        accounts.setAuthToken(google, "oauth2:https://www.googleapis.com/auth/userinfo.email "
                + "https://www.googleapis.com/auth/userinfo.profile", "g-token-bob");
        // what a former user left behind
        ContentValues stale = new ContentValues();
        stale.put("email", "someone@example.com");
        Host.app().getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, stale);

        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        home.findViewById(R.id.sign_in_button).performClick();
        Intent picker = shadowOf(home).peekNextStartedActivityForResult().intent;
        controller.pause().stop();
        Activity chooser = Robolectric.buildActivity(AccountPickerActivity.class, picker).setup().get();
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        controller.restart();
        shadowOf(home).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        controller.resume();
        Host.idleUntil(() -> Host.account() != null && shows(home, LocationPagerFragment.class));

        assertEquals("bob@example.com", Host.account().name);
        assertEquals("g-token-bob", UserSession.getToken(home));
        assertEquals("google", UserSession.getProvider(home));
        try (Cursor contacts = Host.app().getContentResolver().query(FriendFinderProvider.CONTACTS_URI, null, null, null, null)) {
            assertEquals(0, contacts.getCount());
        }
        assertTrue(ShadowContentResolver.getStatus(Host.account(), Host.AUTHORITY).syncRequests > 0);
        assertTrue(drawerUnlocked(home));
    }

    @Test
    public void aRefusedSignInTokenAddsNoAccountAndToastsAServerError() throws Exception {
        HomeActivity home = start().get();
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-unknown",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(home.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(Host.account());
        assertTrue(shows(home, LoginFragment.class));
        assertFalse(drawerUnlocked(home));
    }
}
