package com.pelnera.uc.core.action;

import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;

/**
 * Binds an email and password to the account the model is logged in with.
 */
public abstract class BaseBindEmailAction extends BaseUserModelAction implements AndroidReference {

    public abstract void bindEmail(UserModel userModel);
}
