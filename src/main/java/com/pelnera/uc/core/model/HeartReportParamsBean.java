/*
 * Plain parameter holder with nine private fields, each with a getter and setter, and no
 * constructor, so strings start null and ints start at 0 until set. toString prints every field,
 * sign included, with strings in single quotes. Nothing here fills or validates the values, so
 * callers must set each one they need before using the object.
 */
package com.pelnera.uc.core.model;

public class HeartReportParamsBean {
    private String device_id;
    private String pi;
    private String event;
    private String sign;
    private String openid;
    /**
     * is_guest and interval share one declaration; both are plain ints defaulting to 0.
     */
    private int is_guest,interval;
    private int game_channel_id;
    private int is_adult;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getIs_guest() {
        return is_guest;
    }

    /**
     * is_guest is an int here, while UserLoginBaseResultBean keeps is_guest as a String, so
     * copying between them needs a parse.
     */
    public void setIs_guest(int is_guest) {
        this.is_guest = is_guest;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getGame_channel_id() {
        return game_channel_id;
    }

    public void setGame_channel_id(int game_channel_id) {
        this.game_channel_id = game_channel_id;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    @Override
    public String toString() {
        // Unset strings print as 'null' inside the quotes, for example device_id='null', because
        // concatenating a null String yields that text.
        return "HeartReportParamsBean{" +
                "device_id='" + device_id + '\'' +
                ", pi='" + pi + '\'' +
                ", event='" + event + '\'' +
                ", sign='" + sign + '\'' +
                ", openid='" + openid + '\'' +
                ", is_guest=" + is_guest +
                ", interval=" + interval +
                ", game_channel_id=" + game_channel_id +
                ", is_adult=" + is_adult +
                '}';
    }
}
