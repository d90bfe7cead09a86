/*
 * Binds HelpBean entries to rows that hold a question, a collapsible answer and up to three
 * thumbnail images. The open flag sets the answer's visibility and the arrow icon, and the bean's
 * comma-separated image string decides how many thumbnails show. Every clickable view gets the
 * shared listener plus a tag that tells it what was clicked: the row position on the question, and
 * the image URL on each thumbnail.
 */
package com.galroren.yyzzj.module.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.help.HelpBean;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;
import com.galroren.yyzzj.view.view.BaseRecyclerAdapter;
import com.galroren.yyzzj.view.view.ViewHolder;

import java.util.List;

public class HelpAdapter extends BaseRecyclerAdapter {
    private View.OnClickListener clickListener;

    /**
     * This listener receives all question and image clicks, and HelpActivity passes itself.
     */
    public HelpAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        LinearLayout questionLayout = (LinearLayout) holder.getView(R.id.template_help_questionlayout);
        TextView question = (TextView) holder.getView(R.id.template_help_question);
        ImageView arrow = (ImageView) holder.getView(R.id.template_help_arrow);
        LinearLayout answerLayout = (LinearLayout) holder.getView(R.id.template_help_answerlayout);
        TextView answer = (TextView) holder.getView(R.id.template_help_answer);
        LinearLayout imagesLayout = (LinearLayout) holder.getView(R.id.template_help_imagelayout);
        SimpleDraweeView imag1 = (SimpleDraweeView) holder.getView(R.id.template_help_image1);
        SimpleDraweeView imag2 = (SimpleDraweeView) holder.getView(R.id.template_help_image2);
        SimpleDraweeView imag3 = (SimpleDraweeView) holder.getView(R.id.template_help_image3);
        HelpBean bean = (HelpBean) list.get(position);
        question.setText(bean.getQuestion());
        answer.setText(bean.getAnswer());
        // The position is stored as an Integer, which the listener unboxes to find the entry.
        questionLayout.setTag(position);
        questionLayout.setOnClickListener(clickListener);
        if(bean.getIsopen()){
            answerLayout.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.mipmap.template_search_arrow_down);
        }else {
            answerLayout.setVisibility(View.GONE);
            arrow.setImageResource(R.mipmap.template_search_arrow_right);
        }
        // Row views are recycled, so both branches clear the image listeners to keep a reused row
        // from opening an earlier entry's URL.
        if(TextUtils.isEmpty(bean.getImages())){
            // Hiding the container is enough here, and the individual thumbnails keep whatever
            // visibility an earlier binding gave them.
            imagesLayout.setVisibility(View.GONE);
            imag1.setOnClickListener(null);
            imag2.setOnClickListener(null);
            imag3.setOnClickListener(null);
        }else {
            imagesLayout.setVisibility(View.VISIBLE);
            // split drops trailing empty strings, so "a,b" gives two URLs while "," gives none and
            // falls into case 0 below.
            String[] images = bean.getImages().split(",");
            imag1.setOnClickListener(null);
            imag2.setOnClickListener(null);
            imag3.setOnClickListener(null);
            switch (images.length){
                case 0:
                    // With no URLs the whole image row is hidden, even though the string was not
                    // empty.
                    imagesLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    imag1.setVisibility(View.VISIBLE);
                    // Thumbnails this entry doesn't need are set to GONE, so a recycled row shows
                    // no leftovers from an entry with more images.
                    imag2.setVisibility(View.GONE);
                    imag3.setVisibility(View.GONE);
                    FrescoImageLoader.getInstance().load(imag1, images[0]);
                    imag1.setOnClickListener(clickListener);
                    imag1.setTag(images[0]);
                    break;
                case 2:
                    imag1.setVisibility(View.VISIBLE);
                    imag2.setVisibility(View.VISIBLE);
                    imag3.setVisibility(View.GONE);
                    FrescoImageLoader.getInstance().load(imag1, images[0]);
                    FrescoImageLoader.getInstance().load(imag2, images[1]);
                    imag1.setOnClickListener(clickListener);
                    imag1.setTag(images[0]);
                    imag2.setOnClickListener(clickListener);
                    imag2.setTag(images[1]);
                    break;
                // With three or more URLs only the first three are used, so "a,b,c,d" shows a, b
                // and c and ignores d.
                default:
                    imag1.setVisibility(View.VISIBLE);
                    imag2.setVisibility(View.VISIBLE);
                    imag3.setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().load(imag1, images[0]);
                    FrescoImageLoader.getInstance().load(imag2, images[1]);
                    FrescoImageLoader.getInstance().load(imag3, images[2]);
                    imag1.setOnClickListener(clickListener);
                    imag1.setTag(images[0]);
                    imag2.setOnClickListener(clickListener);
                    imag2.setTag(images[1]);
                    imag3.setOnClickListener(clickListener);
                    imag3.setTag(images[2]);
                    break;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.template_help;
    }
}
