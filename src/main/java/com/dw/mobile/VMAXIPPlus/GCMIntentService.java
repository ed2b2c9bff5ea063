/*
 * Handles Firebase Cloud Messaging callbacks: a new registration token is passed to AppMain as the
 * device ID, and each data message becomes an event notification. onMessageReceived parses numeric
 * date, time, channel and event fields plus an address from the data map. It builds two strings
 * from them: a detailed line for the system notification and a shorter summary stored through
 * AppMain.setNotiInfo. sendNotification then posts the notification only while the app's package
 * is not in the foreground, and sets AppMain's start-by-notification flag.
 */
package com.dw.mobile.VMAXIPPlus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.telviren.lib.AppMain;
import kr.co.telviren.lib.nEventType;

public class GCMIntentService extends FirebaseMessagingService {

	public final static String SEND_ID = "SENDER_ID_PLACEHOLDER";

	public static final String DEBUG_TAG = "GCMIntentService";

	boolean bDebug = true;

	/**
	 * On Android 8.0 and later this id is used both to create the channel and to build the
	 * notification, so the two must stay equal.
	 */
	public static String CHANNEL_ID = "CHANNEL_ID"; // 임의의 채널ID
	public static String CHANNEL_NAME = "Event"; // 채널명

	private Context mContext = null;

	/**
	 * The system creates the service through this public no-argument constructor.
	 */
	public GCMIntentService() {

	}

	public GCMIntentService(Context context)
	{
		mContext = context;

	}



	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendNotification(Context context, String msg, String msg_type) {

		NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(mChannel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		}else{
			builder = new Notification.Builder(context);
		}

		Intent intent = new Intent(context, MainActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// With FLAG_ONE_SHOT the pending intent can be sent only once.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(msg)
				.setAutoCancel(true)
				.setSound(defaultSoundUri).setContentIntent(pi).build();

		// While the app is in front the notification is built but dropped and the flag stays
		// unchanged. The fixed id 0 makes each new notification replace the previous one.
		if (!AppMain.isForegroundApp(context, AppMain.getInstance().getPackageName())) {
			notificationManager.notify(0, notification);
			AppMain.getInstance().setStartByNotification(true);
		}
	}

	@Override
	public void onNewToken(String refreshedToken)
	{
		super.onNewToken(refreshedToken);
		Log.d("NEW_TOKEN",refreshedToken);
		// MainActivity passes false as the second argument for the token it fetches itself; here
		// it is true.
		AppMain.getInstance().setDeviceID(refreshedToken,true);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Log.d(DEBUG_TAG, "From: " + remoteMessage.getFrom());

		if (remoteMessage.getData().size() > 0) {
			Log.d(DEBUG_TAG, "Message data payload: " + remoteMessage.getData());
		}

		if (remoteMessage.getNotification() != null) {
			Log.d(DEBUG_TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}

		// Every key from "yy" to "event" must be present and hold a decimal integer. A message
		// with a missing or non-numeric value is skipped: no notification info is stored or
		// shown.
		int yy, mm, dd, hh, mn, ss, ch, event;
		try {
			yy = Integer.parseInt(remoteMessage.getData().get("yy"));
			mm = Integer.parseInt(remoteMessage.getData().get("mm"));
			dd = Integer.parseInt(remoteMessage.getData().get("dd"));
			hh = Integer.parseInt(remoteMessage.getData().get("hh"));
			mn = Integer.parseInt(remoteMessage.getData().get("mn"));
			ss = Integer.parseInt(remoteMessage.getData().get("ss"));
			ch = Integer.parseInt(remoteMessage.getData().get("ch"));
			event = Integer.parseInt(remoteMessage.getData().get("event"));
		} catch (NumberFormatException e) {
			return;
		}
		// When addr holds '|', only the text before the first one is kept. For example,
		// "host|8000" becomes "host", and "|8000" becomes the empty string. The regex escape is
		// needed because a bare | means alternation.
		String addr = remoteMessage.getData().get("addr");

		if(AppMain.getCharNumber(addr, '|') > 0)
		{
			String[] divAddr = addr.split("\\|");
			addr = divAddr[0];
		}

		// An event code outside these five leaves strEvent empty, so the notification shows
		// "Event[]".
		String strEvent = "";

		if (event == nEventType.eMF_SYS_HDD_RECFAIL) strEvent = getResources().getString(R.string.evt_recfail);

		else if (event == nEventType.eMF_EVNT_SENSOR) strEvent = getResources().getString(R.string.evt_sensor);
		else if (event == nEventType.eMF_EVNT_MOTION) strEvent = getResources().getString(R.string.evt_mot);
		else if (event == nEventType.eMF_EVNT_VLOSS) strEvent = getResources().getString(R.string.evt_vidloss);
		else if (event == nEventType.eMF_EVNT_DISKFULL) strEvent = getResources().getString(R.string.evt_diskfull);


		// %02d zero-pads, so mm=5 prints as 05, and %04d pads the year to four digits. ch and the
		// address are appended unpadded.
		String szNotiMsg = String.format("[%04d-%02d-%02d %02d:%02d:%02d] CH[%d] Event[%s] From[%s]", yy, mm, dd, hh, mn, ss, ch, strEvent, addr);
		String szNotiInfo;

		// Only sensor and motion events carry the channel in the summary. Any other code still
		// gets stored and notified, with the fixed unknown text.
		if (event == nEventType.eMF_EVNT_VLOSS || event == nEventType.eMF_SYS_HDD_RECFAIL || event == nEventType.eMF_EVNT_DISKFULL)
			szNotiInfo = String.format("[%04d-%02d-%02d %02d:%02d:%02d] %s", yy, mm, dd, hh, mn, ss, strEvent);
		else if (event == nEventType.eMF_EVNT_SENSOR || event == nEventType.eMF_EVNT_MOTION)
			szNotiInfo = String.format("[%04d-%02d-%02d %02d:%02d:%02d] %s(CH:%d)", yy, mm, dd, hh, mn, ss, strEvent, ch);
		else
			szNotiInfo = "UnKnown Push Message";

		// The info is stored before sendNotification decides whether to post, so it is kept even
		// when the app is in the foreground.
		AppMain.getInstance().setNotiInfo(yy, mm, dd, hh, mn, ss, ch, event, addr,	szNotiInfo);

		sendNotification(this, szNotiMsg, "event_msg");


	}
}
