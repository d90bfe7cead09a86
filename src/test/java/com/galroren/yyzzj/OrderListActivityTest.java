/*
 * Robolectric tests drive the order list screen against the test HTTP server. open() builds the
 * activity and waits for the first page, and the helpers read a row's views by adapter position.
 * Tests then scroll, tap rows or buttons, and check the requests the server recorded, the dialogs,
 * the toasts and the started activities. Row 1 must hold an unpaid order and row 2 one awaiting
 * receipt, so the tests depend on the server's data and its last-added-first paging.
 */
package com.galroren.yyzzj;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.module.orderdetail.OrderDetailActivity;
import com.galroren.yyzzj.module.orderlist.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.galroren.yyzzj.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderListActivityTest extends ApiTestBase {
    /**
     * Order numbers of row 1, which offers 立即支付, and row 2, which offers 确认收货.
     */
    private static final String PAY_NO = "YZ202403110011", RECEIPT_NO = "YZ202403100010";
    private OrderListActivity act;
    private RecyclerView list;

    private void open() throws Exception {
        act = Robolectric.setupActivity(OrderListActivity.class);
        list = act.findViewById(swipe_target);
        // The first page arrives asynchronously, so each test that opens the screen waits for at
        // least one adapter row.
        await(() -> count() > 0);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private TextView view(int row, int id) {
        // Running the looper's pending tasks lets layout bind the rows.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a row far
        // off screen would fail here with a NullPointerException.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private String text(int row, int id) {
        return view(row, id).getText().toString();
    }

    private Dialog tapButton(int row) {
        view(row, template_orderlist_button).performClick();
        // If the tap shows no dialog, this gives whichever dialog was shown last, or null.
        return ShadowDialog.getLatestDialog();
    }

    private void payByAlipay() throws Exception {
        open();
        assertEquals("立即支付", text(1, template_orderlist_button));
        tapButton(1).findViewById(dialog_pay_alipay).performClick();
        // The test goes on only once the app's prepay request has reached the server.
        await(() -> server.getLastBody() != null);
    }

    private static void settle() throws Exception {
        // Waits 400 ms of wall-clock time, whatever the app does, so that background requests can
        // finish. Later asserts can then show that something did not happen.
        long end = System.currentTimeMillis() + 400;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void showsPageOneThenAppendsPagesAtTheEndUntilTheLast() throws Exception {
        open();
        settle();
        // The server sends five orders a page, so only page one is loaded.
        assertEquals(5, count());
        assertArrayEquals(new String[]{"二寸证件照", "支付成功", "¥10.00"},
                new String[]{text(0, template_orderlist_name), text(0, template_orderlist_status), text(0, template_orderlist_amount)});
        // Each scroll to the end loads one more page: 10 rows after page two, and 12 after page
        // three, which holds the last two orders.
        for (int n : new int[]{10, 12}) {
            list.scrollBy(0, 10000);
            await(() -> count() == n);
        }
        // Each request that carries a cookie adds one entry, so the count works as a request
        // counter. Once the last page is in, another scroll to the end must send nothing.
        int requests = server.getCookiesSeen().size();
        list.scrollBy(0, 10000);
        settle();
        assertEquals(requests, server.getCookiesSeen().size());
        assertEquals("已关闭", text(11, template_orderlist_status));
    }

    @Test
    public void tappedRowOpensDetailWhoseResultReplacesTheRow() throws Exception {
        open();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Clicking the row only starts the detail screen and passes the row's Order as the
        // Serializable extra "order".
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(RECEIPT_NO, ((Order) started.getSerializableExtra("order")).getOrderNumber());
        // Status 24 is the value order/confirm sets, and the list shows it as 已完成.
        Order updated = new Order();
        updated.setStatus(24);
        updated.setAmount("99.00");
        // A RESULT_ORDER_UPDATE answer makes the list replace row 2 with the returned order. Row 0
        // keeps ¥10.00, so only that row changes.
        shadowOf(act).receiveResult(started, OrderListActivity.RESULT_ORDER_UPDATE, new Intent().putExtra("order", updated));
        await(() -> "¥99.00".equals(text(2, template_orderlist_amount)));
        assertEquals("已完成", text(2, template_orderlist_status));
        assertEquals("¥10.00", text(0, template_orderlist_amount));
    }

    @Test
    public void unpaidAlipayToastsPayFailed() throws Exception {
        payByAlipay();
        assertEquals(PAY_NO, server.getLastBody().getString("orderNumber"));
        assertEquals("2", server.getLastBody().getString("payType"));
        // PayTask.payV2 answers resultStatus 6001 unless a test called setPaid(true), and the
        // screen reports this as 支付失败.
        awaitToast("支付失败");
    }

    @Test
    public void paidOrderShowsSuccessPanel() throws Exception {
        PayTask.setPaid(true);
        payByAlipay();
        // The order is marked paid only after the prepay request, because the server refuses
        // prepay once an order's status is not 10.
        server.markPaid(PAY_NO);
        await(() -> {
            // Idling runs delayed main-looper work, such as the app's status checks, until the
            // success panel replaces the list.
            idleFor(3);
            return act.findViewById(submit_paysuccess_layout).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, act.findViewById(orderlist_layout).getVisibility());
        assertEquals("实付：25.00元", ((TextView) act.findViewById(submit_pay_success_amout)).getText().toString());
    }

    @Test
    public void failedStatusQueryOffersRetryThatOpensDetail() throws Exception {
        PayTask.setPaid(true);
        payByAlipay();
        // Waits until a task is queued more than two seconds ahead, taken here as the pending
        // status check. Stopping the server next makes that check fail rather than an earlier one.
        await(() -> shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 2000);
        server.stop();
        idleFor(3);
        // The failed query shows a confirm dialog, and its OK opens the detail screen for the
        // order being paid.
        await(() -> ShadowDialog.getLatestDialog().findViewById(dialog_confirm_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(dialog_confirm_ok).performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAY_NO, ((Order) started.getSerializableExtra("order")).getOrderNumber());
    }

    @Test
    public void confirmReceiptAsksFirstAndRefreshesRow() throws Exception {
        open();
        // This button view's tag 99 names no loaded row, and passing it straight to onClick must
        // show no dialog.
        View stray = new View(act);
        stray.setId(template_orderlist_button);
        stray.setTag(99);
        act.onClick(stray);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("确认收货", text(2, template_orderlist_button));
        Dialog ask = tapButton(2);
        // Cancel closes the question, and getLastBody staying null shows that no POST reached the
        // server.
        ask.findViewById(dialog_confirm_cancel).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertNull(server.getLastBody());
        // OK posts order/confirm. The server moves status 22 to 24 and answers 确认收货成功, which is
        // toasted before the row shows 已完成.
        tapButton(2).findViewById(dialog_confirm_ok).performClick();
        awaitToast("确认收货成功");
        assertEquals(RECEIPT_NO, server.getLastBody().getString("orderNumber"));
        await(() -> "已完成".equals(text(2, template_orderlist_status)));
    }
}
