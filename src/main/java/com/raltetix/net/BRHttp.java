/*
 * Builds the Retrofit instance used for network calls: an OkHttp client with one interceptor that
 * stamps device and app headers on every request, plus the base URL from BRConfig.BRBASEURL. Each
 * call to getRetrofit builds a new client and a new Retrofit, stores the result in the static
 * field and returns it.
 */
package com.raltetix.net;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class BRHttp {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        context.getAssets();
        HttpsUtils.getSslSocketFactory(null, null, null);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // header() replaces any existing header with the same name, so these values override
        // anything set earlier on the request.
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String macAddress = DeviceUtils.getMacAddress();
                // OkHttp rejects null header values, so "0000" stands in when DeviceUtils returns
                // null and the macAddress header is always present.
                String mac = "0000";
                if (macAddress != null) {
                    mac = macAddress;
                }
                request = request.newBuilder()
                        .header("platform", "android")
                        .header("sysVersion", DeviceUtils.getSDKVersionName())
                        .header("uuid", DeviceUtils.getAndroidID())
                        .header("version", AppUtils.getAppVersionName())
                        .header("apiVersion", BRConst.apiVersion)
                        .header("manufacturer", DeviceUtils.getManufacturer())
                        .header("model", DeviceUtils.getModel())
                        .header("macAddress", mac)
                        .build();
                return chain.proceed(request);
            }
        });

        // No converter factory is added, so services built from this instance must return types
        // Retrofit handles natively, such as ResponseBody.
        retrofit = retrofitBuilder
                .baseUrl(BRConfig.BRBASEURL)
                .client(okHttpClientBuilder.build())
                .build();
        return retrofit;
    }
}
