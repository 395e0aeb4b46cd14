// Stand-in for the Tencent ad SDK (com.qq.e, GDT union), which no registry serves: it never has an ad.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * A rewarded video ad that never loads: loadAD tells the listener, on the main thread, that there
 * is no ad.
 */
public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK downloads a video and calls onADLoad; this stub always calls onError with code
     * -1.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(-1, "没有广告"));
            }
        });
    }

    public boolean hasShown() {
        return false;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    /**
     * There is never a loaded ad to show.
     */
    public void showAD() {
    }
}
