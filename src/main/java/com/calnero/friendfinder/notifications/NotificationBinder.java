/*
 * NotificationService.onBind returns this binder, and clients use getService to reach the service
 * and call acquire and release on it.
 */
package com.calnero.friendfinder.notifications;

import android.os.Binder;

public class NotificationBinder extends Binder {
    final NotificationService service;

    public NotificationBinder(NotificationService service) {
        this.service = service;
    }

    public NotificationService getService() {
        return service;
    }
}
