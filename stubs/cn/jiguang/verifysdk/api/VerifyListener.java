// Stand-in for the JVerification one-tap sign-in SDK (cn.jiguang.verifysdk), which no registry serves: it always refuses.
package cn.jiguang.verifysdk.api;

/**
 * Hears the result of a one-tap sign-in: a code, the token or error text, and the operator.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
