/*
 * Connects the payment screen to PayModel. Model results arrive on the main thread and are passed
 * straight to the view. The loading dialog opens when prepay info is requested and stays open
 * after a successful prepay, because the SDK launch follows. It closes only when the prepay
 * request fails or when the status query returns with either outcome.
 */
package com.galroren.yyzzj.module.pay;

import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;

public class PayPresenter implements PayContract.PayContractPresenter {

    private PayContract.PayContractView view;
    private PayModel model;

    /**
     * Registering with the view here is what gives the view its presenter, so the presenter needs
     * no separate setup call.
     */
    public PayPresenter(PayContract.PayContractView view) {
        this.view = view;
        model = new PayModel();
        this.view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestPrePayInfo(String orderNumber, String payType) {
        view.showLoading();
        model.requestPrePay(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean info) {
                // Loading is deliberately left showing here. queryPayStatus hides it once the
                // server answers.
                view.showPrePayInfo(info);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onRequestError();
            }
        });
    }

    @Override
    public void queryPayStatus(final int id, final String orderNumber,final int payType) {
        model.queryPayStatus(id, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // Any successful response reaches showOrder, and the view decides from the order
                // status whether payment succeeded.
                view.hideLoading();
                view.showOrder(order);
            }

            @Override
            public void onFailure() {
                // id and orderNumber are captured from the call so the error dialog can refer to
                // the same order.
                view.hideLoading();
                view.showPayError(id, orderNumber);
            }
        });
    }
}
