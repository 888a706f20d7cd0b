/*
 * Rewrites each outgoing OkHttp request so its URL carries six query parameters: user id, app id,
 * app version code, Android SDK level, device model and library version. It then passes the
 * rewritten request on down the chain. All six values are captured once in the constructor, so
 * every request sent through one instance reports the same identity.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.os.Build;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamsInterceptor implements Interceptor {

    private static final Tracer TRACER = new Tracer("QueryParamsInterceptor");

    private String appId;
    private String userId;
    private int appVersionCode;
    private int androidVersion;
    private String deviceModel;
    private String sdkVersion;

    public QueryParamsInterceptor(QuinoaContext quinoaContext, String userId) {
        this.appId = quinoaContext.getAppId();
        this.userId = userId;
        this.appVersionCode = quinoaContext.getAppVersionCode();
        this.androidVersion = Build.VERSION.SDK_INT;
        this.deviceModel = Build.MODEL;
        // The library version is a fixed literal, not read from build metadata.
        this.sdkVersion = "3.4.1";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addQueryParameter appends and does not replace, so a URL that already has user_id ends
        // up carrying two user_id values.
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("user_id", userId)
                .addQueryParameter("app_id", appId)
                .addQueryParameter("v", String.valueOf(appVersionCode))
                .addQueryParameter("a", String.valueOf(androidVersion))
                .addQueryParameter("m", deviceModel)
                .addQueryParameter("sdkv", sdkVersion)
                .build();
        TRACER.trace("Executing request: " + url);
        // Only the URL is swapped; the method, headers and body of the original request are kept
        // as they were.
        Request request = chain.request().newBuilder()
                .url(url)
                .build();
        return chain.proceed(request);
    }
}
