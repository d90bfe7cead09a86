/*
 * Horizontal swatch strip built on ListAdapter with the colour row template; setColorLists
 * installs the data and the tap handler. A check works by writing status 1 or 0 into every bean
 * and redrawing all rows. The caller's beans are therefore changed in place and shared with the
 * adapter.
 */
package com.galroren.yyzzj.view.view.selectcolor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.module.editphoto.ColorAdapter;
import com.galroren.yyzzj.view.view.ListAdapter;
import com.galroren.yyzzj.view.view.ListListeners;

import java.util.List;

/**
 * A row of colour swatches with a single choice; the first starts checked.
 */
public class ColorSelectView extends FrameLayout {
    private RecyclerView recyclerView;
    private ListAdapter adapter;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ListAdapter(context);
        adapter.setTemplate(new ColorAdapter(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    public void setColorLists(final List<PreviewPhotoBean> list, final ColorSelectListener listener) {
        // Each call starts with the first swatch checked, before the list reaches the adapter.
        check(list, 0);
        adapter.setList(list);
        adapter.setOnItemClickListener(new ListListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The bounds test guards against NO_POSITION (-1), which RecyclerView reports for
                // a view that is not bound to a position.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position >= 0 && position < list.size()) {
                    check(list, position);
                    listener.onColorSelected(list.get(position));
                }
            }
        });
    }

    /**
     * Exactly one bean ends with status 1 when the position is in range; for example, position 2
     * of three gives 0, 0, 1. An empty list only triggers a redraw.
     */
    private void check(List<PreviewPhotoBean> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChekedStatus(i == position ? 1 : 0);
        }
        adapter.notifyDataSetChanged();
    }

    public interface ColorSelectListener {
        void onColorSelected(PreviewPhotoBean bean);
    }
}
