package com.calnero.friendfinder;

import android.database.Cursor;
import android.os.Bundle;

import com.calnero.friendfinder.persistence.FriendFinderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Test
    public void syncStoresTheProfile() throws Exception {
        Host.signIn("erin");
        Host.sync(new Bundle());
        Cursor user = Host.app().getContentResolver().query(FriendFinderProvider.USER_INFORMATION_URI, null, null, null, null);
        assertTrue(user.moveToFirst());
        for (int i = 0; i < user.getColumnCount(); i++) System.out.println(user.getColumnName(i) + "=" + user.getString(i));
    }
}
