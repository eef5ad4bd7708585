/*
 * Dialog callbacks reporting a slide image check's success or checked x value.
 */
package com.pelnera.uc.listener;

public interface SunSlideVerfyDialogCallback {
    public void  onImgVerifySuccess();
    public void  onImgVerifyCheckX(int x);
}
