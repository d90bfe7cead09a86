/*
 * Generic RecyclerView adapter that takes its row layout and binding from a pluggable template and
 * its rows from a plain list. The template must be set before the first holder is created, since
 * both inflation and binding call it. Replacing the list does not refresh the rows, so callers
 * notify the adapter themselves.
 */
package com.galroren.yyzzj.view.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list with one template; a tap on a row hands the row view to the listener.
 */
public class ListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    private BaseRecyclerAdapter template;
    private List list = new ArrayList();
    private ListListeners.OnItemClickListener listener;

    public ListAdapter(Context context) {
        this.context = context;
    }

    public void setTemplate(BaseRecyclerAdapter template) {
        this.template = template;
    }

    public void setList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public void setOnItemClickListener(ListListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(template.getLayoutId(), parent, false);
        // The handler is attached once per inflated row and reads the listener field on each
        // click, so a listener set after the rows exist still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        template.bindView(holder, position, list);
    }

    @Override
    public int getItemCount() {
        // A list set to null counts as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }
}
