// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share platform is installed.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A picture to share, from a drawable resource. Nothing is ever shared, so it is not kept.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
