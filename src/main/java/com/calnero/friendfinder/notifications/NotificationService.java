package com.calnero.friendfinder.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

/**
 * Handles notification intents one at a time on a worker thread. The "add" extra picks a
 * notification to post and the "remove" extra picks one to cancel.
 */
public class NotificationService extends IntentService {
	public static final int NOTIFICATION_REQUESTS = 1;
	public static final int NOTIFICATION_ACCESS = 2;
	public static final int NOTIFICATION_LOCATION_REQUEST = 3;
	public static final int NOTIFICATION_GPS_NOT_ACTIVE = 4;
	public static final int NOTIFICATION_LOCATION_NOT_ACCURATE = 5;
	
    NotificationBinder binder = new NotificationBinder(this);
    /**
     * Counts bound clients through acquire and release, on the main thread; volatile, so the
     * worker thread reads the latest count. While it is above zero, the pending requests
     * notification is not posted.
     */
    volatile int bindCount = 0;

	public NotificationService() {
		super("Notification service");
	}
	
	public NotificationService(String name) {
		super(name);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onHandleIntent(Intent intent) {
			// One intent may carry both extras. A missing extra reads as -1, which matches no
			// case, so that half does nothing.
			switch (intent.getIntExtra("add", -1)) {
				case NOTIFICATION_REQUESTS:
					// Skip the pending requests notification while a client is bound
					if (bindCount == 0) PendingRequestsNotifier.showPendingRequestsNotification(this);
					break;
				case NOTIFICATION_ACCESS:
					AccessNotifier.showAccessNotification(this);
					break;
				case NOTIFICATION_LOCATION_REQUEST:
					LocationNotifier.showLocationRequestNotification(this, intent.getStringExtra("requester"));
					break;
				case NOTIFICATION_GPS_NOT_ACTIVE:
					LocationNotifier.showGpsNotification(this);
					break;
				case NOTIFICATION_LOCATION_NOT_ACCURATE:
					LocationNotifier.showLocationNotAccurateNotification(this);
					break;
			}
			switch (intent.getIntExtra("remove", -1)) {
				case NOTIFICATION_GPS_NOT_ACTIVE:
					LocationNotifier.cancelGpsNotification(this);
					break;
			}
	}

	public void acquire() {
	    bindCount++;
	}

	public void release() {
	    bindCount--;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	    return binder;
	}
}
