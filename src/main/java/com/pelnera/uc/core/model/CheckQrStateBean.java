/*
 * Result bean whose int status starts at 0, a value not among the codes listed below.
 */
package com.pelnera.uc.core.model;

public class CheckQrStateBean extends BaseResultBean {

    CheckQrStateBean(String error_code){
        super(error_code);
    }

    /**
     * success=1,
     * waitingScan=2,
     * waitingChoose=3,
     * timeOut=4,
     * cancel=5
     */
    public int status = 0;
}
