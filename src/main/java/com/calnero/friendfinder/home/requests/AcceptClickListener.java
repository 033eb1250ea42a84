/*
 * Click handler for the accept button; it hands each click to the fragment's onAcceptClicked,
 * which reads the chosen duration.
 */
package com.calnero.friendfinder.home.requests;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {

    final ManageRequestFragment fragment;

    AcceptClickListener(ManageRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onAcceptClicked();
    }
}
