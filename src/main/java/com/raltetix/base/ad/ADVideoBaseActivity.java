/*
 * Base activity that requests a reward video ad when it is created and shows the ad once the SDK
 * reports that it has loaded. onCreate calls loadRewardVideoAd, which builds a RewardVideoAD with
 * this activity as its listener. The SDK then calls the listener methods: onADLoad sets adLoaded
 * and shows the ad, onVideoCached sets videoCached, and onError shows the error code and message
 * in a long toast. The remaining callbacks only write to the log.
 */
package com.raltetix.base.ad;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.raltetix.base.BRBaseActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class ADVideoBaseActivity extends BRBaseActivity implements RewardVideoADListener {

    private String tag = "ADVideoBaseActivity";
    boolean loadAdEnabled = false;
    boolean videoCached = false;
    boolean adLoaded = false;
    RewardVideoAD rewardVideoAd;


    /**
     * Returns at once unless loadAdEnabled is true, and its initial value is false.
     */
    private void loadRewardVideoAd() {
        if (!loadAdEnabled)
            return;
        rewardVideoAd = new RewardVideoAD(this, "YOUR_AD_POS_ID", this);
        rewardVideoAd.loadAD();
        // Shows the ad right away only if adLoaded was already set, the ad has not been shown, and
        // more than delta (1000 ms) remains before the expire timestamp. For example, with an
        // expiry of 50000 the ad is shown only while elapsedRealtime is below 49000.
        if (adLoaded && !rewardVideoAd.hasShown()) {
            long delta = 1000;
            // 广告已加载，验证是否在有效期内
            if (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta)) {
                rewardVideoAd.showAD();
            }
        }

    }


    @Override
    public void onADClick() {
        Log.i(tag, "onADClick");
    }

    @Override
    public void onADClose() {
        Log.i(tag, "onADClose");
    }

    @Override
    public void onADExpose() {
        Log.i(tag, "onADExpose");
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        rewardVideoAd.showAD();
    }

    @Override
    public void onADShow() {
        Log.i(tag, "onADShow");
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        Log.i(tag, "onVideoCached");
    }

    @Override
    public void onVideoComplete() {
        Log.i(tag, "onVideoComplete");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRewardVideoAd();
    }

    @Override
    public void onError(AdError error) {
        Toast.makeText(this, String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReward() {
        Log.i(tag, "onReward");
    }
}
