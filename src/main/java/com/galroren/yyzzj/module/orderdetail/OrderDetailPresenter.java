/*
 * Backs the order detail screen by sending each view request to PayModel or to a new
 * OrderDetailModel and passing each callback result back to the view. The constructor stores the
 * view, creates one shared PayModel, and then registers itself with the view. loadOrderDetail and
 * createPrePay show the loading indicator before their request. The pollPayStatus callbacks hide
 * it, while confirmReceipt never touches it.
 */
package com.galroren.yyzzj.module.orderdetail;

import android.support.annotation.Nullable;

import com.galroren.yyzzj.bean.login.ResultBean;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.module.pay.PayModel;
import com.galroren.yyzzj.retrofit.response.ApiResult;

public class OrderDetailPresenter implements OrderDetailContract.OrderDetailPresenter {
    private OrderDetailContract.OrderDetailView view;
    private PayModel payModel;

    /**
     * attachPresenter runs last, so payModel already exists if the view calls back into this
     * presenter straight away.
     */
    public OrderDetailPresenter(OrderDetailContract.OrderDetailView view) {
        this.view = view;
        payModel = new PayModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadOrderDetail(@Nullable int orderId,@Nullable String orderNumber) {
        view.showLoading();
        payModel.fetchOrder(orderId,orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // The detail is shown before the indicator is dismissed, so the screen never shows
                // an empty state between the two calls.
                view.showOrderDetail(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void confirmReceipt(String orderNumber) {
        new OrderDetailModel().confirmReceipt(orderNumber, new OrderDetailModel.ConfirmReceiptCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // The payload is cast to ResultBean, so a result carrying any other data type
                // would throw ClassCastException here.
                view.showOperateResult((ResultBean) result.getData());
            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    @Override
    public void createPrePay(String orderNumber, String payType) {
        view.showLoading();
        payModel.requestPrePay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean data) {
                view.showPrePayInfo(data);
            }

            @Override
            public void onFailure() {
                // On failure the indicator is closed and the view is told there is nothing to
                // show.
                view.hideLoading();
                view.onDataEmpty();
            }
        });
    }

    @Override
    public void pollPayStatus(int orderId, String orderNumber, int payType) {
        // Nothing is shown here, so both callbacks hide whatever indicator is already showing,
        // such as one opened by createPrePay.
        payModel.queryPayStatus(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showPaySuccess(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

}
