/*
 * Sends the confirm-receipt request to the server. The JSON body is built with
 * LoadDataPostJsonObject, the call runs on the io scheduler, and the reply is delivered on the
 * Android main thread.
 */
package com.galroren.yyzzj.module.orderdetail;

import com.galroren.yyzzj.bean.login.ResultBean;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.retrofit.response.ResponseCallback;
import com.galroren.yyzzj.retrofit.exception.NetException;
import com.galroren.yyzzj.utils.LoadDataPostJsonObject;
import com.galroren.yyzzj.utils.ToastUtils;

public class OrderDetailModel {

    /**
     * On success only onSuccess is called. A business failure or a network error toasts the
     * message and calls only onRequestFinished.
     */
    public void confirmReceipt(String orderNumber, final ConfirmReceiptCallback callback) {
        String key = LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber");
        String jsonvalue = LoadDataPostJsonObject.getInstance().GetStringJsonObj(key, orderNumber);

        RetrofitClient.getInstance().confirmReceipt(jsonvalue)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<ResultBean>() {
                    @Override
                    public void onResult(ApiResult<ResultBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onRequestFinished();
                            ToastUtils.showToast(result.getMessage());
                        }

                    }

                    @Override
                    public void onError(NetException e) {
                        ToastUtils.showToast(e.getMessage());
                        callback.onRequestFinished();
                    }
                });
    }

    /**
     * A caller that shows a loading state has to end it in onSuccess as well, because
     * onRequestFinished is not called on success.
     */
    public interface ConfirmReceiptCallback {
        void onSuccess(ApiResult result);

        void onRequestFinished();
    }
}
