/*
 * Callback the host activity implements to receive the grant tapped in the list.
 */
package com.calnero.friendfinder.home.location;

import com.calnero.friendfinder.session.FriendRequest;

public interface GrantedListListener {
    void onGrantSelected(FriendRequest request);
}
