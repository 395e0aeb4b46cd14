/*
 * A guide screen built from two BGABanner views. The foreground banner holds enter and skip
 * buttons, which open BRMainActivity and finish this screen, so pressing back does not return
 * here. initView must run first in onCreate because the later steps use the banners it looks up.
 */
package com.raltetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.raltetix.base.BRBaseActivity;

public class BRGuideActivity extends BRBaseActivity {

    private static final String tag = BRGuideActivity.class.getSimpleName();

    private BGABanner mBackgroundBanner;
    private BGABanner mForegroundBanner;

    private void initView() {
        setContentView(R.layout.activity_guide);
        mBackgroundBanner = findViewById(R.id.banner_guide_background);
        mForegroundBanner = findViewById(R.id.banner_guide_foreground);
    }

    private void initImageSize() {
        int screenWidth = 720;
        int screenHeight = 1280;
        BGALocalImageSize localImageSize = new BGALocalImageSize(screenWidth, screenHeight, 320, 640);

    }


    private void initEnterSkip() {

        // The library binds both view ids to this one delegate, so enter and skip lead to the same
        // start of the main screen.
        mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                Activity activity = BRGuideActivity.this;
                activity.startActivity(new Intent(activity, BRMainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEnterSkip();
        initImageSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the background banner is set to white again each time the
        // screen comes back.
        mBackgroundBanner.setBackgroundResource(android.R.color.white);
    }
}
