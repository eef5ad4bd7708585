package com.pelnera.uc.core.model;

/**
 * Data-center push answer; a non-empty status counts as delivered.
 */
public class TrackEventBean extends BaseResultBean {

    public String status;

    public TrackEventBean(String error_code) {
        super(error_code);
    }
}
