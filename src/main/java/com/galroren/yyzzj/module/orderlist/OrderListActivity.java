/*
 * Lists the user's orders page by page and runs payment from a row. A row button opens a
 * pay-channel dialog for status 10 and a confirm-receipt dialog for any other status. The prepay
 * result goes to WeChat or Alipay. Alipay success and a WeChat result broadcast both post
 * PAY_SUCCESS_WHAT, and the handler asks the presenter to poll the server 3 seconds later.
 * onPaySuccess then shows the pay-success panel. selectedIndex links the row to each payment step,
 * and pendingPosition marks the row whose detail screen is open so its result can update that row.
 */
package com.galroren.yyzzj.module.orderlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderListBean;
import com.galroren.yyzzj.bean.pay.PayResult;
import com.galroren.yyzzj.bean.pay.PrePayInfoBean;
import com.galroren.yyzzj.bean.pay.WechatPayParameter;
import com.galroren.yyzzj.dialog.ConfirmDialog;
import com.galroren.yyzzj.dialog.LoadingDialog;
import com.galroren.yyzzj.dialog.PayChannelDialog;
import com.galroren.yyzzj.module.orderdetail.OrderDetailActivity;
import com.galroren.yyzzj.utils.CookieConfig;
import com.galroren.yyzzj.utils.DialogUtils;
import com.galroren.yyzzj.utils.ToastUtils;
import com.galroren.yyzzj.view.view.ListAdapter;
import com.galroren.yyzzj.view.view.ListListeners;
import com.galroren.yyzzj.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.galroren.yyzzj.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends Activity implements View.OnClickListener, OrderListContract.OrderListContractView, OnLoadMoreListener {
    private static final String TAG = "订单列表";
    public static final String PAY_RECEIVER_ACTION = "pay_receiver_action";
    private OrderListContract.OrderListContractPresenter  presenter;
    private ListAdapter adapter;
    /**
     * The next page to request. It starts at 1 and grows by one each time showOrders adds a page.
     */
    private int pageNo = 1;
    private List<Order> list = new ArrayList<>();
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView emptyView;
    /**
     * True while a load-more request is in flight, so repeated swipes do not ask for the same page
     * twice; showOrders resets it.
     */
    private boolean loadingMore;
    private LoadingDialog loadingDialog;
    private Handler handler;
    /**
     * Index of the row whose action button was pressed last. The handler, onPaySuccess,
     * updateOrder and the view-order button all read it.
     */
    private int selectedIndex;
    private static final int PAY_SUCCESS_WHAT=2;
    /**
     * Payment channel chosen in the dialog; startPayment treats 1 as WeChat and every other value
     * as Alipay.
     */
    private int payType;

    private LinearLayout paySuccessLayout,orderListLayout;
    private TextView backToHomeButton,viewOrderButton,paySuccessAmount,paySuccessOrderNo,paySuccessTime,saveSuccessText;
    private OrderStatusReceiver statusReceiver;
    /**
     * Row whose detail screen was opened; -1 means none yet, and both result paths check for that
     * before writing.
     */
    private int pendingPosition =-1;
    private static final int REQUEST_ORDER_DETAIL =19;
    public static final int RESULT_ORDER_UPDATE=3;

    /**
     * Holds the activity only through a WeakReference, so a queued or delayed message does not
     * keep a finished activity reachable.
     */
    private static class PayResultHandler extends Handler {

        WeakReference<OrderListActivity> activityRef;


        public PayResultHandler(OrderListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListActivity activity = activityRef.get();

            if (activity != null) {
                // The order is read when the message is handled, before the delay, so the poll
                // uses the id and number of the row selected at that moment.
                final Order order = activity.list.get(activity.selectedIndex);
                switch (msg.what) {
                    case PAY_SUCCESS_WHAT:
                        // Polling starts 3000 ms after the success signal rather than immediately.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.pollPayStatus(order.getId(), order.getOrderNumber(), activity.payType);
                            }
                        }, 3000);
                        break;
                }
            }
        }
    }

    private PayResultReceiver payReceiver;

    @Override
    public void attachPresenter(OrderListContract.OrderListContractPresenter presenter) {
        setPresenter(presenter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Constructing the presenter sets the presenter field through attachPresenter, so it must
        // run before loadOrders needs it.
        new OrderListPresenter(this);
        handler = new PayResultHandler(this);
        initViews();
        loadOrders();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.orderlist_back);
        emptyView = findViewById(R.id.order_detail_empty);
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        swipeLayout.setRefreshEnabled(false);
        // Load-more stays off until showOrders sees a non-zero next cursor.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter creates the adapter, and setList then gives it this same list object, so
        // later edits to list plus a notify call are enough to refresh the rows.
        recyclerView.setAdapter(getAdapter());
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new ListListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // Guards against a position past the data, such as a view that is not a data row.
                if (position < list.size()) {
                    Order order = list.get(position);
                    Intent detail = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    detail.putExtra("order", order);
                    startActivityForResult(detail,REQUEST_ORDER_DETAIL);
                    // Remembered so onActivityResult and OrderStatusReceiver know which row to
                    // update.
                    pendingPosition =position;
                }
            }
        });
        backButton.setOnClickListener(this);

        statusReceiver=new OrderStatusReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(PAY_RECEIVER_ACTION);
        // Both receivers are registered here and unregistered in onDestroy.
        registerReceiver(statusReceiver,intentFilter);

        payReceiver = new PayResultReceiver();
        // PayResultReceiver listens for the pay_broadcastreceiver action, which carries the WeChat
        // payment status.
        IntentFilter filter = new IntentFilter("pay_broadcastreceiver");
        registerReceiver(payReceiver, filter);


        orderListLayout = findViewById(R.id.orderlist_layout);
        paySuccessLayout = findViewById(R.id.submit_paysuccess_layout);
        backToHomeButton= findViewById(R.id.submit_pay_success_tomianpage);
        viewOrderButton= findViewById(R.id.submit_pay_success_vieworder);
        paySuccessAmount= findViewById(R.id.submit_pay_success_amout);
        paySuccessOrderNo= findViewById(R.id.submit_pay_success_order_num);
        paySuccessTime= findViewById(R.id.submit_pay_success_order_paytime);
        saveSuccessText= findViewById(R.id.save_success);
        backToHomeButton.setOnClickListener(this);
        viewOrderButton.setOnClickListener(this);


    }

    private void loadOrders() {
        presenter.loadOrders(pageNo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderlist_back:
                finish();
                break;
            case R.id.submit_pay_success_tomianpage:
                Intent close = new Intent();
                // Broadcasts closeactivity_action to whatever screens listen for it, then closes
                // this one.
                close.setAction("closeactivity_action");
                sendBroadcast(close);
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                Intent viewOrderDetail = new Intent(this, OrderDetailActivity.class);
                // Opens the row that was just paid, then switches back from the success panel to
                // the list.
                viewOrderDetail.putExtra("order",list.get(selectedIndex));
                startActivity(viewOrderDetail);
                orderListLayout.setVisibility(View.VISIBLE);
                paySuccessLayout.setVisibility(View.GONE);
                break;
            case R.id.template_orderlist_button:
                // The button's tag is cast to an int row index, so it must hold an Integer.
                selectedIndex = (int) v.getTag();
                if (selectedIndex >= 0 && selectedIndex < list.size()) {
                    final Order order = list.get(selectedIndex);
                    // Status 10 leads to payment; any other status is offered confirm receipt.
                    if (order.getStatus() == 10) {
                        new PayChannelDialog(this, order, new PayChannelDialog.PayChannelListener() {
                            @Override
                            public void onChannelSelected(String orderNumber, int type) {
                                // The channel number is passed on as a string, for example 1
                                // becomes "1".
                                presenter.requestPrePay(orderNumber, type + "");
                                payType = type;
                            }
                        });
                    } else {
                        DialogUtils.showConfirmReceiptDialog(this, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                presenter.confirmReceipt(order);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }

            // The template button case has no break and falls through to default, which only
            // breaks.
            default:
                break;
        }
    }

    public void setPresenter(OrderListContract.OrderListContractPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the list on page 1 and appends on later pages. Example: first load with pageNo 1
     * clears, adds the rows and sets pageNo to 2, so the next swipe requests page 2.
     */
    @Override
    public void showOrders(OrderListBean orderBean) {
        loadingMore = false;
        swipeLayout.setLoadingMore(false);
        if (pageNo == 1) {
            list.clear();
        }
        // A next cursor of 0 means no further page, so load-more is switched off.
        if (orderBean.getNextCursor() != 0) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        list.addAll(orderBean.getData());
        adapter.notifyDataSetChanged();
        // The empty label depends on the whole list, not on the page just received.
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        pageNo++;
    }

    /**
     * 支付宝支付
     */
    public void startAlipay(final String orderInfo) {
        // PayTask.payV2 blocks until Alipay finishes, so it runs on its own thread and reports
        // back through handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Message msg = new Message();
                    msg.what = PAY_SUCCESS_WHAT;
                    // The raw Alipay result map rides along in obj, but the handler only reads
                    // what.
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    hideLoading();
                    // The toast is posted to the handler so it is shown on the main thread.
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
     * For WeChat, each PayReq field is copied from the server's prepay parameters, and sendReq
     * hands the request to WeChat. Its outcome arrives later through PayResultReceiver, not here.
     */
    @Override
    public void startPayment(PrePayInfoBean prePayInfoBean) {
        if (payType == 1) {
            WechatPayParameter parameter = prePayInfoBean.getWeixinParameter();
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, parameter.getAppid());
            msgApi.registerApp(parameter.getAppid());
            PayReq request = new PayReq();
            request.appId = parameter.getAppid();
            request.partnerId = parameter.getPartnerid();
            request.prepayId = parameter.getPrepayid();
            request.packageValue = parameter.getPackageValue();
            request.nonceStr = parameter.getNoncestr();
            request.timeStamp = parameter.getTimestamp();
            request.sign = parameter.getSign();
            msgApi.sendReq(request);
        } else {
            startAlipay(prePayInfoBean.getAlipayParameter());
        }
    }

    @Override
    public void onPaySuccess(final Order order) {
        // The polled order replaces the selected row before its status is checked.
        list.set(selectedIndex, order);
        adapter.notifyDataSetChanged();
        // Status 20 counts as paid; any other status returned by the poll is shown as a failure
        // toast.
        if (order.getStatus() == 20) {
            MobclickAgent.onEvent(this,"zm_order_success");
            paySuccessLayout.setVisibility(View.VISIBLE);
            orderListLayout.setVisibility(View.GONE);
            paySuccessAmount.setText("实付："+order.getAmount()+"元");
            paySuccessOrderNo.setText("订单编号："+order.getOrderNumber());
            paySuccessTime.setText("支付时间："+order.getPayTime());
            // Type 1 orders show the saved label and save the order photo after a 1000 ms delay;
            // other types only log the print-success event.
            if(order.getType()==1){
                saveSuccessText.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CookieConfig.saveOrderPhoto(OrderListActivity.this,order);
                    }
                }, 1000);
            }else{
                saveSuccessText.setVisibility(View.GONE);
                MobclickAgent.onEvent(this,"zm_order_print_success");
            }
        } else {
            ToastUtils.showToast("支付失败", true);
        }
    }

    @Override
    public void showPayRetryDialog(@Nullable int orderId,@Nullable String orderNumber) {
        // Confirming opens the selected order's detail screen and closes the list.
        DialogUtils.showPayFailedDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                Intent viewOrderDetail = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                viewOrderDetail.putExtra("order",list.get(selectedIndex));
                startActivity(viewOrderDetail);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void onPrepayError() {

    }

    @Override
    public void showLoading() {
        // Both checks make show and hide safe to call repeatedly, which the presenter does on
        // several paths.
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

    @Override
    public void updateOrder(Order order) {
        // Used after confirm receipt; it relies on selectedIndex still pointing at the row whose
        // button was pressed.
        list.set(selectedIndex, order);
        adapter.notifyDataSetChanged();
    }

    public ListAdapter getAdapter() {
        // Created once, on first call, with OrderItemDelegate as the row template; later calls
        // return the same adapter.
        if (adapter == null) {
            adapter = new ListAdapter(this);
            adapter.setTemplate(new OrderItemDelegate(this, this));
        }
        return adapter;
    }

    @Override
    public void onLoadMore() {
        // A swipe during an in-flight request only stops the spinner; loadingMore is cleared in
        // showOrders.
        if (loadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        } else {
            presenter.loadOrders(pageNo);
            loadingMore = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and resume/pause are paired across onResume and onPause for the analytics
        // session.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this,"zm_order_list");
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
        if (statusReceiver!=null){
            unregisterReceiver(statusReceiver);
        }
        if (payReceiver!=null){
            unregisterReceiver(payReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_ORDER_UPDATE reply from the detail screen carries a changed order, under
        // the "order" extra.
        if (requestCode==REQUEST_ORDER_DETAIL && resultCode==RESULT_ORDER_UPDATE){
            Order order = (Order) data.getSerializableExtra("order");
            if (adapter !=null && pendingPosition !=-1){
                list.set(pendingPosition,order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 means success; a missing extra reads as -3 and takes the failure branch.
            int status=intent.getIntExtra("pay_order_status",-3);
            if (status==0) {
                Message msg = new Message();
                // Sends the same message as the Alipay success path, so both channels end in the
                // same delayed poll.
                msg.what = PAY_SUCCESS_WHAT;
                handler.sendMessage(msg);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }
    }

    private class OrderStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                // A missing status extra reads as 0 and is still written to the row.
                int orderStatus=intent.getIntExtra("order_status",0);
                // adapter.getList() returns the same list the activity holds, so the row at
                // pendingPosition is updated in place.
                if (adapter!=null && pendingPosition!=-1){
                    ((Order) adapter.getList().get(pendingPosition)).setStatus(orderStatus);
                    adapter.notifyDataSetChanged();
                }
        }
    }
}
