/*
 * Plays one video chosen from shared MusicData fields: onCreate reads the selected JSON entry,
 * titles the screen with its name and builds an ExoPlayer that renders into the layout's
 * SurfaceView, and onDestroy releases that player.
 */
package com.raltetix.activity;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.MusicData;
import com.raltetix.event.MessageEvent;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Plays the video at MusicData.position of MusicData.datas, handed over by
 * ActionTool.openVideoPlayer. A playing story is paused first so the two do not sound together.
 */
public class BRVideoPlayingActivity extends BRBaseActivity {

    SimpleExoPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bractivity_video_playing);
        // The pause goes out as an EventBus event, so whichever subscriber owns the story playback
        // handles it.
        if (MusicData.state == 1) {
            EventBus.getDefault().post(new MessageEvent("event_pause"));
        }

        // Expects MusicData.position to index a JSON object in MusicData.datas.
        JSONObject video = MusicData.datas.optJSONObject(MusicData.position);
        mTitleBar = findViewById(R.id.brtitlebar);
        mTitleBar.getCenterTextView().setText(video.optString("name"));

        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        player.setMediaItem(MediaItem.fromUri(video.optString("media")));
        player.prepare();
        // Playback starts by itself once preparation finishes.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is built in onCreate, so it exists here and is released exactly once per
        // activity.
        player.release();
    }
}
