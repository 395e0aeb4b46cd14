// Stand-in for the JVerification one-tap sign-in SDK (cn.jiguang.verifysdk), which no registry serves: it always refuses.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One-tap sign-in by the phone's own number. No operator service can be reached, so init and
 * loginAuth report failure on the main thread and no sign-in page opens.
 */
public class JVerificationInterface {

    /** The code and text of every failure. */
    private static final int CODE_UNSUPPORTED = 2016;
    private static final String MSG_UNSUPPORTED = "当前网络环境不支持认证";

    /**
     * Empty here; in the real SDK this switches on the SDK's debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_UNSUPPORTED, MSG_UNSUPPORTED);
            }
        });
    }

    /**
     * Ignores the config here; the real SDK uses it to style its sign-in page.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener pageListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_UNSUPPORTED, MSG_UNSUPPORTED, null);
            }
        });
    }
}
