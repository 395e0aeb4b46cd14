/*
 * Builds and shows the music playback notification from the shared MusicData state. It shows the
 * current track's name and cover and a play or pause button chosen by MusicData.state, plus
 * previous, next and clear buttons that each send a broadcast. The notification uses a custom
 * RemoteViews layout whose cover is filled in later by Glide through a NotificationTarget under
 * MusicData.Notificationid. On Android O and above it is shown by putting the service in the
 * foreground; below O it is posted through NotificationManager.
 */
package com.raltetix.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.raltetix.BRMusicService;
import com.raltetix.R;
import com.raltetix.base.MusicData;
import com.raltetix.receiver.NotificationBroadcastReceiver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import org.json.JSONObject;

public class NotificationUtil {

    Context context;
    /**
     * Rebuilt on every sendNotifications call; it holds the layout last attached to a
     * notification.
     */
    RemoteViews remoteViews;
    public NotificationManager manager;

    public NotificationUtil(Context context) {
        this.context = context;
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 发送播放控制通知
     */
    public void sendNotifications() {
        try {
            // currentData has to be set beforehand; a null value throws, and the catch abandons
            // the rest of the method.
            JSONObject json = MusicData.currentData;
            String name = json.optString("name");
            String iconPath = json.optString("icon");
            // optString gives "" for a missing key and "null" for a JSON null, so both fall back
            // to the default story icon.
            if (iconPath == null || iconPath.equals("") || iconPath.equals("null")) {
                iconPath = MusicData.storyIcon;
            }
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            /**创建通知*/
            Notification notify;
            Notification.Builder builder;
            // Creating a channel with an id that already exists is permitted, so repeated calls
            // keep one channel under id "1000".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //只在Android O之上需要渠道
                String NOTICATION_ID = "1000";
                CharSequence notification_name = "raltetix";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTICATION_ID, notification_name, importance);
                manager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(context, NOTICATION_ID);
                builder.setChannelId(NOTICATION_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setAutoCancel(true);// 点击之后消失
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("title");
            builder.setContentText("content");
            builder.setTicker("ticker");
            builder.setSubText("subtext");
            builder.setWhen(System.currentTimeMillis());
            notify = builder.build();
            // Assigning flags replaces whatever the builder set, leaving only auto-cancel.
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.when = System.currentTimeMillis();
            notify.priority = Notification.PRIORITY_MIN;

            // This layout becomes the notification's content view below, so it is what the
            // notification shows.
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.music_remoteview);
            remoteViews.setTextViewText(R.id.textView_title, name);

            // State 0 shows the play icon wired to the play action; any other state shows the
            // pause icon wired to the pause action.
            if(MusicData.state == 0){
                remoteViews.setImageViewResource(R.id.image_playpause, R.drawable.ic_play_white_36dp);
                Intent actionIntent = new Intent("com.raltetix.notifications.play").setPackage(context.getPackageName());
                // All these broadcasts share request code 0, but their actions differ. Each
                // PendingIntent therefore stays distinct, and FLAG_UPDATE_CURRENT only refreshes
                // its own entry.
                PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.image_playpause, playPauseIntent);
            }else{
                remoteViews.setImageViewResource(R.id.image_playpause, R.drawable.ic_pause_white_36dp);
                Intent actionIntent = new Intent("com.raltetix.notifications.pause").setPackage(context.getPackageName());
                PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.image_playpause, playPauseIntent);
            }

            Intent previousIntent = new Intent("com.raltetix.notifications.previous").setPackage(context.getPackageName());
            PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, 0,
                    previousIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.image_prev, previousPendingIntent);

            Intent nextIntent = new Intent("com.raltetix.notifications.next").setPackage(context.getPackageName());
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0,
                    nextIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.image_next, nextPendingIntent);

            // Clear names the receiver; the other actions are limited to this package, so the
            // manifest's receiver gets them too.
            Intent clearIntent = new Intent(context, NotificationBroadcastReceiver.class);
            clearIntent.setAction("com.raltetix.notifications.clear");
            PendingIntent clearPendingIntent = PendingIntent.getBroadcast(context, 0,
                    clearIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.image_clear, clearPendingIntent);

            notify.contentView = remoteViews;
            // The target puts the loaded bitmap into imageView_cover and reposts under
            // MusicData.Notificationid, so it updates the same notification shown below.
            NotificationTarget notificationTarget =
                    new NotificationTarget(context, R.id.imageView_cover, notify.contentView,
                            notify, MusicData.Notificationid);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(iconPath)
                    .into(notificationTarget);
            // On O and above, the context must be a BRMusicService, or the cast fails into the
            // catch. Below O, it is posted at once, and again when Glide has loaded the cover.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((BRMusicService)context).startForeground(MusicData.Notificationid, notify);
            } else {
                manager.notify(MusicData.Notificationid, notify);
            }
        }catch (Exception e){
            // Any failure is logged and swallowed, including a context that is not a
            // BRMusicService on O and above.
            e.printStackTrace();
        }
    }

}
