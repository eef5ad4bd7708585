/*
 * Result bean whose info is an untyped Object that readers must cast; account and msg default to
 * empty strings.
 */
package com.pelnera.uc.core.model;

public class PPGameInfoBean extends BaseResultBean {

    public PPGameInfoBean(String error_code){
        super(error_code);
    }

    public Object info;
    /**
     * 授信帐号
     */
    public String account = "";

    public String msg = "";
}
