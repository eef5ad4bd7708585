/*
 * Gson-mapped holder for graphic, slider and y. It has the same three fields as VerifyErrorBean
 * but shares no type with it, so moving values between the two means copying field by field.
 */
package com.pelnera.uc.core.model;

import com.google.gson.annotations.SerializedName;

public class ImgVerifyData {

    @SerializedName("graphic")
    private String graphic;

    @SerializedName("slider")
    private String slider;

    @SerializedName("y")
    private int y;

    public String getGraphic() {
        return graphic;
    }

    public void setGraphic(String graphic) {
        this.graphic = graphic;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "ImgVerifyData{" +
                "graphic='" + graphic + '\'' +
                ", slider='" + slider + '\'' +
                ", y=" + y +
                '}';
    }
}
