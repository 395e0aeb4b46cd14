/*
 * Runs two independent requests at start. loadUserGrants stores the user's grants whenever its
 * answer arrives; the app info callback fills a BRModelAppinfo into BRConst.appinfo and the
 * ACache, then calls openNext. Only the app info answer or failure triggers navigation, so the
 * grants may arrive after the next screen is open. startCount, read once, picks the guide or the
 * main screen.
 */
package com.raltetix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raltetix.BRGuideActivity;
import com.raltetix.BRMainActivity;
import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.model.BRModelAppinfo;

import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start screen. The ad SDK gives no splash ad, so only the splash layout shows while the app info
 * and the user's grants load. Once the app info has answered or failed, the guide opens on the
 * first start and the main screen on every later one.
 */
public class SplashADActivity extends BRBaseActivity {

    int startCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Read before the increment, so the very first start sees 0.
        startCount = sp.getInt(BRConst.CacheStartCount, 0);
        // apply writes the new count asynchronously.
        sp.edit().putInt(BRConst.CacheStartCount, startCount + 1).apply();

        loadUserGrants();
        requestServices.appinfo().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any parse error, such as a missing brdata object, skips storing the app info
                    // but still leads to openNext below.
                    JSONObject brdata = new JSONObject(response.body().string()).getJSONObject("brdata");
                    BRModelAppinfo appinfo = new BRModelAppinfo();
                    appinfo.setApidomain(brdata.optString("apidomain"));
                    appinfo.setAppname(brdata.optString("appname"));
                    appinfo.setAppversion(brdata.optString("appversion"));
                    appinfo.setBrphone(brdata.optString("brphone"));
                    appinfo.setMustupdate(brdata.optString("mustupdate"));
                    appinfo.setEmail(brdata.optString("email"));
                    appinfo.setFastlogin(brdata.optString("fastlogin"));
                    appinfo.setShareUrl(brdata.optString("shareUrl"));
                    appinfo.setShareContent(brdata.optString("shareContent"));
                    appinfo.setAppdesc(brdata.optString("appdesc"));
                    appinfo.setWebsite(brdata.optString("website"));
                    appinfo.setWechat(brdata.optString("wechat"));
                    appinfo.setWeixinkefu(brdata.optString("weixinkefu"));
                    appinfo.setSologan(brdata.optString("sologan"));
                    appinfo.setSplashImageUrl(brdata.optString("splashImageUrl"));
                    appinfo.setTabs(brdata.optString("tabs"));
                    // Kept in memory for this run and in the cache under BRConst.CacheAppinfoKey.
                    BRConst.appinfo = appinfo;
                    ACache.get(SplashADActivity.this).put(BRConst.CacheAppinfoKey, appinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openNext();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure still moves on, leaving BRConst.appinfo as it was.
                openNext();
            }
        });
    }

    /**
     * Asks for the ids of the series and stories the cached user has paid for.
     */
    private void loadUserGrants() {
        // Uses the uid of the user held by BRConst; errors are only logged and failures ignored.
        requestServices.getUserGrants(BRConst.getUserInfo(this).getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    BRConst.setUserGrants(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void openNext() {
        // 0 only on the first start ever, per the counter read in onCreate.
        if (startCount == 0) {
            startActivity(new Intent(this, BRGuideActivity.class));
        } else {
            startActivity(new Intent(this, BRMainActivity.class));
        }
        finish();
    }
}
