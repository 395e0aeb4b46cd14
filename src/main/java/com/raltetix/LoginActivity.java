/*
 * Logs in with a phone number and password. The login button validates the fields, and Login posts
 * the phone with the MD5-hashed password through the requestServices instance created in onCreate,
 * so onCreate must run before any login. LoginCallback parses the reply into the shared response
 * field. On status "0" it stores a login flag and the returned brdata user object in ACache and
 * closes; otherwise it opens SmsLoginActivity. Text links open the forgot-password screen, or the
 * sign-up screen with request code REQUEST_SIGN_UP.
 */
package com.raltetix;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.RegexUtils;
import com.raltetix.utils.ToastUtils;
import com.raltetix.views.CleanEditText;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.umeng.analytics.MobclickAgent;


import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * 登录页面。
 */
public class LoginActivity extends BRBaseActivity implements View.OnClickListener {
    private static final String TAG = "loginActivity";
    /**
     * Request code passed with the sign-up intent to startActivityForResult.
     */
    private static final int REQUEST_SIGN_UP = 1;
    private CleanEditText accountInput;
    private CleanEditText passwordInput;
    private Button loginButton;
    private String account;
    private String password;
    private String smsCode;
    private String userInfo;
    String lastMessage = "";
    JSONObject response;

    private void openForgetPassword() {
        Intent forgetPasswordIntent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(forgetPasswordIntent);
    }

    private void openSignUp() {
        Intent signUpIntent = new Intent(this, SignUpActivity.class);
        startActivityForResult(signUpIntent, REQUEST_SIGN_UP);
    }

    private void initViews() {
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        accountInput = findViewById(R.id.et_email_phone);
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Shows the account text unmasked, while the password field below gets the masking
        // transformation.
        accountInput.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        passwordInput = findViewById(R.id.et_password);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Replaces the DONE option set above, so the keyboard shows Go. The listener accepts
        // either action and returns false, so default handling still runs.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                }
                return false;
            }
        });

        // Replaces the activity as this button's click listener, so taps here run checkInput and
        // Login directly instead of going through onClick.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput(accountInput.getText().toString(), passwordInput.getText().toString())) {
                    Login(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
    }

    /**
     * Sends the MD5 hex string of the password as produced by EncryptUtils, not the typed text;
     * enqueue returns immediately and the result is delivered to LoginCallback.
     */
    public void Login(String phone, String password) {
        String encryptPassword = EncryptUtils.encryptMD5ToString(password);
        Call<ResponseBody> call = requestServices.login(phone, encryptPassword);
        call.enqueue(new LoginCallback());

    }

    /**
     * Stops at the first failing check with a long toast: a blank or whitespace-only account, then
     * an account not accepted by RegexUtils.checkMobile, then a blank password. Unlike the sign-up
     * screen, no password length range is enforced, so a one-character password passes.
     */
    public boolean checkInput(String phone, String password) {
        if (phone == null || phone.trim().equals("")) {
            Toast.makeText(this, R.string.tip_account_empty,
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (!RegexUtils.checkMobile(phone)) {
            Toast.makeText(this, R.string.tip_account_regex_not_right,
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (password == null || password.trim().equals("")) {
            Toast.makeText(this, R.string.tip_password_can_not_be_empty,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    AuthnHelper authnHelper;


    /**
     * Retrofit runs these on the Android main thread, so they update the UI and start activities
     * directly.
     */
    private class LoginCallback implements Callback<ResponseBody> {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // handle execution failures like no internet connectivity
            Log.i(LoginCallback.class.getSimpleName(), "访问失败");
            ToastUtils.makeShortText("访问失败", LoginActivity.this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String body = null;
            try {
                // A null body, which Retrofit gives for non-success HTTP codes, throws and leaves
                // an empty string; the JSON parse below then fails into the generic failure toast.
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                body = "";
            }

            Log.i(LoginCallback.class.getSimpleName(), body);
            try {
                LoginActivity.this.response = new JSONObject(body);

                String result = LoginActivity.this.response.optString("status");
                String msg = LoginActivity.this.response.optString("msg");
                // The server msg is toasted only on success. A non-"0" status, including a reply
                // with no status at all, goes straight to the SMS screen without it.
                if ("0".equals(result)) {

                    // optString returns a nested object's JSON text, which is parsed again here. A
                    // missing or non-object brdata throws JSONException, so nothing is cached and
                    // the failure toast is shown.
                    JSONObject brdata = new JSONObject(LoginActivity.this.response.optString("brdata"));

                    // The login flag and user object are cached under BRConst keys before the
                    // screen closes.
                    ACache.get(LoginActivity.this).put(BRConst.CacheLoginStatusKey, true);
                    ACache.get(LoginActivity.this).put(BRConst.CacheUserKey, brdata);
                    ToastUtils.makeLongText(msg, LoginActivity.this);
                    LoginActivity.this.finish();
                } else {
                    // password login failed: fall back to the SMS login screen
                    Intent smsLoginIntent = new Intent(LoginActivity.this, SmsLoginActivity.class);
                    LoginActivity.this.startActivity(smsLoginIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.makeShortText("访问失败", LoginActivity.this);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forget_password:
                openForgetPassword();
                break;
            case R.id.tv_create_account:
                openSignUp();
                break;
            case R.id.iv_cancel:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Records a page event with Umeng analytics each time the screen is created.
        MobclickAgent.onEvent(this, "PAGE_LoginActivity");
        requestServices = BRHttp.getRetrofit(this.getApplicationContext()).create(BRHttpService.class);
        initViews();
    }

    private void attemptLogin() {
        if (checkInput(accountInput.getText().toString(), passwordInput
                .getText().toString())) {
        }
    }

}
