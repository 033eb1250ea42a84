/*
 * Receives the item code of a navigation drawer row the user picks.
 */
package com.calnero.friendfinder.home;

public interface NavigationCallbacks {
    void onItemSelected(int code);
}
