/*
 * Result bean carrying one alipay_url string beside the inherited error code.
 */
package com.pelnera.uc.core.model;

public class AliPayBean extends BaseResultBean {

    public String alipay_url;

    public AliPayBean(String error_code) {
        super(error_code);
    }

}
