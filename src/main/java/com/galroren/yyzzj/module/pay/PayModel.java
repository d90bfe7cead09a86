/*
 * Wraps three server calls through RetrofitClient. Each one subscribes on RxJava's io scheduler
 * and delivers on the Android main thread, so its callbacks can touch views. Each turns an
 * ApiResult into onSuccess with the data or onFailure. The three calls give different feedback:
 * the prepay request shows the server's message or a network toast, fetchOrder shows a toast only
 * on network errors, and queryPayStatus shows no toast at all.
 */
package com.galroren.yyzzj.module.pay;

import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.retrofit.response.ResponseCallback;
import com.galroren.yyzzj.retrofit.exception.NetException;
import com.galroren.yyzzj.utils.LoadDataPostJsonObject;
import com.galroren.yyzzj.utils.ToastUtils;

public class PayModel {

    /**
     * 请求预支付信息
     */
    public void requestPrePay(String orderNumber, String payType, final PrePayCallback callback){
        // The body is built from the key names "orderNumber" and "payType" along with the two
        // values, through LoadDataPostJsonObject.
        RetrofitClient.getInstance().getPrePayInfo(
                LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList(
                        "orderNumber", "payType"), orderNumber, payType)
        ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<PrePayInfoBean>() {
                    @Override
                    public void onResult(ApiResult<PrePayInfoBean> result) {
                        // A result the server reports as unsuccessful calls onFailure first and
                        // then shows the server's own message as a toast.
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        }else{
                            callback.onFailure();
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Transport errors share onFailure with server-side failures, so the
                        // caller cannot tell the two apart.
                        callback.onFailure();
                        ToastUtils.showToast("网络不给力", true);
                    }
                });
    }

    public interface PrePayCallback{
        void onSuccess(PrePayInfoBean info);
        void onFailure();
    }

    /**
     * Loads one order by id and number, and reuses OrderCallback like queryPayStatus does.
     */
    public void fetchOrder(int id, String orderNumber, final OrderCallback callback){
        RetrofitClient.getInstance().getOrder(id, orderNumber)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        }else{
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Unlike requestPrePay, the toast is shown before onFailure runs.
                        ToastUtils.showToast("网络不给力", true);
                        callback.onFailure();
                    }
                });
    }

    /**
     * Asks the server for the payment result of an order. The Order it returns carries the status
     * the screen checks.
     */
    public void queryPayStatus(int id, String orderNumber, int payType, final OrderCallback callback){
        RetrofitClient.getInstance().queryPayResult(id,orderNumber,payType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        }else{
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Network errors stay silent here. The caller alone decides what the user
                        // sees.
                        callback.onFailure();
                    }
                });
    }

    public interface OrderCallback{
        void onSuccess(Order order);
        void onFailure();
    }
}
