/*
 * Result bean adding alipay_url and payplat_order_id, both null until assigned, to the inherited
 * error code.
 */
package com.pelnera.uc.core.model;

public class AliQrPayBean extends BaseResultBean {
    public String alipay_url;
    public String payplat_order_id;

    public AliQrPayBean(String error_code) {
        super(error_code);
    }

}
