/*
 * Glide module that sends image loading through the OkHttpClient held by OkGo, so images and API
 * requests use the same client configuration. Only registerComponents does any work; applyOptions
 * keeps Glide's defaults.
 */
package com.dorsarel.xlzxyjb.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lzy.okgo.OkGo;

import java.io.InputStream;

/**
 * 图片与接口走同一个 OkHttpClient（MyApplication.initOkGo），设置了 app.server 时图片也从该服务器取
 */
public class OkGoGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The client is read when Glide registers its components, so OkGo should be configured
        // before Glide is first used. replace removes Glide's default loader for GlideUrl to
        // InputStream.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkGo.getInstance().getOkHttpClient()));
    }
}
