/*
 * Shows one order and lets the user act on it according to its status: pay, save the photo, share
 * it to WeChat, copy numbers or confirm receipt. The order passed in the "order" extra supplies
 * only the id and number for presenter.loadOrderDetail; each presenter callback then replaces the
 * order field and showOrderDetail redraws the screen. Payment follows this path: PayChannelDialog,
 * then createPrePay, then showPrePayInfo, which starts either a WeChat request or an Alipay
 * thread. A successful result, from Alipay or from a "pay_broadcastreceiver" broadcast, reaches
 * ActivityHandler, which calls pollPayStatus 3 seconds later. The order and payType fields are
 * shared by the click handlers, the receiver and that delayed poll.
 */
package com.galroren.yyzzj.module.orderdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.login.ResultBean;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderSpec;
import com.galroren.yyzzj.bean.pay.PayResult;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.bean.pay.WechatPayParameter;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.dialog.ConfirmDialog;
import com.galroren.yyzzj.dialog.LoadingDialog;
import com.galroren.yyzzj.dialog.PayChannelDialog;
import com.galroren.yyzzj.dialog.PhotoPreviewDialog;
import com.galroren.yyzzj.module.orderlist.OrderListActivity;
import com.galroren.yyzzj.utils.CookieConfig;
import com.galroren.yyzzj.utils.DialogUtils;
import com.galroren.yyzzj.utils.ToastUtils;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;
import com.galroren.yyzzj.view.view.selectcolor.ColorSelectView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OrderDetailActivity extends Activity
        implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    /**
     * Page name passed to MobclickAgent.onPageStart and onPageEnd, so the two calls in onResume
     * and onPause are paired under the same name.
     */
    private static final String TAG = "订单详情";
    /**
     * The "what" code set on messages that report a successful payment; ActivityHandler does not
     * read it, so any message it receives starts a poll.
     */
    private static final int MSG_REFRESH = 1;

    private ImageView backButton;
    private TextView primaryButton;
    private TextView printButton;
    private TextView copyExpressButton;
    private TextView copyOrderNumButton;
    private SimpleDraweeView photoView;
    private TextView photoNameView;
    private TextView photoInstructionView;
    private RelativeLayout payTimeLayout;
    private RelativeLayout refundTimeLayout;
    private RelativeLayout amountLayout;
    private RelativeLayout refundAmountLayout;
    private TextView orderNumView;
    private TextView createTimeView;
    private TextView payTimeView;
    private TextView refundTimeView;
    private TextView titleView;

    private TextView payStatusView;
    private TextView refundStatusView;
    private TextView amountView;
    private TextView refundAmountView;
    private LinearLayout addressLayout;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;

    private LinearLayout printCountLayout;
    private TextView printCountView;
    private TextView includeCountView;

    private RelativeLayout expressCompanyLayout;
    private RelativeLayout expressNumberLayout;
    private TextView expressCompanyView;
    private TextView expressNumberView;

    private LinearLayout paySuccessLayout;
    private TextView paySuccessAmountView;
    private TextView paySuccessOrderNumView;
    private TextView paySuccessPayTimeView;
    private TextView backHomeView;
    private TextView viewOrderView;
    private LinearLayout orderDetailLayout;
    private LinearLayout saveToWxLayout;
    private TextView saveSuccessView;

    private ColorSelectView colorSelectView;

    /**
     * Holds the intent extra until the first showOrderDetail replaces it with the server copy;
     * click handlers, showOperateResult and the delayed status poll all read whatever this holds
     * at that moment.
     */
    private Order order;
    /**
     * The channel picked in PayChannelDialog. showPrePayInfo treats 1 as WeChat and any other
     * value as Alipay, and the same value is passed on to pollPayStatus.
     */
    private int payType;
    /**
     * Created once in initViews and reused for every tap on the photo, with only its URL changed.
     */
    private PhotoPreviewDialog photoPreviewDialog;

    private OrderDetailContract.OrderDetailPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Registered in initData and unregistered in onDestroy; it has to be a field so that the same
     * instance can be unregistered.
     */
    private PayResultReceiver receiver;

    /**
     * Created in onCreate on the main thread, so runnables and messages sent to it from the Alipay
     * worker thread run on the UI thread.
     */
    private Handler handler;

    /**
     * The presenter calls this to register itself; it only forwards to bindPresenter, which is the
     * one place the presenter field is set.
     */
    @Override
    public void attachPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        bindPresenter(presenter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The instance is not stored here. The presenter field is filled only when attachPresenter
        // is called, and initData needs it to be set before it calls loadOrderDetail.
        new OrderDetailPresenter(this);
        handler = new ActivityHandler(this);
        initViews();
        // Runs after initViews because the detail callbacks write into the views that initViews
        // looks up.
        initData();
    }

    /**
     * Looks up every view once and sets this activity as the click listener for the back, action,
     * print, copy, save-to-WeChat and pay-success buttons. The photo's listener is added later in
     * showOrderDetail, once a URL is attached to it.
     */
    private void initViews() {

        loadingDialog = new LoadingDialog(this);
        titleView = (TextView) findViewById(R.id.order_detail_title);
        backButton = (ImageView) findViewById(R.id.order_detail_back);
        primaryButton = (TextView) findViewById(R.id.order_detail_button);
        printButton = (TextView) findViewById(R.id.order_detail_button_print);
        photoView = (SimpleDraweeView) findViewById(R.id.order_detail_photo);
        photoNameView = (TextView) findViewById(R.id.order_detail_photoname);
        photoInstructionView = (TextView) findViewById(R.id.order_detail_photo_instruction);
        orderNumView = (TextView) findViewById(R.id.order_detail_ordernum);
        createTimeView = (TextView) findViewById(R.id.order_detail_createtime);
        payTimeView = (TextView) findViewById(R.id.order_detail_paytime);
        refundTimeView = (TextView) findViewById(R.id.order_detail_refundtime);
        amountView = (TextView) findViewById(R.id.order_detail_amount);
        refundAmountView = (TextView) findViewById(R.id.order_detail_refundAmout);
        payTimeLayout = (RelativeLayout) findViewById(R.id.order_detail_paytime_layout);
        refundTimeLayout = (RelativeLayout) findViewById(R.id.order_detail_refundtime_layout);
        amountLayout = (RelativeLayout) findViewById(R.id.order_detail_amout_layout);
        refundAmountLayout = (RelativeLayout) findViewById(R.id.order_detail_refundAmount_layout);
        payStatusView = (TextView) findViewById(R.id.order_detail_pay_status);
        refundStatusView = (TextView) findViewById(R.id.order_detail_pay_status2);


        addressLayout = (LinearLayout) findViewById(R.id.order_detail_addresslayout);
        nameView = (TextView) findViewById(R.id.order_detail_name);
        mobileView = (TextView) findViewById(R.id.order_detail_mobile);
        addressView = (TextView) findViewById(R.id.order_detail_address);

        printCountView = (TextView) findViewById(R.id.order_detail_printcount);
        includeCountView = (TextView) findViewById(R.id.order_detail_includecount);
        printCountLayout = (LinearLayout) findViewById(R.id.order_detail_printcountlayout);

        expressCompanyView = (TextView) findViewById(R.id.order_detail_expresscompany);
        expressCompanyLayout = (RelativeLayout) findViewById(R.id.order_detail_expresscompany_layout);
        expressNumberView = (TextView) findViewById(R.id.order_detail_expressnumber);
        expressNumberLayout = (RelativeLayout) findViewById(R.id.order_detail_expressnumber_layout);

        copyExpressButton = (TextView) findViewById(R.id.order_detail_copy);
        saveToWxLayout = (LinearLayout) findViewById(R.id.orderdetail_saveto_wx);
        copyOrderNumButton = (TextView) findViewById(R.id.order_ordernum_copy);

        backButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        copyExpressButton.setOnClickListener(this);
        saveToWxLayout.setOnClickListener(this);
        copyOrderNumButton.setOnClickListener(this);

        photoPreviewDialog = new PhotoPreviewDialog(this);

        orderDetailLayout = (LinearLayout) findViewById(R.id.orderdetail_layout);
        // paySuccessLayout and orderDetailLayout are shown one at a time: showPaySuccess switches
        // to the success panel, and the "view order" button switches back.
        paySuccessLayout = (LinearLayout) findViewById(R.id.submit_paysuccess_layout);
        backHomeView = (TextView) findViewById(R.id.submit_pay_success_tomianpage);
        viewOrderView = (TextView) findViewById(R.id.submit_pay_success_vieworder);
        paySuccessAmountView = (TextView) findViewById(R.id.submit_pay_success_amout);
        paySuccessOrderNumView = (TextView) findViewById(R.id.submit_pay_success_order_num);
        paySuccessPayTimeView = (TextView) findViewById(R.id.submit_pay_success_order_paytime);
        backHomeView.setOnClickListener(this);
        viewOrderView.setOnClickListener(this);

        saveSuccessView = (TextView) findViewById(R.id.save_success);

        colorSelectView = (ColorSelectView) findViewById(R.id.mColorSelectView);


    }

    /**
     * Registers for payment broadcasts before any request is made, then loads the full order using
     * only the id and number of the order that was passed in.
     */
    private void initData() {
        receiver = new PayResultReceiver();
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver"));
        // The extra must be present, because its id and number are read on the next line.
        order = (Order) getIntent().getSerializableExtra("order");
        presenter.loadOrderDetail(order.getId(), order.getOrderNumber());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_back:
                finish();
                break;
            case R.id.order_detail_button:
                // Guards against a tap arriving before any order is held.
                if (order == null) {
                    return;
                }
                // Status 10 is the "awaiting payment" state (see the case comments in
                // showOrderDetail); the selected channel goes to the presenter to create the
                // prepay request.
                if (order.getStatus() == 10) {
                    new PayChannelDialog(this, order, new PayChannelDialog.PayChannelListener() {
                        @Override
                        public void onChannelSelected(String orderNumber, int payType) {
                            presenter.createPrePay(orderNumber, "" + payType);
                            // Kept so that showPrePayInfo, which runs when the prepay info
                            // arrives, and the later status poll know which channel was chosen.
                            OrderDetailActivity.this.payType = payType;
                        }
                    });
                } else if (order.getStatus() == 20) {
                    // Status 20 (paid) shows "download photo" only for type 1 orders, so this
                    // stores the order's photo through CookieConfig and then toasts.
                    CookieConfig.saveOrderPhoto(this, order);
                    ToastUtils.showToast(getString(R.string.download_success), false);

                } else if (order.getStatus() == 22) {
                    // Status 22 (shipped): only a confirmed dialog calls confirmReceipt. The
                    // result comes back through showOperateResult, and cancel does nothing.
                    DialogUtils.showConfirmReceiptDialog(this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            presenter.confirmReceipt(order.getOrderNumber());
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            case R.id.order_detail_photo:
                // The tag holds the URL of the photo on screen right now, set either by
                // showOrderDetail or by the last colour selection, so the preview matches the
                // chosen background.
                String url = (String) v.getTag();
                if (photoPreviewDialog != null) {
                    photoPreviewDialog.setPhotoUrl(url);
                    photoPreviewDialog.show();
                }
                break;
            case R.id.order_detail_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the express number exactly as shown, with surrounding whitespace removed.
                String expressNumber = expressNumberView.getText().toString().trim();
                cm.setText(expressNumber);
                ToastUtils.showToast("复制成功");
                break;

            case R.id.orderdetail_saveto_wx:
                // Uses the first entry of order.getPhoto(), not the preview list behind the colour
                // selector, and reuses the image as its own thumbnail. Every share callback is
                // empty, so the user gets no feedback on success or failure.
                UMImage image = new UMImage(this, order.getPhoto().get(0).getImage());// 网络图片
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        })
                        .share();
                break;
            case R.id.order_ordernum_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the order number as displayed, trimmed.
                String orderNumber = orderNumView.getText().toString().trim();
                clipboard.setText(orderNumber);

                ToastUtils.showToast("复制成功");
                break;
            case R.id.submit_pay_success_tomianpage:
                // Sends "closeactivity_action" so that any other screen registered for it can
                // close, then finishes this one.
                Intent closeIntent = new Intent();
                closeIntent.setAction("closeactivity_action");
                sendBroadcast(closeIntent);
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                // Goes back from the pay-success panel to the detail view without reloading
                // anything.
                orderDetailLayout.setVisibility(View.VISIBLE);
                paySuccessLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void bindPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Redraws the screen from an order returned by the server. The colour selector is hidden when
     * orderType is "0", and the address and print count appear only for type 2 orders. Labels and
     * the action button come from the status switch, and the order is finally set as the activity
     * result.
     */
    @Override
    public void showOrderDetail(Order order) {
        this.order = order;
        //data without color select
        if ("0".equals(order.getOrderType())) {
            colorSelectView.setVisibility(View.GONE);
        } else {
            colorSelectView.setVisibility(View.VISIBLE);
        }
        // Returning here leaves every other view as it was and skips the setResult call at the
        // end.
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.showToast("照片背景色信息丢失");
            return;
        }
        // Each selection replaces both the image and the photo's tag, so a later tap previews the
        // colour the user chose.
        colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorSelectListener() {
            @Override
            public void onColorSelected(PreviewPhotoBean previewPhotoBean) {
                FrescoImageLoader.getInstance().load(photoView, previewPhotoBean.getPhotoUrl());
                photoView.setTag(previewPhotoBean.getPhotoUrl());
            }
        });
        OrderSpec orderSpec = order.getSpec();
        // Starts on the first background; this requires the preview list to have at least one
        // entry.
        FrescoImageLoader.getInstance().load(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        photoView.setTag(order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        photoView.setOnClickListener(this);
        photoNameView.setText(orderSpec.getName());
        photoInstructionView.setText("尺寸：" + orderSpec.getInstruction());
        orderNumView.setText(order.getOrderNumber());
        createTimeView.setText(order.getCreateTime());
        // The values are only prefixed with "¥"; for example, an amount of 20 shows as "¥20".
        String amount = "¥" + order.getAmount();
        String refundAmount = "¥" + order.getRefundAmount();

        // Type 2 orders are printed and delivered. For example, a print count of 3 shows as "X3版".
        if (order.getType() == 2) {
            addressLayout.setVisibility(View.VISIBLE);
            printCountLayout.setVisibility(View.VISIBLE);
            nameView.setText(order.getRecipientsName());
            mobileView.setText(order.getRecipientsMobile());
            // The address parts are joined with no separators, in order from province down to
            // detailed address.
            addressView.setText(order.getProvince() + order.getCity()
                    + order.getDistrict() + order.getDetailedAddress());
            printCountView.setText("X" + order.getPrintCount() + "版");

        } else {
            addressLayout.setVisibility(View.GONE);
            printCountLayout.setVisibility(View.GONE);
        }
        // Each case sets only some views. Anything a case leaves alone keeps the layout default or
        // the state from an earlier call, and that matters because this method runs again after a
        // payment or after confirming receipt.
        switch (order.getStatus()) {
            case 0://已关闭
                titleView.setText("已关闭");
                primaryButton.setVisibility(View.GONE);
                payStatusView.setText("未支付");
                amountLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            case 10://待支付
                titleView.setText("待支付");
                amountLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("立即支付");
                payStatusView.setText("待付款");
                amountView.setText(amount);
                break;

            case 20://支付成功
                titleView.setText("支付成功");
                // Only type 1 paid orders get the download button and the save-to-WeChat entry.
                // The print button is hidden only on this branch.
                if (order.getType() == 1) {
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText("下载照片");
                    printButton.setVisibility(View.GONE);
                    saveToWxLayout.setVisibility(View.VISIBLE);
                } else {
                    primaryButton.setVisibility(View.GONE);
                }
                payTimeView.setText(order.getPayTime());
                amountLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.GONE);
                payStatusView.setText("已付款");
                amountView.setText(amount);
                break;

            case 21://待发货
                titleView.setText("待发货");
                primaryButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                amountLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.GONE);
                payStatusView.setText("已付款");
                amountView.setText(amount);
                break;

            case 22://待收货
                titleView.setText("已发货");
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("确认收货");
                payTimeView.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                payStatusView.setText("已付款");
                amountView.setText(amount);
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                break;

            case 24://已完成
                titleView.setText("已完成");
                primaryButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                amountLayout.setVisibility(View.VISIBLE);
                amountView.setText(amount);
                break;
            case 30://已退款
                titleView.setText("已退款");
                refundTimeLayout.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                refundTimeView.setText(order.getRefundTime());
                payStatusView.setText("已付款");
                refundStatusView.setText("已退款");
                amountView.setText(amount);
                refundAmountView.setText(refundAmount);
                break;
            // For any other status the title, button and amount fields stay as they were.
            default:
                break;
        }
        // The latest order is returned on every full redraw, so the list screen receives the
        // newest state whichever action caused the reload.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("order", order);
        setResult(OrderListActivity.RESULT_ORDER_UPDATE, resultIntent);

    }

    /**
     * Called with the order returned by the payment poll. Status 20 switches to the success panel
     * and logs analytics events; any other status toasts a failure. In both cases the detail view
     * underneath is then redrawn.
     */
    @Override
    public void showPaySuccess(final Order order) {
        if (order.getStatus() == 20) {
            MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_success");
            paySuccessLayout.setVisibility(View.VISIBLE);
            orderDetailLayout.setVisibility(View.GONE);
            paySuccessAmountView.setText("实付：" + order.getAmount() + "元");
            paySuccessOrderNumView.setText("订单编号：" + order.getOrderNumber());
            paySuccessPayTimeView.setText("支付时间：" + order.getPayTime());
            if (order.getType() == 1) {
                saveSuccessView.setVisibility(View.VISIBLE);
                // The photo save for type 1 orders is delayed by 1000 ms. A posted runnable does
                // not go through handleMessage, so this does not start another status poll.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CookieConfig.saveOrderPhoto(OrderDetailActivity.this, order);

                    }
                }, 1000);

            } else {
                saveSuccessView.setVisibility(View.GONE);
                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_print_success");
            }
        } else {
            ToastUtils.showToast("支付失败", true);
        }

        // Redraws even after a failure, so the detail view reflects the status the poll returned.
        showOrderDetail(order);
    }

    /**
     * Hides the action button at once so it cannot be pressed twice, then reloads the order so
     * that the status, title and result intent are rebuilt from the server.
     */
    @Override
    public void showOperateResult(ResultBean result) {
        primaryButton.setVisibility(View.GONE);
        ToastUtils.showToast(result.getMsg(), false);
        presenter.loadOrderDetail(order.getId(), order.getOrderNumber());
    }

    @Override
    public void showLoading() {
        // Both checks stop the dialog being shown again while it is already visible, or dismissed
        // when it is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread. Only
     * resultStatus "9000" counts as success and sends MSG_REFRESH to the handler, which polls the
     * server 3 s later; any other status toasts a failure.
     */
    public void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {//success
                    Message msg = new Message();
                    msg.what = MSG_REFRESH;
                    // The result map rides along in the message, but ActivityHandler never reads
                    // it; the server poll decides the final status.
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    hideLoading();
                    // The toast is posted to the main-thread handler because this code runs on the
                    // payment worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("支付失败");
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Chooses the payment SDK from the payType saved when the channel was picked. For 1, a WeChat
     * PayReq is built field by field from the server's prepay parameters; for any other value, the
     * Alipay order string goes to payWithAlipay.
     */
    @Override
    public void showPrePayInfo(PrePayInfoBean payInfoBean) {
        if (payType == 1) {
            WechatPayParameter weixinParameter = payInfoBean.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, weixinParameter.getAppid());
            // The app id has to be registered with the WeChat API before sendReq.
            api.registerApp(weixinParameter.getAppid());
            PayReq req = new PayReq();
            req.appId = weixinParameter.getAppid();
            req.partnerId = weixinParameter.getPartnerid();
            req.prepayId = weixinParameter.getPrepayid();
            req.packageValue = weixinParameter.getPackageValue();
            req.nonceStr = weixinParameter.getNoncestr();
            req.timeStamp = weixinParameter.getTimestamp();
            req.sign = weixinParameter.getSign();
            // Nothing here waits for the WeChat result; this activity reacts to payment outcomes
            // only through PayResultReceiver.
            api.sendReq(req);
        } else {//alipay
            payWithAlipay(payInfoBean.getAlipayParameter());
        }
    }

    /**
     * An empty result changes nothing on screen.
     */
    @Override
    public void onDataEmpty() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(receiver);
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a queued message does not
     * keep a finished activity alive. Every message it handles, whatever its "what", schedules a
     * single pollPayStatus call 3 seconds later.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<OrderDetailActivity> activityRef;

        public ActivityHandler(OrderDetailActivity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected, and in that case no poll is scheduled.
            final OrderDetailActivity activity = activityRef.get();
            if (activity != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The order id, order number and payType are read when the delay ends, not
                        // when the message arrived.
                        activity.presenter.pollPayStatus(
                                activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                    }
                }, 3000);
            }
        }
    }

    /**
     * An inner class so that it can reach the activity's handler and hideLoading. Status 0 starts
     * the same poll as an Alipay success. Any other value, including the default of -3 when the
     * extra is missing, is treated as a failure.
     */
    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int orderstatus = intent.getIntExtra("pay_order_status", -3);

            if (orderstatus == 0) {
                Message msg = new Message();
                msg.what = MSG_REFRESH;
                handler.sendMessage(msg);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }

        }
    }


}
