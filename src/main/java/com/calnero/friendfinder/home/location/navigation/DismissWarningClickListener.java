/*
 * Click handler for the warning's dismiss view; it forwards each click to the map fragment's
 * dismissWarning, which starts the fade-out.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.view.View;

class DismissWarningClickListener implements View.OnClickListener {

    final FindFriendMapFragment fragment;

    DismissWarningClickListener(FindFriendMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissWarning();
    }
}
