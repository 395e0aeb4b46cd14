/*
 * Plugs a dedicated OkHttp client into Glide, so image URLs are loaded through OkHttp instead of
 * Glide's default network stack.
 */
package com.raltetix.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpGlideModule implements GlideModule {
    /**
     * Left empty, so Glide's default builder options stay in effect.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // This client is separate from the one BRHttp builds, so image requests carry none of its
        // device headers. It retries failed connections, waits 15 s to connect and waits 60 s (60
        // * 1000 ms) for each read.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .build();
        // replace removes the existing GlideUrl-to-InputStream loaders and installs OkHttp's, so
        // every GlideUrl load goes through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
