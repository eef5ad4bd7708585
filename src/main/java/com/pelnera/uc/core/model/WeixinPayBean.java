/*
 * Result bean adding sign, prepayid, noncestr and timestamp, all strings defaulting to empty.
 */
package com.pelnera.uc.core.model;

public class WeixinPayBean extends BaseResultBean {
    public WeixinPayBean(String error_code) {
        super(error_code);
    }

    public String sign = "";
    public String prepayid = "";
    public String noncestr = "";
    public String timestamp = "";
}
