package com.pelnera.uc.core.model;

public class CheckMarkBean extends BaseResultBean {

    /**
     * Package-private, so only this package can build one. Every field defaults to 0, so an
     * unfilled bean reads as not passed, adult.
     */
    CheckMarkBean(String error_code) {
        super(error_code);
    }

    /**
     * 0 为没通过
     * 1 检查通过
     */
    public int check_status = 0;
    /**
     * 0 成人
     * 1 未成年
     */
    public int under_age = 0;
    /**
     * 0 已成年
     * 1 未成年可付费
     * 2 影响自身体验额度
     * 3 支付额度超过单笔上限
     * 4 超过当月支付额度
     * 5 超过1000元
     */
    public int age_status = 0;
    /**
     * 单笔付费额度(单位:元)
     */
    public int single_limit = 0;
    /**
     * 单月付费额度(单位:元)
     */
    public int month_limit = 0;
    /**
     * 已购额度
     */
    public int already_purchase = 0;
}
