/*
 * Holds graphic, slider and y for a ReportErrorBean, and BaseResultBean.getData hands back this
 * object. It has the same three fields as ImgVerifyData, with no conversion between the two.
 */
package com.pelnera.uc.core.model;

public class VerifyErrorBean {

    private String graphic;
    private String slider;
    private int y;

    public void setGraphic(String graphic){
        this.graphic = graphic;
    }

    public String getGraphic(){
        return this.graphic;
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
}
