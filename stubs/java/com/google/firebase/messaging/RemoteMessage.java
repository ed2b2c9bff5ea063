/*
 * Stand-in for Firebase's RemoteMessage (see FirebaseMessagingService): a message built from its
 * sender and its data map. Data messages carry no notification part.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always null here; Firebase returns the notification part when a message carries one.
     */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
