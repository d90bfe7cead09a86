/*
 * Lets the user choose how to pay a given order. The dialog appears as soon as it is constructed
 * and reports the choice once.
 */
package com.galroren.yyzzj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.order.Order;

/**
 * Shows itself with the order's amount; picking Alipay (2) or WeChat (1) dismisses it and hands
 * the order number and the type to the listener.
 */
public class PayChannelDialog extends Dialog implements View.OnClickListener {
    private Order order;
    private PayChannelListener listener;

    public PayChannelDialog(Activity activity, Order order, PayChannelListener listener) {
        super(activity);
        this.order = order;
        this.listener = listener;
        // Must come before setContentView, as in the other dialogs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_channel);
        ((TextView) findViewById(R.id.dialog_pay_amount)).setText("¥" + order.getAmount());
        findViewById(R.id.dialog_pay_alipay).setOnClickListener(this);
        findViewById(R.id.dialog_pay_wechat).setOnClickListener(this);
        // Called last, after every view is set, so constructing the dialog is enough to display
        // it.
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any click that is not on the Alipay view counts as WeChat, type 1. The order number is
        // read from the order stored at construction.
        listener.onChannelSelected(order.getOrderNumber(), v.getId() == R.id.dialog_pay_alipay ? 2 : 1);
    }

    public interface PayChannelListener {
        void onChannelSelected(String orderNumber, int payType);
    }
}
