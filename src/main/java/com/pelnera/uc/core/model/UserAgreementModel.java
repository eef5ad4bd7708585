package com.pelnera.uc.core.model;

/**
 * One agreement or notice text, known by its URL. hashcode identifies the text among the confirmed
 * ones, and only a valid model (non-empty URL) is shown.
 */
public class UserAgreementModel extends BaseResultBean {

    public String url;
    public String hashcode;
    public boolean isConfirm;
    public boolean valid;

    public UserAgreementModel(String error_code) {
        super(error_code);
    }

    public void setUrl(String url) {
        this.url = url;
        this.hashcode = String.valueOf(url.hashCode());
        this.valid = !url.isEmpty();
    }
}
