/*
 * Resets a forgotten password. The user enters a phone number, requests a verification code
 * through VerifyCodeManager and types a new password. The reset button then validates the phone
 * and the password length, and ResetPassword posts the phone, the MD5-hashed password and the
 * typed code to the changepwd endpoint. The asynchronous reply arrives in ResetPasswordCallback,
 * which parses it into the shared response field, shows the server's msg, and closes the screen
 * when status is "0". onCreate must run initViews before building the VerifyCodeManager, because
 * the manager is handed the phone field and send-code button that initViews looks up.
 */
package com.raltetix;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.RegexUtils;
import com.raltetix.utils.ToastUtils;
import com.raltetix.utils.VerifyCodeManager;
import com.raltetix.views.CleanEditText;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码类
 */
public class ForgetPasswordActivity extends BRBaseActivity implements View.OnClickListener {
    private static final String TAG = "SignupActivity";
    private CleanEditText phoneInput;
    private Button sendCodeButton;
    private Button resetButton;
    private CleanEditText passwordInput;
    private CleanEditText verifyCodeInput;
    private VerifyCodeManager verifyCodeManager;

    String lastMessage = "";

    /**
     * Checks run in order and stop at the first failure, each with its own short toast: empty
     * phone, then a phone rejected by RegexUtils.checkMobile, then a password length outside 6 to
     * 32 inclusive. Example: a 5-character password fails the third check, while a 32-character
     * one passes.
     */
    private boolean checkInput(String phone, String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_can_not_be_empty);
            return false;
        } else if (!RegexUtils.checkMobile(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_regex_not_right);
            return false;
        } else if (password.length() < 6 || password.length() > 32 || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, R.string.tip_please_input_6_32_password);
            return false;
        } else {
            return true;

        }
    }

    /**
     * Builds a fresh service from BRHttp on every call and stores it in the inherited
     * requestServices field. The password is sent as the MD5 hex string from EncryptUtils, and the
     * verification code is read from its field untrimmed. enqueue returns at once, and the outcome
     * is handled only in ResetPasswordCallback.
     */
    public void ResetPassword(String phone, String password) throws IOException, JSONException {
        requestServices = BRHttp.getRetrofit(getApplicationContext()).create(BRHttpService.class);
        String encryptPassword = EncryptUtils.encryptMD5ToString(password);
        Call<ResponseBody> call = requestServices.changepwd(phone, encryptPassword, verifyCodeInput.getText().toString());
        call.enqueue(new ResetPasswordCallback());

    }

    /**
     * Retrofit calls these methods on the Android main thread, so they can show toasts and finish
     * the activity directly.
     */
    private class ResetPasswordCallback implements Callback<ResponseBody> {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // handle execution failures like no internet connectivity
            Log.i(ResetPasswordCallback.class.getSimpleName(), "访问失败");
            ToastUtils.makeShortText("访问失败", ForgetPasswordActivity.this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String body = null;
            try {
                // Retrofit's body() is null for non-success HTTP codes; that exception is caught
                // and leaves an empty string, and new JSONObject("") then throws, so such replies
                // end in the failure toast below.
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                body = "";
            }


            Log.i(ResetPasswordCallback.class.getSimpleName(), body);
            try {
                ForgetPasswordActivity.this.response = new JSONObject(body);

                // optString yields an empty string when status is absent, so only an explicit "0"
                // closes the screen; msg is toasted for every parsable reply, whether it succeeded
                // or not.
                String result = ForgetPasswordActivity.this.response.optString("status");
                ToastUtils.makeLongText(ForgetPasswordActivity.this.response.optString("msg"), ForgetPasswordActivity.this);
                if ("0".equals(result)) {
                    ForgetPasswordActivity.this.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.makeShortText("访问失败", ForgetPasswordActivity.this);
            }

        }
    }

    /**
     * Last parsed server reply, written by ResetPasswordCallback.
     */
    JSONObject response;

    /**
     * Looks up a view and casts it to whatever type the caller assigns it to. With erased generics
     * the cast is not checked here, so a wrong type fails as ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public final <V extends View> V getView(int id) {
        try {
            return (V) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e(TAG, "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_verifi_code:
                // Passes 2 to getVerifyCode, where the sign-up and SMS-login screens pass 1.
                verifyCodeManager.getVerifyCode(2);
                break;
            case R.id.iv_cancel:
                this.finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frogetpwd);
        initViews();
        verifyCodeManager = new VerifyCodeManager(this, this.phoneInput, this.sendCodeButton);

    }

    private void initViews() {
        resetButton = getView(R.id.btn_create_account);
        resetButton.setOnClickListener(this);
        sendCodeButton = getView(R.id.btn_send_verifi_code);
        sendCodeButton.setOnClickListener(this);
        phoneInput = getView(R.id.et_phone);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeInput = getView(R.id.et_verifiCode);
        verifyCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput = getView(R.id.et_password);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // This replaces the DONE option set just above, so the keyboard shows a Go key; the
        // listener below accepts either action.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
                    try {
                        trimInputs();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the event unconsumed, so the system's default handling of
                // the action still runs.
                return false;
            }
        });

        // Replaces the activity set as this button's listener a few lines up, so taps on it run
        // this validation and ResetPassword rather than onClick.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput(phoneInput.getText().toString(), passwordInput.getText().toString())) {
                    try {
                        ResetPassword(ForgetPasswordActivity.this.phoneInput.getText().toString().trim(), ForgetPasswordActivity.this.passwordInput.getText().toString().trim());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void trimInputs() throws IOException, JSONException {
        String userName = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

    }

}
