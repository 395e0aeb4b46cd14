// Stand-in for the JVerification one-tap sign-in SDK (cn.jiguang.verifysdk), which no registry serves: it always refuses.
package cn.jiguang.verifysdk.api;

/**
 * Hears the result of an SDK request.
 */
public interface RequestCallback<T> {

    void onResult(int code, T result);
}
