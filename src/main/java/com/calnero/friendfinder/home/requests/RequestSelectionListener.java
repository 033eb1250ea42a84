/*
 * Callback the host activity implements to open a request tapped in the list.
 */
package com.calnero.friendfinder.home.requests;

import com.calnero.friendfinder.session.FriendRequest;

public interface RequestSelectionListener {

    void onRequestSelected(FriendRequest request);
}
