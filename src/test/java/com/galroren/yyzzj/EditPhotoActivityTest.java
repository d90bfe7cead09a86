/*
 * Robolectric tests of the photo-editing screen, which is started with three preview photos that
 * each have their own colour. The first test checks that one swatch shows one photo and that
 * select-all shows every photo, and that paying posts the chosen numbers and opens the pay screen
 * with an order. The second checks that the photo cell size steps with the configured width.
 */
package com.galroren.yyzzj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.order.OrderSpec;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.bean.preview.PreviewPhotoListBean;
import com.galroren.yyzzj.config.Constants;
import com.galroren.yyzzj.module.editphoto.EditPhotoActivity;
import com.galroren.yyzzj.module.pay.PayActivity;
import com.galroren.yyzzj.view.view.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.galroren.yyzzj.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditPhotoActivityTest extends ApiTestBase {
    /**
     * Builds the extra the screen reads and runs it through its lifecycle up to resume; colorMeal
     * sets the spec flag that, when false, keeps select-all hidden.
     */
    private static Activity start(boolean colorMeal) {
        List<PreviewPhotoBean> photos = new ArrayList<>();
        String[][] p = {{"P1", "white", "#FFFFFF"}, {"P2", "blue", "#438EDB"}, {"P3", "red", "#D9001B"}};
        for (String[] s : p) {
            PreviewPhotoBean b = new PreviewPhotoBean();
            b.setPhotoNumber(s[0]);
            b.setPhotoUrl("http://api.photoservice.example/s/adr/img/" + s[1] + ".png");
            b.setColorTone(s[2]);
            photos.add(b);
        }
        OrderSpec spec = new OrderSpec();
        spec.setCanSelectColorMeal(colorMeal);
        PreviewPhotoListBean bean = new PreviewPhotoListBean();
        bean.setPhotoList(photos);
        bean.setSpec(spec);
        Intent intent = new Intent().putExtra("previewphotolist", bean);
        return Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
    }

    /**
     * A manual measure and layout pass makes the RecyclerView create its child rows, which a test
     * otherwise never gets.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Checked swatches as "+"/"-", then the photo numbers shown. */
    private static String shown(Activity a) {
        RecyclerView colors = list(a, editphoto_color);
        String s = "";
        for (int i = 0; i < colors.getChildCount(); i++)
            s += colors.getChildAt(i).findViewById(mRlSelect).getVisibility() == View.VISIBLE ? "+" : "-";
        RecyclerView photos = list(a, mRecyclePhoto);
        for (Object b : ((ListAdapter) photos.getAdapter()).getList()) s += " " + ((PreviewPhotoBean) b).getPhotoNumber();
        return s + " " + photos.getChildCount();
    }

    private Order pay(Activity a, String numbers, String all) throws Exception {
        a.findViewById(preview_pay).performClick();
        // Peeking leaves the started intent queued for getNextStartedActivity below.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The expected values are strings, so photoNumbers travels as JSON array text and
        // selectAll as true or false.
        assertEquals(numbers, server.getLastBody().get("photoNumbers"));
        assertEquals(all, server.getLastBody().get("selectAll"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        return (Order) next.getSerializableExtra("order");
    }

    @Test
    public void picksOneColourOrAllAndOrdersThem() throws Exception {
        Activity a = start(true);
        assertEquals("+-- P1 1", shown(a));
        list(a, editphoto_color).getChildAt(1).performClick();
        assertEquals("-+- P2 1", shown(a));
        Order order = pay(a, "[\"P2\"]", "false");
        // A new order comes back with status 10, the unpaid state in the order detail test rows.
        assertEquals(10, order.getStatus());
        assertEquals("P2", order.getPreviewPhotoBeanList().get(0).getPhotoNumber());
        a.findViewById(mTvSelectAll).performClick();
        assertEquals("+++ P1 P2 P3 3", shown(a));
        assertEquals(3, pay(a, "[\"P1\",\"P2\",\"P3\"]", "true").getPreviewPhotoBeanList().size());
    }

    @Test
    public void photoSizeFollowsWidthBandAndSelectAllNeedsColourMeal() {
        int width = Constants.Select_Size_width;
        try {
            String sizes = "";
            // The widths sit on both sides of each band edge: 261 gives 225x310, 260 down to 200
            // give 173x233, and 199 gives 120x155.
            for (int w : new int[]{261, 260, 200, 199}) {
                Constants.Select_Size_width = w;
                Activity a = start(false);
                assertEquals(View.GONE, a.findViewById(mTvSelectAll).getVisibility());
                View box = list(a, mRecyclePhoto).getChildAt(0);
                sizes += box.getLayoutParams().width + "x" + box.getLayoutParams().height + " ";
            }
            assertEquals("225x310 173x233 173x233 120x155 ", sizes);
        } finally {
            // Select_Size_width is a shared static, so it is restored here for the tests that
            // follow.
            Constants.Select_Size_width = width;
        }
    }
}
