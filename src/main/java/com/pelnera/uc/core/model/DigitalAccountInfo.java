/*
 * Holds the fields of one game role with no setters: they are filled once through the constructor
 * and read back through getters. The lv and zone_name arguments are stored in mLevel and
 * mZoneName.
 */
package com.pelnera.uc.core.model;

/**
 * One game role of a PPGame account, as listed before binding.
 */
public class DigitalAccountInfo {

    private String mUid;
    private String mName;
    private String mLevel;
    private String mZoneName;
    private String mChannel;

    /**
     * Every value is kept as given, including null; nothing is parsed or checked.
     */
    public DigitalAccountInfo(String uid, String name, String lv, String zone_name, String channel_name) {
        mUid = uid;
        mName = name;
        mLevel = lv;
        mZoneName = zone_name;
        mChannel = channel_name;
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public String getChannel() {
        return mChannel;
    }
}
