/*
 * Click handler for the refuse button; it sends the fragment's request id straight to the host's
 * refuseRequest.
 */
package com.calnero.friendfinder.home.requests;

import android.view.View;

class RefuseClickListener implements View.OnClickListener {

    final ManageRequestFragment fragment;

    RefuseClickListener(ManageRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.refuseRequest(fragment.requestId);
    }
}
