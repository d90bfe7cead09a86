/*
 * Robolectric tests of the order detail screen, which loads an order by the number passed in the
 * intent and lays it out by status. They cover the title, button and sections for each status,
 * colour switching with the preview dialog, Alipay failing then succeeding, confirming receipt,
 * and saving the photo as a PNG. They also cover copying numbers to the clipboard, sharing to
 * WeChat and an unknown order. The helpers derive the order number from the id, so a test picks an
 * order by id alone.
 */
package com.galroren.yyzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.dialog.PhotoPreviewDialog;
import com.galroren.yyzzj.module.orderdetail.OrderDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static android.content.Context.CLIPBOARD_SERVICE;
import static com.galroren.yyzzj.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

public class OrderDetailActivityTest extends ApiTestBase {
    private static final String IMG = "http://api.photoservice.example/s/adr/img/";

    private static String num(int id) {
        // The id is zero-padded twice, so id 6 gives YZ202403060006.
        return String.format("YZ202403%02d00%02d", id, id);
    }

    private static OrderDetailActivity open(int id, String number) {
        Order o = new Order();
        o.setId(id);
        o.setOrderNumber(number);
        // Only id and number are set; the rest of the order is left empty until the load.
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", o)).setup().get();
    }

    private static OrderDetailActivity load(int id) throws Exception {
        OrderDetailActivity a = open(id, num(id));
        // The title stays empty until the loaded order is shown, so any title text ends the wait.
        await(() -> text(a, order_detail_title).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String uri(View v) {
        // The controller's text is matched by substring, and the assertions expect the image URL
        // followed by a comma in it.
        return String.valueOf(((SimpleDraweeView) v).getController());
    }

    private static File pic(int id) {
        // The photo is expected in the public Pictures directory, named by order number with .png.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), num(id) + ".png");
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Rows: order id, status, title, primary button (null = hidden), a field it shows, its text, print count. */
    @Test
    public void showsLoadedOrderForItsStatusAndReturnsIt() throws Exception {
        Object[][] rows = {
                {1, 0, "已关闭", null, order_detail_pay_status, "未支付", null},
                {6, 10, "待支付", "立即支付", order_detail_amount, "¥10.00", null},
                {4, 20, "支付成功", "下载照片", order_detail_paytime, "2024-03-04 10:04:30", null},
                {8, 20, "支付成功", null, order_detail_paytime, "2024-03-08 10:08:30", 3},
                {7, 21, "待发货", null, order_detail_pay_status, "已付款", 2},
                {5, 22, "已发货", "确认收货", order_detail_expressnumber, "SF1000000005", 3},
                {3, 24, "已完成", null, order_detail_expresscompany, "顺丰速运", 1},
                {2, 30, "已退款", null, order_detail_refundAmout, "¥10.00", null}};
        for (Object[] r : rows) {
            OrderDetailActivity a = load((int) r[0]);
            int s = (int) r[1];
            String msg = "order " + r[0];
            assertEquals(msg, r[2], text(a, order_detail_title));
            assertEquals(msg, r[3] != null, shown(a, order_detail_button));
            if (r[3] != null) {
                assertEquals(msg, r[3], text(a, order_detail_button));
            }
            assertTrue(msg, shown(a, (int) r[4]));
            assertEquals(msg, r[5], text(a, (int) r[4]));
            // Per status: the refund amount shows only for 30, the express number only for 22 and
            // 24, and the address and print count only in rows that give a count.
            assertEquals(msg, s == 30, shown(a, order_detail_refundAmount_layout));
            assertEquals(msg, s == 22 || s == 24, shown(a, order_detail_expressnumber_layout));
            assertEquals(msg, r[6] != null, shown(a, order_detail_addresslayout));
            assertEquals(msg, r[6] != null, shown(a, order_detail_printcountlayout));
            if (r[6] != null) {
                assertEquals(msg, "X" + r[6] + "版", text(a, order_detail_printcount));
                assertEquals(msg, "广东省深圳市南山区科技园路1号", text(a, order_detail_address));
            }
            // Each loaded order is also set as the result with code 3, carrying its status back.
            assertEquals(msg, 3, shadowOf(a).getResultCode());
            Order result = (Order) shadowOf(a).getResultIntent().getSerializableExtra("order");
            assertEquals(msg, s, result.getStatus());
        }
    }

    @Test
    public void swatchSwitchesPhotoAndTapOpensItsPreview() throws Exception {
        OrderDetailActivity a = load(11);
        View photo = a.findViewById(order_detail_photo);
        // The first swatch starts checked, so the photo shows white; the second swatch switches it
        // to blue, and the preview opens on the same image.
        assertTrue(uri(photo).contains(IMG + "white.png,"));
        RecyclerView colors = (RecyclerView) ((ViewGroup) a.findViewById(mColorSelectView)).getChildAt(0);
        colors.measure(0, 0);
        colors.layout(0, 0, 480, 200);
        colors.getChildAt(1).performClick();
        assertTrue(uri(photo).contains(IMG + "blue.png,"));
        photo.performClick();
        Dialog d = getLatestDialog();
        assertTrue(d instanceof PhotoPreviewDialog && d.isShowing());
        assertTrue(uri(d.findViewById(dialog_photo_preview)).contains(IMG + "blue.png,"));
    }

    /** Unpaid Alipay answer toasts 支付失败; a paid one shows the success panel and saves the type-1 photo. */
    @Test
    public void paysWithAlipayFailingThenSucceeding() throws Exception {
        // Deleting first means the final length check proves this test saved the file.
        pic(6).delete();
        OrderDetailActivity a = load(6);
        click(a, order_detail_button);
        getLatestDialog().findViewById(dialog_pay_alipay).performClick();
        // PayTask is unpaid by default and reset after each test, so the first attempt fails; its
        // body shows payType 2 for Alipay.
        awaitToast("支付失败");
        JSONObject first = server.getLastBody();
        assertEquals(num(6), first.getString("orderNumber"));
        assertEquals("2", first.getString("payType"));
        PayTask.setPaid(true);
        click(a, order_detail_button);
        getLatestDialog().findViewById(dialog_pay_alipay).performClick();
        // A new body object, compared by identity, shows the second pay request was sent.
        await(() -> server.getLastBody() != first);
        server.markPaid(num(6));
        await(() -> {
            // Each pass advances the looper clock by 3 s so the delayed status query runs, until
            // the success panel shows.
            idleFor(3);
            return shown(a, submit_paysuccess_layout);
        });
        assertEquals(View.GONE, a.findViewById(orderdetail_layout).getVisibility());
        assertEquals("订单编号：" + num(6), text(a, submit_pay_success_order_num));
        await(() -> {
            idleFor(1);
            return pic(6).length() > 0;
        });
    }

    @Test
    public void confirmsReceiptAndReloads() throws Exception {
        OrderDetailActivity a = load(5);
        click(a, order_detail_button);
        getLatestDialog().findViewById(dialog_confirm_cancel).performClick();
        // Cancelling sends no request, so no body has been recorded.
        assertNull(server.getLastBody());
        click(a, order_detail_button);
        getLatestDialog().findViewById(dialog_confirm_ok).performClick();
        awaitToast("确认收货成功");
        assertEquals(num(5), server.getLastBody().getString("orderNumber"));
        // The reload after confirming shows the status-24 title.
        await(() -> "已完成".equals(text(a, order_detail_title)));
    }

    @Test
    public void savesPhotoAsPngNamedByOrderNumber() throws Exception {
        OrderDetailActivity a = load(4);
        File f = pic(4);
        f.delete();
        click(a, order_detail_button);
        // The toast is checked right after the tap, while the file is still written later.
        assertEquals(a.getString(R.string.download_success), getTextOfLatestToast());
        await(() -> f.length() > 0);
        long saved = f.length();
        server.stop();
        click(a, order_detail_button);
        // With the server stopped, the second tap must leave the saved file at its earlier length
        // after one second.
        Thread.sleep(1000);
        assertEquals(saved, f.length());
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(f)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes must be the PNG signature; ISO-8859-1 maps byte 0x89 to a single
        // char.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void copiesOrderAndExpressNumbers() throws Exception {
        OrderDetailActivity a = load(5);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE);
        click(a, order_ordernum_copy);
        assertEquals(num(5), cm.getText().toString());
        click(a, order_detail_copy);
        assertEquals("SF1000000005", cm.getText().toString());
        // Each copy shows one toast, two in all.
        assertEquals(2, shownToastCount());
        assertEquals("复制成功", getTextOfLatestToast());
    }

    @Test
    public void sharesFirstPhotoToWeixin() throws Exception {
        // lastShared is static, so clearing it stops an earlier test's share from satisfying this
        // one.
        ShareAction.lastShared = null;
        OrderDetailActivity a = load(4);
        assertTrue(shown(a, orderdetail_saveto_wx));
        click(a, orderdetail_saveto_wx);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
        assertEquals(IMG + "red.png", ShareAction.lastShared.getMedia().getUrl());
    }

    @Test
    public void unknownOrderShowsNothing() throws Exception {
        OrderDetailActivity a = open(99, "YZ0");
        // Id 99 with a short number matches no order; after the latest dialog closes, the title is
        // still empty.
        await(() -> !getLatestDialog().isShowing());
        assertEquals("", text(a, order_detail_title));
    }
}
