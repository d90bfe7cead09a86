/*
 * Keeps a single cookie jar for OkHttp that acts only on URLs under the API base address.
 * Responses from those URLs have their access-token cookie written to preferences. Requests to
 * those URLs get cookies built from the strings CookieConfig supplies, and other URLs neither
 * store nor receive cookies.
 */
package com.galroren.yyzzj.retrofit.cookie;

import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.utils.CookieConfig;
import com.galroren.yyzzj.utils.PrefStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class ApiCookieJar implements CookieJar {
    private static ApiCookieJar instance = null;
    /**
     * Parsed once from RetrofitClient.BASE_URL; isApiUrl compares scheme, host, port and path
     * prefix against it.
     */
    private static final HttpUrl API_BASE_URL = HttpUrl.parse(RetrofitClient.BASE_URL);

    private ApiCookieJar() {
    }

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static ApiCookieJar getInstance() {
        if (instance == null) {
            instance = new ApiCookieJar();
        }
        return instance;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (isApiUrl(url)) {
            Set<String> savedCookies = new HashSet<>();
            String accessToken = "";
            // Only the last cookie whose name contains "accessToken" is kept
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    if (cookie.name().contains("accessToken")) {
                        accessToken = cookie.toString();
                    }
                }
            }
            // Writes nothing when no name matched, so an empty string never reaches storage.
            if (!accessToken.equals("")) {
                savedCookies.add(accessToken);
                PrefStore store = new PrefStore("verify_photo_cookies");
                store.saveSet("verify_photo_cookies", savedCookies);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if (isApiUrl(url)) {
            // Each stored string is parsed against the request URL.
            for (String cookie : CookieConfig.getCookies()) {
                cookies.add(Cookie.parse(url, cookie));
            }
        }
        return cookies;
    }

    /**
     * Host compares case-insensitively and the path need only start with the base path, so a base
     * path of /api/ admits /api/login but not /other.
     */
    private static boolean isApiUrl(HttpUrl url) {
        return url != null
                && API_BASE_URL.scheme().equals(url.scheme())
                && API_BASE_URL.host().equalsIgnoreCase(url.host())
                && API_BASE_URL.port() == url.port()
                && url.encodedPath().startsWith(API_BASE_URL.encodedPath());
    }
}
