package com.galroren.yyzzj;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galroren.yyzzj.module.help.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HelpActivityTest extends ApiTestBase {
    @Test
    public void showsHelpEntries() throws Exception {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        RecyclerView list = activity.findViewById(R.id.help_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView question = list.getChildAt(0).findViewById(R.id.template_help_question);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.template_help_answerlayout).getVisibility());
        System.out.println("Q=" + question.getText() + " count=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount());
    }
}
