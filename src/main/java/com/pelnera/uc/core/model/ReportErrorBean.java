/*
 * Error report with message, protocol id, error number and optional VerifyErrorBean data, all set
 * through setters. BaseResultBean turns error_msg into its error code, using "0" when it is null,
 * and reports needVerifyCode true only when data is non-null.
 */
package com.pelnera.uc.core.model;

public class ReportErrorBean {
    private String error_msg;
    private int protocol_id;
 private int error_no;
 private VerifyErrorBean data;

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getProtocol_id() {
        return protocol_id;
    }

    public void setProtocol_id(int protocol_id) {
        this.protocol_id = protocol_id;
    }

    public int getError_no() {
        return error_no;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public VerifyErrorBean getData() {
        return data;
    }

    public void setData(VerifyErrorBean data) {
        this.data = data;
    }
}
