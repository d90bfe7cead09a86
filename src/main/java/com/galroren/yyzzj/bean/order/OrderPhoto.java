/*
 * One photo of an order, held as a single image URL. It is Serializable so that an Order holding
 * it can be serialized.
 */
package com.galroren.yyzzj.bean.order;

import java.io.Serializable;

public class OrderPhoto implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
