/*
 * Base for result beans: holds a string error code plus an optional ReportErrorBean and, in
 * analyseData, replaces the code with one derived from that report.
 */
package com.pelnera.uc.core.model;

import com.lohanry.android.framework.model.BaseBean;

public class BaseResultBean implements BaseBean {

    private String mErrorCode = "";

    BaseResultBean(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public void analyseData() {
        // No report clears the code to empty; a report with a null error_msg yields "0", otherwise
        // the message itself becomes the code.
        if (getErrorReport() == null) {
            mErrorCode = "";
        } else {
            mErrorCode = getErrorReport().getError_msg() == null ? "0" : getErrorReport().getError_msg();
        }
    }

     private ReportErrorBean errorReport;

    private ReportErrorBean getErrorReport() {
        return errorReport;
    }

    public void setErrorReport(ReportErrorBean errorReport) {
        this.errorReport = errorReport;
    }

    /**
     * True only when a report with non-null VerifyErrorBean data is present, the same object
     * getData returns.
     */
    public boolean needVerifyCode() {
        return errorReport != null&&errorReport.getData()!= null;
    }

    public VerifyErrorBean getData() {
        return errorReport != null ? errorReport.getData() : null;
    }
}
