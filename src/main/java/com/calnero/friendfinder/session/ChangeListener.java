/*
 * Callback run by UserSession.setHidden on the calling thread, once per registration.
 */
package com.calnero.friendfinder.session;

/**
 * Told by UserSession after setHidden sets the hidden flag.
 */
public interface ChangeListener {
    void onChanged();
}
