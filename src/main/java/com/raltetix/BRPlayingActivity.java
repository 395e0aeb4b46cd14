/*
 * Shows the story selected in the shared MusicData list and drives playback by posting EventBus
 * messages. setMeida and the next and previous handlers go through playPosition, which writes
 * MusicData.position and MusicData.currentData, refreshes the title, icon and collect icon, caches
 * the item and sends a history request; setMeida then posts action_start_media. Progress comes
 * back as MusicEvent messages, which onMessageEvent turns into the circular bar's position and the
 * time text. Play state lives in MusicData.state and play mode in BRMusicService.playingStatus,
 * both static, so the buttons here change shared values in place. A banner ad is created in
 * onCreate, and onDestroy tears it down along with the EventBus registration.
 */
package com.raltetix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.database.DatabaseTool;
import com.raltetix.event.MessageEvent;
import com.raltetix.event.MusicEvent;
import com.raltetix.utils.CircularSeekBar;
import com.raltetix.utils.GlideCircleTransform;
import com.raltetix.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own banner listener, so ensureBanner passes this as the callback, and the
 * overlay callbacks below show or hide bannerContainer.
 */
public class BRPlayingActivity extends BRBaseActivity implements UnifiedBannerADListener {

    private static final String TAG = "BRPlayingActivity";
    float scale;
    protected TextView startTimeText, endTimeText;
    protected ProgressBar loadingBar;
    protected CircularSeekBar circularSeekBar;
    protected TextView titleText, infoText, subtitleText;
    protected ImageView playPauseButton, prevButton, nextButton, backgroundImage, playModeButton, collectButton;
    protected ImageView shareButton, praiseButton;
    protected Drawable pauseIcon, playIcon;
    private static final long SECOND_MILLIS = 1000;
    private static final long TICK_MILLIS = 100;
    /**
     * Last duration in milliseconds from a maxtime event. Position events format it as the right
     * half of the time text, so it reads 0 until the first maxtime event arrives.
     */
    long maxTime;
    protected TextView currentTimeText;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    String mediaUrl;
    DatabaseTool database;
    int collectState = 0;//收藏状态，0未收藏 1收藏

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration has to happen before any bus events are expected, and onDestroy is the only
        // place that undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.bractivity_playing);
        database = new DatabaseTool();

        bannerContainer = findViewById(R.id.bannerContainer);
        backgroundImage = findViewById(R.id.background_image);
        pauseIcon = ContextCompat.getDrawable(this, R.drawable.uamp_ic_pause_white_48dp);
        playIcon = ContextCompat.getDrawable(this, R.drawable.uamp_ic_play_arrow_white_48dp);
        playPauseButton = findViewById(R.id.play_pause);
        // Starts with the pause icon because setMeida below requests playback; later play and
        // pause events resync it.
        playPauseButton.setImageDrawable(pauseIcon);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);
        startTimeText = findViewById(R.id.startText);
        endTimeText = findViewById(R.id.endText);
        circularSeekBar = findViewById(R.id.circularSeekBar);
        // Touch is off, so the ring only shows progress and cannot be used to seek.
        circularSeekBar.setIsTouchEnabled(false);
        titleText = findViewById(R.id.line1);
        infoText = findViewById(R.id.line2);
        subtitleText = findViewById(R.id.line3);

        loadingBar = findViewById(R.id.progressBar1);
        playModeButton = findViewById(R.id.img1);
        collectButton = findViewById(R.id.img2);
        shareButton = findViewById(R.id.img3);
        praiseButton = findViewById(R.id.img4);
        currentTimeText = findViewById(R.id.current_time);
        // Shows and starts whatever index MusicData.position already holds. Every view must be
        // found before this line because playPosition writes to them.
        setMeida(MusicData.position);
        ensureBanner().loadAD();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // There is nothing to step through until the shared list is set. The
                    // surrounding catch also swallows JSON or null errors from the shared state.
                    if (MusicData.datas == null) return;
                    MobclickAgent.onEvent(getApplicationContext(), "Playing_Next");
                    // With grantStatus 2 or more, moving to index 2 or beyond is refused. From
                    // position 0 the next index is 1, and 1 >= 2 is false, so it plays; from
                    // position 1 the next index is 2 and it is blocked. This paid check runs
                    // before the end-of-list check.
                    if (MusicData.grantStatus >= 2 && (MusicData.position + 1) >= 2) {
                        ToastUtils.makeShortText("该故事为付费，请先购买！", BRPlayingActivity.this);
                    } else {
                        // There is no wrap at the end. For example, at position 4 of a 5-item
                        // list, 5 >= 5, so only a toast is shown.
                        if ((MusicData.position + 1) >= MusicData.datas.length()) {
                            ToastUtils.makeShortText("没有了", BRPlayingActivity.this);
                        } else {
                            // The pre-increment stores the new index in the shared position before
                            // setMeida reads it; playPosition then writes the same value again.
                            setMeida(++MusicData.position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Playing_Prev");
                // Index 0 stops here. Previous applies no paid-story limit, and playPosition
                // returns early if the list is null.
                if ((MusicData.position - 1) < 0) {
                    ToastUtils.makeShortText("没有了", BRPlayingActivity.this);
                } else {
                    setMeida(--MusicData.position);

                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only states 0 and 1 are handled; any other value leaves the icon and playback
                // alone. The shared state and icon change at once, and the posted message asks for
                // the matching playback change.
                if (MusicData.state == 1) {
                    MusicData.state = 0;
                    playPauseButton.setImageDrawable(playIcon);
                    EventBus.getDefault().post(new MessageEvent("event_pause"));
                    MobclickAgent.onEvent(getApplicationContext(), "event_pause");
                } else if (MusicData.state == 0) {
                    MusicData.state = 1;
                    playPauseButton.setImageDrawable(pauseIcon);
                    EventBus.getDefault().post(new MessageEvent("event_play"));
                    MobclickAgent.onEvent(getApplicationContext(), "event_play");
                }
            }
        });
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "playing_btn_playmodel");
                // Cycles the shared play mode from 0 to 1 to 2 and back to 0, each step with its
                // own icon and toast; a value outside 0..2 is left unchanged.
                if (BRMusicService.playingStatus == 0) {
                    BRMusicService.playingStatus = 1;
                    playModeButton.setBackgroundResource(R.mipmap.playing_status2);
                    ToastUtils.makeShortText("随机播放", BRPlayingActivity.this);
                } else if (BRMusicService.playingStatus == 1) {
                    BRMusicService.playingStatus = 2;
                    playModeButton.setBackgroundResource(R.mipmap.playing_status3);
                    ToastUtils.makeShortText("单曲循环", BRPlayingActivity.this);
                } else if (BRMusicService.playingStatus == 2) {
                    BRMusicService.playingStatus = 0;
                    playModeButton.setBackgroundResource(R.mipmap.playing_status1);
                    ToastUtils.makeShortText("顺序播放", BRPlayingActivity.this);
                }
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "playing_btn_collect");
                try {
                    // The icon and collectState flip before the request returns. A failed or
                    // refused request flips them back.
                    if (collectState == 0) {
                        collectState = 1;
                        collectButton.setBackgroundResource(R.mipmap.playing_collect_selected);
                        LogUtils.e(MusicData.currentData);
                        // The add request uses the current user's uid and the id that
                        // MusicData.currentData holds at click time.
                        requestServices.collectmusic(BRConst.getUserInfo(BRPlayingActivity.this).getUid(), MusicData.currentData.optString("id"), "add").enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A non-2xx reply is routed into onFailure with a null Throwable,
                                // so HTTP errors and network failures run the same revert;
                                // onFailure does not read t.
                                if (!response.isSuccessful()) {
                                    onFailure(call, null);
                                    return;
                                }
                                // The local record is written only after the server accepts.
                                // getMusicCollectModel reads the shared state when the reply
                                // arrives, not when the button was clicked.
                                ToastUtils.makeShortText("收藏成功", BRPlayingActivity.this);
                                //本地收藏
                                database.putMusicCollect(MusicData.getMusicCollectModel());
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                collectState = 0;
                                collectButton.setBackgroundResource(R.mipmap.playing_collect_normal);
                            }
                        });

                    } else {
                        collectState = 0;
                        collectButton.setBackgroundResource(R.mipmap.playing_collect_normal);
                        // The id is captured now, so the local delete in the callback removes the
                        // clicked track even if the shared current item changes before the reply.
                        final String musicId = MusicData.currentData.optString("id");
                        requestServices.collectmusic(BRConst.getUserInfo(BRPlayingActivity.this).getUid(), musicId, "del").enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    onFailure(call, null);
                                    return;
                                }
                                ToastUtils.makeShortText("取消收藏", BRPlayingActivity.this);
                                //本地取消收藏
                                database.deleteMusicCollect(musicId);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Reverts to collected. The local record is deleted only on
                                // success, so on this path it still matches the icon.
                                collectState = 1;
                                collectButton.setBackgroundResource(R.mipmap.playing_collect_selected);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "playing_btn_share");
                // Builds a web link from the app-info share URL and share content, with the
                // launcher icon as the thumbnail. It opens a share panel limited to three
                // platforms, and the outcome is reported through shareListener.
                UMImage image = new UMImage(BRPlayingActivity.this, R.mipmap.ic_launcher);
                UMWeb web = new UMWeb(BRConst.getAppinfo().getShareUrl());
                web.setTitle("贝儿故事");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(BRConst.getAppinfo().getShareContent());//描述
                new ShareAction(BRPlayingActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .open();
            }
        });
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "playing_btn_zan");
                try {
                    // Opens the app's own store page by package name. When no app handles the
                    // market scheme, startActivity throws, and the catch turns that into a toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(BRPlayingActivity.this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Share outcome callbacks: onStart does nothing, and each of the other three shows a long
     * toast, with onError appending the Throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BRPlayingActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(BRPlayingActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(BRPlayingActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity and drops its
        // reference. The banner is destroyed only if ensureBanner created one.
        EventBus.getDefault().unregister(this);
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * Runs on the main thread, so views are touched directly. Event types are matched by string,
     * and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {

        if ("maxtime".equals(event.getType())) {
            maxTime = event.getMaxtime();
            // The seek bar max is an int, so the millisecond duration is narrowed; position events
            // use the same millisecond scale.
            setMaxTime((int) maxTime);

        } else if ("position".equals(event.getType())) {
            // The first position update hides the spinner that playPosition showed.
            loadingBar.setVisibility(View.GONE);
            circularSeekBar.setProgress((int) event.getPosition());
            // This handler already runs on the main thread, so runOnUiThread runs the block
            // immediately instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Date positionDate = TimeUtils.millis2Date(event.getPosition());
                    Date maxTimeDate = TimeUtils.millis2Date(maxTime);
                    // Both values go through a Date and an mm:ss pattern in the default time zone,
                    // so hours are dropped. With a whole-hour zone offset, 75000 ms shows 01:15,
                    // and 3675000 ms (1 h 1 min 15 s) also shows 01:15.
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                    String positionText = TimeUtils.date2String(positionDate, format);
                    String maxTimeText = TimeUtils.date2String(maxTimeDate, format);
                    currentTimeText.setText(positionText + "/" + maxTimeText);
                }
            });
        } else if ("updateui".equals(event.getType())) {
            // Refreshes the display for the shared position without posting action_start_media,
            // though it still sends a history request.
            playPosition(MusicData.position);
        } else if ("event_play".equals(event.getType())) {
            // Keeps the shared state and the icon in step with play and pause messages that arrive
            // on the bus.
            MusicData.state = 1;
            playPauseButton.setImageDrawable(pauseIcon);
        } else if ("event_pause".equals(event.getType())) {
            MusicData.state = 0;
            playPauseButton.setImageDrawable(playIcon);
        }
    }


    ViewGroup bannerContainer;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "PAGE_PLAYING");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Shows the item, then asks for playback by posting action_start_media. The event is posted
     * even when playPosition returned early for a null list or an out-of-range index.
     */
    public void setMeida(int position) {
        playPosition(position);
        MessageEvent event = new MessageEvent("action_start_media");

        EventBus.getDefault().post(event);
    }

    private void loadIcon(String iconUrl) {
        // Android's optString yields the text null for a JSON null, so that string falls back to
        // MusicData.storyIcon just like a missing or empty value.
        if (iconUrl == null || iconUrl.equals("") || iconUrl.equals("null")) {
            iconUrl = MusicData.storyIcon;
        }
        // Relative paths are joined to the fixed story base URL; anything starting with http,
        // including https, is used as is.
        if (!iconUrl.startsWith("http")) {
            iconUrl = "http://api.story.example/story/" + iconUrl;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_launcher);
        options.error(R.mipmap.ic_launcher);
        // Both placeholder and error show the launcher icon, and the image is cropped to a circle.
        // Loading with the application context ties the request to the app's lifecycle, not this
        // activity's.
        options.transform(new GlideCircleTransform());
        Glide.with(getApplicationContext()).load(iconUrl).apply(options).into(backgroundImage);
    }


    private void showStoryInfo(JSONObject data) {
        // Missing keys give empty text through optString instead of throwing.
        titleText.setText(data.optString("name"));
        infoText.setText(data.optString("info"));
        loadIcon(data.optString("icon"));
    }

    private void playPosition(int position) {
        // The spinner is shown before the checks, so an early return leaves it visible until a
        // position event hides it.
        loadingBar.setVisibility(View.VISIBLE);
        if (MusicData.datas == null) return;
        if (position >= MusicData.datas.length()) return;
        // Valid indexes run from 0 to datas.length() - 1. Anything else changes nothing, not even
        // the shared position.
        if (position < 0) return;
        MusicData.position = position;
        try {
            // If this read fails, currentData keeps the previous item and the steps below use that
            // item.
            MusicData.currentData = MusicData.datas.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order matters here: currentData must be set first, because the collect icon, text, cache
        // entry and media URL below all read it.
        refreshCollectState(MusicData.currentData);
        showStoryInfo(MusicData.currentData);
        //缓存播放信息
        ACache.get(BRPlayingActivity.this).put(BRConst.CacheCurrentMediaKey, MusicData.currentData);
        // The media URL follows the same base-URL rule as icons.
        mediaUrl = MusicData.currentData.optString("media");
        if (!mediaUrl.startsWith("http")) {
            mediaUrl = "http://api.story.example/story/" + mediaUrl;
        }
        //播放历史
        requestServices.musichistory(BRConst.getUserInfo(this).getUid(), MusicData.currentData.optString("id"), "add").enqueue(new Callback<ResponseBody>() {
            // The history request is fire-and-forget: both callbacks are empty, so a failure
            // leaves nothing on screen.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
        // Counts one play event, tagged with the story name.
        MobclickAgent.onEvent(getApplicationContext(), "故事播放页面", MusicData.currentData.optString("name"));
    }

    private void setMaxTime(int time) {
        // Position events use the same unit as this max, so the ring fills in proportion to
        // position over duration.
        circularSeekBar.setMax(time);
    }

    /**
     * 获取插屏广告ID
     */
    private String getPopwindowAdId() {
        // The returned value is what ensureBanner compares with bannerAdId to decide whether to
        // rebuild the banner.
        return BRConfig.QQAD_POPWINDOW_ID;
    }


    private void showDuration(MediaMetadataCompat mMetadata) {
        if (mMetadata == null) {
            return;
        }
        // Duration arrives in milliseconds; dividing by SECOND_MILLIS gives whole seconds. For
        // example, 125000 becomes 125, which formats as 02:05.
        int duration = (int) mMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        endTimeText.setText(DateUtils.formatElapsedTime(duration / SECOND_MILLIS));
    }


    private void refreshCollectState(JSONObject data) {
        String musicId = data.optString("id");
        try {
            // Only the local database decides the icon here, and a lookup error is treated as not
            // collected.
            if (database.hasCollect(musicId)) {
                collectState = 1;
                collectButton.setBackgroundResource(R.mipmap.playing_collect_selected);
            } else {
                collectState = 0;
                collectButton.setBackgroundResource(R.mipmap.playing_collect_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
            collectState = 0;
            collectButton.setBackgroundResource(R.mipmap.playing_collect_normal);
        }
    }

    private FrameLayout.LayoutParams createBannerParams() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        // Banner height keeps a 6.4:1 ratio to the full screen width. For example, 1080 px wide
        // gives round(168.75) = 169 px high.
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }

    private UnifiedBannerView banner;
    private UnifiedInterstitialAD interstitialAd;

    private String bannerAdId;

    private UnifiedBannerView ensureBanner() {
        String adId = getPopwindowAdId();
        // A banner is built when none exists or when bannerAdId differs from getPopwindowAdId. On
        // the first call banner is null, so the still-null bannerAdId is never dereferenced. An
        // old view is removed from the container and destroyed before the new one is added.
        if (banner == null || !bannerAdId.equals(adId)) {
            if (banner != null) {
                bannerContainer.removeView(banner);
                banner.destroy();
            }
            bannerAdId = adId;
            banner = new UnifiedBannerView(this, BRConfig.QQ_APPID, BRConfig.QQAD_PLAYING_BANNER_ID, this);
            bannerContainer.addView(banner, createBannerParams());
        }
        return banner;
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // A no-fill result is only logged, and the container keeps whatever visibility it had.
        Log.e(TAG, "onNoAD: " + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADOpenOverlay() {
        // Showing the container and invalidating the controllers view redraws the layout around
        // the banner; onADClosed reverses both.
        bannerContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.controllers).postInvalidate();
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
        // Banner clicks are counted under the popwindow event name.
        MobclickAgent.onEvent(getApplicationContext(), "adclick_popwindow");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");

    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
        // GONE, unlike INVISIBLE, gives the container's space back to the controls.
        bannerContainer.setVisibility(View.GONE);
        findViewById(R.id.controllers).postInvalidate();
    }

}
