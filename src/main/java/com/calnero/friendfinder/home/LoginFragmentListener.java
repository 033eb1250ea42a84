/*
 * Host activity callback, told by LoginFragment just before account registration starts.
 */
package com.calnero.friendfinder.home;

public interface LoginFragmentListener {
    void onLoginStarted();
}
