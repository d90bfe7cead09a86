/*
 * Robolectric tests of the payment screen. order() fetches order 11 from the test server, and
 * open() starts PayActivity with that order as the "order" extra. Tests check the countdown, the
 * pay-method icons, the success panel and where back leads. Alipay results come from PayTask,
 * which a test switches with setPaid. WeChat results are delivered by building WXPayEntryActivity
 * with a pay-response bundle. pump() idles the looper while it waits, so countdown ticks and
 * delayed status checks run.
 */
package com.galroren.yyzzj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.dialog.ConfirmDialog;
import com.galroren.yyzzj.module.orderdetail.OrderDetailActivity;
import com.galroren.yyzzj.module.pay.PayActivity;
import com.galroren.yyzzj.retrofit.RetrofitClient;
import com.galroren.yyzzj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.alipay.sdk.app.PayTask.setPaid;
import static com.galroren.yyzzj.R.id.*;
import static com.galroren.yyzzj.R.mipmap.submit_pay_unchoice;
import static com.galroren.yyzzj.R.mipmap.submit_paychoice;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_KEY;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends ApiTestBase {
    private static final String NUM = "YZ202403110011";
    private PayActivity p;

    private Order order() {
        // Blocks on the first emission, so each call gives a fresh copy of the order. A test may
        // change that copy before opening the screen without changing the server's order.
        return RetrofitClient.getInstance().getOrder(11, NUM).toBlocking().first().getData();
    }

    private void open(Order o) {
        // setup() runs create, start and resume, so the screen has read the order before any
        // assert.
        p = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", o)).setup().get();
    }

    private View v(int id) {
        return p.findViewById(id);
    }

    private String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void pump(Callable<Boolean> c) throws Exception {
        await(() -> {
            // Idling before each check lets delayed main-looper work, such as countdown ticks and
            // status checks, run while the test waits.
            idleFor(1);
            return c.call();
        });
    }

    private void icons(int alipay, int wechat) {
        // getCreatedFromResId tells which mipmap each icon shows: submit_paychoice on the chosen
        // method and submit_pay_unchoice on the other.
        assertEquals(alipay, shadowOf(((ImageView) v(submit_alipay_choice)).getDrawable()).getCreatedFromResId());
        assertEquals(wechat, shadowOf(((ImageView) v(submit_wechat_choice)).getDrawable()).getCreatedFromResId());
    }

    private void payWechat() throws Exception {
        open(order());
        v(submit_wechat_layout).performClick();
        v(submit_pay).performClick();
        // A log under the WeChat SDK's tag shows that the app reached the SDK after prepay.
        await(() -> !ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
        assertEquals("1", server.getLastBody().getString("payType"));
    }

    /** WeChat's pay answer as the SDK delivers it to WXPayEntryActivity. */
    private void wechatAnswers() {
        // A PayResp with default fields goes into the extras, together with the token, sender
        // package and checksum extras that a message from the WeChat app carries.
        Bundle b = new Bundle();
        new PayResp().toBundle(b);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(b)
                .putExtra(WX_TOKEN_KEY, WX_TOKEN_VALUE_MSG).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"))).setup();
    }

    private void assertPaid() throws Exception {
        pump(() -> v(submit_paysuccess_layout).getVisibility() == VISIBLE);
        assertEquals(GONE, v(submit_order_layout).getVisibility());
        // The paid order's 25.00 appears on the success panel, which replaces the order layout.
        assertEquals("实付：25.00元", t(submit_pay_success_amout));
    }

    @Test
    public void showsOrderCountdownColoursAndSwapsPayIcons() throws Exception {
        Order o = order();
        open(o);
        assertEquals("订单编号：" + NUM, t(submit_order_num));
        assertEquals("25.00", t(submit_amount));
        assertTrue(((SimpleDraweeView) v(printsubmit_photo)).getController().toString()
                .contains(o.getPreviewPhotoBeanList().get(0).getPhotoUrl()));
        assertEquals(3, ((ViewGroup) ((ViewGroup) v(mColorSelectView)).getChildAt(0)).getChildCount());
        String time = t(submit_time);
        // Status-10 orders expire 15 minutes after the server loads them. A test that starts
        // within ten seconds therefore sees 14:50 to 14:59.
        assertTrue(time, time.matches("14:5\\d"));
        idleFor(1);
        // One second of idling lowers the seconds by one, for example from 14:57 to 14:56. The
        // pattern above keeps the minute at 14.
        assertEquals(String.format("14:%02d", Integer.parseInt(time.substring(3)) - 1), t(submit_time));
        // Alipay is chosen when the screen opens, and tapping a method's layout moves the mark to
        // that method.
        icons(submit_paychoice, submit_pay_unchoice);
        v(submit_wechat_layout).performClick();
        icons(submit_pay_unchoice, submit_paychoice);
        v(submit_alipay_layout).performClick();
        icons(submit_paychoice, submit_pay_unchoice);
    }

    @Test
    public void countdownEndHidesTimerAndBroadcastsExpiry() throws Exception {
        Order o = order();
        // An expiry about 3 s away shows 00:01 or 00:02, depending on how much time has already
        // passed. Idling 3 s passes the expiry: the timer hides, and a pay_receiver_action
        // broadcast carries order_status 0.
        o.setExpireUtc(System.currentTimeMillis() + 2999);
        open(o);
        assertTrue(t(submit_time).matches("00:0[12]"));
        assertEquals(VISIBLE, v(submit_time_layout).getVisibility());
        idleFor(3);
        assertEquals(GONE, v(submit_time_layout).getVisibility());
        Intent b = shadowOf(p.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "pay_receiver_action".equals(i.getAction())).findFirst().get();
        assertEquals(0, b.getIntExtra("order_status", -1));
    }

    @Test
    public void alipayUnpaidToastsFailurePaidShowsSuccessAndBackJustCloses() throws Exception {
        open(order());
        v(submit_pay).performClick();
        pump(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NUM, server.getLastBody().getString("orderNumber"));
        assertEquals("2", server.getLastBody().getString("payType"));
        // Each POST body is parsed into a new object, so a change of identity shows that the
        // second pay request arrived.
        Object first = server.getLastBody();
        setPaid(true);
        v(submit_pay).performClick();
        await(() -> server.getLastBody() != first);
        // The order is paid only after prepay, because the server refuses prepay once the status
        // is not 10.
        server.markPaid(NUM);
        assertPaid();
        v(submit_back).performClick();
        // After a successful payment, back finishes without opening the detail screen, unlike back
        // from an unpaid order.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertTrue(p.isFinishing());
    }

    @Test
    public void wechatAnswerThroughEntryActivityShowsSuccess() throws Exception {
        payWechat();
        server.markPaid(NUM);
        wechatAnswers();
        assertPaid();
    }

    @Test
    public void failedStatusQueryDialogConfirmOpensDetail() throws Exception {
        payWechat();
        // With the server stopped, the status query after WeChat's answer fails. The screen then
        // offers a ConfirmDialog whose OK opens the detail screen.
        server.stop();
        wechatAnswers();
        pump(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(dialog_confirm_ok).performClick();
        assertDetailOpened();
    }

    @Test
    public void orderWithoutPhotosStillOpensAndBackOpensDetail() throws Exception {
        Order o = order();
        // A null photo list makes the screen toast 照片背景色信息丢失, but the order still shows, and back
        // opens its detail.
        o.setPreviewPhotoBeanList(null);
        open(o);
        assertEquals("照片背景色信息丢失", ShadowToast.getTextOfLatestToast());
        assertEquals("订单编号：" + NUM, t(submit_order_num));
        v(submit_back).performClick();
        assertDetailOpened();
    }

    private void assertDetailOpened() {
        // The next started activity must be the detail screen for this order, and the payment
        // screen must be finishing.
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NUM, ((Order) next.getSerializableExtra("order")).getOrderNumber());
        assertTrue(p.isFinishing());
    }
}
