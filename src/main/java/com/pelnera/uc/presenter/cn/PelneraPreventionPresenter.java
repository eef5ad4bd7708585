/*
 * Holds the prevention fragment, cast from the constructor argument, and implements every action
 * callback as an empty method, so no action result changes anything here.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.fragment.cn.PelneraPreventionFragment;
import com.pelnera.uc.presenter.BasePresenter;

public class PelneraPreventionPresenter extends BasePresenter implements BaseActionResultCallBack {

    private PelneraPreventionFragment mPelneraPreventionFragment;

    public PelneraPreventionPresenter(Fragment fragment) {
        super(fragment);
        // The argument must be a PelneraPreventionFragment or the cast throws, and this presenter
        // creates or registers no action.
        mPelneraPreventionFragment = (PelneraPreventionFragment) fragment;
    }

    @Override
    public void onBegin(BaseAction baseAction) {

    }

    @Override
    public void onSuccess(BaseAction baseAction) {

    }

    @Override
    public void onError(BaseAction baseAction) {

    }

    @Override
    public void onCancel(BaseAction baseAction) {

    }

    @Override
    public void onFinish(BaseAction baseAction) {

    }
}
