/*
 * Receives Firebase Cloud Messaging events and turns each incoming message into a system
 * notification. onMessageReceived takes the title, body and image from the notification payload.
 * It then lets the data payload set the type, match id and room id, and override the image, before
 * passing everything to showNotification. showNotification makes sure the channel exists, builds a
 * tap intent for MainActivity, optionally downloads the image with Glide, and posts the
 * notification under a fresh id. onNewToken stores refreshed registration tokens through
 * PrefsManager.
 */
package com.beltetra.tunament.server;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beltetra.tunament.MainActivity;
import com.beltetra.tunament.R;
import com.beltetra.tunament.model.PrefsManager;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Channel creation and the builder both use this id, and they must match; otherwise the
     * notification targets a channel that was never created on Android 8 and above.
     */
    private static final String CHANNEL_ID = "fcm_channel";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // These defaults apply when a payload field is absent. For example, a data-only message
        // shows the title "Notification" with an empty body.
        String title = "Notification";
        String body = "";
        String image = "";

        // Notification Payload
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();

            if (notification.getTitle() != null) {
                title = notification.getTitle();
            }
            if (notification.getBody() != null) {
                body = notification.getBody();
            }
            if (notification.getImageUrl() != null) {
                image = notification.getImageUrl().toString();
            }
        }

        // Data Payload
        String type = "general";
        String matchId = "";
        String roomId = "";

        if (message.getData() != null && !message.getData().isEmpty()) {
            Map<String, String> data = message.getData();
            Log.d("FCM_DATA", data.toString());

            type = data.getOrDefault("type", "general");
            matchId = data.getOrDefault("match_id", "");
            roomId = data.getOrDefault("room_id", "");

            // image from data (optional)
            image = data.getOrDefault("image", image);
        }

        // Show Notification
        showNotification(title, body, type, matchId, roomId, image);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN", token);
        PrefsManager prefsManager = new PrefsManager(this);
        prefsManager.saveFCMToken(token);
    }

    private void showNotification(String title, String message, String type,
                                  String matchId, String roomId, String imageUrl) {

        NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create channel (Android 8+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every message. Android accepts creating an already existing channel id
            // again and keeps the user's settings for that channel.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "FCM Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Tournament notifications");
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }

        Intent intent;

        // Only type "match" attaches the match_id and room_id extras. Every other type, including
        // the default "general", opens MainActivity with no extras.
        if (type != null && type.equals("match")) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("match_id", matchId);
            intent.putExtra("room_id", roomId);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // Stable PendingIntent
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // With CLEAR_TOP and SINGLE_TOP, a MainActivity instance already on top receives the
        // intent through onNewIntent instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code comes from the current time, so each notification gets its own
        // PendingIntent. With one fixed code, FLAG_UPDATE_CURRENT would rewrite the extras of
        // earlier notifications' intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                flags
        );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // Image Support
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                // submit().get() blocks until the download finishes. onMessageReceived runs on a
                // background thread, which this blocking Glide call requires.
                Bitmap bitmap = Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get();

                // Passing a null large icon keeps the thumbnail from showing when the notification
                // is expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon((Bitmap) null));

            } catch (Exception e) {
                // A failed download or a bad URL falls back to the text style, so the notification
                // still posts.
                e.printStackTrace();

                // fallback
                builder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));
            }
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
        }

        // Avoid notification replace issue
        int notificationId = (int) System.currentTimeMillis();

        // The id is the current time truncated to int. Messages arriving in different milliseconds
        // therefore show as separate notifications instead of replacing each other.
        manager.notify(notificationId, builder.build());
    }
}
