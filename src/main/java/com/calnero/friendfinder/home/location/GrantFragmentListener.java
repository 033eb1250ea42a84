/*
 * Callback the host activity implements to revoke the grant with the given id.
 */
package com.calnero.friendfinder.home.location;

public interface GrantFragmentListener {
    void onRevoke(String id);
}
