/*
 * Result bean adding one code_url string that defaults to empty.
 */
package com.pelnera.uc.core.model;

public class WeixinQrPayBean extends BaseResultBean {
    public WeixinQrPayBean(String error_code) {
        super(error_code);
    }

    public String code_url = "";
}
