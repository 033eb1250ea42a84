/*
 * Host callbacks for FriendFragment's two send buttons. As FriendFragment sends them, duration is
 * in seconds, and notify is true only for the spinner's last choice.
 */
package com.calnero.friendfinder.home.contacts;

public interface FriendFragmentListener {
	
	void sendRequest(String email, int duration, boolean notify);
	void grantAccess(String email, int duration, boolean notify);
	
}
