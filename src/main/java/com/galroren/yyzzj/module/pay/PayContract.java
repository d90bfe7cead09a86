/*
 * Defines the contract between the payment screen and its presenter. The view shows loading state,
 * prepay data, the queried order and errors. The presenter requests prepay info and queries
 * payment status.
 */
package com.galroren.yyzzj.module.pay;

import android.support.annotation.Nullable;

import com.galroren.yyzzj.base.BasePresenter;
import com.galroren.yyzzj.base.BaseView;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;

public class PayContract {

    interface PayContractPresenter extends BasePresenter {

        /**
         * payType travels as a string here, for example "2".
         */
        void requestPrePayInfo(String orderNumber, String payType);

        /**
         * payType is an int here, unlike in requestPrePayInfo.
         */
        void queryPayStatus(int id, String orderNumber, int payType);
    }

    interface PayContractView extends BaseView<PayContractPresenter> {

        void showLoading();

        void hideLoading();

        void onRequestError();

        void showPrePayInfo(PrePayInfoBean prePayInfoBean);

        void showOrder(Order order);

        void showPayError(@Nullable int orderId,@Nullable String orderNumber);
    }
}
