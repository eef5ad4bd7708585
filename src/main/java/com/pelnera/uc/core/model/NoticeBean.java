/*
 * Result bean whose strings start null and int switches start at 0, so an unfilled guest_close
 * reads as not allowed and notice_switch as off.
 */
package com.pelnera.uc.core.model;

public class NoticeBean extends BaseResultBean {
    public NoticeBean(String error_code) {
        super(error_code);
    }

    public String notice;
    public String delete_notice;
    public String delete_protocol;
    public String graphic_verify_html_url;
    // 是否允许游客账号登录 0=不允许，1=允许
    public int guest_close;

    public int digital_binding_switch;
    //通知开关[1=开，0=关闭]
    public int notice_switch;

    public String fcm_info;
}
