/*
 * Posts one notification whose expanded inbox view lists the requester email of each ungranted
 * access request that has a requester_email. NotificationService calls it only while bindCount is
 * zero. Rows come through ACCESS_REQUESTS_URI, so expired granted requests are already filtered
 * out by access_requests_expanded. The notification opens HomeActivity with a section extra of 2
 * and is posted under NOTIFICATION_REQUESTS, so each call replaces the previous copy.
 */
package com.calnero.friendfinder.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.session.FriendRequestCursor;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

public class PendingRequestsNotifier {

	public static void showPendingRequestsNotification(Context context) {
	    // granted is compared with the string "0", and SQLite's INTEGER column affinity converts
	    // it to the number 0 before the comparison.
	    Cursor cursor = context.getContentResolver().query(
	    		FriendFinderProvider.ACCESS_REQUESTS_URI,
	    		null,
	    		"granted=? AND requester_email IS NOT NULL",
	    		new String[] {"0"},
	    		null
	    );
	    FriendRequestCursor requests = new FriendRequestCursor(cursor);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_notify_standard).setColor(context.getResources().getColor(R.color.main_color))
				.setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.new_requests));
		
		// When collapsed, the notification shows app_name and new_requests. When expanded,
		// InboxStyle shows pending_requests as the title, one line per row, and tap_to_reply as
		// the summary.
		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		style.setBigContentTitle(context.getString(R.string.pending_requests));
		style.setSummaryText(context.getString(R.string.tap_to_reply));
		while (requests.moveToNext()) {
			style.addLine(requests.requesterEmail);
		}
		// The emails are already copied into the style as lines, so the cursor can be closed
		// before the notification is built.
		requests.close();
		builder.setStyle(style);
		
		Intent notifIntent = new Intent(context, HomeActivity.class);
		notifIntent.putExtra("section", 2);
		PendingIntent pNotifIntent = PendingIntent.getActivity(context, NotificationService.NOTIFICATION_REQUESTS, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pNotifIntent);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationService.NOTIFICATION_REQUESTS, builder.build());
	}

}
