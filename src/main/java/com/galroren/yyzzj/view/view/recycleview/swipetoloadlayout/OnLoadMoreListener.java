/*
 * Called when the list's last item shows while loading more is enabled.
 */
package com.galroren.yyzzj.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
