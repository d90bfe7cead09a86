/*
 * Tests of cookies and JSON requests: an accessToken cookie set by the server is stored and sent
 * back on the next request, and the cookie jar keeps only the last accessToken and only for the
 * API host. A pre-pay request posts a JSON object whose answer parses into WeChat parameters, and
 * LoadDataPostJsonObject pairs names with values in order.
 */
package com.galroren.yyzzj;

import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.module.help.HelpActivity;
import com.galroren.yyzzj.module.pay.PayModel;
import com.galroren.yyzzj.retrofit.cookie.ApiCookieJar;
import com.galroren.yyzzj.utils.CookieConfig;
import com.galroren.yyzzj.utils.LoadDataPostJsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends ApiTestBase {
    private static final HttpUrl API = HttpUrl.parse("http://api.photoservice.example/s/adr/help/list");

    @Test
    public void accessTokenCookieIsStoredAndSentBack() throws Exception {
        Robolectric.setupActivity(HelpActivity.class);
        await(() -> !CookieConfig.getCookies().isEmpty());
        // Stored cookies are header strings; the part before the first semicolon is the name=value
        // pair expected back at the server.
        String token = CookieConfig.getCookies().iterator().next().split(";")[0];
        assertTrue(token.startsWith("accessToken="));
        // A second launch makes a new request, which must carry that pair.
        Robolectric.setupActivity(HelpActivity.class);
        await(() -> server.getCookiesSeen().contains(token));
    }

    @Test
    public void cookieJarKeepsLastAccessTokenForTheApiOnly() {
        ApiCookieJar jar = ApiCookieJar.getInstance();
        // A cookie received from another host is dropped, so storage stays empty.
        jar.saveFromResponse(HttpUrl.parse("http://other.example/s/adr/"), Arrays.asList(Cookie.parse(API, "accessToken=x")));
        assertTrue(CookieConfig.getCookies().isEmpty());
        // Of two accessToken cookies and one other, only the last accessToken is kept, so a single
        // cookie with value c loads.
        jar.saveFromResponse(API, Arrays.asList(Cookie.parse(API, "accessToken=a"), Cookie.parse(API, "other=b"),
                Cookie.parse(API, "accessToken=c")));
        assertEquals(1, jar.loadForRequest(API).size());
        assertEquals("c", jar.loadForRequest(API).get(0).value());
        assertTrue(jar.loadForRequest(HttpUrl.parse("http://other.example/s/adr/help/list")).isEmpty());
    }

    @Test
    public void prePayRequestIsAJsonObjectAndItsAnswerIsParsed() throws Exception {
        AtomicReference<PrePayInfoBean> info = new AtomicReference<>();
        // The answer arrives through the main looper, which await drives; onFailure does nothing,
        // so a failure ends in the await timeout.
        new PayModel().requestPrePay("YZ202403110011", "1", new PayModel.PrePayCallback() {
            public void onSuccess(PrePayInfoBean bean) {
                info.set(bean);
            }

            public void onFailure() {
            }
        });
        await(() -> info.get() != null);
        assertEquals("YZ202403110011", server.getLastBody().getString("orderNumber"));
        assertEquals("1", server.getLastBody().getString("payType"));
        assertEquals("Sign=WXPay", info.get().getWeixinParameter().getPackageValue());
        assertEquals("wxYZ202403110011", info.get().getWeixinParameter().getPrepayid());
    }

    @Test
    public void jsonObjectPairsKeysWithValuesByPosition() {
        LoadDataPostJsonObject json = LoadDataPostJsonObject.getInstance();
        // The names list and the values match by index, giving orderNumber N1 and payType 2.
        assertEquals("{\"orderNumber\":\"N1\",\"payType\":\"2\"}",
                json.GetStringJsonObj(json.GetStringToList("orderNumber", "payType"), "N1", "2"));
    }
}
