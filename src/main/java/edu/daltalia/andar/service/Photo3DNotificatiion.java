/*
 * Each alarm builds a fresh notification under the same id, so a new reminder replaces the
 * previous one instead of stacking.
 */
package edu.daltalia.andar.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ltt.camera.R;

import edu.daltalia.andar.layout.HomeActivity;

/**
 * Receives the daily alarms set by HomeActivity.setAlarm and posts the reminder notification,
 * which opens the home screen when touched.
 */
public class Photo3DNotificatiion extends BroadcastReceiver {
	public static final int NOTIFICATION_ID = 1;
	static final String CHANNEL_ID = "reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent home = new Intent(context, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings a
		// running HomeActivity forward instead of adding another.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
		// refreshes its intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, home,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder;
		// Channels exist from Android 8; creating one whose id already exists keeps the existing
		// channel, so this may run on every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// With setAutoCancel, touching the notification also dismisses it.
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
