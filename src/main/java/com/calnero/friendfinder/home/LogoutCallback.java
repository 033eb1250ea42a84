package com.calnero.friendfinder.home;

public interface LogoutCallback {
    public void onLogoutSuccess();
    public void onLogoutError();
}
