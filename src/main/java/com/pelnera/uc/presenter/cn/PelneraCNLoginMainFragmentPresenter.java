/*
 * Drives the mainland login screen. On start it runs a one-time user agreement check, then a
 * notice check, then an automatic login with the stored user. It also handles manual phone or
 * email login, guest login, account unfreezing and a guest account refresh. Each step creates an
 * action, makes this presenter its result callback, and reacts in the shared onBegin, onSuccess,
 * onError and onFinish methods by testing the action's type. Flags set in onBegin and onSuccess
 * are read in onFinish, so onFinish relies on the earlier callbacks for the same action having
 * run. A finished login branches to unfreezing, real-name verification, account binding or an
 * anti-addiction time report, and that report's result code can close the screen.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseLoginAction;
import com.pelnera.uc.core.action.CheckUserAgreementAction;
import com.pelnera.uc.core.action.HearReportAction;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.action.cn.PelneRaCNGetUserInfoAction;
import com.pelnera.uc.core.action.cn.PelneRaCNNoticeAction;
import com.pelnera.uc.core.action.delete.SDeleteCancelAction;
import com.pelnera.uc.core.antiaddiction.AntiAddictionService;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.fragment.cn.PelneraCNLoginMainFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.BaseLoginFragmentPresenter;
import com.pelnera.uc.selfplatform.PelneraPlatformLoginPolicyImp;

public class PelneraCNLoginMainFragmentPresenter extends BaseLoginFragmentPresenter {

    private String TAG = "PelneraCNLoginMainFragmentPresenter";
    private PelneraCNLoginMainFragment mPelneraCNLoginMainFragment;
    /**
     * Receives the outcome of the agreement check. True, passed on success, means the agreement
     * must be shown. False, passed on an error whose action reports everything accepted, means
     * move on.
     */
    private CheckUserAgreement mCheckUserAgreementListener;
    /**
     * Follows the same contract for the notice check: true on success shows the notice, and false
     * continues to automatic login.
     */
    private CheckUserAgreement mCheckNoticeListener;
    /**
     * Cleared in onBegin and set in onSuccess for any login action, then read in onFinish to
     * decide whether the post-login chain runs.
     */
    private boolean isLoginSuccess = false;
    /**
     * Set by checkUserTimeCode for every result code. onFinish of the time report closes the
     * screen only when this is true.
     */
    private boolean isHeartReportSuccess = false;

    /**
     * Tracks the guest account info request in the same way. onFinish saves and routes the
     * refreshed user only when this is true.
     */
    private boolean isGuestAccountReportSuccess = false;

    /**
     * Public so the fragment can read or set it. Once the agreement callback has completed, later
     * onStart calls skip the check.
     */
    public boolean hasCheckOneTimeAgreement = false;

    /**
     * Slider position from the last image verification, copied into every phone or email login
     * model. It defaults to 0 and stays set for later attempts, because nothing shown resets it.
     */
    private int x;

    /**
     * Kept as a field because onError reads the error code from this reference rather than from
     * the action argument.
     */
    private PelneRaCNGetUserInfoAction mPelneRaCNGetUserInfoAction;
    private SDeleteCancelAction mSDeleteCancelAction;


    /**
     * The fragment must be a PelneraCNLoginMainFragment or the cast fails. Every UI call below
     * goes through this typed reference.
     */
    public PelneraCNLoginMainFragmentPresenter(Fragment fragment) {
        super(fragment);
        mPelneraCNLoginMainFragment = ((PelneraCNLoginMainFragment) fragment);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    /**
     * Runs on every start, but showUserAgreement does nothing once an agreement result has
     * arrived.
     */
    @Override
    public void onStart() {
        super.onStart();
        //弹起一次协议
        showUserAgreement();
    }

    /**
     * The agreement result picks the next step: true shows the agreement in the fragment, and
     * false goes straight to the notice check.
     */
    public void showUserAgreement() {
        if (!hasCheckOneTimeAgreement)
            checkUserAgreement(new CheckUserAgreement() {
                @Override
                public void onComplete(boolean hasAgreeAllAgreements) {
                    // Set before branching, so a repeated onStart never restarts the chain once
                    // any result has arrived.
                    hasCheckOneTimeAgreement = true;
                    if (!hasAgreeAllAgreements) {
                        Logger.error("用户协议结束，走notice流程");
                        checkSDKNotice();//走公告流程
                    } else {
                        Logger.error("展示用户协议");
                        mPelneraCNLoginMainFragment.showUserAgreement();
                    }
                }
            });
    }

    /**
     * Only passport accounts are logged in after registration; a null model or any other login
     * type is ignored. The action is registered with addAndroidReference and reports to this
     * presenter's callbacks.
     */
    public void AutoLoginAfterReg(UserModel userModel) {
        if (userModel != null && userModel.getCurrentLoginType() == LoginType.PELNERA) {
            //自动登录
            Logger.debug("Auto Login After Reg");

            PassportLoginAction mPassportLoginAction = new PassportLoginAction();
            mPassportLoginAction.setBaseActionResultCallBack(this);
            addAndroidReference(mPassportLoginAction);

            mPassportLoginAction.setPlatformLoginPolicy(new PelneraPlatformLoginPolicyImp());
            mPassportLoginAction.login(mPelneraCNLoginMainFragment, userModel);

        }
    }

    /**
     * Does nothing when UserModelService.isAutoLogin rejects the stored user. For guests, the
     * locally stored guest name replaces the model's name only if it is non-empty.
     */
    public void tryAutoLogin(UserModel userModel) {
        if (UserModelService.isAutoLogin(userModel)) {
            //自动登录
            Logger.debug("Auto Login");
            if (userModel.getCurrentLoginType() == LoginType.GUEST) {
                // 游客登录
                String guestName = UserAccountService.getInstance().getGuestName(getBindActivity());
                if (!StringCheckUtil.isNullOrEmpty(guestName)) {
                    userModel.setGuestName(guestName);
                }
            }

            CNAutoLogin(userModel);
        }
    }

    /**
     * Restores the stored agreement state before sending the request. The listener is kept in a
     * field because the result arrives later in onSuccess or onError, not here.
     */
    private void checkUserAgreement(CheckUserAgreement checkUserAgreement) {
        //恢复一下协议状态
        UserAgreementService.getInstance().recover(mPelneraCNLoginMainFragment.getActivity().getApplicationContext());
        this.mCheckUserAgreementListener = checkUserAgreement;
        CheckUserAgreementAction mCheckUserAgreementAction = new CheckUserAgreementAction();
        addAndroidReference(mCheckUserAgreementAction);
        mCheckUserAgreementAction.setBaseActionResultCallBack(this);
        mCheckUserAgreementAction.check();
    }

    /**
     * Default notice callback: true shows the notice screen, and false reads the current user and
     * tries an automatic login.
     */
    public void checkSDKNotice() {
        checkSDKNotice(new CheckUserAgreement() {
            @Override
            public void onComplete(boolean hasAgreeAllAgreements) {
                if (!hasAgreeAllAgreements) {
                    Logger.error("公告结束，走登录流程");
                    //登陆
                    UserModel userModel = PelneraUserCenter.getInstance().getUser();
                    tryAutoLogin(userModel);
                } else {
                    Logger.error("需要展示公告");
                    mPelneraCNLoginMainFragment.showPelneRaNotice();
                }
            }
        });
    }

    /**
     * Only the most recent listener is kept, so the result of this request goes to whichever
     * listener was set last.
     */
    public void checkSDKNotice(CheckUserAgreement checkUserAgreement) {
        this.mCheckNoticeListener = checkUserAgreement;
        PelneRaCNNoticeAction pelneRaCNNoticeAction = new PelneRaCNNoticeAction();
        addAndroidReference(pelneRaCNNoticeAction);
        pelneRaCNNoticeAction.setBaseActionResultCallBack(this);
        pelneRaCNNoticeAction.submit(mPelneraCNLoginMainFragment.getActivity().getApplication());
    }

    /**
     * A zero result from each check counts as valid, and a non-zero one is shown as a message id.
     * The account must pass exactly one of the email and +86 phone checks. An email-shaped string
     * gives email 0 and phone non-zero, so email login runs; a valid phone number gives the
     * reverse, so phone login runs. If both checks pass or both fail, the format error is shown.
     * The password length is checked only after the account kind is known.
     */
    public void cnLogin(String account, String password) {
        int isAddressWrong = StringCheckUtil.CheckEmail(account);
        int isPhoneNumberWrong = StringCheckUtil.CheckPhone(mPelneraCNLoginMainFragment.getActivity(), account, "+86");
        int isPasswordWrong = StringCheckUtil.checkPassWordLength(password);

        if (isAddressWrong == 0 && isPhoneNumberWrong != 0) {
            if (isPasswordWrong == 0) {
                //邮箱账号登录
                loginEmail(account, password);
            } else if (isPasswordWrong != 0) {
                mPelneraCNLoginMainFragment.showHeadMsg(isPasswordWrong);
            }
        } else if (isAddressWrong != 0 && isPhoneNumberWrong == 0) {
            if (isPasswordWrong == 0) {
                //手机账号登录
                loginPhone(account, "+86", password);
            } else if (isPasswordWrong != 0) {
                mPelneraCNLoginMainFragment.showHeadMsg(isPasswordWrong);
            }
        } else {
            //账号格式有问题
            if (R.string.uc_pelnera_error_account_format != 0) {
                mPelneraCNLoginMainFragment.showHeadMsg(R.string.uc_pelnera_error_account_format);
            }
        }
    }

    /**
     * Builds a fresh passport model with account_type 1, which onSuccess later uses to pick
     * phone_number as the saved account. The model holds the MD5 digest of the password, not the
     * password itself.
     */
    public void loginPhone(String phone_number, String phone_zone, String password) {
        Logger.debug("Start phone Login");
        UserModel userModel = new UserModel();
        userModel.phone_number = phone_number;
        userModel.phone_zone = phone_zone;
        userModel.pelnera_password = MD5Util.encrypt(password);
        userModel.account_type = 1;
        userModel.setCurrentLoginType(LoginType.PELNERA);

        // Attaches the slider x from the last verification, which is 0 if no verification has
        // happened yet.
        userModel.setX(x);

        loginPelnera(userModel);
    }

    /**
     * Works like phone login but sets account_type to 0, so onSuccess saves the email as the
     * account.
     */
    public void loginEmail(String pelnera_email, String password) {
        Logger.debug("Start email Login");
        UserModel userModel = new UserModel();
        userModel.pelnera_email = pelnera_email;
        userModel.pelnera_password = MD5Util.encrypt(password);
        userModel.account_type = 0;
        userModel.setCurrentLoginType(LoginType.PELNERA);

        userModel.setX(x);
        loginPelnera(userModel);
    }

    /**
     * Sends the stored user to the inherited guest or passport login according to its login type.
     * Any other type does nothing.
     */
    private void CNAutoLogin(UserModel userModel) {
        switch (userModel.getCurrentLoginType()) {
            case GUEST:
                if (getGuestLogin() != null)
                    getGuestLogin().login(mPelneraCNLoginMainFragment, userModel);
                break;
            case PELNERA:
                if (getGuestLogin() != null)
                    getPelneraLogin().login(mPelneraCNLoginMainFragment, userModel);
                break;
            default:
                break;
        }
    }

    /**
     * 游客登录接口
     */
    @Override
    public void loginGuest(UserModel userModel) {
        // Guest login needs a locally stored guest name. When there is none, a warning is shown
        // instead of logging in.
        String guestName = UserAccountService.getInstance().getGuestName(getBindActivity());
        if (StringCheckUtil.isNullOrEmpty(guestName)) {
            mPelneraCNLoginMainFragment.showGuestWarning();
        } else {
            userModel.setGuestName(guestName);
            getGuestLogin().login(mPelneraCNLoginMainFragment, userModel);
        }
    }

    //游客账号信息
    public void guestAccountInfo() {
        // Loads account info for the current user. The result is handled in onFinish, which
        // reroutes guests that have since bound an account.
        mPelneRaCNGetUserInfoAction = new PelneRaCNGetUserInfoAction();
        mPelneRaCNGetUserInfoAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaCNGetUserInfoAction);
        UserModel userModel = PelneraUserCenter.getInstance().getUser(getBindActivity());
        mPelneRaCNGetUserInfoAction.load(userModel);
    }

    //解凍
    public void WarmAccount() {

        // Sends the unfreeze request for the current user. On success the returned model is saved
        // and a confirmation is shown; on error the code is shown.
        mSDeleteCancelAction = new SDeleteCancelAction();
        mSDeleteCancelAction.setBaseActionResultCallBack(this);
        UserModel userModel = PelneraUserCenter.getInstance().getUser(getBindActivity());
        mSDeleteCancelAction.request(userModel);
    }


    @Override
    public void onDestroy() {
        // Drops the fragment reference. Callbacks that arrive afterwards find it null, and some
        // checks below guard against that.
        super.onDestroy();
        // 释放掉 Fragment 对象避免内存泄漏
        mPelneraCNLoginMainFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        // Every action puts the fragment in its busy state, which onFinish clears. The flag for
        // the action's kind is reset so a result from an earlier run cannot carry over.
        mPelneraCNLoginMainFragment.onActionBegin();
        if (action instanceof BaseLoginAction) {
            isLoginSuccess = false;
        } else if (action instanceof PelneRaCNGetUserInfoAction) {
            isGuestAccountReportSuccess = false;
        } else if (action instanceof HearReportAction) {
            isHeartReportSuccess = false;
        }
    }

    @Override
    public void onSuccess(BaseAction action) {
        // The returned model is saved through UserModelService during onSuccess, before onFinish
        // reads the user from PelneraUserCenter.
        if (action instanceof BaseLoginAction) {
            isLoginSuccess = true;
            UserModel userModel = ((BaseLoginAction) action).getUserModel();
            UserModelService.getInstance().save(mPelneraCNLoginMainFragment.getActivity(), userModel);
            String account = "";
            if (userModel.getCurrentLoginType() == LoginType.GUEST) {
                // The guest name is stored only when it is non-empty and differs from the one on
                // file.
                if (!StringCheckUtil.isNullOrEmpty(userModel.getGuestName())
                        && !userModel.getGuestName().equals(UserAccountService.getInstance().getGuestName(getBindActivity()))) {
                    //保存一个新名字
                    UserAccountService.getInstance().saveGuestName(getBindActivity(), userModel.getGuestName());
                }
            }

            // account_type 1 marks a phone login, as set in loginPhone; any other value is treated
            // as email. An empty account is not saved.
            if (userModel.account_type == 1) {
                account = userModel.phone_number;
            } else {
                account = userModel.pelnera_email;
            }

            if (!StringCheckUtil.isNullOrEmpty(account)) {
                if (mPelneraCNLoginMainFragment != null) {
                    mPelneraCNLoginMainFragment.saveAccount(account);
                }
            }

        } else if (action instanceof PelneRaCNGetUserInfoAction) {
            isGuestAccountReportSuccess = true;
        } else if (action instanceof CheckUserAgreementAction) {
            // Success means the agreement must be shown, so the listener gets true.
            if (mCheckUserAgreementListener != null) {
                mCheckUserAgreementListener.onComplete(true);
            }
        } else if (action instanceof PelneRaCNNoticeAction) {
            // The guest login button is rechecked before the notice listener runs, here and on the
            // matching error path.
            if (mCheckNoticeListener != null) {
                Logger.error("显示notice");
                mPelneraCNLoginMainFragment.CheckGuestLoginBtn();
                mCheckNoticeListener.onComplete(true);
            }
        } else if (action instanceof HearReportAction) {
            // Failures while reading the heartbeat result are caught and printed, so a malformed
            // response ends the chain here instead of crashing.
            try {
                HearReportAction mHearReportAction = (HearReportAction) action;
                int code = mHearReportAction.getHeartBean().getCode();
                String msg = mHearReportAction.getHeartBean().getMsg();
                Logger.error("登录后的 时间上报 sucess HearReportAction code:" + code);
                checkUserTimeCode(code, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action instanceof SDeleteCancelAction) {
            // The returned model, with its updated delete status, replaces the saved user.
            UserModel userModel = ((SDeleteCancelAction) action).getUserModel();

            UserModelService.getInstance().save(mPelneraCNLoginMainFragment.getActivity(), userModel);
            if (mPelneraCNLoginMainFragment != null) {
                mPelneraCNLoginMainFragment.showHeadMsg(R.string.uc_pelnera_delete_account_fragment_warm_ac_success);
            }
        }
    }

    @Override
    public void onCancel(BaseAction action) {
        Logger.info("User Cancel!");
    }

    @Override
    public void onError(BaseAction action) {
        // Errors are tested in order: failed automatic login, banned account, inactive phone, then
        // image verification. A banned or inactive account gets a dialog instead of a head
        // message.
        if (action instanceof BaseLoginAction) {
            isLoginSuccess = false;
            String errCode = ((BaseLoginAction) action).getErrorCode();
            if (errCode.equals("pelnera_error_autologin_fail")) {
                mPelneraCNLoginMainFragment.showHeadMsg(R.string.uc_pelnera_error_autologin_fail);
            } else if (MsgCode.MSG_pelnera_error_account_ban == MsgCode.codeToResID(errCode)) {
                mPelneraCNLoginMainFragment.showMsgDialog(MsgCode.MSG_pelnera_error_account_ban);
            } else if (MsgCode.MSG_pelnera_error_phone_inactive == MsgCode.codeToResID(errCode)) {//账号未激活
                mPelneraCNLoginMainFragment.showMsgDialog(MsgCode.MSG_pelnera_error_phone_inactive);
            } else {
                // Any other login error is read from the action as a PassportLoginAction to find
                // out whether image verification is required.
                PassportLoginAction mPassportLoginAction = (PassportLoginAction) action;
                if (mPassportLoginAction.needVerifyCode()) {
                    Logger.error("login need img verify code:");
                    Logger.error("Graphic:" + mPassportLoginAction.getResultBean().getData().getGraphic());
                    Logger.error("Slider:" + mPassportLoginAction.getResultBean().getData().getSlider());
                    Logger.error("Y:" + mPassportLoginAction.getResultBean().getData().getY());

                    // The graphic, slider and y values from the response are copied into the
                    // dialog data.
                    ImgVerifyData mImgVerifyData = new ImgVerifyData();
                    mImgVerifyData.setGraphic(mPassportLoginAction.getResultBean().getData().getGraphic());
                    mImgVerifyData.setSlider(mPassportLoginAction.getResultBean().getData().getSlider());
                    mImgVerifyData.setY(mPassportLoginAction.getResultBean().getData().getY());

                    showErrorCode(errCode);//多提示一条信息

                    mPelneraCNLoginMainFragment.showVerifyCodeDialog(new SunSlideVerfyDialogCallback() {
                        @Override
                        public void onImgVerifySuccess() {
                            //图形x验证 在sdk的dialog验证完后回调
                            Logger.debug("收到login -- 图形x验证success");
                        }

                        @Override
                        public void onImgVerifyCheckX(int checkedXInteger) {
                            //这个x是 上个框检测完成后的x值，需要请求传过来的x
                            Logger.debug(" login -- 图形x验证:" + checkedXInteger);
                            // Stores the checked x and presses the login button again, so the next
                            // model built by loginPhone or loginEmail carries it.
                            SetX(checkedXInteger);
                            mPelneraCNLoginMainFragment.CloseVerifyDialogView();
                            //需要重新发送login请求
                            mPelneraCNLoginMainFragment.onClickLoginBtn();
                        }
                    }, mImgVerifyData);

                } else
                    showErrorCode(errCode);
            }
        } else if (action instanceof PelneRaCNGetUserInfoAction) {
            isGuestAccountReportSuccess = false;
            // Reads the error code from the stored field, which refers to the action last started
            // by guestAccountInfo.
            mPelneraCNLoginMainFragment.showMsgDialog(MsgCode.codeToResID(mPelneRaCNGetUserInfoAction.getErrorCode()));
        } else if (action instanceof CheckUserAgreementAction) {
            // An error whose action reports all agreements accepted is the normal outcome when
            // nothing needs showing, so the flow continues with false. Any other error closes the
            // screen, so login cannot go ahead without the check.
            if (((CheckUserAgreementAction) action).hasAgreeAllAgreements()) {
                if (mCheckUserAgreementListener != null) {
                    mCheckUserAgreementListener.onComplete(false);
                }
            } else {
                mPelneraCNLoginMainFragment.onActionFinish();
                mPelneraCNLoginMainFragment.closeActivity();
            }

        } else if (action instanceof PelneRaCNNoticeAction) {
            // Same rule for the notice: all accepted continues with false, and anything else
            // closes the screen.
            if (((PelneRaCNNoticeAction) action).hasAgreeAllAgreements()) {
                if (mCheckNoticeListener != null) {
                    Logger.error("不显示notice");
                    mPelneraCNLoginMainFragment.CheckGuestLoginBtn();
                    mCheckNoticeListener.onComplete(false);
                }
            } else {
                mPelneraCNLoginMainFragment.onActionFinish();
                mPelneraCNLoginMainFragment.closeActivity();
            }

        } else if (action instanceof HearReportAction) {
            Logger.error("登录后的 时间上报 onError HearReportAction");
            // A failed time report shows a time error dialog and leaves the screen open.
            mPelneraCNLoginMainFragment.showMsgDialog(R.string.uc_pelnera_error_account_time_error);
        } else if (action instanceof SDeleteCancelAction) {

            String errCode = ((SDeleteCancelAction) action).getErrorCode();
            showErrorCode(errCode);
        }

    }

    @Override
    public void onFinish(BaseAction action) {
        // Clears the busy state first. The null check is needed because the fragment may already
        // have been released.
        if (mPelneraCNLoginMainFragment != null)
            mPelneraCNLoginMainFragment.onActionFinish();

        // Only a successful login continues. A delete status of 1 shows the frozen-account dialog
        // with the formatted delete time, and no further step runs.
        if (action instanceof BaseLoginAction) {
            if (isLoginSuccess) {
                UserModel userModel = PelneraUserCenter.getInstance().getUser();

                if (userModel.getDeleteStatus() == 1) {
                    //冻结账号  需要解冻
                    Logger.error("冻结了");
                    if (mPelneraCNLoginMainFragment != null)
                        mPelneraCNLoginMainFragment.ShowFrozenDailog(UtilTools.getDateFormatByTimeStamp(userModel.delete_time));
                } else if (userModel.getCurrentLoginType() != LoginType.NONE
                        && !StringCheckUtil.isNullOrEmpty(userModel.getAccessToken())) {

                    // A passport user without real-name verification is sent to that screen. A
                    // verified user goes to account binding only when the switch is 1, the account
                    // is unbound, the fragment is not ignoring binding and the config allows it at
                    // login. Otherwise the anti-addiction check runs with this presenter as
                    // callback.
                    if (userModel.getCurrentLoginType() == LoginType.PELNERA) {

                        //已实名认证
                        if (userModel.getIs_real() == 1) {

                            boolean showPPGame = PelneRaNoticeAndBaseConfigService.getInstance().checkShowPPGameInLogin(getBindActivity());
                            //未绑定PP账号就去绑定，否则上传防沉迷登录时间
                            if (PelneRaNoticeAndBaseConfigService.getInstance().DIGITAL_SKY_SWITCH == 1
                                    && userModel.getHasBindPPGame() == 0 && !mPelneraCNLoginMainFragment.ignorePPGame && showPPGame) {
                                if (mPelneraCNLoginMainFragment != null) mPelneraCNLoginMainFragment.goPPGame(userModel);
                            } else {
                                AntiAddictionService.getInstance().AfterLoginCheckOneTime(this);
                            }
                        } else {//未实名就去实名
                            if (mPelneraCNLoginMainFragment != null)
                                mPelneraCNLoginMainFragment.goRealName(userModel);
                        }

                    } else if (userModel.getCurrentLoginType() == LoginType.GUEST) {
                        //做 游客 防沉迷相关
                        Logger.error("游客做一次账号信息判断");
                        // Guests first refresh their account info so the branch below can tell
                        // whether they have since bound an account.
                        guestAccountInfo();
                    }
                }
            }
        } else if (action instanceof PelneRaCNGetUserInfoAction) {
            // A user still of guest type, or one that is now bound and verified, goes to the
            // anti-addiction check. A bound but unverified user is sent to real-name verification.
            if (isGuestAccountReportSuccess) {
                UserModel userModel = ((PelneRaCNGetUserInfoAction) action).getUserModel();
                UserModelService.getInstance().save(getBindActivity(), userModel);
                if (userModel.getCurrentLoginType() == LoginType.GUEST) {
                    //没绑定的游客
                    Logger.error("还是guest account ");
                    AntiAddictionService.getInstance().AfterLoginCheckOneTime(this);
                } else {
                    if (userModel.getIs_real() == 1) {
                        Logger.error("guest 绑过散爆 完成实名制了");
                        AntiAddictionService.getInstance().AfterLoginCheckOneTime(this);
                    } else {
                        //跳转到实名
                        Logger.error("guest 绑过散爆 还没实名制");
                        if (mPelneraCNLoginMainFragment != null)
                            mPelneraCNLoginMainFragment.goRealName(userModel);
                    }

                }
            }
        } else if (action instanceof HearReportAction) {
            Logger.error("登录后的 时间上报 onFinish HearReportAction");
            UserModel userModel = PelneraUserCenter.getInstance().getUser();
            // The screen closes only if the user still has a login type and an access token and
            // checkUserTimeCode marked the report as done. The anti-addiction timing is released
            // before closing.
            if (userModel.getCurrentLoginType() != LoginType.NONE
                    && !StringCheckUtil.isNullOrEmpty(userModel.getAccessToken())) {
                if (isHeartReportSuccess) {
                    Logger.error("登录后的 时间上报 onFinish closeActivity");
                    AntiAddictionService.getInstance().release();//结束后释放计时
                    if (mPelneraCNLoginMainFragment != null) {
                        mPelneraCNLoginMainFragment.onActionFinish();
                        mPelneraCNLoginMainFragment.closeActivity();
                    }
                }
            }
        }
    }

    //判断当前上报时间code 是什么状态
    public void checkUserTimeCode(int code, String msg) {
        // Code 0 passes login and user data to the host callback and leaves closing to onFinish.
        // Code 100 does the same, then releases the timer and closes the screen itself. Any other
        // code is handed to PelneraUserCenter. Every path marks the report as done.
        if (code == 0) {
            isHeartReportSuccess = true;
            UserModel userModel = PelneraUserCenter.getInstance().getUser();
            BaseUserCenter.OnUserCenterStateChange mCallBackListener = PelneraUserCenter.getInstance().getUserCenterCallback();
            if (mCallBackListener != null) {
                mCallBackListener.onLogin(userModel);
                mCallBackListener.onReceiveUserData(userModel);
            }
        } else if (code == 100) {
            //散爆账号 成年 但是没有pi,没有上报请求 不走action finish,这里单独处理
            Logger.error("散爆账号 成年 但是没有pi,没有上报请求 不走action finish,这里单独处理,code:" + code);
            isHeartReportSuccess = true;
            UserModel userModel = PelneraUserCenter.getInstance().getUser();
            BaseUserCenter.OnUserCenterStateChange mCallBackListener = PelneraUserCenter.getInstance().getUserCenterCallback();
            if (mCallBackListener != null) {
                mCallBackListener.onLogin(userModel);
                mCallBackListener.onReceiveUserData(userModel);
            }
            AntiAddictionService.getInstance().release();//结束后释放计时
            if (mPelneraCNLoginMainFragment != null) {
                mPelneraCNLoginMainFragment.onActionFinish();
                mPelneraCNLoginMainFragment.closeActivity();
            }
        } else {
            //其它code交给用户中心处理
            isHeartReportSuccess = true;
            PelneraUserCenter.getInstance().checkUserTimeCodeAfterLogin(code, msg);
        }
    }

    /**
     * Known codes are shown through their string resource, and unknown ones are shown as the raw
     * code text.
     */
    public void showErrorCode(String errCode) {
        if (MsgCode.containsCode(errCode)) {
            mPelneraCNLoginMainFragment.showHeadMsg(MsgCode.getCodeResID(errCode));
        } else {
            mPelneraCNLoginMainFragment.showHeadMsg(errCode);
        }
    }

    /**
     * Called from the verification dialog callback. The value is read only when the next login
     * model is built.
     */
    public void SetX(int x) {
        this.x = x;
    }

    /**
     * Used by both the agreement check and the notice check. Despite the parameter name, true
     * means the screen for that step must be shown and false means move on.
     */
    public interface CheckUserAgreement {
        public void onComplete(boolean hasAgreeAllAgreements);
    }


}
