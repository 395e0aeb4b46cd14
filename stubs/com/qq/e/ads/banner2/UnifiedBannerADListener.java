// Stand-in for the Tencent ad SDK (com.qq.e, GDT union), which no registry serves: it never has an ad.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Hears a banner ad's events; with this stand-in only onNoAD comes.
 */
public interface UnifiedBannerADListener {

    void onADReceive();

    void onNoAD(AdError adError);

    void onADOpenOverlay();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADCloseOverlay();

    void onADClosed();
}
