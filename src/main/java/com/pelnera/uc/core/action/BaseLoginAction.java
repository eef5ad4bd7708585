package com.pelnera.uc.core.action;

import android.app.Fragment;

import com.pelnera.uc.core.model.UserModel;

/**
 * A login of one kind (guest, Pelnera, ...). The result is read back through getUserModel and
 * getErrorCode.
 */
public abstract class BaseLoginAction extends BaseUserModelAction {

    public abstract void login(Fragment fragment, UserModel userModel);
}
