/*
 * Drawer listener that first runs the base toggle's handling, then rebuilds the host activity's
 * options menu on each open or close. On the first opening it also records in default shared
 * preferences that the user has seen the drawer.
 */
package com.calnero.friendfinder.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    final NavigationDrawerFragment fragment;


    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The callback can arrive after the fragment is detached, when getActivity() would return
        // null, so it returns early.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        // Remember that the user has seen the drawer
        if (!fragment.learnedDrawer) {
            // The in-memory flag is set along with the preference, so later openings skip the
            // preference write.
            fragment.learnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
