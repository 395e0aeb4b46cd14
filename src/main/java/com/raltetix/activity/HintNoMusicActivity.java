/*
 * Shows a hint layout whose root view closes the screen on a click.
 */
package com.raltetix.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;

/**
 * Opened by the main screen's middle button while nothing is playing. A tap anywhere closes it,
 * as does Back.
 */
public class HintNoMusicActivity extends BRBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_no_music);
        // The listener sits on the layout root, so a click on any child that does not handle
        // clicks itself also closes the screen.
        findViewById(R.id.hint_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
