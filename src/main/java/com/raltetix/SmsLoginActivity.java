/*
 * Logs in with a phone number and an SMS verification code instead of a password. The user
 * requests a code through VerifyCodeManager; then the button with id btn_create_account or the
 * keyboard Go action calls submitSmsLogin, which checks only the phone. SmsLogin posts the phone,
 * nickname, device MAC address and typed code to the loginsms endpoint. SmsLoginCallback parses
 * the reply into the shared response field and toasts its msg. On status "0" it caches the login
 * flag and the brdata user object in ACache and closes. onCreate builds the VerifyCodeManager
 * after initViews, which finds the views it needs.
 */
package com.raltetix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.RegexUtils;
import com.raltetix.utils.ToastUtils;
import com.raltetix.utils.VerifyCodeManager;
import com.raltetix.views.CleanEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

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
public class SmsLoginActivity extends BRBaseActivity implements View.OnClickListener {
    private static final String TAG = "SignupActivity";
    private CleanEditText phoneInput;
    private Button sendCodeButton;
    private Button loginButton;
    private CleanEditText nicknameInput;
    private CleanEditText passwordInput;
    private CleanEditText verifyCodeInput;
    private VerifyCodeManager verifyCodeManager;
    TextView userRuleLink;

    String lastMessage = "";


    private void initViews() {


        sendCodeButton = getView(R.id.btn_send_verifi_code);
        sendCodeButton.setOnClickListener(this);
        // This button uses the btn_create_account id, which is the case onClick routes to
        // submitSmsLogin.
        loginButton = getView(R.id.btn_create_account);
        loginButton.setOnClickListener(this);

        phoneInput = getView(R.id.et_phone);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeInput = getView(R.id.et_verifiCode);
        verifyCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nicknameInput = getView(R.id.et_nickname);
        nicknameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput = getView(R.id.et_password);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Replaces the DONE option just set, so the key shows Go; the listener accepts both.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
                    try {
                        submitSmsLogin();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        userRuleLink = findViewById(R.id.tv_user_rule);
        userRuleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmsLoginActivity.this, AgreementActivity.class);
                intent.putExtra("url", BRConfig.AGREEMENT_URL);
                SmsLoginActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * Only the phone is validated, stopping at the first failure: empty, then rejected by
     * RegexUtils.checkMobile. The password argument is not examined, so any value passes,
     * including the empty string that submitSmsLogin passes.
     */
    private boolean checkInput(String phone, String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_can_not_be_empty);
            return false;
        } else if (!RegexUtils.checkMobile(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_regex_not_right);
            return false;
        }
        else {
            return true;

        }
    }

    /**
     * The password parameter is not part of the request. The phone, nickname text, MAC address
     * from CommomUtils and untrimmed code are sent, and requestServices is rebuilt from BRHttp
     * each time. The call is enqueued and runs asynchronously into SmsLoginCallback.
     */
    public void SmsLogin(String phone, String password, String nickname) {

        requestServices = BRHttp.getRetrofit(getApplicationContext()).create(BRHttpService.class);
        Call<ResponseBody> call = requestServices.loginsms(phone, nickname, CommomUtils.getMacAddress(this), verifyCodeInput.getText().toString());
        call.enqueue(new SmsLoginCallback());

    }

    /**
     * Retrofit invokes these on the Android main thread, so they touch the UI directly.
     */
    private class SmsLoginCallback implements Callback<ResponseBody> {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // handle execution failures like no internet connectivity
            Log.i(SmsLoginCallback.class.getSimpleName(), "访问失败");
            ToastUtils.makeShortText("访问失败", SmsLoginActivity.this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String body = null;
            try {
                // When Retrofit's body() is null for a non-success HTTP code, the caught exception
                // leaves an empty string that fails to parse, ending in the failure toast.
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                body = "";
            }

            Log.i(SmsLoginCallback.class.getSimpleName(), body);
            try {
                SmsLoginActivity.this.response = new JSONObject(body);

                String result = SmsLoginActivity.this.response.optString("status");
                ToastUtils.makeLongText(SmsLoginActivity.this.response.optString("msg"), SmsLoginActivity.this);
                if ("0".equals(result)) {
                    // optString gives brdata's JSON text, which is parsed again. If brdata is
                    // missing, the parse throws, nothing is cached, and the failure toast follows
                    // the msg toast.
                    JSONObject brdata = new JSONObject(SmsLoginActivity.this.response.optString("brdata"));
                    // The cached flag and user object use the same BRConst keys that LoginActivity
                    // writes, so either login path leaves the same cache state.
                    ACache.get(SmsLoginActivity.this).put(BRConst.CacheLoginStatusKey, true);
                    ACache.get(SmsLoginActivity.this).put(BRConst.CacheUserKey, brdata);
                    SmsLoginActivity.this.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.makeShortText("访问失败", SmsLoginActivity.this);
            }

        }
    }

    JSONObject response;

    /**
     * Unchecked cast to the caller's type; erasure means a mismatch surfaces as ClassCastException
     * where the result is assigned.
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
                // Passes 1 like the sign-up screen; ForgetPasswordActivity passes 2.
                verifyCodeManager.getVerifyCode(1);
                break;
            case R.id.btn_create_account:
                try {
                    submitSmsLogin();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smslogin);
        MobclickAgent.onEvent(this, "PAGE_SmsLoginActivity");
        initViews();

        verifyCodeManager = new VerifyCodeManager(this, this.phoneInput, this.sendCodeButton);

    }

    private void submitSmsLogin() throws IOException, JSONException {
        String phone = phoneInput.getText().toString().trim();
        String password = "";
        if (checkInput(phone, password)) {
            SmsLogin(phone, password, nicknameInput.getText().toString());
        }
    }

}
