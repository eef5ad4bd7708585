/*
 * Serializable order description: product, zone, mark, money, subject, pay type and currency, plus
 * two channel ids defaulting to empty strings. Each constructor fills a different subset and
 * leaves the rest null: (money, name) sets amount and subject, and (third_product_id, zone_id,
 * mark) sets a product order. ItemPriceInfo reads third_product_id, money and monetary_unit from
 * it.
 */
package com.pelnera.uc.core.model;

import java.io.Serializable;

public class PayInfoModel implements Serializable {

    public String channel_id = "";
    public String game_channel_id = "";
    public String money;//支付金额（分）
    public String subject;//产品名称，多语言
    public String zone_id;
    public String mark;

    public String third_product_id;
    public String pay_type;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Writes subject, the field getSubject reads; the (money, name) constructor stores name there
     * too.
     */
    public void setName(String name) {
        this.subject = name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getThird_product_id() {
        return third_product_id;
    }

    public void setThird_product_id(String third_product_id) {
        this.third_product_id = third_product_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String monetary_unit;

    public String getMonetary_unit() {
        return monetary_unit;
    }

    public void setMonetary_unit(String monetary_unit) {
        this.monetary_unit = monetary_unit;
    }

    public PayInfoModel(){

    }
    public PayInfoModel(String money, String name) {
        this.money = money;
        this.subject = name;
    }

    /**
     * Leaves money null, so passing this model to ItemPriceInfo(PayInfoModel) throws
     * NullPointerException in new BigDecimal.
     */
    public PayInfoModel(String third_product_id, String zone_id, String mark){
        this.third_product_id = third_product_id;
        this.zone_id = zone_id;
        this.mark = mark;
    }

}
