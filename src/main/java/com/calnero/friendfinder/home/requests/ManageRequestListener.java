/*
 * Callbacks the host activity implements to carry out an accept or refuse decision.
 */
package com.calnero.friendfinder.home.requests;

public interface ManageRequestListener {
    void acceptRequest(String id, int duration, boolean unlimited);

    void refuseRequest(String id);
}
