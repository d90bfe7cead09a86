/*
 * Binds one color-tone swatch per PreviewPhotoBean: each cell gets a rounded GradientDrawable
 * filled with the bean's color tone, and the selection overlay shows only when the bean's checked
 * status is nonzero. The hosting activity owns the list and the checked flags, and this adapter
 * only reads them on each bind.
 */
package com.galroren.yyzzj.module.editphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.utils.DensityUtils;
import com.galroren.yyzzj.view.view.BaseRecyclerAdapter;
import com.galroren.yyzzj.view.view.ViewHolder;

import java.util.List;

public class ColorAdapter extends BaseRecyclerAdapter {
    private Context context;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        PreviewPhotoBean mBean = (PreviewPhotoBean) list.get(position);
        View view = holder.getView(R.id.template_editphoto_color);
        RelativeLayout layoutSelect = (RelativeLayout) holder.getView(R.id.mRlSelect);
        // A checked status of 0 hides the overlay, and any other value, such as 1, shows it.
        layoutSelect.setVisibility(mBean.getChekedStatus()==0?View.GONE:View.VISIBLE);
        int lineColor = context.getResources().getColor(R.color.template_editphoto_color_stroke);
        int size = DensityUtils.dpToPx(context, 3);
        // Unselected swatches get a 3 px outline in a different color resource, while selected
        // ones use the 3 dp stroke computed above.
        if (mBean.getChekedStatus()==0){
            GradientDrawable gd = new GradientDrawable();
//设置四个角的半径
            lineColor = context.getResources().getColor(R.color.template_search_selected_backgroud);
            gd.setStroke(3, lineColor);
            // Color.parseColor throws IllegalArgumentException if the color tone is not a parsable
            // color string such as "#RRGGBB".
            gd.setColor(Color.parseColor(mBean.getColorTone()));
            float radius = DensityUtils.dpToPx(context, 20);
            gd.setCornerRadius(radius);
                view.setBackground(gd);
        }else {
            GradientDrawable gd = new GradientDrawable();
//设置四个角的半径
            gd.setStroke(size, lineColor);
            gd.setColor(Color.parseColor(mBean.getColorTone()));
            float radius = DensityUtils.dpToPx(context, 20);
            gd.setCornerRadius(radius);
            view.setBackground(gd);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto_color;
    }
}
