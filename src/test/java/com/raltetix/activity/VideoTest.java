/*
 * Signs a user in, opens the main activity, taps the first video series in its video list and then
 * the second video of that series, and plays that video in BRVideoPlayingActivity with ExoPlayer
 * under Robolectric. Each screen is built from the intent the previous screen fired, read with
 * getNextStartedActivity. Before the player screen is built, a pass-through H.264 decoder is
 * registered with Robolectric's codec shadows. The test then waits for playback to advance and
 * checks the track format and the duration. Finally it destroys the three screens, newest first,
 * and checks that the player is idle.
 */
package com.raltetix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.raltetix.AppTestBase;
import com.raltetix.BRMainActivity;
import com.raltetix.R;
import com.raltetix.activity.video.ZhuantiVideoListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The video tab lists the video series, a series lists its videos and a video
 * plays in BRVideoPlayingActivity.
 */
public class VideoTest extends AppTestBase {

    @Test
    public void videoTabOpensASeriesAndItsVideoPlays() throws Exception {
        BRHttpService api = BRHttp.getRetrofit(RuntimeEnvironment.getApplication()).create(BRHttpService.class);
        JSONObject user = new JSONObject(api.autoRegister("t3-video").execute().body().string()).getJSONObject("brdata");
        // A signed-in flag and the registered user are cached before BRMainActivity is built, so
        // it sets up with them already in place.
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheLoginStatusKey, true);
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheUserKey, user);

        ActivityController<BRMainActivity> main = Robolectric.buildActivity(BRMainActivity.class).setup();
        RecyclerView series = main.get().findViewById(R.id.video_recycler_view);
        // Exactly two children means the served series list has loaded; tapping before then would
        // find no row.
        waitFor(() -> series.getChildCount() == 2);
        series.getChildAt(0).performClick();
        ActivityController<ZhuantiVideoListActivity> list = Robolectric.buildActivity(ZhuantiVideoListActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        assertEquals("动物世界", title(list.get()));
        RecyclerView videos = list.get().findViewById(R.id.recycler_view);
        waitFor(() -> videos.getChildCount() == 2);
        // The second video, whose title is checked on the player screen.
        videos.getChildAt(1).performClick();

        // No H.264 decoder exists under Robolectric: a pass-through one lets the player take the video track.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 64, 64);
        // Registered before the player activity is built, so the player can find it when it
        // chooses a decoder; it advertises only video/avc, with no profile levels and a flexible
        // YUV420 colour format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // The name must match the codec list entry; input and output buffers are 64 KiB, and the
        // codec copies each input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));

        ActivityController<BRVideoPlayingActivity> video = Robolectric.buildActivity(BRVideoPlayingActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        SimpleExoPlayer player = video.get().player;
        assertEquals("长颈鹿吃树叶", title(video.get()));
        // The player gets the test server's absolute URL for the video file.
        assertEquals(System.getProperty("raltetix.server") + "/media/video.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        // A position past 0 shows that playback has started, and a non-null video format shows
        // that the video renderer took the track.
        waitFor(() -> player.getCurrentPosition() > 0 && player.getVideoFormat() != null);
        assertEquals("video/avc", player.getVideoFormat().sampleMimeType);
        // getDuration is in milliseconds, so the served video lasts one second.
        assertEquals(1000, player.getDuration());

        // Destroying the player screen must leave the player idle; the other screens are then torn
        // down, newest first.
        video.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        list.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private static String title(Activity activity) {
        return ((CommonTitleBar) activity.findViewById(R.id.brtitlebar)).getCenterTextView().getText().toString();
    }
}
