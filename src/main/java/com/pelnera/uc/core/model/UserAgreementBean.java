/*
 * Result bean carrying a single user_protocol string, null until assigned.
 */
package com.pelnera.uc.core.model;

public class UserAgreementBean extends BaseResultBean {



    public UserAgreementBean(String error_code) {
        super(error_code);
    }

    public String user_protocol;
}
