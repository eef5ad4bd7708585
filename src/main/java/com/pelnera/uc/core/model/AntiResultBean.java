package com.pelnera.uc.core.model;

/**
 * Heartbeat answer. code -1 is an error, 0 means nothing to report, and a positive code names the
 * play-time notice to show with msg.
 */
public class AntiResultBean extends BaseResultBean {

    private int code;
    private String msg;

    public AntiResultBean(String error_code) {
        super(error_code);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
