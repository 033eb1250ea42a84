/*
 * Posts a notification whose text is the new_access string; tapping it opens HomeActivity with a
 * section extra of 1, and setAutoCancel dismisses it on that tap.
 */
package com.calnero.friendfinder.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;

public class AccessNotifier {

	public static void showAccessNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_notify_standard).setColor(context.getResources().getColor(R.color.main_color))
				.setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.new_access));

		Intent notifIntent = new Intent(context, HomeActivity.class);
		notifIntent.putExtra("section", 1);
		// The request code and the notification id are both NOTIFICATION_ACCESS (2). A repeat call
		// therefore replaces the notification on screen, and FLAG_UPDATE_CURRENT refreshes the
		// same PendingIntent instead of adding another.
		PendingIntent pNotifIntent = PendingIntent.getActivity(context, NotificationService.NOTIFICATION_ACCESS, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pNotifIntent);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationService.NOTIFICATION_ACCESS, builder.build());
	}

}
