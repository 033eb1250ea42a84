package com.calnero.friendfinder;

import android.accounts.Account;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.location.LocationPagerFragment;
import com.calnero.friendfinder.session.UserSession;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void facebookSignInAddsTheAccountAndShowsTheDrawer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.idleUntil(() -> !FriendFinderApplication.getRegistrationId(home).isEmpty());

        Session.openActiveSessionWithAccessToken(home, AccessToken.createFromExistingAccessToken("fb-token-alice",
                null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LocationPagerFragment);

        Account account = Host.account();
        assertEquals("alice@example.com", account.name);
        assertEquals("fb-token-alice", UserSession.getToken(home));
        assertEquals("facebook", UserSession.getProvider(home));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(home.findViewById(R.id.navigation_drawer)));
    }
}
