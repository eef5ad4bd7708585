/*
 * Login result fields layered on the error code from BaseResultBean. Identity and token strings
 * start empty and the numeric fields start at zero. is_real and is_guest are kept as the strings
 * "0" rather than ints, unlike UserModel's int is_real and AccountInfoBean's int is_guest, which
 * starts at 1.
 */
package com.pelnera.uc.core.model;

public class UserLoginBaseResultBean extends BaseResultBean {

    private String open_id = "";
    private String token = "";
    private String long_token = "";
    private String guest_name = "";
    private String is_real = "0";
    private String is_guest = "0";
    /**
     * is_adult and age are private with getters only, so code outside the class can read but not
     * change them.
     */
    private int is_adult = 0;
    private int age = 0;
    /**
     * These public fields can be read directly as well as through getDigital_bind and getPI.
     */
    public int digital_bind = 0;
    public String pi = "";
    public int delete_status = 0;
    public String cancel_token = "";
    public int delete_time = 0;
    /**
     * Package-private, so only code in com.pelnera.uc.core.model can construct it directly.
     */
    UserLoginBaseResultBean(String errorCode) {
        super(errorCode);
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLong_token() {
        return long_token;
    }

    public void setLong_token(String long_token) {
        this.long_token = long_token;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(String guest_name) {
        this.guest_name = guest_name;
    }

    public String getIs_real() {
        return is_real;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public String getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public int getDigital_bind() {
        return digital_bind;
    }

    public int getAge() {
        return age;
    }

    public void setPI(String pi){
        this.pi = pi;
    }

    public String getPI() {
        return pi;
    }

}
