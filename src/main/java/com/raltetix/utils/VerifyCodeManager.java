/*
 * Checks the phone number typed in phoneInput and asks the server, through BRHttpService.sendsms,
 * to text it a code. It then shows the server's msg as a toast. On status "0" it disables
 * sendButton and counts down for 60 s before restoring its text. The request is asynchronous and
 * the countdown starts only from its answer, so a refused or failed request leaves the button
 * enabled for another try.
 */
package com.raltetix.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.raltetix.R;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.views.CleanEditText;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the SMS verification code to the phone number typed in phoneInput and counts the send
 * button down for a minute once the server has sent it.
 */
public class VerifyCodeManager {

    /**
     * 60 000 ms with a 1 000 ms tick gives about sixty ticks.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private Context context;
    private CleanEditText phoneInput;
    private Button sendButton;

    public VerifyCodeManager(Context context, CleanEditText phoneInput, Button sendButton) {
        this.context = context;
        this.phoneInput = phoneInput;
        this.sendButton = sendButton;
    }

    /**
     * type tells sign-up or login (1) from a forgotten password (2); the server's sendsms takes
     * only the phone, so it is not sent.
     */
    public void getVerifyCode(int type) {
        // Leading and trailing spaces are dropped before the checks and before sending.
        String phone = phoneInput.getText().toString().trim();
        // An empty number and a malformed one each get their own message and return before any
        // request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(context, R.string.tip_phone_can_not_be_empty);
            return;
        } else if (!RegexUtils.checkMobile(phone)) {
            ToastUtils.showShort(context, R.string.tip_phone_regex_not_right);
            return;
        }
        BRHttpService requestServices = BRHttp.getRetrofit(context).create(BRHttpService.class);
        requestServices.sendsms(phone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for an unsuccessful HTTP status; that exception and invalid
                    // JSON both end in the catch below, so no toast shows and no countdown starts.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    ToastUtils.makeLongText(jsonObject.optString("msg"), context);
                    // Status "0" means the code was sent.
                    if ("0".equals(jsonObject.optString("status"))) {
                        startCountDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees no toast and the button stays
                // usable.
                Log.i(VerifyCodeManager.class.getSimpleName(), "访问失败");
            }
        });
    }

    /**
     * Disables the button and shows the seconds left ("60s", "59s", ...), then gives the button
     * its text back.
     */
    private void startCountDown() {
        // The button's current text is kept so that onFinish can put it back.
        final CharSequence text = sendButton.getText();
        sendButton.setEnabled(false);
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up, so a first tick at about 59 990 ms
                // shows "60s" and not "59s".
                sendButton.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendButton.setText(text);
                sendButton.setEnabled(true);
            }
        }.start();
    }
}
