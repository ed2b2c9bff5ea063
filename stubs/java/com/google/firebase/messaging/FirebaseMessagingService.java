/*
 * Stand-in for Google's Firebase messaging service, which delivers push messages from Google's
 * servers through the Play services app; neither can be reached here. Only the members this app
 * calls. A message is handed to onMessageReceived by whoever holds the service (a test).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
