package com.pelnera.uc.fragment;

import android.content.Intent;

import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.presenter.BaseLoginFragmentPresenter;

/**
 * Base of the login screens. The subclass hands its presenter over in its constructor; this class
 * releases it on destroy and passes activity results on to its login actions.
 */
public abstract class BaseLoginFragment extends BaseUserCenterFragment {

    private BaseLoginFragmentPresenter mBaseLoginFragmentPresenter;

    public void setBaseLoginPresenter(BaseLoginFragmentPresenter presenter) {
        mBaseLoginFragmentPresenter = presenter;
    }

    /**
     * Null means the platform is not available, so its button is hidden.
     */
    public PlatformPolicy getPlatform(String platformName) {
        return ThirdPlatformManager.getInstance().getPlatformPolicy(platformName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseLoginFragmentPresenter != null) {
            mBaseLoginFragmentPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseLoginFragmentPresenter != null) {
            mBaseLoginFragmentPresenter.onDestroy();
        }
    }
}
