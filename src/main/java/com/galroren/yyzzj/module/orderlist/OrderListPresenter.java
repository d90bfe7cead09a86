/*
 * Mediates between the order list view and the models. Pages come from OrderListModel, and prepay
 * and pay-status queries go to a new PayModel each time. Confirm receipt calls OrderDetailModel
 * and then refetches the order through completeOrder so the view can replace the row. The loading
 * indicator is shown before prepay, confirm and refetch, and hidden in their callbacks.
 */
package com.galroren.yyzzj.module.orderlist;

import android.support.annotation.Nullable;

import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderListBean;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.module.orderdetail.OrderDetailModel;
import com.galroren.yyzzj.module.pay.PayModel;
import com.galroren.yyzzj.retrofit.response.ApiResult;
import com.galroren.yyzzj.utils.ToastUtils;

public class OrderListPresenter implements OrderListContract.OrderListContractPresenter {
    private OrderListContract.OrderListContractView view;
    private OrderListModel model;

    /**
     * attachPresenter runs after the model is created, so the view can load orders as soon as it
     * returns.
     */
    public OrderListPresenter(OrderListContract.OrderListContractView view) {
        this.view = view;
        model = new OrderListModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadOrders(int pageNo) {
        // No loading indicator is used for list pages; the swipe layout shows progress instead.
        model.fetchOrders(pageNo, new OrderListModel.OrderListCallback() {
            @Override
            public void onOrdersLoaded(OrderListBean orderListBean) {
                view.showOrders(orderListBean);
            }
        });
    }

    @Override
    public void requestPrePay(String orderNumber, String type) {
        view.showLoading();
        PayModel payModel = new PayModel();
        payModel.requestPrePay(orderNumber, type, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean data) {
                // The indicator is not hidden here; startPayment runs with it still showing.
                view.startPayment(data);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // The view's onPrepayError is called after the indicator closes.
                view.onPrepayError();
            }
        });
    }

    @Override
    public void pollPayStatus(final int orderId,final String orderNumber, int type) {
        PayModel payModel = new PayModel();
        payModel.queryPayStatus(orderId, orderNumber, type, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPaySuccess(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showPayRetryDialog(orderId,orderNumber);
            }
        });
    }

    @Override
    public void confirmReceipt(final Order order) {
        view.showLoading();
        new OrderDetailModel().confirmReceipt(order.getOrderNumber(), new OrderDetailModel.ConfirmReceiptCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                view.hideLoading();
                ToastUtils.showToast("确认收货成功", false);
                // After the server confirms, the order is fetched again so the row shows its new
                // status.
                completeOrder(order.getId(),order.getOrderNumber());
            }

            @Override
            public void onRequestFinished() {
                // This hides the indicator even after onSuccess already did, which the view's
                // isShowing check makes harmless.
                view.hideLoading();
            }
        });
    }

    @Override
    public void completeOrder(@Nullable int orderId, @Nullable String orderNumber) {
        view.showLoading();
        new PayModel().fetchOrder(orderId,orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.updateOrder(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();

            }
        });
    }
}
