/*
 * Fetches one page of orders through RetrofitClient and hands the page to the callback only when
 * the response reports success.
 */
package com.galroren.yyzzj.module.orderlist;

import com.galroren.yyzzj.bean.order.OrderListBean;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.retrofit.exception.NetException;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.retrofit.response.ResponseCallback;
import com.galroren.yyzzj.utils.ToastUtils;

public class OrderListModel {
    public void fetchOrders(int pageNo, final OrderListCallback callback){
        // The request runs on the io scheduler and the callbacks run on the Android main thread,
        // so the callback may touch views.
        RetrofitClient.getInstance().getOrderList(pageNo).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<OrderListBean>() {
                    @Override
                    public void onResult(ApiResult<OrderListBean> result) {
                        // On an unsuccessful result the callback is never called, so the caller
                        // gets no signal and any load-more state it holds stays set.
                        if (result.isSucess()){
                            callback.onOrdersLoaded(result.getData());
                        }
                    }


                    @Override
                    public void onError(NetException exception) {
                        // Network errors only show a toast and never reach the callback.
                        ToastUtils.showToast("网络不给力",true);
                    }
                });
    }
    interface OrderListCallback{
        void onOrdersLoaded(OrderListBean orderListBean);
    }
}
