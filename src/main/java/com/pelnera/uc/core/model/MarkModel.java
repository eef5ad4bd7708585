package com.pelnera.uc.core.model;

/**
 * Body of the pay-centre mark check, serialized as it stands.
 */
public class MarkModel {

    public String mark;
    public String token;
    public String money;
    public String type;
}
