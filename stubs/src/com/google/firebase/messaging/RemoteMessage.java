/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which can't be had
 * from the package registry here. Only what MyFirebaseMessagingService reads: getData(),
 * getNotification() and the notification's getTitle(), getBody(), getImageUrl(). The public
 * constructors are this stand-in's own (FCM builds these from the wire), for handing a message to
 * FirebaseMessaging.getInstance().deliver(context, message).
 */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * @param data         the data payload; null means none
     * @param notification the notification block; null means the message has none
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null
                ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = notification;
    }

    /** The data payload; empty, never null, when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification block. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final Uri imageUrl;

        /** Any argument may be null (field absent). */
        public Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl == null ? null : Uri.parse(imageUrl);
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
