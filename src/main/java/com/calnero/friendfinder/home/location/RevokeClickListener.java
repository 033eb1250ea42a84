/*
 * Forwards a press on the revoke button to the GrantFragment's listener with the fragment's
 * grantId. The host, such as GrantActivity, then revokes that grant.
 */
package com.calnero.friendfinder.home.location;

import android.view.View;

class RevokeClickListener implements View.OnClickListener {

    final GrantFragment fragment;

    RevokeClickListener(GrantFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onRevoke(fragment.grantId);
    }
}
