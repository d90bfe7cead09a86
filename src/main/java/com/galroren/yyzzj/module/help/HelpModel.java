/*
 * Fetches the help list from the API on an IO thread and delivers it on the main thread through a
 * one-method callback.
 */
package com.galroren.yyzzj.module.help;

import com.galroren.yyzzj.bean.help.HelpListBean;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.retrofit.response.ResponseCallback;
import com.galroren.yyzzj.retrofit.exception.NetException;
import com.galroren.yyzzj.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpModel {
    interface Callback{
        void onSuccess(HelpListBean bean);
    }

    public void loadHelpList(final Callback callback) {
        // subscribeOn moves the request off the main thread, and observeOn brings the result back
        // so the callback can update views.
        RetrofitClient.getInstance().getHelpList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HelpListBean>() {
                    @Override
                    public void onResult(ApiResult<HelpListBean> result) {
                        // The callback fires only for a successful result. An unsuccessful result
                        // or a network error just shows a toast, so the view receives nothing.
                        if(result.isSucess()){
                            callback.onSuccess(result.getData());
                        }else {
                            ToastUtils.showToast("网络不给力");
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }
}
