/*
 * Builds one Retrofit service on OkHttp and exposes each API call as an RxJava Observable of
 * ApiResult. Cookies pass through ApiCookieJar and every request through UrlRewriteInterceptor,
 * and JsonConverterFactory parses the answers. The POST wrappers parse a JSON text into a fastjson
 * JSONObject, which Retrofit sends as the body. Callers get the shared instance from getInstance
 * and pick their own schedulers.
 */
package com.galroren.yyzzj.retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galroren.yyzzj.bean.help.HelpListBean;
import com.galroren.yyzzj.bean.login.ResultBean;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderListBean;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.retrofit.cookie.ApiCookieJar;
import com.galroren.yyzzj.retrofit.interceptor.UrlRewriteInterceptor;
import com.galroren.yyzzj.retrofit.json.JsonConverterFactory;
import com.galroren.yyzzj.retrofit.response.ApiResult;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The photo service's API. JSON texts made by LoadDataPostJsonObject go out as the request body.
 */
public class RetrofitClient {
    /**
     * Retrofit requires a base URL that ends with a slash. Relative paths resolve under it, so
     * order/list becomes .../s/adr/order/list.
     */
    public static final String BASE_URL = "http://api.photoservice.example/s/adr/";
    private static RetrofitClient instance;
    private final Api api;

    /**
     * The paths have no leading slash, so they keep the /s/adr/ base path; a leading slash would
     * resolve from the host root instead.
     */
    interface Api {
        @GET("help/list")
        Observable<ApiResult<HelpListBean>> getHelpList();

        /**
         * The page number goes out as a query parameter, for example order/list?pageNo=2.
         */
        @GET("order/list")
        Observable<ApiResult<OrderListBean>> getOrderList(@Query("pageNo") int pageNo);

        @GET("order/detail")
        Observable<ApiResult<Order>> getOrder(@Query("id") int id, @Query("orderNumber") String orderNumber);

        @POST("order/create")
        Observable<ApiResult<Order>> createOrder(@Body JSONObject body);

        @POST("pay/prepay")
        Observable<ApiResult<PrePayInfoBean>> getPrePayInfo(@Body JSONObject body);

        /**
         * The id, the order number and the pay type all travel as query parameters; the pay dialog
         * gives 2 for Alipay and 1 for WeChat.
         */
        @GET("pay/result")
        Observable<ApiResult<Order>> queryPayResult(@Query("id") int id, @Query("orderNumber") String orderNumber,
                                                    @Query("payType") int payType);

        @POST("order/confirm")
        Observable<ApiResult<ResultBean>> confirmReceipt(@Body JSONObject body);
    }

    /**
     * Private, so getInstance is the only way in. It builds the HTTP client once, and every call
     * reuses it.
     */
    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(ApiCookieJar.getInstance())
                .addInterceptor(new UrlRewriteInterceptor())
                .build();
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized, so two threads calling at once cannot each create a client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Observable<ApiResult<HelpListBean>> getHelpList() {
        return api.getHelpList();
    }

    public Observable<ApiResult<OrderListBean>> getOrderList(int pageNo) {
        return api.getOrderList(pageNo);
    }

    public Observable<ApiResult<Order>> getOrder(int id, String orderNumber) {
        return api.getOrder(id, orderNumber);
    }

    public Observable<ApiResult<Order>> createOrder(String json) {
        // JSON.parseObject runs right away and throws on text that is not a JSON object. The
        // returned Observable only sends the request when it is subscribed to.
        return api.createOrder(JSON.parseObject(json));
    }

    public Observable<ApiResult<PrePayInfoBean>> getPrePayInfo(String json) {
        return api.getPrePayInfo(JSON.parseObject(json));
    }

    public Observable<ApiResult<Order>> queryPayResult(int id, String orderNumber, int payType) {
        return api.queryPayResult(id, orderNumber, payType);
    }

    /**
     * Confirms receipt of the order named in the JSON text.
     */
    public Observable<ApiResult<ResultBean>> confirmReceipt(String json) {
        return api.confirmReceipt(JSON.parseObject(json));
    }
}
