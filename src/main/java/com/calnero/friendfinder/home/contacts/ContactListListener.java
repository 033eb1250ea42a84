/*
 * Callback a host activity implements to receive the contact tapped in the list.
 */
package com.calnero.friendfinder.home.contacts;

import com.calnero.friendfinder.session.Friend;

public interface ContactListListener {
    void onContactSelected(Friend contact);
}
