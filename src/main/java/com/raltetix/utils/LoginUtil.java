/*
 * Drives one-tap phone-number login. loginByAuth shows a loading dialog, sets up and opens the
 * JVerification authorization page, and sends the token it returns to the server. A TokenListener
 * built by initListener handles tokens from the AuthnHelper SDK and sends them through fastlogin.
 * Both server calls end in praseResult: on status "0" it caches the login flag and user data in
 * ACache, marks the shared user info as logged in and posts an update event, while any other
 * status opens SmsLoginActivity. The static token and loginBundle are shared by every instance and
 * hold the latest results.
 */
package com.raltetix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.R;
import com.raltetix.SmsLoginActivity;
import com.raltetix.base.BRConst;
import com.raltetix.event.BREvent;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;


import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One Context serves the dialogs, the activity starts and the caches, so it must be able to host
 * an AlertDialog and start activities, which an Activity context can.
 */
public class LoginUtil {

    /**
     * Retrofit service built from BRHttp's client in the constructor; fastlogin and loginByAuth
     * enqueue their requests on it.
     */
    public BRHttpService requestServices;
    Context context;
    /**
     * Only the most recent loading dialog is referenced, because showLoadingDialog dismisses the
     * previous one before replacing it.
     */
    private AlertDialog loadingDialog;
    AuthnHelper authHelper;
    /**
     * Assigned by initListener and null until that call.
     */
    private TokenListener tokenListener;
    /**
     * Keys under which loginByAuth stores the code, content and operator of the latest
     * verification result in loginBundle.
     */
    private static final String loginCodeKey = "login_code";
    private static final String loginContentKey = "login_content";
    private static final String loginOperatorKey = "login_operator";
    private static final int resultErrorCode = -1562;
    /**
     * When false, loginByAuth skips the auth page and the loading dialog and opens SMS login
     * directly.
     */
    private boolean authSupported = true ;
    private boolean autoFinish = true;
    private static final int defaultTimeout = 1000;
    /**
     * Static, so the last verification result is shared across every LoginUtil instance and
     * replaced on each new result.
     */
    private static Bundle loginBundle = new Bundle();
    /**
     * Latest token from the TokenListener. It is static so that fastlogin on any instance sends
     * the same value, and fastlogin does nothing while it is null.
     */
    public static String token;

    public LoginUtil(Context c) {
        this.context = c;
        this.requestServices = BRHttp.getRetrofit(c).create(BRHttpService.class);
    }

    /**
     * Builds the token callback and stores it in tokenListener; calling this again replaces the
     * previous listener.
     */
    public void initListener(){
        this.tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(int cmcode, JSONObject result) {
                // A null result is ignored, so it produces no toast and no login.
                if (null != result) {
                    try {
                        // The two stored start times decide which elapsed time is added. With no
                        // pre-fetch time, the time since "phonetimes" goes under "phonetimes".
                        // With no "phonetimes", the time since the pre-fetch goes under
                        // "getPrePhoneTimes". With both set, nothing is added. For example,
                        // lastTime 1000 and a current time of 1800 give "800".
                        long preTime = SharePersist.getInstance().getLong(context, "getPrePhoneTimes");
                        long lastTime = SharePersist.getInstance().getLong(context, "phonetimes");
                        // 耗时 单位毫秒
                        if (preTime == 0) {
                            result.put("phonetimes", "" + (System.currentTimeMillis() - lastTime));
                        } else if (lastTime == 0) {
                            result.put("getPrePhoneTimes", "" + (System.currentTimeMillis() - preTime));
                        }
                        LogUtils.e(result.toString());
                        // The token is written to the static field before fastlogin runs, because
                        // fastlogin reads it from there and returns early on null.
                        if (result.has("token")) {
                            String token = result.optString("token");
                            LoginUtil.token = token;
                            fastlogin();
                        } else {
                            // The callback may arrive off the UI thread, so the toast with the
                            // SDK's resultDesc is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeLongText(result.optString("resultDesc"), context);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A failing put skips the token handling, so no login and no toast follow.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Public entry for one-tap login; it always uses the non-custom page layout.
     */
    public void displayLogin() {
        loginByAuth(false);
    }

    /**
     * isCustom selects the layout set in buildUiConfig. The loading dialog shown here is closed by
     * whichever comes first: an auth page event, a non-success result, or the server's reply or
     * failure.
     */
    private void loginByAuth(boolean isCustom) {
        if (!authSupported) {
            LogUtils.e("LoginUtil", "[2016],msg = 当前网络环境不支持认证");
            Intent intent = new Intent(context, SmsLoginActivity.class);
            context.startActivity(intent);
            return;
        }

        // Shown before the SDK call so progress is visible while the auth page loads.
        showLoadingDialog();

        // The UI config is applied before loginAuth, which opens the page with it.
        JVerificationInterface.setCustomUIWithConfig(buildUiConfig(isCustom));
        JVerificationInterface.loginAuth(context, autoFinish, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {

                Log.d("Constraints", "[" + code + "]" + "message=" + content + ", operator=" + operator);
                // A fresh Bundle is made per result, so the bundle stored earlier is replaced
                // rather than changed in place.
                Bundle loginData = new Bundle();
                loginData.putInt(loginCodeKey,code);
                loginData.putString(loginContentKey,content);
                loginData.putString(loginOperatorKey,operator);
                loginBundle = loginData;
                // Only code 6000 carries a login token, which goes to the server; its reply decides
                // between caching the login and falling back to SMS. A cancel by the user (6002)
                // only closes the dialog, and any other failure falls back to SMS at once.
                if (code != 6000) {
                    dismissLoadingDialog();
                    if (code != 6002) {
                        context.startActivity(new Intent(context, SmsLoginActivity.class));
                    }
                    return;
                }
                // Asynchronous: the loading dialog stays up until the server answers or the
                // request fails.
                requestServices.fastloginJG(content).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dismissLoadingDialog();
                        // praseResult decides between caching the login and opening SMS login.
                        praseResult(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog and opens no SMS fallback, so
                        // the user stays on the current screen.
                        dismissLoadingDialog();
                    }
                });

            }

        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d("Constraints", "[onEvent]. [" + cmd + "]message=" + msg);
                // Every auth page event closes the loading dialog, whatever its cmd.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Screen width in dp is the pixel width divided by density, truncated. For example, 1080 px at
     * density 3.0 gives 360, which buildUiConfig reduces for the dialog width.
     */
    public static int getScreenWidthDP(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        return (int) (outMetrics.widthPixels/density );
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; any exception from dismiss is
     * logged and swallowed.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored static token to the server. A failed request is ignored, and unlike
     * loginByAuth no loading dialog is involved.
     */
    public void fastlogin(){
        if(token == null){
            return;
        }
        requestServices.fastlogin(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                praseResult(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the cached user JSON that praseResult writes; an exception while reading yields an
     * empty JSONObject.
     */
    public JSONObject getUserInfo(){
        try {
            return ACache.get(context).getAsJSONObject(BRConst.CacheUserKey);
        }catch (Exception e){
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The cached flag is cast to Boolean and unboxed. Any exception, including unboxing a null
     * entry, makes this report false.
     */
    public boolean hasLogin(){
        try {
            return (Boolean) ACache.get(context).getAsObject(BRConst.CacheLoginStatusKey);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The body is read once. If reading fails, content stays "", the JSON parse throws and nothing
     * else happens. The server's msg is toasted for every parsed reply. Status "0" counts as
     * success, and any other status, including a missing one, opens SMS login.
     */
    public void praseResult(Response<ResponseBody> response) {
        if (response.body() == null){
            return;
        }
        String content = "";
        try {
            content = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject rootJson = new JSONObject(content);
            String status = rootJson.optString("status");
            ToastUtils.makeLongText(rootJson.optString("msg"),this.context);
            if ("0".equals(status)) {
                // brdata is read as text and parsed again, which works whether it arrives as a
                // nested object or as a JSON string.
                JSONObject data = new JSONObject(rootJson.optString("brdata"));
                // The flag and user data are cached before the event is posted, so subscribers
                // that call hasLogin or getUserInfo see the new values.
                ACache.get(context).put(BRConst.CacheLoginStatusKey, true);
                ACache.get(context).put(BRConst.CacheUserKey, data);
                BRConst.getUserInfo(context).setHasLogin(true);
                EventBus.getDefault().post(new BREvent(BRConst.EVENT_UPDATE_USERINFO));
            } else {
                Intent intent = new Intent(context, SmsLoginActivity.class);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any visible dialog is closed first, so repeated calls leave a single dialog on screen.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new AlertDialog.Builder(context).create();
        // A ColorDrawable with no color is transparent, so the default dialog frame does not show
        // around the loading layout.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        // Back and search dismiss the dialog directly, even though it was made non-cancelable.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    loadingDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        loadingDialog.show();
        // AlertDialog installs its own content when first shown, so the custom layout is set after
        // show() to take its place.
        loadingDialog.setContentView(R.layout.loading_alert);
        loadingDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置授权页参数, 可以更改授权页及弹窗界面参数, 具体支持的设置参见{@link AuthThemeConfig}
     */
    private void setupAuthTheme() {
        authHelper.SMSAuthOn(true);
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder();
        builder.setNavColor(context.getResources().getColor(R.color.brtheme));
        builder.setLogoWidthDip(130);
        builder.setLogoHeightDip(130);
        builder.setNumberColor(context.getResources().getColor(R.color.brtheme));
        builder.setSwitchAccTextColor(context.getResources().getColor(R.color.brtheme));
        builder.setSloganTextColor(context.getResources().getColor(R.color.black));
        builder.setClauseColor(context.getResources().getColor(R.color.black), context.getResources().getColor(R.color.brtheme));
        builder.setLogBtnTextColor(context.getResources().getColor(R.color.white));
        builder.setPrivacyState(true);
        authHelper.setAuthThemeConfig(builder.build());
    }
    /**
     * isCustomUi picks one of two layout sets, and the current orientation picks the portrait or
     * landscape values within it. Any other orientation leaves the builder unset, so defaults are
     * built. The QQ and WeChat icons get 40x40 dp params positioned by margins in each branch.
     */
    private JVerifyUIConfig buildUiConfig(boolean isCustomUi) {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();

        ImageView qqIcon = new ImageView(context);
        qqIcon.setImageResource(R.drawable.third_qq);
        RelativeLayout.LayoutParams qqLayoutParams =
                new RelativeLayout.LayoutParams(dpToPx(context.getApplicationContext(), 40),
                        dpToPx(context.getApplicationContext(), 40));
        ImageView wechatIcon = new ImageView(context);
        wechatIcon.setImageResource(R.drawable.third_wechat);
        RelativeLayout.LayoutParams wxLayoutParams =
                new RelativeLayout.LayoutParams(dpToPx(context.getApplicationContext(), 40),
                        dpToPx(context.getApplicationContext(), 40));

        Button button = new Button(context);
        button.setText("导航栏按钮");
        button.setTextColor(0xFF3A404C);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button.setLayoutParams(layoutParam);

        if (isCustomUi){
            // In the custom portrait layout, the icons sit 100 dp in from the left and right edges
            // and 250 dp from the top.
            qqLayoutParams.setMargins(dpToPx(context,100),dpToPx(context,250),0,0);
            qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            qqIcon.setLayoutParams(qqLayoutParams);
            wxLayoutParams.setMargins(0,dpToPx(context,250),dpToPx(context,100),0);
            wxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            wechatIcon.setLayoutParams(wxLayoutParams);

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                // The first setDialogTheme argument is the screen width in dp minus 60; a 360 dp
                // screen gives 300.
                uiConfigBuilder.setAuthBGImgPath("main_bg")
                        .setNavColor(0xff0086d0)
                        .setNavText("登录")
                        .setNavTextColor(Color.WHITE)
                        .setNavReturnImgPath("umcsdk_return_bg")
                        .setLogoWidth(70)
                        .setLogoHeight(70)
                        .setLogoHidden(false)
                        .setNumberColor(0xff333333)
                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextColor(Color.WHITE)
                        .setLogBtnImgPath("umcsdk_login_btn_bg")
                        .setAppPrivacyOne("应用自定义服务条款一", "https://www.jiguang.cn/about")
                        .setAppPrivacyTwo("应用自定义服务条款二", "https://www.jiguang.cn/about")
                        .setAppPrivacyColor(0xff666666,0xff0085d0)
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setSloganTextColor(0xff999999)
                        .setLogoOffsetY(-20)
                        .setLogoImgPath("logo_cm")
                        .setNumFieldOffsetY(130)
                        .setSloganOffsetY(160)
                        .setLogBtnOffsetY(184)
                        .setNumberSize(18)
                        .setPrivacyState(false)
                        .setNavTransparent(false)
                        .setDialogTheme(getScreenWidthDP(context.getApplicationContext()) - 60, 390, 0, 0, false)
                        .setPrivacyOffsetY(5);
            }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // The params objects are already attached to the icons, so changing their margins
                // here moves the icons, placing them 200 dp in and 235 dp down.
                qqLayoutParams.setMargins(dpToPx(context,200),dpToPx(context,235),0,0);
                wxLayoutParams.setMargins(0,dpToPx(context,235),dpToPx(context,200),0);
                uiConfigBuilder.setAuthBGImgPath("main_bg")
                        .setNavColor(0xff0086d0)
                        .setNavText("登录")
                        .setNavTextColor(Color.WHITE)
                        .setNavReturnImgPath("umcsdk_return_bg")
                        .setLogoWidth(70)
                        .setLogoHeight(70)
                        .setLogoHidden(false)
                        .setNumberColor(0xff333333)
                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextColor(Color.WHITE)
                        .setLogBtnImgPath("umcsdk_login_btn_bg")
                        .setAppPrivacyOne("应用自定义服务条款一", "https://www.jiguang.cn/about")
                        .setAppPrivacyTwo("应用自定义服务条款二", "https://www.jiguang.cn/about")
                        .setAppPrivacyColor(0xff666666,0xff0085d0)
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setSloganTextColor(0xff999999)
                        .setLogoOffsetY(-20)
                        .setLogoImgPath("logo_cm")
                        .setNumFieldOffsetY(120)
                        .setSloganOffsetY(155)
                        .setLogBtnOffsetY(180)
                        .setPrivacyOffsetY(0)
                        .setDialogTheme(getScreenWidthDP(context.getApplicationContext()) - 100, 350, 0, 0, false);
            }
        }else {
            // The non-custom layout places the icons 400 dp from the top, with the same 100 dp
            // side insets as the custom one.
            qqLayoutParams.setMargins(dpToPx(context, 100),dpToPx(context,400),0,0);
            qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            qqIcon.setLayoutParams(qqLayoutParams);
            wxLayoutParams.setMargins(0,dpToPx(context,400),dpToPx(context,100),0);
            wxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            wechatIcon.setLayoutParams(wxLayoutParams);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                // This branch uses the app theme color for the nav bar and the link color, and it
                // is the only branch that sets a single privacy clause.
                uiConfigBuilder.setAuthBGImgPath("main_bg")
                        .setNavColor(context.getResources().getColor(R.color.brtheme))
                        .setNavText("登录")
                        .setNavTextColor(Color.WHITE)
                        .setNavReturnImgPath("umcsdk_return_bg")
                        .setLogoWidth(120)
                        .setLogoHeight(120)
                        .setLogoHidden(false)
                        .setNumberColor(0xff333333)
                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextColor(Color.WHITE)
                        .setLogBtnImgPath("umcsdk_login_btn_bg")
                        .setAppPrivacyOne("贝儿故事服务条款", "http://company.example/agreement.html")
                        .setAppPrivacyColor(0xff666666,context.getResources().getColor(R.color.brtheme))
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setSloganTextColor(0xff999999)
                        .setLogoOffsetY(50)
                        .setLogoImgPath("logo_cm")
                        .setNumFieldOffsetY(190)
                        .setSloganOffsetY(220)
                        .setLogBtnOffsetY(254)
                        .setNumberSize(18)
                        .setPrivacyState(true)
                        .setNavTransparent(false)
                        .setPrivacyOffsetY(35);
            }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // Overrides the margins set above with 200 dp from the sides and 100 dp from the
                // top.
                qqLayoutParams.setMargins(dpToPx(context,200),dpToPx(context,100),0,0);
                wxLayoutParams.setMargins(0,dpToPx(context,100),dpToPx(context,200),0);
                uiConfigBuilder.setAuthBGImgPath("main_bg")
                        .setNavColor(0xff0086d0)
                        .setNavText("登录")
                        .setNavTextColor(Color.WHITE)
                        .setNavReturnImgPath("umcsdk_return_bg")
                        .setLogoWidth(70)
                        .setLogoHeight(70)
                        .setLogoHidden(false)
                        .setNumberColor(0xff333333)
                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextColor(Color.WHITE)
                        .setLogBtnImgPath("umcsdk_login_btn_bg")
                        .setAppPrivacyOne("应用自定义服务条款一", "https://www.jiguang.cn/about")
                        .setAppPrivacyTwo("应用自定义服务条款二", "https://www.jiguang.cn/about")
                        .setAppPrivacyColor(0xff666666,0xff0085d0)
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setSloganTextColor(0xff999999)
                        .setLogoOffsetY(30)
                        .setLogoImgPath("logo_cm")
                        .setNumFieldOffsetY(150)
                        .setSloganOffsetY(185)
                        .setLogBtnOffsetY(210)
                        .setPrivacyOffsetY(0);
            }
        }
        return uiConfigBuilder.build();
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 1.5 gives 60 + 0.5 = 60.5, cast to 60. If the
     * resources cannot be read, the dp value is returned unscaled.
     */
    private int dpToPx(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
            return (int) ((dp * density) + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }

}
