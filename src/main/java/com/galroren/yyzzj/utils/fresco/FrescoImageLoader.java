package com.galroren.yyzzj.utils.fresco;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageLoader {
    private static final FrescoImageLoader INSTANCE = new FrescoImageLoader();

    private FrescoImageLoader() {
    }

    public static FrescoImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A null or empty url leaves the view as it is.
     */
    public void load(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(url);
        }
    }
}
