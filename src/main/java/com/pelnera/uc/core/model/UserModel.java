/*
 * User session state that supports Java serialization. It holds identity, tokens, contact details,
 * age and real-name flags, account-deletion fields and the current login type. Some fields sit
 * behind accessors and others are public, and only a subset carries @SaveItem. The login type is
 * kept as an Integer ordinal of LoginType rather than the enum itself. clearLoginState resets the
 * login-related fields to defaults but leaves contact details, the guest token and binding flags
 * in place.
 */
package com.pelnera.uc.core.model;

import com.lohanry.android.framework.annotation.SaveItem;
import com.pelnera.uc.core.enumItem.LoginType;

import java.io.Serializable;

public class UserModel implements Serializable{

    /**
     * A fixed id keeps previously serialized instances readable after compatible changes; changing
     * it makes reading older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7620435178023928252L;

    @SaveItem
    private String openId = "";
    @SaveItem
    private String accessToken = "";
    @SaveItem
    private String long_accessToken = "";
    public String guestAccount = "";
    public String input_token = "";
    public String id_token = "";
    public String access_token = "";
    public String access_token_secret = "";
    @SaveItem
    public String pelnera_email = "";
    public String pelnera_password = "";
    public String pelnera_new_password = "";
    @SaveItem
    public String phone_zone = "";
    @SaveItem
    public String phone_number = "";
    @SaveItem
    public int account_type = -1;//账号类型(0游客token,1 pelnera 邮箱,2 pelnera 手机,3 facebook,4google+,5 twitter,6 line,7phone),
    public String verify_code = "";
    @SaveItem
    public int is_real = 0;
    @SaveItem
    private int isAdult = 0; // 0没成年 1成年
    /**
     * Starts at -1, while clearLoginState sets it to 0, so a fresh model and a cleared one differ
     * here.
     */
    @SaveItem
    private int age = -1;
    @SaveItem
    public int hasBindPPGame = 0;
    //第三方登录后绑定手机或者邮箱是标志位
    public boolean isThirdBindPhoneOrEmail = false;

    @SaveItem
    private String guest_token = "";
    private String guest_name = "";

    /**
     * Boxed Integer, so it can hold null; getCurrentLoginType maps null to ordinal 0.
     */
    @SaveItem
    private Integer mCurrentLoginType = 0;

    @SaveItem
    private String pi = "";
    @SaveItem
    private int delete_status = 0;
    @SaveItem
    public String cancel_token = "";
    @SaveItem
    public int delete_time = 0;

    public String getGuestName() {
        return guest_name;
    }

    public void setGuestName(String name) {
        this.guest_name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String id) {
        this.openId = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLong_accessToken() {
        return long_accessToken;
    }

    public void setLong_accessToken(String long_accessToken) {
        this.long_accessToken = long_accessToken;
    }

    public LoginType getCurrentLoginType() {
        // Null is rewritten to 0 before use. The stored number indexes LoginType.values(), so a
        // value below 0 or at or above the number of constants throws
        // ArrayIndexOutOfBoundsException. Reordering or inserting LoginType constants changes
        // which type a saved number maps to.
        if (mCurrentLoginType == null) {
            mCurrentLoginType = 0;
        }
        return LoginType.values()[mCurrentLoginType];
    }

    public void setCurrentLoginType(LoginType loginType) {
        // Stores only the ordinal; a null loginType throws NullPointerException.
        mCurrentLoginType = loginType.ordinal();
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public void setHasBindPPGame(int hasBindPPGame) {
        this.hasBindPPGame = hasBindPPGame;
    }

    public int getHasBindPPGame() {
        return hasBindPPGame;
    }

    public String getGuestToken() {
        return guest_token;
    }

    public void setGuestToken(String guest_token) {
        this.guest_token = guest_token;
    }

    public void setPI(String pi) {
        this.pi = pi;
    }

    public String getPI() {
        return pi;
    }

    public int getDeleteStatus() {
        return delete_status;
    }

    public String getCancelToken() {
        return cancel_token;
    }

    public int getDeleteTime() {
        return delete_time;
    }

    public void setDeleteStatus(int delete_status) {
        this.delete_status = delete_status;
    }

    public void setCancelToken(String cancel_token) {
        this.cancel_token = cancel_token;
    }

    public void setDeleteTime(int delete_time) {
        this.delete_time = delete_time;
    }

    private int x = 0; // 是否可以点击进入游戏

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Sets the type to LoginType.NONE, strings to empty, account_type to -1 and is_real, isAdult,
     * age, delete_status and delete_time to 0. It leaves guest_token, guestAccount, the
     * third-party token fields, email, password fields, phone fields, verify_code, hasBindPPGame,
     * isThirdBindPhoneOrEmail and x unchanged.
     */
    public void clearLoginState() {
        setCurrentLoginType(LoginType.NONE);
        setOpenId("");
        setLong_accessToken("");
        setAccessToken("");
        setGuestName("");
        setAccount_type(-1);
        setIs_real(0);
        setIsAdult(0);
        setAge(0);
        setPI("");
        setDeleteStatus(0);
        setCancelToken("");
        setDeleteTime(0);
    }
}
