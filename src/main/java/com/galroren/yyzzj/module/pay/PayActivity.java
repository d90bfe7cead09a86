/*
 * Runs the payment screen for one Order taken from the intent. The user picks Alipay (payType 2,
 * the default) or WeChat (payType 1), the presenter fetches prepay parameters from the server, and
 * the matching SDK is launched. The result is settled by asking the server: the Alipay worker
 * thread and any broadcast on "pay_broadcastreceiver" both post MSG_CHECK_PAY to
 * PayActivityHandler, which asks the presenter to query payment status 3 seconds later. The
 * queried Order replaces the field, and at status 20 it sets paid and shows the success layout.
 * The same handler also draws the countdown to the order's expiry.
 */
package com.galroren.yyzzj.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.dialog.ConfirmDialog;
import com.galroren.yyzzj.dialog.LoadingDialog;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.bean.pay.WechatPayParameter;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.module.orderdetail.OrderDetailActivity;
import com.galroren.yyzzj.utils.CountDownHelper;
import com.galroren.yyzzj.utils.DialogUtils;
import com.galroren.yyzzj.utils.ToastUtils;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;
import com.galroren.yyzzj.view.view.selectcolor.ColorSelectView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付页面
 */
public class PayActivity extends Activity implements View.OnClickListener, PayContract.PayContractView {

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String TAG = "支付";
    /**
     * Extra key for the serialized Order, read in onCreate and written again whenever
     * OrderDetailActivity is opened from here.
     */
    public static final String EXTRA_ORDER = "order";
    /**
     * Extra key that carries status 0 in the broadcast sent when the countdown ends.
     */
    public static final String EXTRA_ORDER_STATUS = "order_status";
    /**
     * Set through attachPresenter while the PayPresenter constructor runs in onCreate, so it is
     * null before that point.
     */
    private PayContract.PayContractPresenter presenter;
    /**
     * Message code meaning "query payment status in 3 seconds". Both PayResultReceiver and the Alipay
     * thread post it.
     */
    private static final int MSG_CHECK_PAY = 3;//查询支付状态
    private LoadingDialog loadingDialog;
    private TextView orderNumberText;
    private ImageView backButton;
    private TextView amountText;
    private TextView timeText;
    private RelativeLayout payButton;
    private ImageView alipayChoiceIcon;
    private ImageView wechatChoiceIcon;
    private LinearLayout orderLayout;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout timeLayout;

    private SimpleDraweeView photoView;
    private LinearLayout paySuccessLayout;
    private TextView paySuccessAmountText;
    private TextView paySuccessOrderNumText;
    private TextView paySuccessTimeText;
    private ImageView toMainPageButton;
    private ImageView viewOrderButton;

    //默认是支付宝支付
    private int payType = 2;
    private ColorSelectView colorSelectView;
    private Order order;
    private Handler handler;
    /**
     * Set only in showOrder when the status is 20. The back button and back key read it to decide
     * whether to reopen the order details.
     */
    private boolean paid = false;
    /**
     * Registered in initData and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private PayResultReceiver receiver;

    @Override
    public void attachPresenter(PayContract.PayContractPresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Constructing the presenter is enough to wire it, because its constructor calls
        // attachPresenter, which stores it in presenter.
        new PayPresenter(this);
        // The order must be present. initViews and initData dereference it with no null check.
        order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        // Must exist before initData, which passes it to CountDownHelper. It is built on the main
        // thread, so messages sent from other threads are handled there.
        handler = new PayActivityHandler(this);
        initViews();
        initData();
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        receiver = new PayResultReceiver();
        // Any broadcast with this action, whatever its extras, triggers a status query through
        // MSG_CHECK_PAY.
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver"));

        //默认选中支付宝支付
        selectPayType(2);

        loadPreviewPhoto();

        orderNumberText.setText("订单编号：" + order.getOrderNumber());
        amountText.setText(order.getAmount());

        // Remaining seconds come from long division, which truncates. For example, an expiry 90500
        // ms from now gives 90.
        new CountDownHelper((order.getExpireUtc() - System.currentTimeMillis()) / 1000, handler);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        toMainPageButton.setOnClickListener(this);
        viewOrderButton.setOnClickListener(this);


    }

    private void loadPreviewPhoto() {
        // A null or empty list shows a toast instead of a photo. Otherwise the first preview stays
        // on screen until the user picks a colour.
        if(order.getPreviewPhotoBeanList() != null && order.getPreviewPhotoBeanList().size()>0){
            FrescoImageLoader.getInstance().load(photoView,order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        }else{
            ToastUtils.showToast("照片背景色信息丢失");
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        orderNumberText = (TextView) findViewById(R.id.submit_order_num);
        backButton = (ImageView) findViewById(R.id.submit_back);
        amountText = (TextView) findViewById(R.id.submit_amount);
        timeText = (TextView) findViewById(R.id.submit_time);
        payButton = (RelativeLayout) findViewById(R.id.submit_pay);
        alipayChoiceIcon = (ImageView) findViewById(R.id.submit_alipay_choice);
        wechatChoiceIcon = (ImageView) findViewById(R.id.submit_wechat_choice);

        orderLayout = (LinearLayout) findViewById(R.id.submit_order_layout);
        alipayLayout = (LinearLayout) findViewById(R.id.submit_alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.submit_wechat_layout);
        timeLayout = (LinearLayout) findViewById(R.id.submit_time_layout);

        photoView = (SimpleDraweeView) findViewById(R.id.printsubmit_photo);
        paySuccessLayout = (LinearLayout) findViewById(R.id.submit_paysuccess_layout);
        paySuccessAmountText = (TextView) findViewById(R.id.submit_pay_success_amout);
        paySuccessOrderNumText = (TextView) findViewById(R.id.submit_pay_success_order_num);
        paySuccessTimeText = (TextView) findViewById(R.id.submit_pay_success_order_paytime);
        toMainPageButton = (ImageView) findViewById(R.id.submit_pay_success_tomianpage);
        viewOrderButton = (ImageView) findViewById(R.id.submit_pay_success_vieworder);
        colorSelectView = (ColorSelectView) findViewById(R.id.mColorSelectView);

        // Only orderType "0" hides the colour picker. Any other value, null included, shows it.
        colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);
        // With no preview list the picker gets no colours and the method returns. All view lookups
        // are done above this line, so the other fields are still set.
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.showToast("照片背景色信息丢失");
            return;
        }
        colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorSelectListener() {
            @Override
            public void onColorSelected(PreviewPhotoBean photoBean) {
                // Choosing a colour replaces the displayed photo with that colour's preview URL.
                FrescoImageLoader.getInstance().load(photoView, photoBean.getPhotoUrl());
            }
        });
    }

    /**
     * Storing the value matters because it is sent with the prepay request, read in showPrePayInfo
     * and used for the status query. For the icons, 2 marks Alipay as chosen and any other value
     * marks WeChat.
     */
    private void selectPayType(int payType) {
        this.payType = payType;
        if (this.payType == 2) {
            alipayChoiceIcon.setImageResource(R.mipmap.submit_paychoice);
            wechatChoiceIcon.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoiceIcon.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoiceIcon.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_alipay_layout:
                //点击支付宝
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                selectPayType(2);
                break;
            case R.id.submit_wechat_layout:
                //点击微信
                MobclickAgent.onEvent(this, "zm_sumbit_order_wx");
                selectPayType(1);
                break;
            case R.id.submit_back:
                // An unpaid order goes back to its details screen. A paid one just closes this
                // screen.
                if (!paid) {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra(EXTRA_ORDER, order);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.submit_pay:
                //调用支付
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // payType is sent as text, so 2 becomes "2". The loading dialog the presenter
                // opens here stays up while the SDK runs, until the status query answers.
                presenter.requestPrePayInfo(order.getOrderNumber(), payType + "");
                break;
            case R.id.submit_pay_success_tomianpage:
                //返回主页
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                // Opens the details of the order that showOrder last stored, then closes this
                // screen.
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra(EXTRA_ORDER, order);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void setPresenter(PayContract.PayContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean prePayInfoBean) {
        // Only payType 1 takes the WeChat path, and any other value launches Alipay. The WeChat
        // app id comes from the server response and is registered before the request is sent.
        if (payType == 1) {
            WechatPayParameter wechatPayParameter = prePayInfoBean.getWeixinParameter();
            final IWXAPI api = WXAPIFactory.createWXAPI(this, wechatPayParameter.getAppid());
            api.registerApp(wechatPayParameter.getAppid());

            PayReq req = new PayReq();
            req.appId = wechatPayParameter.getAppid();
            req.partnerId = wechatPayParameter.getPartnerid();
            req.prepayId = wechatPayParameter.getPrepayid();
            req.packageValue = wechatPayParameter.getPackageValue();
            req.nonceStr = wechatPayParameter.getNoncestr();
            req.timeStamp = wechatPayParameter.getTimestamp();
            req.sign = wechatPayParameter.getSign();
            api.sendReq(req);
        } else {
            launchAlipay(prePayInfoBean.getAlipayParameter());
        }
    }

    @Override
    public void showOrder(Order order) {
        this.order = order;
        // Only status 20 counts as paid. Any other status keeps the order layout and shows a
        // failure toast, but the field is still replaced, so later navigation passes the newer
        // order.
        if (order.getStatus() == 20) {
            paid = true;
            paySuccessLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            paySuccessAmountText.setText("实付：" + order.getAmount() + "元");
            paySuccessOrderNumText.setText("订单编号：" + order.getOrderNumber());
            paySuccessTimeText.setText("支付时间：" + order.getPayTime());
            //支付成功
            MobclickAgent.onEvent(this, "zm_order_success");
        } else {
            ToastUtils.showToast("支付失败", true);
        }
    }

    @Override
    public void showPayError(@Nullable int orderId,@Nullable String orderNumber) {
        // Confirming opens the current order's details and closes this screen. Cancelling leaves
        // the user here, where the pay button can be tapped again.
        DialogUtils.showPayFailedDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                intent.putExtra(EXTRA_ORDER, order);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onRequestError() {

    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated calls harmless: a visible dialog is not shown twice
        // and a hidden one is not dismissed.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread.
     * The handler then brings control back to the main thread to schedule the server check.
     */
    public void launchAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_CHECK_PAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static and holding only a weak reference, so queued or delayed messages do not keep a
     * finished activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class PayActivityHandler extends Handler {
        WeakReference<PayActivity> activityRef;

        public PayActivityHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Countdown over: hide the timer and broadcast expiry status 0. This action
                // differs from the one PayResultReceiver listens to, so no status check starts here.
                case 0:
                    activity.timeLayout.setVisibility(View.GONE);
                    activity.timeText.setText("");
                    Intent intent1 = new Intent();
                    intent1.setAction("pay_receiver_action");
                    intent1.putExtra(EXTRA_ORDER_STATUS, 0);//倒计时结束后，发送过期标识
                    activity.sendBroadcast(intent1);
                    break;
                // Makes the timer visible with the text in msg.obj, which must be a String or the
                // cast fails.
                case 1:
                    activity.timeLayout.setVisibility(View.VISIBLE);
                    activity.timeText.setText((String) msg.obj);
                    break;
                case MSG_CHECK_PAY:
                    // Each MSG_CHECK_PAY schedules its own query 3 seconds later. If both the
                    // broadcast and the Alipay thread fire, two queries run.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Order and payType are read when the runnable runs, so the query uses
                            // whatever values are current 3 seconds later.
                            activity.presenter.queryPayStatus(activity.order.getId(),activity.order.getOrderNumber(),activity.payType);
                        }
                    }, 3000);
                    break;
            }
        }
    }

    /**
     * 创建一个拦截返回事件的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, with the same rule as the on-screen back button.
        // Repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!paid) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra(EXTRA_ORDER, order);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Intent intent = new Intent();
        // This closing broadcast goes out on every destroy, whether or not the order was paid.
        intent.setAction("closeactivity_action");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
    }

    /**
     * Kept as an inner class so it can reach the activity's handler.
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's action and extras are ignored, and every delivery starts a delayed
            // status query.
            Message msg = new Message();
            msg.what = MSG_CHECK_PAY;
            handler.sendMessage(msg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Logs the screen event on every resume, so returning from a payment app logs it again.
        MobclickAgent.onEvent(PayActivity.this, "zm_submit_order");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
