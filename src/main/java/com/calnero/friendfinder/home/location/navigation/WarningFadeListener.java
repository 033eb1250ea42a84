/*
 * Watches the warning card's fade-out and, when it ends, hides both warning views and adds the
 * map.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.view.View;
import android.view.animation.Animation;

class WarningFadeListener implements Animation.AnimationListener {

    final FindFriendMapFragment fragment;

    WarningFadeListener(FindFriendMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting GONE is needed because a finished view animation leaves the views visible.
        fragment.warningLayout.setVisibility(View.GONE);
        fragment.warningMessageCard.setVisibility(View.GONE);

        // The map is created only here, so myLocation must already be set.
        fragment.addMapFragment();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
