/*
 * Binds each preview bean to a card that loads its photo URL through Fresco and sizes the card
 * from the globally selected print width.
 */
package com.galroren.yyzzj.module.editphoto;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.config.Constants;
import com.galroren.yyzzj.utils.DensityUtils;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;
import com.galroren.yyzzj.view.view.BaseRecyclerAdapter;
import com.galroren.yyzzj.view.view.ViewHolder;

import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter {
    private Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        PreviewPhotoBean mBean = (PreviewPhotoBean) list.get(position);
        SimpleDraweeView bgView = (SimpleDraweeView) holder.getView(R.id.preview_photo);
        LinearLayout view = (LinearLayout) holder.getView(R.id.mLlContainer);
        FrescoImageLoader.getInstance().load(bgView, mBean.getPhotoUrl());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sizes are in dp, with width 15 + 210 × scale and height 310 × scale. For example, a
        // selected width of 220 gives scale 0.75, so the card is 172.5 by 232.5 dp.
        layoutParams.width = DensityUtils.dpToPx(context, 15+210*getScaleFactor());
        layoutParams.height = DensityUtils.dpToPx(context, 310*getScaleFactor());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Buckets Constants.Select_Size_width: above 260 gives 1, 200 to 260 inclusive gives 0.75, and
     * anything below 200, including 0 or negative values, gives 0.5.
     */
    private float getScaleFactor() {
        if(Constants.Select_Size_width>260){//大图
            return 1;
        }else if(Constants.Select_Size_width<=260&&Constants.Select_Size_width>=200){//中图
            return 0.75f;
        }
        return 0.5f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto;
    }
}
