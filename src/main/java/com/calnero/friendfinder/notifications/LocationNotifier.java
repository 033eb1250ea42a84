/*
 * Posts and cancels three notifications. One is titled with the name of a person trying to locate
 * the user, one opens the system location settings, and one opens HomeActivity without extras.
 * Each is posted under its own NotificationService id, which is also its PendingIntent request
 * code, so calling a method again replaces that notification instead of stacking a second one.
 * NotificationService's onHandleIntent picks among these methods from the add and remove extras of
 * its intent.
 */
package com.calnero.friendfinder.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

public class LocationNotifier {

	/**
	 * Reads the matching rows through ACCESS_REQUESTS_URI, and so through
	 * access_requests_expanded, filtering on requester_email equal to requesterEmail. The
	 * notification title is the requester name taken from the row the cursor moves to first.
	 */
	public static void showLocationRequestNotification(Context context, String requesterEmail) {
	    Cursor cursor = context.getContentResolver().query(
	    		FriendFinderProvider.ACCESS_REQUESTS_URI,
	    		null,
	    		"requester_email=?",
	    		new String[] {requesterEmail},
	    		null
	    );
	    FriendRequestCursor requests = new FriendRequestCursor(cursor);

	    requests.moveToFirst();
	    
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_notify_standard).setColor(context.getResources().getColor(R.color.main_color))
				.setContentTitle(requests.requesterDetails.name).setContentText(context.getString(R.string.trying_to_locate_you));
		// The cursor is closed only after the builder has taken the name string.
		requests.close();

		Intent notifIntent = new Intent(context, HomeActivity.class);
		notifIntent.putExtra("section", 1);
		// This uses the same HomeActivity target and section extra as AccessNotifier, but with
		// request code 3 instead of 2. The two PendingIntents therefore stay separate, and
		// FLAG_UPDATE_CURRENT on one leaves the other's extras alone.
		PendingIntent pNotifIntent = PendingIntent.getActivity(context, NotificationService.NOTIFICATION_LOCATION_REQUEST, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pNotifIntent);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationService.NOTIFICATION_LOCATION_REQUEST, builder.build());
	}

	public static void showGpsNotification(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// A tap opens the system location source settings screen.
		PendingIntent pNotifIntent = PendingIntent.getActivity(context, NotificationService.NOTIFICATION_GPS_NOT_ACTIVE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// No setAutoCancel is set, so the notification stays after a tap until
		// cancelGpsNotification removes it. getText keeps any styling in the enable_gps resource,
		// which getString would drop.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_notify_standard).setColor(context.getResources().getColor(R.color.main_color))
				.setContentTitle(context.getString(R.string.gps_not_active)).setContentText(context.getText(R.string.enable_gps))
				.setContentIntent(pNotifIntent);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationService.NOTIFICATION_GPS_NOT_ACTIVE, builder.build());
	}

	public static void showLocationNotAccurateNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_notify_standard).setColor(context.getResources().getColor(R.color.main_color))
				.setContentTitle(context.getString(R.string.location_not_accurate)).setContentText(context.getString(R.string.friends_having_problems))
				.setAutoCancel(true);
		
		Intent notifIntent = new Intent(context, HomeActivity.class);
		// Unlike the location request notification, this intent carries no section extra.
		PendingIntent pNotifIntent = PendingIntent.getActivity(context, NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pNotifIntent);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE, builder.build());
	}

	/**
	 * Removes only the notification with id NOTIFICATION_GPS_NOT_ACTIVE. NotificationService calls
	 * it when the remove extra of its intent equals that id, 4.
	 */
	public static void cancelGpsNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NotificationService.NOTIFICATION_GPS_NOT_ACTIVE);
	}

}
