package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.UserModel;

/**
 * An HTTP action about a user. onBegin, onSuccess and onError keep the model they are given (and
 * onError the error code) before the plain callback fires, so the callback reads them back
 * through getUserModel and getErrorCode.
 */
public abstract class BaseUserModelAction extends BaseHttpAction {

    private UserModel mUserModel;
    private String mErrorCode = "";

    public void onBegin(UserModel userModel) {
        mUserModel = userModel;
        onBegin();
    }

    public void onSuccess(UserModel userModel) {
        mUserModel = userModel;
        onSuccess();
    }

    public void onError(String errorCode, UserModel userModel) {
        mErrorCode = errorCode;
        mUserModel = userModel;
        onError();
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
