package com.galroren.yyzzj.bean.order;

import java.util.List;

/**
 * One page of orders; nextCursor 0 means it is the last page.
 */
public class OrderListBean {
    private int nextCursor;
    private List<Order> data;

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
