/*
 * Drives a phone-binding screen: it checks the phone, code and password fields, requests an SMS
 * code, and binds the signed-in account to the phone. onCreateView creates the code-request
 * action, while setBindPhonePlatform creates the bind action only for a guest user whose guest
 * platform policy exists, so bindPelneraPhone expects that call to have run first. Both actions
 * report to this presenter's callbacks, which bracket work with the fragment's begin and finish
 * hooks and route success and error by action type. On bind success the returned user is saved as
 * a PELNERA login and handed to the user-center callback when one is registered.
 */
package com.pelnera.uc.presenter.cn;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.cn.PelneRaCNBindPelneraAction;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNPhoneBindingFragment;
import com.pelnera.uc.presenter.BasePresenter;

public class PelneraCNPhoneBindingFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
    /**
     * Cast from getBindFragment in the constructor and set to null in onDestroy, after which the
     * callbacks below have no fragment to update.
     */
    private PelneraCNPhoneBindingFragment mPelneraCNPhoneBindingFragment;
    private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;
    /**
     * Created only by setBindPhonePlatform for guest users; bindPelneraPhone and the success and
     * error callbacks read it.
     */
    private PelneRaCNBindPelneraAction mPelneRaCNBindPhoneAction;

    public PelneraCNPhoneBindingFragmentPresenter(android.app.Fragment fragment) {
        super(fragment);
        // The bound fragment must be a PelneraCNPhoneBindingFragment, or this cast throws
        // ClassCastException.
        this.mPelneraCNPhoneBindingFragment = (PelneraCNPhoneBindingFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mPelneRaGetVerfyCodeAction = new PelneRaCNGetVerfyCodeAction();
        // Registering this presenter as the callback makes the verify-code request report to
        // onBegin, onSuccess, onError and onFinish below.
        mPelneRaGetVerfyCodeAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaGetVerfyCodeAction);
    }

    public void setBindPhonePlatform() {
        UserModel user = PelneraUserCenter.getInstance().getUser(getBindActivity());
        // Only the GUEST case prepares a bind action; any other login type leaves the bind action
        // unset.
        switch (user.getCurrentLoginType()) {
            case GUEST:
                //绑定游客
                if (getPlatformPolicy("GuestPlatform") == null) {
                    mPelneraCNPhoneBindingFragment.closeActivity();
                    return;
                } else {
                    mPelneRaCNBindPhoneAction = new PelneRaCNBindPelneraAction();
                    mPelneRaCNBindPhoneAction.setBaseActionResultCallBack(this);
                    addAndroidReference(mPelneRaCNBindPhoneAction);
                }
                break;
            default:
                break;
        }
    }

    private PlatformPolicy getPlatformPolicy(String platform) {
        return ThirdPlatformManager.getInstance().getPlatformPolicy(platform);
    }

    /**
     * The checks run in a fixed order and the first failure shows its message and stops: phone and
     * zone, then a non-empty code, then each password's length, then equality; for example,
     * passwords "abc123" and "abc124" that both pass the length check end at the not-same-password
     * message.
     */
    public void bindPelneraPhone(String phone_number, String phone_zone, String verfy_code, String pelnera_password, String confirm_pelnera_password) {
        int errorCode = StringCheckUtil.CheckPhone(mPelneraCNPhoneBindingFragment.getActivity(), phone_number, phone_zone);
        if (errorCode != 0) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(errorCode);
            return;
        }
        if (StringCheckUtil.isNullOrEmpty(verfy_code)) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(R.string.uc_common_hint_verfy_code);
            return;
        }
        errorCode = StringCheckUtil.checkPassWordLength(pelnera_password);
        if (errorCode != 0) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(errorCode);
            return;
        }
        errorCode = StringCheckUtil.checkPassWordLength(confirm_pelnera_password);
        if (errorCode != 0) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(errorCode);
            return;
        }
        if (!pelnera_password.equals(confirm_pelnera_password)) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(R.string.uc_pelnera_not_same_password);
            return;
        } else {
            Logger.info("Start bind phone");
            // The shared user model is filled in place with the phone, zone, code and the MD5 of
            // the password before being sent with the bind request.
            UserModel user = PelneraUserCenter.getInstance().getUser(mPelneraCNPhoneBindingFragment.getActivity().getApplication());
            user.phone_number = phone_number;
            user.phone_zone = phone_zone;
            user.verify_code = verfy_code;
            user.pelnera_password = MD5Util.encrypt(pelnera_password);
            user.account_type = 1;
            mPelneRaCNBindPhoneAction.bindPelneraAccount(user);
        }
    }

    private int x;

    /**
     * Only a phone and zone that pass CheckPhone are written into the shared user model and sent;
     * otherwise the check's message is shown in the header.
     */
    public void getVerfyCode(String phone_number, String phone_zone) {
        int errorId = StringCheckUtil.CheckPhone(mPelneraCNPhoneBindingFragment.getActivity(), phone_number, phone_zone);
        if (errorId == 0) {
            UserModel model = PelneraUserCenter.getInstance().getUser(mPelneraCNPhoneBindingFragment.getActivity());
            model.phone_zone = phone_zone;
            model.phone_number = phone_number;
            mPelneRaGetVerfyCodeAction.action(model, 1, x);

        } else {
            if (errorId == 0) {
                errorId = 0;
            }
            if (errorId != 0) {
                mPelneraCNPhoneBindingFragment.showHeadMsg(errorId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneraCNPhoneBindingFragment = null;
    }

    @Override
    public void onBegin(BaseAction basicThreadAction) {
        mPelneraCNPhoneBindingFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction basicThreadAction) {
        // Results are dispatched by action type, so each action's success reaches only its own
        // branch.
        if (basicThreadAction instanceof PelneRaCNGetVerfyCodeAction) {
            mPelneraCNPhoneBindingFragment.onGetVerfyCodeActionSuccess();
            return;
        }
        if (basicThreadAction instanceof PelneRaCNBindPelneraAction) {
            mPelneraCNPhoneBindingFragment.showBindingSuccessView();
            // The login type is set to PELNERA before saving, so the stored user and the model
            // passed to the user-center callback both carry it.
            UserModel model = mPelneRaCNBindPhoneAction.getUserModel();
            model.setCurrentLoginType(LoginType.PELNERA);
            UserModelService.getInstance().save(getBindActivity(), model);
            BaseUserCenter.OnUserCenterStateChange onUserCenterStateChange = PelneraUserCenter.getInstance().getUserCenterCallback();
            if (onUserCenterStateChange != null) {
                onUserCenterStateChange.onReceiveUserData(model);
            }
            return;
        }
    }

    @Override
    public void onError(BaseAction basicThreadAction) {
        if (basicThreadAction instanceof PelneRaCNGetVerfyCodeAction) {
            String errorCode = ((PelneRaCNGetVerfyCodeAction) basicThreadAction).getErrorCode();
            // Codes beginning with the verify-code-count code get the too-many view with the full
            // code, a phone-already-used code gets a dialog, and anything else falls through to
            // showErrorCode.
            if (errorCode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_verfy_code_number))) {
                mPelneraCNPhoneBindingFragment.showGetCodeTooManyView(errorCode);
            } else if (MsgCode.MSG_pelnera_error_phone_repeate == MsgCode.codeToResID(errorCode)) {
                mPelneraCNPhoneBindingFragment.showMsgDialog(MsgCode.MSG_pelnera_error_phone_repeate);
            } else {
                showErrorCode(errorCode);
            }
            return;
        }
        if (basicThreadAction instanceof PelneRaCNBindPelneraAction) {
            showErrorCode(mPelneRaCNBindPhoneAction.getErrorCode());
            return;
        }
    }

    /**
     * Codes that MsgCode knows are shown as their string resource; unknown codes are shown as the
     * raw text.
     */
    public void showErrorCode(String code) {
        if (MsgCode.containsCode(code)) {
            mPelneraCNPhoneBindingFragment.showHeadMsg(MsgCode.getCodeResID(code));
        } else {
            mPelneraCNPhoneBindingFragment.showHeadMsg(code);
        }
    }

    @Override
    public void onCancel(BaseAction basicThreadAction) {

    }

    @Override
    public void onFinish(BaseAction basicThreadAction) {
        mPelneraCNPhoneBindingFragment.onActionFinish();
    }


}
