/*
 * Binds one order to a row of the order list: its first preview photo, spec name, status label,
 * amount and one action button. Rows are recycled, so each bind sets every view again, including
 * clearing the photo and making the button visible. The single click listener given to the
 * constructor serves every row's button.
 */
package com.galroren.yyzzj.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;
import com.galroren.yyzzj.view.view.BaseRecyclerAdapter;
import com.galroren.yyzzj.view.view.ViewHolder;

import java.util.List;

/**
 * One order row. The button (pay at status 10, confirm receipt at 22) carries the row position
 * as its tag.
 */
public class OrderItemDelegate extends BaseRecyclerAdapter {
    private View.OnClickListener clickListener;

    public OrderItemDelegate(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        // The list is raw, so each item must be an Order, or this cast throws ClassCastException.
        Order order = (Order) list.get(position);
        SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.template_orderlist_photo);
        List<PreviewPhotoBean> photos = order.getPreviewPhotoBeanList();
        if (photos != null && photos.size() > 0) {
            FrescoImageLoader.getInstance().load(photo, photos.get(0).getPhotoUrl());
        } else {
            // Reused rows would otherwise keep another order's photo.
            photo.setController(null);
        }
        ((TextView) holder.getView(R.id.template_orderlist_name))
                .setText(order.getSpec() == null ? "" : order.getSpec().getName());
        ((TextView) holder.getView(R.id.template_orderlist_status)).setText(statusText(order.getStatus()));
        ((TextView) holder.getView(R.id.template_orderlist_amount)).setText("¥" + order.getAmount());
        TextView button = (TextView) holder.getView(R.id.template_orderlist_button);
        // Reset to visible first, so a recycled row whose button was hidden shows it again when
        // the new order needs it.
        button.setVisibility(View.VISIBLE);
        if (order.getStatus() == 10) {
            button.setText("立即支付");
        } else if (order.getStatus() == 22) {
            button.setText("确认收货");
        } else {
            button.setVisibility(View.GONE);
        }
        // The position is set on every bind, so the tag always matches the row's current order;
        // row 3 gets tag 3.
        button.setTag(position);
        button.setOnClickListener(clickListener);
    }

    /**
     * Maps each known status code to a label. Any code not listed, such as 23, gives an empty
     * label.
     */
    private String statusText(int status) {
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_orderlist;
    }
}
