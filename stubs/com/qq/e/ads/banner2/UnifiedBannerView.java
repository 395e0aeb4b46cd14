// Stand-in for the Tencent ad SDK (com.qq.e, GDT union), which no registry serves: it never has an ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * An empty banner: loadAD tells the listener, on the main thread, that there is no ad.
 */
public class UnifiedBannerView extends FrameLayout {

    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The real SDK requests a banner over the network and can call onADReceive; this stub always
     * reports onNoAD with code -1.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(-1, "没有广告"));
                }
            }
        });
    }

    /**
     * After this the listener hears nothing more.
     */
    public void destroy() {
        listener = null;
    }
}
