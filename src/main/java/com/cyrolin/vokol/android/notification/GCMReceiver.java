package com.cyrolin.vokol.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.activity.MessageListActivity;

/**
 * When a push notification is received, show it in the phone's home screen! Also set up our
 * GCM (aka push notification) service.
 */
public class GCMReceiver extends BroadcastReceiver {

	private static final String TAG = "GCMReceiver";
	
	/**
	 * <P>
	 * Posts received GCM messages as notifications; any other message carrying a
	 * registration token is saved and registered with Vokol.
	 * </p>
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			// The getMessageType() intent parameter must be the intent you received
			// in your BroadcastReceiver.
			final String messageType = gcm.getMessageType(intent);

			if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
				// Regular messages are shown; everything else is checked for a registration token.
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					Log.d(TAG, "Received Message: " + extras.toString());
					postNotification(extras.getString("default"), context);
				} else {
					Log.d(TAG, "Message type received was: " + messageType + " Received unknown message type from GCM: " + extras.toString());
					final String token = extras.getString("gcm");
					if (token != null && !token.isEmpty()) {
						NotificationSupport.getInstance().setGcmToken(token);
						new AsyncTask<Object, Object, Object>() {
							
							@Override
							protected Object doInBackground(Object... params) {
								Log.d(TAG, "Received registration id token from GCM in broadcast receiver"
										+ "and there wasn't one returned yet, so saving it and registering "
										+ "with Vokol.");
								NotificationSupport.getInstance().registerTokenWithVokol(token, context);
								return false;
							}
						}.execute(null, null, null);
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Takes the message text that we get from the notification and shows it in the phone's
	 * notification area with the default sound, vibration and lights. Tapping it opens the
	 * message list.
	 * <p>
	 */
	private void postNotification(String msg, Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// PendingIntent that starts the messages activity
		Intent intentAction = new Intent(context, MessageListActivity.class);
		PendingIntent intentExecuted = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000), intentAction, PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification)
				.setContentTitle("Message Received!")
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(intentExecuted).setAutoCancel(true);
		Notification notification = mBuilder.build();
		mNotificationManager.notify(R.string.notification_number, notification);
	}
}
