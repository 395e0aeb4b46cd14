// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share platform is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds a share. No share platform is installed on the device, so open tells the callback, on
 * the main thread, that sharing to the first offered platform failed.
 */
public class ShareAction {

    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The real SDK opens a share panel; this stub ignores the media and always reports onError for
     * the first platform, or null.
     */
    public void open() {
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, new Throwable("没有安装可分享的应用"));
            }
        });
    }
}
