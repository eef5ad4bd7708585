package com.pelnera.uc.core.model;

/**
 * One phone area: its display name and its number, such as "+86".
 */
public class PhoneAreaModel {

    private String mAreaName;
    private String mAreaNumber;

    public PhoneAreaModel(String areaName, String areaNumber) {
        mAreaName = areaName;
        mAreaNumber = areaNumber;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public String getAreaNumber() {
        return mAreaNumber;
    }
}
