/*
 * A list of preview photos together with one OrderSpec. Being Serializable, it relies on
 * PreviewPhotoBean and OrderSpec also being Serializable.
 */
package com.galroren.yyzzj.bean.preview;

import com.galroren.yyzzj.bean.order.OrderSpec;
import java.io.Serializable;
import java.util.List;

public class PreviewPhotoListBean implements Serializable {
    private List<PreviewPhotoBean> photoList;
    private OrderSpec spec;

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhotoBean> photoList) {
        this.photoList = photoList;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
