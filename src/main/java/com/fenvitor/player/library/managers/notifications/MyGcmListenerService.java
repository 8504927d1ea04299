/*
 * Receives push messages and routes them by their "type" value. User-facing notifications are
 * stored through NotificationManager when needed and shown as system notifications. News pushes
 * become a custom article notification whose image is loaded by Glide. Resource-update pushes
 * silently refresh channels or one news source, and chat pushes hand a parsed comment to
 * ChatManager. onMessageReceived does the routing and calls showNotification or
 * showArticleNotification. Both of those build a tap intent for SingleScreenActivity wrapped in a
 * TaskStackBuilder PendingIntent. Any exception raised while handling a message is caught and
 * logged, so a malformed push is dropped without crashing the service.
 */
package com.fenvitor.player.library.managers.notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.NewsPost;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Date;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = MyGcmListenerService.class.getSimpleName();



    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender(notifications server).
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            Log.d(TAG, "onMessageReceived from=" + from + " data=" + data);
        // The mapper is only used for the JSON strings carried in the "post" and "comment" extras.
        // Unknown properties are ignored, so extra server fields do not make parsing fail.
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // Defaulting to "" lets the equals checks below run even when the push has no "type" key.
        String type = data.getString("type", "");

        // "notification" and "engagement" must match exactly, while "channelSubscription" is
        // matched case-insensitively. All three are turned into the same Notification record.
        if (type.equals("notification") || type.equals("engagement") || type.equalsIgnoreCase("channelSubscription")) {
            Notification notification = new Notification();
            notification.setDate(new Date());
            notification.setMessage(data.getString("payload"));
            notification.setStationId(data.getString("uid"));
            // The current time in milliseconds doubles as the Realm primary key and, cast to int
            // in showNotification, as the system notification id and PendingIntent request code.
            notification.setId(System.currentTimeMillis());
            notification.setRead(false);
            notification.setTopics(data.getString("topics"));
            notification.setResourceId(data.getString("resourceId"));
            notification.setResourceType(data.getString("resourceType"));
            notification.setuId(data.getString("id"));

            // A missing or empty "payload" means nothing is stored and nothing is shown.
            if (notification.getMessage() != null && !notification.getMessage().isEmpty()) {
                // Only the "notification" type is persisted to the notification list; "engagement"
                // and "channelSubscription" pushes are only displayed.
                if (type.equals("notification")) {
                    // The service can run before the app has set up NotificationManager.
                    // Initializing here also starts the token service and the status request done
                    // in its constructor.
                    if (NotificationManager.getInstance() == null) {
                        NotificationManager.initialize(getApplicationContext());
                    }
                    NotificationManager.getInstance().addNotification(notification);
                }
                showNotification(notification);
            }
        } else if (data.getString("type").equals("news")) {
            Log.d(TAG, "news article");
            NewsPost article = mapper.readValue(data.getString("post"), NewsPost.class);
            String sourceId = data.getString("sourceId");
            String notificationId = data.getString("id");
            showArticleNotification(sourceId, article, notificationId);
        } else if (data.getString("type", "").equals("player-resource-update")) {
            if (data.getString("resource","").equals("channels")) {
                // If the relevant manager has not been created, the update is ignored rather than
                // forcing initialization.
                if (ChannelsManager.getInstance() != null) {
                    ChannelsManager.getInstance().updateChannels();
                }
            } else if (data.getString("resource","").equals("news")) {
                if (PressManager.getInstance() != null) {
                    String sourceId = data.getString("sourceId", "");
                    // An empty or absent sourceId skips the refresh, since there is no source to
                    // update.
                    if (!TextUtils.isEmpty(sourceId)) {
                        Log.d(TAG, "Received silent push notifications for sourceId=" + sourceId);
                        PressManager.getInstance().updateBySource(sourceId);
                    }
                }
            }
        } else if (data.getString("type","").equals("chat")) {
            // Drops the first two and last two characters of "topics", so a one-element array
            // string such as ["t1"] yields t1.
            String id = data.getString("topics").substring(2, data.getString("topics").length() - 2);
            Log.d(TAG, "topicid="+ id);
            Log.d(TAG, "comment="+data.getString("comment"));
            ChatComment chatComment = mapper.readValue(data.getString("comment"), ChatComment.class);

            ChatManager.addChatComment(id, chatComment);
        }
        } catch (Exception e) {
            // This catches JSON parse failures and anything thrown by the managers, so one bad
            // push never stops the listener.
            Log.e(TAG, "Exception occurred when handling received message", e);
        }
    }

    private void showNotification(Notification notification) {
        Log.d(TAG, "showNotification " + notification);
        NotificationManagerCompat notificatioManager = NotificationManagerCompat.from(this);

        Intent notificationIntent = new Intent(this, SingleScreenActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SingleScreenActivity at the top of the
        // task, which then gets the extras through onNewIntent instead of a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(SingleScreenActivity.KEY_STATION_ID, notification.getStationId());
        notificationIntent.putExtra(SingleScreenActivity.KEY_NOTIFICATION_ID, notification.getuId());

        // The target extra depends on resourceType. "stream" is case-sensitive and "channel" is
        // not. Any other type falls back to a URL extracted from the message text, and that extra
        // is added only if one is found.
        if ("stream".equals(notification.getResourceType())) {
            notificationIntent.putExtra(SingleScreenActivity.KEY_STREAM_ID, notification.getResourceId());
        } else if ("channel".equalsIgnoreCase(notification.getResourceType())) {
            notificationIntent.putExtra(SingleScreenActivity.KEY_CHANNEL_ID, notification.getResourceId());
        } else {
            //use URL
            String url = StringUtil.getUrl(notification.getMessage());
            if (url != null) {
                notificationIntent.putExtra(SingleScreenActivity.KEY_URL, url);
            }
        }

        // Adding the parent stack declared for SingleScreenActivity gives the opened screen a back
        // stack instead of leaving it alone in a new task.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SingleScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Using the notification id as request code keeps one PendingIntent per notification. With
        // FLAG_UPDATE_CURRENT, a matching request code has its extras replaced rather than keeping
        // stale ones.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(
                (int) notification.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.cfg_push_channel_info))
                        .setSmallIcon(getSmallIcon())
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                        .setContentText(notification.getMessage())
                        .setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        // The same int id is used here, so a later notification whose low 32 bits of timestamp
        // match would replace this one.
        notificatioManager.notify((int) notification.getId(), mBuilder.build());
    }

    private void showArticleNotification(final String sourceId, final NewsPost article, final String notificationId) {

        // Two layouts are filled with the same title, description and app name: the compact view
        // and the expanded one.
        RemoteViews smallNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.an_push_notification_article);
        final RemoteViews bigNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.an_push_notification_article_big);

        smallNotificationView.setTextViewText(R.id.article_title, article.getTitle());
        smallNotificationView.setTextViewText(R.id.article_description, article.getDescription());
        smallNotificationView.setTextViewText(R.id.app_name, getString(R.string.app_name));

        bigNotificationView.setTextViewText(R.id.article_title, article.getTitle());
        bigNotificationView.setTextViewText(R.id.article_description, article.getDescription());
        bigNotificationView.setTextViewText(R.id.app_name, getString(R.string.app_name));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.cfg_push_channel_info))
                        .setSmallIcon(getSmallIcon())
                        .setCustomBigContentView(bigNotificationView)
                        .setCustomContentView(smallNotificationView)
                        .setAutoCancel(true);

        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        final Intent notificationIntent = new Intent(this, SingleScreenActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(SingleScreenActivity.KEY_ARTICLE_ID, article.getId());
        notificationIntent.putExtra(SingleScreenActivity.KEY_SOURCE_ID, sourceId);
        notificationIntent.putExtra(SingleScreenActivity.KEY_FIRST_VIEW, "notifications_list");
        notificationIntent.putExtra(SingleScreenActivity.KEY_NOTIFICATION_ID, notificationId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SingleScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // The article id's hash serves as both request code and notification id, so repeated
        // pushes for the same article replace one notification instead of stacking.
        final int newsId = article.getId().hashCode();

        PendingIntent contentIntent = stackBuilder.getPendingIntent(
                newsId, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        final android.app.Notification newNotification = mBuilder.build();
        // The Glide request is posted to the main looper because Glide requires into() to be
        // called on the main thread, and this callback runs on a worker thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // This code creates a custom notification layout with article image,
        // title, and description. For this Glide.class is used to download images.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .load(article.getImage())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap largeIcon, GlideAnimation glideAnimation) {
                        // The image is set on both views before posting, so compact and expanded
                        // layouts show the same bitmap.
                        smallNotificationView.setImageViewBitmap(R.id.article_image, largeIcon);
                        bigNotificationView.setImageViewBitmap(R.id.article_image, largeIcon);
                        // The notification is only posted from onResourceReady. If the image fails
                        // to load, no article notification appears at all.
                        notificationManager.notify(newsId, newNotification);
                    }
                });
            }
        });

    }

    private int getSmallIcon() {
        // From Lollipop on, small icons are drawn as white silhouettes, so a dedicated monochrome
        // drawable is used there and the launcher icon on older versions.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.p_u_notification : R.mipmap.ic_launcher;
    }
}
