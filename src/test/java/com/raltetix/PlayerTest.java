/*
 * Exercises playback across BRMusicService, BRPlayingActivity and the series list. They all share
 * static state: MusicData.position, state and grantStatus, and BRMusicService.playingStatus. Each
 * story is opened as a user would open it: the series JSON is fetched from the test server, the
 * list screen is built, a row is clicked and the intent it starts opens the player. Loads are
 * recorded through the "updateui" MusicEvent, and points and history are read from the server with
 * the app's own Retrofit service. After each test the player screen and the service are torn down
 * in lifecycle order.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.database.DatabaseTool;
import com.raltetix.event.MusicEvent;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The player: a story chosen on the series screen plays in BRMusicService, the player
 * screen and the notification drive it, and a story's end advances by play mode and the paid gate.
 */
public class PlayerTest extends AppTestBase {

    /**
     * Retrofit client built from the app's own configuration; it registers users and reads their
     * score and history from the server.
     */
    private BRHttpService api;
    private ServiceController<BRMusicService> service;
    private ActivityController<BRPlayingActivity> screen;
    /** MusicData.position each time the service loads a story. */
    private final List<Integer> loaded = new ArrayList<>();

    /**
     * EventBus calls this for each posted MusicEvent. Only "updateui" is recorded, and the
     * position is read at that moment, so the list keeps the order in which stories were loaded.
     */
    @Subscribe
    public void onMusicEvent(MusicEvent event) {
        if ("updateui".equals(event.getType())) {
            loaded.add(MusicData.position);
        }
    }

    @Before
    public void orderMode() {
        api = BRHttp.getRetrofit(RuntimeEnvironment.getApplication()).create(BRHttpService.class);
        // Status 0 is order mode, which the first test asserts after the mode button comes back to
        // its order toast; resetting it here stops one test's mode from carrying into the next,
        // because the field is static.
        BRMusicService.playingStatus = 0;
        // Registering makes onMusicEvent receive the events posted by the service and the screen.
        EventBus.getDefault().register(this);
    }

    @After
    public void destroyPlayer() {
        if (screen != null) {
            // The screen is paused and stopped before it is destroyed so that its callbacks run in
            // the same order as on a device.
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void chosenStoryPlaysAndThePlayerButtonsWork() throws Exception {
        String uid = login("t3-player");
        startService();
        BRPlayingActivity player = play("1", 0);
        assertEquals("小兔子乖乖", player.titleText.getText().toString());
        // Repeat mode keeps this story current: under Robolectric a story ends even while paused.
        for (String mode : new String[]{"随机播放", "单曲循环"}) {
            player.playModeButton.performClick();
            assertEquals(mode, ShadowToast.getTextOfLatestToast());
        }
        player.playPauseButton.performClick();
        // The service's player field is read directly, which shows that the screen's button
        // reached the running service.
        assertFalse(service.get().player.getPlayWhenReady());
        assertEquals(player.playIcon, player.playPauseButton.getDrawable());

        player.collectButton.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // hasCollect checks the local database.
        assertTrue(new DatabaseTool().hasCollect("1"));
        // The server kept the history of what was played.
        JSONArray history = new JSONObject(api.musichistory(uid, "12", "add").execute().body().string()).getJSONArray("brdata");
        assertTrue(history.toString().contains("\"1\""));

        player.shareButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("失败"));
        player.praiseButton.performClick();
        // The praise button starts the same market link as the comment dialog.
        assertEquals("market://details?id=com.raltetix", shadowOf(player).getNextStartedActivity().getDataString());

        player.playModeButton.performClick();
        assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BRMusicService.playingStatus);

        // Playing again, the story shows its progress and duration, ends, the next one loads and points are added.
        player.playPauseButton.performClick();
        assertTrue(service.get().player.getPlayWhenReady());
        // All three must hold: the seek bar has moved, position 1 was loaded after story 0 ended,
        // and the end added at least 10 points.
        waitFor(() -> player.circularSeekBar.getProgress() > 0 && loaded.contains(1) && score(uid) >= 10);
        // The regex needs two-digit mm:ss/mm:ss, and the duration's seconds must read 02.
        assertTrue(player.currentTimeText.getText().toString().matches("\\d\\d:\\d\\d/\\d\\d:02"));
        // Each READY, which pause and play report again, replaces the position ticker.
        waitFor(() -> tickers() == 1);

        // A story chosen while paused plays.
        player.playPauseButton.performClick();
        play("1", 1);
        assertTrue(service.get().player.getPlayWhenReady());
        // state reads 1 while playing; the next test sees 0 after a pause.
        assertEquals(1, MusicData.state);
        // The ended service leaves no ticker behind.
        service.destroy();
        // Setting it to null keeps destroyPlayer from destroying the service a second time.
        service = null;
        waitFor(() -> tickers() == 0);
    }

    @Test
    public void notificationButtonsReachTheServiceThroughTheReceiver() throws Exception {
        login("t3-notify");
        startService();
        BRPlayingActivity player = play("1", 0);
        // press clicks a button in the notification's views, so the command goes through the
        // service's receiver rather than the screen.
        press(R.id.image_playpause);
        assertFalse(service.get().player.getPlayWhenReady());
        assertEquals(0, MusicData.state);
        assertEquals(player.playIcon, player.playPauseButton.getDrawable());

        // Next stops at the last story instead of wrapping; previous stops at the first.
        press(R.id.image_next);
        press(R.id.image_next);
        press(R.id.image_next);
        // Three nexts from index 0 give 0 to 1 to 2, and the third leaves it at 2.
        assertEquals(2, MusicData.position);
        assertTrue(service.get().player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/audio/523.wav"));
        assertEquals("龟兔赛跑", player.titleText.getText().toString());
        press(R.id.image_prev);
        press(R.id.image_prev);
        press(R.id.image_prev);
        assertEquals(0, MusicData.position);
        // In a series that is not bought, next stops before index 2.
        MusicData.grantStatus = 2;
        press(R.id.image_next);
        press(R.id.image_next);
        assertEquals(1, MusicData.position);

        press(R.id.image_playpause);
        assertTrue(service.get().player.getPlayWhenReady());
        assertEquals(player.pauseIcon, player.playPauseButton.getDrawable());

        // Clear releases the player, stops the service and exits the app, which the test refuses.
        assertEquals(Arrays.asList(0), exitsDuring(() -> press(R.id.image_clear)));
        assertEquals(Player.STATE_IDLE, service.get().player.getPlaybackState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void nextAndPreviousStopAtBothEndsAndAtThePaidGate() throws Exception {
        // Each test registers its own device id, so each has its own user and score.
        login("t3-buttons");
        // No service here: the screen alone decides, and nothing plays on underneath.
        BRPlayingActivity player = play("1", 0);
        // Un-collecting removes the local collect too, so the story opens again as not collected.
        player.collectButton.performClick();
        // The first tap collects; waiting for the local row before the second tap keeps the
        // un-collect from racing the collect.
        waitFor(() -> new DatabaseTool().hasCollect("1"));
        player.collectButton.performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening builds a new screen, which reads collectState again; 0 means not collected.
        player = play("1", 0);
        assertEquals(0, player.collectState);
        player.prevButton.performClick();
        assertEquals("没有了", ShadowToast.getTextOfLatestToast());
        player.nextButton.performClick();
        player.nextButton.performClick();
        assertEquals("龟兔赛跑", player.titleText.getText().toString());
        player.nextButton.performClick();
        assertEquals("没有了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MusicData.position);

        // Series 2 has a price and is not bought: the screen sets the gate.
        player = play("2", 0);
        player.nextButton.performClick();
        player.nextButton.performClick();
        assertEquals("该故事为付费，请先购买！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MusicData.position);
        assertEquals("亡羊补牢", player.titleText.getText().toString());
    }

    @Test
    public void storyEndAdvancesByPlayModeAndStopsAtThePaidGate() throws Exception {
        String uid = login("t3-ends");
        startService();
        // At index 1 of a series that is not bought, the end of the story loads nothing more.
        play("2", 1);
        // Both the ENDED state and the points are awaited, since the points arrive through a
        // server call.
        waitFor(() -> service.get().player.getPlaybackState() == Player.STATE_ENDED && score(uid) >= 10);
        assertEquals(Arrays.asList(1), loaded);
        // Exactly 10 shows that the single end added points once.
        assertEquals(10, score(uid));

        // Order mode wraps from the last story to the first.
        loaded.clear();
        // orderMode reset playingStatus to 0, so no tap is needed before starting at the last
        // index, 2.
        BRPlayingActivity player = play("1", 2);
        waitFor(() -> loaded.size() >= 3);
        assertEquals(Arrays.asList(2, 0, 1), loaded.subList(0, 3));

        // Repeat mode (two taps from order mode) loads the same story again.
        player.playModeButton.performClick();
        player.playModeButton.performClick();
        loaded.clear();
        waitFor(() -> loaded.size() >= 2);
        // MusicData.position is read after the wait, when both loads have happened at that same
        // index.
        assertEquals(Arrays.asList(MusicData.position, MusicData.position), loaded.subList(0, 2));
    }

    private String login(String deviceId) throws Exception {
        // autoRegister returns the new user in "brdata", and it is cached next to the login flag,
        // so the screens see a signed-in user.
        JSONObject user = new JSONObject(api.autoRegister(deviceId).execute().body().string()).getJSONObject("brdata");
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheLoginStatusKey, true);
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheUserKey, user);
        return user.getString("uid");
    }

    private static int tickers() {
        int alive = 0;
        // getAllStackTraces covers every live thread in the JVM, so this counts tickers from every
        // service instance, not only the current one.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BRMusicService.PositionTicker && thread.isAlive()) {
                alive++;
            }
        }
        return alive;
    }

    private int score(String uid) throws Exception {
        // The score is the "score" field of the first object in the returned array.
        return new JSONArray(api.getJifen(uid).execute().body().string()).getJSONObject(0).getInt("score");
    }

    /** Creates the music service, as BRMainActivity's startService does on a device. */
    private void startService() {
        service = Robolectric.buildService(BRMusicService.class).create();
    }

    /** Taps a row of the series screen and opens the player that it starts. */
    private BRPlayingActivity play(String seriesId, int row) throws Exception {
        // dynamicUrl fetches a full url; the body is the series JSON, passed as the list screen's
        // "data" extra.
        String series = api.dynamicUrl(System.getProperty("raltetix.server") + "/raltetix/series/" + seriesId).execute().body().string();
        Activity list = Robolectric.buildActivity(ZhuantiStoryListActivity.class, new Intent().putExtra("data", series)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Rows appear after an asynchronous bind, so the wait needs row + 1 children before the
        // click.
        waitFor(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        // Only one player screen is kept; the previous one is torn down before a new one is built,
        // so at most one screen from this test is alive.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The player opens with exactly the intent the row click started.
        screen = Robolectric.buildActivity(BRPlayingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** Taps a button of the service's current notification, as the notification shade would. */
    private void press(int button) {
        // The last foreground notification's RemoteViews are applied into a throwaway FrameLayout,
        // which gives real views whose clicks send the notification's intents.
        View views = shadowOf(service.get()).getLastForegroundNotification().contentView
                .apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        views.findViewById(button).performClick();
        // Idling delivers the broadcast, and whatever the service posts in response, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
