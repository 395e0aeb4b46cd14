/*
 * Runs background audio playback as a media browser service, building one ExoPlayer in onCreate
 * and, on API 26 and above, going foreground at once with a low-importance channel. Commands
 * arrive as EventBus MessageEvents on the main thread. They move through the shared static
 * MusicData playlist (datas, position, currentData, state, grantStatus) and load each track from
 * its "media" URL. Player state callbacks drive the rest. READY posts the duration and starts a
 * PositionTicker thread whose main-thread handler posts the position once per interval. BUFFERING
 * stops the ticker, and ENDED picks the next track by playingStatus and requests points, with
 * NotificationUtil refreshed after each change.
 */
package com.raltetix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media.MediaBrowserServiceCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.event.MessageEvent;
import com.raltetix.event.MusicEvent;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.NotificationUtil;
import com.raltetix.utils.ToastUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class BRMusicService extends MediaBrowserServiceCompat implements Player.EventListener {
    private static final String TAG = "BRMusicService";

    /**
     * Chooses how advanceToNextTrack picks the next index: 0 steps forward and wraps to 0 after
     * the last item, 1 picks a random index, 2 replays the current one; any other value plays
     * nothing.
     */
    public static int playingStatus;

    /**
     * Last read playback position and duration, both in milliseconds; maxTime keeps the duration
     * from the most recent READY and is reported when the player goes IDLE.
     */
    long position;
    long maxTime;
    public BRHttpService requestServices;
    private static final String MEDIA_ROOT_ID = "media_root_id";
    private static final String EMPTY_ROOT_ID = "empty_root_id";
    /**
     * Only the latest ticker is referenced; each READY interrupts it and replaces it with a new
     * one.
     */
    PositionTicker positionTicker;
    private String mediaUrl;
    private static final int NOTIFICATION_ID = MusicData.Notificationid;

    /**
     * Milliseconds, so position events reach subscribers about once per second while a ticker
     * runs.
     */
    int interval = 1000;  //定时器循环间隔的时间

    /**
     * Built once in onCreate; every loadMedia call reuses this player and dataSourceFactory.
     */
    ExoPlayer player;
    TrackSelector trackSelector;
    DefaultBandwidthMeter bandwidthMeter;
    ExoTrackSelection.Factory trackSelectionFactory;
    DataSource.Factory dataSourceFactory;

    NotificationUtil notificationUtil;
    Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must happen before any MessageEvent is posted, or onMessageEvent never runs; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        Log.i(TAG, "BRMusicService onCreate");
        requestServices = BRHttp.getRetrofit(this.getApplicationContext()).create(BRHttpService.class);
        notificationUtil = new NotificationUtil(this);

        // If the service was launched with startForegroundService, Android requires
        // startForeground soon after, so it is done here rather than on first play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        }

        // Starts at STATE_NONE, position 0, speed 1.0.
        playbackState = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f)
                .build();

        /**
         * 初始化exoplay
         */
        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // The same bandwidth meter is passed to the data source factory below, so network
        // transfers feed the estimate the adaptive track selector reads.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        dataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, this.getPackageName()),
                bandwidthMeter
        );

        player.addListener(this);
        // Set before any source is prepared so the first track starts as soon as it is READY.
        player.setPlayWhenReady(true);

    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundWithChannel() {
        // The concatenation gives the channel id "raltetix100000".
        String CHANNEL_ONE_ID = "raltetix" + 100000;
        String CHANNEL_ONE_NAME = "贝儿故事";
        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);

        // NotificationUtil's constructor has already assigned the manager on every API level;
        // this assigns it again for the channel.
        notificationUtil.manager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        notificationUtil.manager.createNotificationChannel(channel);

        // A notification with no content, built only so startForeground has something to show.
        notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new commands; interrupting the ticker stops main-thread
        // position reads before the player is released.
        super.onDestroy();
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        if (positionTicker != null) {
            positionTicker.interrupt();
        }
        player.stop();
        player.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null instead of calling super means a bind request gets no binder.
        return null;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtils.e("onLoadingChanged:" + isLoading);
    }

    /**
     * Dispatches on the message string; unknown strings are ignored. MAIN mode keeps player calls
     * on the thread that built the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.getMessage().equals("event_play")) {
            // MusicData.state mirrors the player: 1 playing, 0 paused; UI subscribers get a
            // MusicEvent of the same type.
            MusicData.state = 1;

            setPlaying(true);
            MusicEvent playEvent = new MusicEvent();
            playEvent.setType("event_play");
            EventBus.getDefault().post(playEvent);
            notificationUtil.sendNotifications();
        } else if (event.getMessage().equals("event_pause")) {

            setPlaying(false);
            MusicData.state = 0;
            MusicEvent pauseEvent = new MusicEvent();
            pauseEvent.setType("event_pause");
            EventBus.getDefault().post(pauseEvent);
            notificationUtil.sendNotifications();
        } else if (event.getMessage().equals("notification_clear")) {

            try {

                // When the manager is null nothing else happens and the player keeps running.
                if (notificationUtil.manager == null) return;

                if (notificationUtil.manager != null) {
                    notificationUtil.manager.cancelAll();
                }

                // Cancels every notification, releases the player, stops the service and exits the
                // app; any exception is printed and swallowed.
                player.stop();
                player.release();

                this.stopSelf();
                AppUtils.exitApp();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (event.getMessage().equals("notification_next")) {

            // Manual next stops at the last index rather than wrapping as auto-advance does.
            if (MusicData.position < MusicData.datas.length() - 1) {
                MusicData.position++;


                // With grantStatus 2, indexes 2 and above are blocked: from position 1 the step to
                // 2 shows the toast, reverts to 1 and loads nothing.
                if (MusicData.position >= 2 && MusicData.grantStatus == 2) {
                    ToastUtils.makeLongText("\u8be5\u6545\u4e8b\u4e3a\u6536\u8d39\u9879\u76ee\uff0c\u8bf7\u5148\u652f\u4ed8", this);
                    MusicData.position--;
                } else {

                    playCurrentTrack();
                }
            }


        } else if (event.getMessage().equals("notification_previous")) {
            // Previous stops at index 0 without wrapping and applies no grant check.
            if (MusicData.position > 0) {
                MusicData.position--;
                playCurrentTrack();
            }

        } else if (event.getMessage().equals("action_start_media")) {
            // A negative position means no track is selected, so the command is ignored.
            if (MusicData.position < 0) return;

            MusicData.state = 1;
            setPlaying(true);
            playCurrentTrack();
        }
    }

    /**
     * 自动播放下一首音乐
     */
    private void advanceToNextTrack() {

        try {
            if (playingStatus == 0) {

                // Example with 5 items: position 4 wraps to 0; position 1 moves to 2, and with
                // grantStatus 2 it reverts to 1 and returns, so playback stays on the ended track.
                if ((MusicData.position + 1) >= MusicData.datas.length()) {
                    MusicData.position = 0;
                } else {
                    MusicData.position++;

                    if (MusicData.position >= 2 && MusicData.grantStatus == 2) {
                        ToastUtils.makeLongText("\u8be5\u6545\u4e8b\u4e3a\u6536\u8d39\u9879\u76ee\uff0c\u8bf7\u5148\u652f\u4ed8", this);
                        MusicData.position--;
                        return;
                    }
                }

                playCurrentTrack();

            } else if (playingStatus == 1) {

                // Any index from 0 to length-1, possibly the same track again; the grant check is
                // not applied on this path.
                MusicData.position = new Random().nextInt(MusicData.datas.length());

                playCurrentTrack();

            } else if (playingStatus == 2) {


                // Position is unchanged, so the ended track is reloaded from the start.
                playCurrentTrack();

            }

        } catch (Exception e) {
            // Exceptions, such as when MusicData.datas is null, are printed here so the player
            // callback does not throw.
            e.printStackTrace();
        }

    }

    /**
     * 领取积分
     */
    private void awardPoints() {

        // Sends the user id with "add" and "10" asynchronously; the body is only logged and a
        // failure is ignored.
        String userid = BRConst.getUserInfo(getApplicationContext()).getUid();

        Call<ResponseBody> call = requestServices.postJifen(userid, "add", "10");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // body() is null for unsuccessful responses; the resulting exception is caught
                    // here.
                    LogUtils.e(response.body().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void playCurrentTrack() {


        // Position must be a valid index: otherwise optJSONObject returns null and the next line
        // throws. reportPlaybackEvent reads the name from this currentData.
        MusicData.currentData = MusicData.datas.optJSONObject(MusicData.position);

        // The new track plays only if playWhenReady is still true, so after a pause a skipped
        // track is prepared but stays paused.
        loadMedia(MusicData.currentData.optString("media"));

        MusicEvent event_updateui = new MusicEvent();
        event_updateui.setType("updateui");

        notificationUtil.sendNotifications();

        EventBus.getDefault().post(event_updateui);
    }


    int PLAY_STATUS;

    @Override
    public void onPositionDiscontinuity(int reason) {

        LogUtils.e("onPositionDiscontinuity:" + reason);
    }

    @Override
    public void onSeekProcessed() {
        LogUtils.e("onSeekProcessed");
    }


    private PlaybackStateCompat.Builder stateBuilder;
    private PlaybackStateCompat playbackState;


    /**
     * 进度定时器线程
     */
    class PositionTicker extends Thread {
        @Override
        public void run() {
            super.run();

            while (true) {
                positionHandler.sendEmptyMessage(1);


                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // Interrupt is the only exit from the loop; other exceptions are printed and
                    // the loop continues.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, the main
     * thread, so handleMessage runs where player calls are allowed.
     */
    private Handler positionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // Message 1 reads the current position and posts it as a "position"
                    // MusicEvent.
                    position = player.getCurrentPosition();
                    MusicEvent positionEvent = new MusicEvent();
                    positionEvent.setType("position");
                    positionEvent.setPosition(position);
                    EventBus.getDefault().post(positionEvent);
                    break;
            }
        }
    };

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        // Only logs the new timeline.
        LogUtils.e(timeline);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        LogUtils.e("onTracksChanged");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @SuppressLint("NewApi")
    private void loadMedia(String mediaUrl) {

        // Plays one progressive file from the URL; Uri.parse throws if the "media" value is null.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory
        ).createMediaSource(
                MediaItem.fromUri(Uri.parse(mediaUrl))
        );

        // Preparing replaces whatever source was loaded and starts it from position 0.
        player.prepare(mediaSource);

        notificationUtil.sendNotifications();
    }


    private void setPlaying(boolean playing) {
        // Toggles pause and resume without releasing or reloading the source.
        player.setPlayWhenReady(playing);
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    @Override
    @Nullable
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        // isClientAllowed always returns false, so every client gets EMPTY_ROOT_ID.
        if (isClientAllowed(clientPackageName, clientUid)) {
            return new MediaBrowserServiceCompat.BrowserRoot(MEDIA_ROOT_ID, null);
        } else {
            return new MediaBrowserServiceCompat.BrowserRoot(EMPTY_ROOT_ID, null);
        }
    }


    private void scheduleNotificationCancel() {


        /**
         * 延迟一段时间后清除所有通知
         */
        try {
            // 360000000 ms is 360000 s, or 100 hours. Each call schedules another cancel and none
            // is ever removed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {


                    try {

                        if (notificationUtil.manager != null) {
                            notificationUtil.manager.cancelAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 360000000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        LogUtils.e("onPlayerStateChanged:" + state);
        // READY fires on the first load and after every rebuffer or seek, so duration, position
        // and the ticker are refreshed each time.
        if (state == Player.STATE_READY) {
            maxTime = player.getDuration();


            MusicEvent maxTimeEvent = new MusicEvent();
            maxTimeEvent.setType("maxtime");
            maxTimeEvent.setMaxtime(maxTime);
            EventBus.getDefault().post(maxTimeEvent);
            LogUtils.e("playmax:" + maxTime);


            position = player.getCurrentPosition();
            MusicEvent positionEvent = new MusicEvent();
            positionEvent.setType("position");
            positionEvent.setPosition(position);
            EventBus.getDefault().post(positionEvent);


            // A new ticker starts every time the player reaches READY, and it replaces the
            // current one. STATE_BUFFERING and onDestroy interrupt it too.
            if (positionTicker != null) {
                // Interrupting before replacing keeps one ticker posting at a time.
                positionTicker.interrupt();
            }
            positionTicker = new PositionTicker();
            positionTicker.start();


            // The notification refresh waits 1000 ms on the position handler.
            positionHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    notificationUtil.sendNotifications();

                }

            }, 1000);

        } else if (state == Player.STATE_BUFFERING) {
            // With no ticker yet, it returns without reporting, so a first BUFFERING before any
            // READY sends nothing.
            if (positionTicker == null) return;
            positionTicker.interrupt();


            // Reports "music_paused" with the current position in milliseconds.
            reportPlaybackEvent("music_paused", this.player.getCurrentPosition());
        } else if (state == Player.STATE_ENDED) {

            // Points are requested and the cancel is scheduled even when advanceToNextTrack was
            // blocked by the grant check.
            advanceToNextTrack();

            LogUtils.e("********STATE_FAST_FORWARDING 播放完成********");
            awardPoints();
            scheduleNotificationCancel();

        } else if (state == Player.STATE_IDLE) {

            // Reports "music_stoped" with the last READY duration, or 0 if no track ever reached
            // READY.
            reportPlaybackEvent("music_stoped", this.maxTime);

            scheduleNotificationCancel();


        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // stop() moves the player to IDLE, so onPlayerStateChanged then runs the IDLE branch.
        player.stop();
    }


    private void reportPlaybackEvent(String eventName, long position) {

        // Nothing is reported until playCurrentTrack has set currentData.
        if (MusicData.currentData == null) return;

        try {
            Map<String, String> musicPlayMap = new HashMap<String, String>();
            musicPlayMap.put("musicName", MusicData.currentData.optString("name"));
            // The millisecond value is cast to int, which holds up to 2147483647 ms, about 24.8
            // days.
            MobclickAgent.onEventValue(this, eventName, musicPlayMap, (int) position);//以map来做参数统计
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isClientAllowed(String clientPackageName, int clientUid) {
        // Returns false for every client.
        return false;
    }


}
