/*
 * Stands in for the Android machinery around the app that the tests need: a timed idle loop,
 * Facebook sign-in and user switching, running the sync adapter through its binder, delivering
 * pushes and starting queued services. Nearly every helper ends in idleUntil, which runs the main
 * looper every 10 ms until its condition holds or 60 real seconds pass. Results from background
 * threads are thereby delivered. The account returned by account() is the shared state: signIn and
 * switchUser wait for it to appear or change, and sync uses it as the sync target. sync calls
 * newProcess first so that SyncService's static adapter cannot belong to an earlier test's
 * application.
 */
package com.calnero.friendfinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.location.LocationPagerFragment;
import com.calnero.friendfinder.networking.SyncService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part that Robolectric's system services leave out: running the sync adapter,
 * delivering GCM pushes and running the services the app starts, the way Android does it.
 */
public final class Host {
    public static final String AUTHORITY = "com.calnero.friendfinder.contentprovider";

    private Host() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run (Volley delivers there) until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, because the network and background threads run in real
        // time, not looper time. Passing it fails the test with "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle delivers whatever the work that satisfied the condition posted in the
        // meantime.
        ShadowLooper.idleMainLooper();
    }

    public static Account account() {
        Account[] accounts = AccountManager.get(app()).getAccountsByType("friendfinder.com");
        // Returns null when no account of the app's type exists; otherwise the first one.
        return accounts.length == 0 ? null : accounts[0];
    }

    /**
     * Robolectric gives each test a new application but keeps static fields, where a process would start afresh:
     * drops SyncService's adapter, made with an earlier test's application.
     */
    static void newProcess() throws Exception {
        java.lang.reflect.Field adapter = SyncService.class.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        // The field is static, so the owner passed is null and the value set is null.
        adapter.set(null, null);
    }

    /**
     * Starts the app and signs in with Facebook as the given user of stubs/backend/users.tsv: the test opens the
     * SDK's session from an existing token (Facebook's login screen can't be had) and the app does the rest.
     */
    public static HomeActivity signIn(String name) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Login starts only once the app has a non-empty registration id.
        idleUntil(() -> !FriendFinderApplication.getRegistrationId(home).isEmpty());
        // The token is "fb-token-" plus the name, for example "fb-token-rupert", with only the
        // "email" permission.
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-" + name,
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        // Sign-in counts as done only when both the account exists and the container shows
        // LocationPagerFragment.
        idleUntil(() -> account() != null && home.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LocationPagerFragment);
        return home;
    }

    /** Logs out through the drawer's item, then signs in on the same screen as another users.tsv user. */
    public static void switchUser(HomeActivity home, String name) {
        home.onItemSelected(com.calnero.friendfinder.home.NavigationDrawerFragment.ITEM_LOGOUT);
        idleUntil(() -> account() == null && home.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof com.calnero.friendfinder.home.LoginFragment);
        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-" + name,
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        // The account name must match the new user, so the wait does not end on a stale account of
        // the previous user.
        idleUntil(() -> account() != null && account().name.equals(name + "@example.com") && home.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LocationPagerFragment);
    }

    /** Binds the sync adapter's service and runs a sync through its binder, as the sync manager does. */
    public static void sync(Bundle extras) throws Exception {
        // The static adapter is dropped before the service is created, so onBind builds one with
        // this test's application.
        newProcess();
        IBinder binder = Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        final boolean[] finished = new boolean[1];
        ISyncContext context = new ISyncContext.Stub() {
            @Override public void sendHeartbeat() {}
            @Override public void onFinished(SyncResult result) { finished[0] = true; }
        };
        // The calling uid is set to SYSTEM_UID only around startSync. reset() follows at once, so
        // later binder calls do not inherit it.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager's call
        ISyncAdapter.Stub.asInterface(binder).startSync(context, AUTHORITY, account(), extras);
        ShadowBinder.reset();
        // startSync can return before the sync is done; the flag is set only when the adapter
        // reports onFinished.
        idleUntil(() -> finished[0]);
    }

    /** Runs the sync that the app asked for last, with its extras. */
    public static void syncRequested() throws Exception {
        // The extras come from the sync status that ShadowContentResolver records for the current
        // account and this authority.
        sync(ShadowContentResolver.getStatus(account(), AUTHORITY).syncExtras);
    }

    /** Idles and runs each service the app starts meanwhile, until the condition holds. */
    public static void runServicesUntil(BooleanSupplier done) {
        idleUntil(() -> {
            try {
                // Services are started on every pass, because idling can make the app start new
                // ones. Their checked exceptions become an AssertionError.
                runStartedServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Delivers a GCM push as Google Play Services does and runs the intent service that the receiver starts, until
     * it releases its wake lock; what that service starts in turn is left to runStartedServices.
     */
    public static void push(Bundle extras) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category is the app's package name, so the broadcast reaches the app's receiver.
        push.addCategory(app().getPackageName());
        push.putExtras(extras);
        app().sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        runStartedServices();
        // The wait also ends when no wake lock was ever taken, since the latest lock is then null.
        idleUntil(() -> {
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            return lock == null || !lock.isHeld();
        });
    }

    /** Starts, as Android would, each service that the app has asked to start so far. */
    public static void runStartedServices() throws Exception {
        Intent started;
        // Each getNextStartedService call takes one queued intent, so the loop drains the queue,
        // including services started during the loop. It stops at null.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            // The class comes from the intent's component name; a component that is not a Service
            // throws here.
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, started).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
    }
}
