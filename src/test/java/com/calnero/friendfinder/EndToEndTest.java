/*
 * Drives two users through the whole app on one HomeActivity. The first user adds the second as a
 * contact and sends a one-hour request. After a switch, the second user finds and accepts it, and
 * a push makes the app report a fresh GPS fix. Back as the first user, the find screen shows that
 * fix. Host supplies sign-in, user switching, syncs, pushes and service runs. Each step that
 * reaches the server is followed by a sync or an idleUntil, so the next step sees the stored
 * result in the shared content provider.
 */
package com.calnero.friendfinder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.home.contacts.AddContactActivity;
import com.calnero.friendfinder.home.contacts.ContactDetailsActivity;
import com.calnero.friendfinder.home.location.LocatableListFragment;
import com.calnero.friendfinder.home.location.navigation.FindFriendActivity;
import com.calnero.friendfinder.home.requests.ManageRequestActivity;
import com.calnero.friendfinder.networking.LocationRequestService;
import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.session.FriendRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One user asks another for access; the other accepts and shares; the first finds them. */
@RunWith(RobolectricTestRunner.class)
public class EndToEndTest {
    @Test
    public void askedFriendAcceptsSharesAndIsFound() throws Exception {
        String sybil = "sybil@example.com";
        // The latitude changes with the clock in steps of 1e-6 degrees, below 0.1 in all. A fix
        // kept from an earlier run therefore cannot satisfy the final check. For example, a clock
        // whose last five digits are 12345 gives 45.012345.
        double lat = 45 + (System.currentTimeMillis() % 100000) / 1e6; // new each run
        HomeActivity home = Host.signIn("rupert");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.emailTextView)).setText(sybil);
        ListView found = add.findViewById(R.id.listView);
        // The list fills asynchronously from the typed text, so the click waits until it has at
        // least one row.
        Host.idleUntil(() -> found.getAdapter().getCount() > 0);
        shadowOf(found).performItemClick(0); // the typed address
        // The add screen finishing is the sign that the contact was stored, so the details screen
        // opens only after it.
        Host.idleUntil(add::isFinishing);
        ContactDetailsActivity contact = Robolectric.buildActivity(ContactDetailsActivity.class, new Intent().putExtra("email", sybil)).setup().get();
        ((Spinner) contact.findViewById(R.id.durationSpinner)).setSelection(0); // 1 hour
        contact.findViewById(R.id.sendRequestButton).performClick();
        // The sync sends the queued request to the server before the user changes; without it the
        // second user would find nothing to accept.
        Host.sync(new Bundle());

        Host.switchUser(home, "sybil");
        // Robolectric does not bind services on its own. Registering this binder makes the app's
        // bindService for NotificationService receive it.
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), NotificationService.class),
                Robolectric.buildService(NotificationService.class).create().get().onBind(new Intent()));
        home.onItemSelected(NavigationDrawerFragment.ITEM_REQUESTS);
        Host.sync(new Bundle());
        ListFragment requests = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // A one-element array lets the lambda record the row position, with -1 meaning not found
        // yet. Each pass rescans the whole adapter, since it may still be null or loading, and the
        // last matching row wins.
        int[] at = {-1};
        Host.idleUntil(() -> {
            for (int i = 0; requests.getListAdapter() != null && i < requests.getListAdapter().getCount(); i++)
                if ("rupert@example.com".equals(((FriendRequest) requests.getListAdapter().getItem(i)).requesterEmail)) at[0] = i;
            return at[0] >= 0;
        });
        shadowOf(requests.getListView()).performItemClick(at[0]);
        // getNextStartedActivity yields the intent that the row click started, so the manage
        // screen gets the same extras.
        ManageRequestActivity manage = Robolectric.buildActivity(ManageRequestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Accepting only after the requester's name has loaded makes the click act on a filled-in
        // screen.
        Host.idleUntil(() -> "Rupert Test".equals(((TextView) manage.findViewById(R.id.nameTextView)).getText().toString()));
        manage.findViewById(R.id.acceptRequestButton).performClick();
        Host.sync(new Bundle());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(4.85);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        // The fix is set as the last known GPS location before the push, so the service started by
        // the push can read it.
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Bundle ask = new Bundle(); // GCM: rupert asks for sybil's location
        ask.putString("command", "2");
        ask.putString("requester", "rupert@example.com");
        Host.push(ask);
        Host.runServicesUntil(() -> { // the push starts LocationService, which sends sybil's fix and lets go of its wake lock
            // Only the lock tagged for the location service counts, and a null lock means no
            // service has taken one yet.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            return lock != null && "Location service wake lock".equals(shadowOf(lock).getTag()) && !lock.isHeld();
        });

        Host.switchUser(home, "rupert");
        // This sync, now as the first user, brings down the location that the second user sent.
        Host.sync(new Bundle());
        ListView trackThem = LocationPagerTest.list(home, LocatableListFragment.class, 1);
        // Clicking the first row starts FindFriendActivity; the next line builds the screen from
        // that started intent.
        shadowOf(trackThem).performItemClick(0);
        // The binder must be registered before setup, because setup runs the screen's start-up,
        // where it binds.
        ServiceController<LocationRequestService> service = FindFriendTest.bindLocationRequestService();
        ActivityController<FindFriendActivity> screen = Robolectric.buildActivity(FindFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FindFriendActivity find = screen.get();
        assertEquals("Sybil Test", find.getTitle().toString());
        // The exact equality check demands that the latitude made in this run comes back unchanged
        // through server and sync.
        Host.idleUntil(() -> find.lastLocation != null && find.lastLocation.getLatitude() == lat);
        assertEquals(4.85, find.lastLocation.getLongitude(), 1e-9);
        // The screen is paused before its bound service is destroyed, so it is no longer active
        // when the service goes away.
        screen.pause();
        service.destroy();
    }
}
