/*
 * One preview photo: its number, its URL, a colour tone and a checked state. It is Serializable
 * because Order and PreviewPhotoListBean list it.
 */
package com.galroren.yyzzj.bean.preview;

import java.io.Serializable;

public class PreviewPhotoBean implements Serializable {
    private String photoNumber;
    /**
     * The order row loads this URL from the first preview photo of each order.
     */
    private String photoUrl;
    private String colorTone;
    /**
     * An int that is 0 until set. Fastjson takes the JSON key from the accessor names, so renaming
     * getChekedStatus or setChekedStatus changes the key.
     */
    private int chekedStatus;

    public String getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getColorTone() {
        return colorTone;
    }

    public void setColorTone(String colorTone) {
        this.colorTone = colorTone;
    }

    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
