// Stand-in for the Tencent ad SDK (com.qq.e, GDT union), which no registry serves: it never has an ad.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * Hears a rewarded video ad's events; with this stand-in only onError comes.
 */
public interface RewardVideoADListener {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
