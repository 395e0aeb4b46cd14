// Stand-in for the Tencent ad SDK (com.qq.e, GDT union), which no registry serves: it never has an ad.
package com.qq.e.ads.interstitial2;

/**
 * An interstitial ad; the app only declares a field of this type.
 */
public class UnifiedInterstitialAD {
}
