package com.galroren.yyzzj.view.view;

import java.util.List;

/**
 * Row template for ListAdapter: the row layout and how to bind one item.
 */
public abstract class BaseRecyclerAdapter {
    public abstract void bindView(ViewHolder holder, int position, List list);

    public abstract int getLayoutId();
}
