/*
 * Robolectric tests of the help screen: seven entries load, a question row toggles its answer and
 * arrow, an image tap opens a web dialog, and back finishes the screen. A failed load shows a
 * toast and leaves the list empty. A direct binding through HelpAdapter shows how the
 * comma-separated image field maps to at most three image views.
 */
package com.galroren.yyzzj;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroren.yyzzj.bean.help.HelpBean;
import com.galroren.yyzzj.module.help.HelpActivity;
import com.galroren.yyzzj.module.help.HelpAdapter;
import com.galroren.yyzzj.view.view.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galroren.yyzzj.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends ApiTestBase {
    private static final String IMG = "http://api.photoservice.example/s/adr/img/";

    /**
     * The 4000-pixel-tall box lets later rows, such as index 3, exist as children; layout is
     * redone before each read so the rows reflect the last click.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    private static void assertOpen(View row, boolean open) {
        assertEquals(open ? View.VISIBLE : View.GONE, row.findViewById(template_help_answerlayout).getVisibility());
        // The arrow is identified by the resource id Robolectric records for a drawable created
        // from a resource.
        assertEquals(open ? R.mipmap.template_search_arrow_down : R.mipmap.template_search_arrow_right,
                shadowOf(((ImageView) row.findViewById(template_help_arrow)).getDrawable()).getCreatedFromResId());
    }

    /** Tags of the visible images of a row, or "-" when its image layout is hidden. */
    private static String images(View row) {
        if (row.findViewById(template_help_imagelayout).getVisibility() != View.VISIBLE) return "-";
        String s = "";
        for (int id : new int[]{template_help_image1, template_help_image2, template_help_image3}) {
            View v = row.findViewById(id);
            // Each image view's tag holds its URL, so the joined tags show which images were bound
            // and in what order.
            s += v.getVisibility() == View.VISIBLE ? v.getTag() : "";
        }
        return s;
    }

    @Test
    public void showsEntriesTogglesAnswersOpensImagesAndGoesBack() throws Exception {
        HelpActivity activity = setupActivity(HelpActivity.class);
        RecyclerView list = activity.findViewById(help_list);
        await(() -> list.getAdapter().getItemCount() == 7);
        View first = row(list, 0);
        assertEquals("如何拍摄合格的证件照？", ((TextView) first.findViewById(template_help_question)).getText().toString());
        assertOpen(first, false);
        first.findViewById(template_help_questionlayout).performClick();
        assertOpen(row(list, 0), true);
        row(list, 0).findViewById(template_help_questionlayout).performClick();
        assertOpen(row(list, 0), false);
        // Row 3 has three image URLs, shown once its answer is open.
        row(list, 3).findViewById(template_help_questionlayout).performClick();
        View fourImages = row(list, 3);
        assertEquals(IMG + "white.png" + IMG + "blue.png" + IMG + "red.png", images(fourImages));
        // Tapping the second image opens a dialog whose web view loads that image's URL.
        fourImages.findViewById(template_help_image2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView web = ShadowDialog.getLatestDialog().findViewById(dialog_web_view);
        assertEquals(IMG + "blue.png", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(help_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadToastsAndLeavesListEmpty() throws Exception {
        // Stopping the server before launch makes the list request fail, because requests go
        // through its proxy port.
        server.stop();
        HelpActivity activity = setupActivity(HelpActivity.class);
        awaitToast("网络不给力");
        assertEquals(0, ((RecyclerView) activity.findViewById(help_list)).getAdapter().getItemCount());
    }

    @Test
    public void showsUpToThreeImagesAndHidesEmptyOrCommaOnlyLists() {
        HelpActivity activity = setupActivity(HelpActivity.class);
        // Null, empty and comma-only values hide the image layout, "a," keeps one image, and four
        // parts show only the first three.
        String[] images = {null, "", ",", "a,", "a,b", "a,b,c,d"};
        List<HelpBean> beans = new ArrayList<>();
        for (String s : images) {
            HelpBean b = new HelpBean();
            b.setImages(s);
            beans.add(b);
        }
        // A fresh adapter replaces the loaded one, so the rows bind these six beans directly.
        ListAdapter adapter = new ListAdapter(activity);
        adapter.setTemplate(new HelpAdapter(activity));
        adapter.setList(beans);
        RecyclerView list = activity.findViewById(help_list);
        list.setAdapter(adapter);
        String shown = "";
        for (int i = 0; i < images.length; i++) shown += images(row(list, i)) + " ";
        assertEquals("- - - a ab abc ", shown);
    }
}
