/*
 * Account result fields on top of the inherited error code: strings start empty and flags start at
 * 0, except is_guest, which starts at 1.
 */
package com.pelnera.uc.core.model;

public class AccountInfoBean extends BaseResultBean {

    public String open_id = "";

    public String token = "";

    public String long_token = "";

    public String account = "";

    public int is_real = 0;

    public int is_guest = 1;

    public int is_adult = 0;

    public int age = 0;

    public int digital_bind = 0;

    public AccountInfoBean(String error_code) {
        super(error_code);
    }
}
