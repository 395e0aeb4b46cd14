/*
 * Registers a new account. The user requests a verification code for a phone number through
 * VerifyCodeManager and fills in the code, a nickname and a password; the create-account button or
 * the keyboard's Go action then calls submitRegistration. That method trims the phone and password
 * and validates them with checkInput. Register then posts the phone, MD5-hashed password,
 * nickname, device MAC address and code, and RegisterCallback parses the reply into the shared
 * response field and toasts its msg. A separate link opens AgreementActivity with the agreement
 * URL. onCreate builds the VerifyCodeManager after initViews, since it needs the phone field and
 * send-code button found there.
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
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConfig;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册
 */
public class SignUpActivity extends BRBaseActivity implements View.OnClickListener {
    private static final String TAG = "SignupActivity";
    private CleanEditText phoneInput;
    private Button sendCodeButton;
    private Button createAccountButton;
    private CleanEditText nicknameInput;
    private CleanEditText passwordInput;
    private CleanEditText verifyCodeInput;
    private VerifyCodeManager verifyCodeManager;
    TextView userRuleLink;

    String lastMessage = "";


    private void initViews() {


        // Both buttons report to onClick, which dispatches by view id.
        sendCodeButton = getView(R.id.btn_send_verifi_code);
        sendCodeButton.setOnClickListener(this);
        createAccountButton = getView(R.id.btn_create_account);
        createAccountButton.setOnClickListener(this);

        phoneInput = getView(R.id.et_phone);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeInput = getView(R.id.et_verifiCode);
        verifyCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nicknameInput = getView(R.id.et_nickname);
        nicknameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput = getView(R.id.et_password);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Replaces the DONE option just set, so the key shows Go; both actions are accepted below.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
                    try {
                        submitRegistration();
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
                Intent intent = new Intent(SignUpActivity.this, AgreementActivity.class);
                // AgreementActivity receives the page address under the "url" extra key.
                intent.putExtra("url", BRConfig.AGREEMENT_URL);
                SignUpActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * Checks run in order and show the first failure's toast: empty phone, then a phone rejected
     * by RegexUtils.checkMobile, then a blank password, then a length outside 6 to 32.
     * submitRegistration passes trimmed text, so "   " becomes empty and gets the blank-password
     * toast, while "abc" gets the length toast.
     */
    private boolean checkInput(String phone, String password) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_can_not_be_empty);
            return false;
        } else if (!RegexUtils.checkMobile(phone)) {
            ToastUtils.showShort(this, R.string.tip_phone_regex_not_right);
            return false;
        } else if (password == null || password.trim().equals("")) {
            Toast.makeText(this, R.string.tip_password_can_not_be_empty,
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (password.length() < 6 || password.length() > 32 || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, R.string.tip_please_input_6_32_password);
            return false;
        } else {
            return true;

        }
    }

    /**
     * Rebuilds requestServices from BRHttp on each call. The verification code is read from its
     * field untrimmed, unlike the phone and password. The device MAC from CommomUtils goes with
     * the request, and the call runs asynchronously into RegisterCallback.
     */
    public void Register(String phone, String password, String nickname) {
        String encryptPassword = EncryptUtils.encryptMD5ToString(password);

        requestServices = BRHttp.getRetrofit(getApplicationContext()).create(BRHttpService.class);
        Call<ResponseBody> call = requestServices.register(phone, encryptPassword, nickname, CommomUtils.getMacAddress(this), verifyCodeInput.getText().toString());
        call.enqueue(new RegisterCallback());

    }

    /**
     * Retrofit calls these on the Android main thread, so toasts can be shown directly.
     */
    private class RegisterCallback implements Callback<ResponseBody> {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // handle execution failures like no internet connectivity
            Log.i(RegisterCallback.class.getSimpleName(), "访问失败");
            ToastUtils.makeShortText("访问失败", SignUpActivity.this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String body = null;
            try {
                // For non-success HTTP codes Retrofit's body() is null. The exception is caught,
                // the empty string then fails to parse below, and the generic failure toast is
                // shown.
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                body = "";
            }

            Log.i(RegisterCallback.class.getSimpleName(), body);
            try {
                SignUpActivity.this.response = new JSONObject(body);

                String result = SignUpActivity.this.response.optString("status");
                // The server's msg is toasted for every parsable reply, before status is compared
                // with "0".
                ToastUtils.makeLongText(SignUpActivity.this.response.optString("msg"), SignUpActivity.this);
                if ("0".equals(result)) {
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.makeShortText("访问失败", SignUpActivity.this);
            }

        }
    }

    /**
     * Latest parsed reply, overwritten by each RegisterCallback response.
     */
    JSONObject response;

    /**
     * Casts the found view to the type the caller expects. The generic cast is erased, so a
     * mismatch raises ClassCastException at the caller's assignment.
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
                // Passes 1, as SmsLoginActivity does; ForgetPasswordActivity passes 2.
                verifyCodeManager.getVerifyCode(1);
                break;
            case R.id.btn_create_account:
                try {
                    submitRegistration();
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
        setContentView(R.layout.activity_signup);
        // Records a Umeng analytics page event each time the screen is created.
        MobclickAgent.onEvent(this, "PAGE_SignUpActivity");
        initViews();

        verifyCodeManager = new VerifyCodeManager(this, this.phoneInput, this.sendCodeButton);

    }

    private void submitRegistration() throws IOException, JSONException {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (checkInput(phone, password)) {
            Register(phone, password, nicknameInput.getText().toString());
        }
    }

}
