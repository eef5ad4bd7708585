package com.pelnera.uc.core.model;

public class RealNameBean extends BaseResultBean {

    /**
     * With the defaults, is_adult 0 and age 0 read as minor and not in a graded region.
     */
    public RealNameBean(String error_code) {
        super(error_code);
    }

    /**
     * 0未成年
     * 1已成年
     */
    public int is_adult = 0;
    /**
     * 0不在分级地区
     * 1 在分级地区，但未填写信息
     * 其他 返回实际年龄
     */
    public int age = 0;
}
