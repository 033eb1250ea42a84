/*
 * Callback that receives the Friend whose location was selected.
 */
package com.calnero.friendfinder.home.location;

import com.calnero.friendfinder.session.Friend;

public interface LocationSelectionListener {
    public void onLocationSelected(Friend friend);
}
