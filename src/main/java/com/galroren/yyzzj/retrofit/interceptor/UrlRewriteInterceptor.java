/*
 * Rebuilds every outgoing request from an HttpUrl builder. prepareBuilder gets to adjust that
 * builder only when the full URL text contains RetrofitClient.BASE_URL, and other requests go on
 * with their URL unchanged.
 */
package com.galroren.yyzzj.retrofit.interceptor;

import com.galroren.yyzzj.retrofit.RetrofitClient;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UrlRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder builders = request.url().newBuilder();
        // A substring test on the whole URL string, so the base address may match anywhere in it.
        if (request.url().toString().contains(RetrofitClient.BASE_URL))
            builders = this.prepareBuilder(builders);

        HttpUrl url = builders.build();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    // Hook for adjusting API request URLs; currently leaves the builder unchanged
    public HttpUrl.Builder prepareBuilder(HttpUrl.Builder builder) {
        return builder;
    }
}
