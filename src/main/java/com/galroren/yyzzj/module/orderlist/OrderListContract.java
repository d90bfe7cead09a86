/*
 * Declares the view and presenter interfaces the order list screen and OrderListPresenter talk
 * through: the view shows pages, runs payments and updates rows, and the presenter loads, pays,
 * polls and confirms.
 */
package com.galroren.yyzzj.module.orderlist;

import android.support.annotation.Nullable;

import com.galroren.yyzzj.base.BasePresenter;
import com.galroren.yyzzj.base.BaseView;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderListBean;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;

public class OrderListContract {
    interface OrderListContractView extends BaseView<OrderListContractPresenter>{
        void showOrders(OrderListBean data);
        void startPayment(PrePayInfoBean prePayInfoBean);
        void onPaySuccess(Order order);
        void onPrepayError();
        void updateOrder(Order order);
        /**
         * Called when polling for pay status fails, with the order's id and number.
         */
        void showPayRetryDialog(@Nullable int orderId,@Nullable String orderNumber);
        void showLoading();
        void hideLoading();
    }
    interface OrderListContractPresenter extends BasePresenter{
        void loadOrders(int pageNo);
        void requestPrePay(String orderNumber, String type);
        void pollPayStatus(int orderId,String orderNumber, int type);
        void confirmReceipt(Order order);
        /**
         * Refetches one order, by id or number, so the view can replace its row.
         */
        void completeOrder(@Nullable int orderId, @Nullable String orderNumber);
    }
}
