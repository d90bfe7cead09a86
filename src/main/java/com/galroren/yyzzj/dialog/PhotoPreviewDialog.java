/*
 * A title-less dialog holding one drawee view. setPhotoUrl loads an image into it through the
 * shared FrescoImageLoader, before or after show, because the view is found in the constructor.
 */
package com.galroren.yyzzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galroren.yyzzj.R;
import com.galroren.yyzzj.utils.fresco.FrescoImageLoader;

public class PhotoPreviewDialog extends Dialog {
    private SimpleDraweeView photoView;

    public PhotoPreviewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_preview);
        photoView = (SimpleDraweeView) findViewById(R.id.dialog_photo_preview);
    }

    public void setPhotoUrl(String url) {
        FrescoImageLoader.getInstance().load(photoView, url);
    }
}
