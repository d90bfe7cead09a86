/*
 * Declares the two sides of the order-detail screen: the view callbacks the activity implements,
 * and the presenter requests it makes for loading, paying, polling and confirming receipt.
 */
package com.galroren.yyzzj.module.orderdetail;

import android.support.annotation.Nullable;

import com.galroren.yyzzj.base.BasePresenter;
import com.galroren.yyzzj.base.BaseView;
import com.galroren.yyzzj.bean.login.ResultBean;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    interface OrderDetailView extends BaseView<OrderDetailPresenter> {

        void showLoading();

        void hideLoading();

        void onDataEmpty();

        void showPrePayInfo(PrePayInfoBean payInfoBean);

        void showOrderDetail(Order order);

        void showOperateResult(ResultBean result);

        void showPaySuccess(Order order);
    }

    interface OrderDetailPresenter extends BasePresenter {
        void loadOrderDetail(@Nullable  int orderId, @Nullable String orderNumber);

        void createPrePay(String orderNumber, String payType);

        /**
         * Called by the activity's handler 3 s after a reported successful payment; its outcome
         * reaches the view through showPaySuccess.
         */
        void pollPayStatus(int orderId, String orderNumber, int payType);

        void confirmReceipt(String orderNumber);
    }
}
