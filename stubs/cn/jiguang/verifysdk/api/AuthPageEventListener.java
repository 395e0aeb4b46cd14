// Stand-in for the JVerification one-tap sign-in SDK (cn.jiguang.verifysdk), which no registry serves: it always refuses.
package cn.jiguang.verifysdk.api;

/**
 * Hears the events of the sign-in page; this stand-in opens no page, so none come.
 */
public interface AuthPageEventListener {

    void onEvent(int cmd, String msg);
}
