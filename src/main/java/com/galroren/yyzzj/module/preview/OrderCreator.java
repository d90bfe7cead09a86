/*
 * Sends order/create with a body of two keys and reports the outcome through OrderCallback on the
 * main thread, after the request has run on the io scheduler. The selectAll flag is sent as the
 * text "true" or "false", not as a JSON boolean. Both a network error and an answer whose sucess
 * flag is false end in onFailure with a message, so onSuccess is reached only when the API reports
 * success.
 */
package com.galroren.yyzzj.module.preview;

import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.retrofit.exception.NetException;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.retrofit.response.ResponseCallback;
import com.galroren.yyzzj.utils.LoadDataPostJsonObject;

/**
 * Creates an order for the picked photo numbers (a JSON array text); selectAll orders the colour bundle.
 */
public class OrderCreator {

    public void create(String photoNumbers, boolean selectAll, final OrderCallback callback) {
        LoadDataPostJsonObject json = LoadDataPostJsonObject.getInstance();
        // The photoNumbers value is stored as a string, not as an array. For example, "[\"A1\"]"
        // with selectAll true gives {"photoNumbers":"[\"A1\"]","selectAll":"true"}.
        RetrofitClient.getInstance().createOrder(json.GetStringJsonObj(json.GetStringToList("photoNumbers", "selectAll"),
                photoNumbers, String.valueOf(selectAll)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Carries the message of the underlying failure, which NetException copies
                        // from its cause.
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    public interface OrderCallback {
        void onSuccess(Order order);

        void onFailure(String msg);
    }
}
