/*
 * Acts as a singleton facade for the user center. init, run once with a host activity, starts the
 * storage, config, device-id and job services and keeps that activity for later dialogs and saves.
 * Screen methods open the login, manager, pay, real-name and agreement activities, while login,
 * pay and activity-result work fans out to every policy ThirdPlatformManager supplies. User state
 * lives in storage: each getUser reads a fresh UserModel, and the logout paths clear it, save it
 * and notify the OnUserCenterStateChange listener. Anti-addiction time codes become one of three
 * reusable dialogs whose exit or dismissal logs the user out.
 */
package com.pelnera.uc.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.activity.UserCenterLoginActivity;
import com.pelnera.uc.activity.UserCenterManagerActivity;
import com.pelnera.uc.activity.UserCenterPayCenterActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.core.antiaddiction.AntiAddictionService;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformPayPolicy;
import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.core.service.MMKVService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.ApplicationOrMobileConfigManager;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.MacUitl;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.PelneraJobManage;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.listener.PelneraPayCenterItemListListener;
import com.pelnera.uc.listener.PelneraPayCenterListener;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.PreventionDailog;
import com.pelnera.uc.widget.PreventionTimeOverDailog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PelneraUserCenter extends BaseUserCenter {
    private final static String TAG = PelneraUserCenter.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PelneraUserCenter instance = null;
    /**
     * Each of these dialogs is built on first use and then reused; its isShowing state is what
     * keeps a second request from showing it again while it is visible.
     */
    private PreventionTimeOverDailog m228Dialog;
    private PreventionTimeOverDailog mTimeEndDialog;
    private PreventionDailog mCurrentPlayTimeDialog;
    /**
     * Set through setUserCenterCallback. The logout paths null-check it, but the pay and price
     * callbacks call it directly, so it has to be set before payWithProductID (non-CN path) or
     * getItemsPriceInfo returns a result.
     */
    private OnUserCenterStateChange mUserCenterListener = null;
    /**
     * Set by the first init and never cleared, including by release, so init runs its setup once
     * per process.
     */
    private boolean isInit = false;
    /**
     * mLanguageCode, mLanguageType and mLocaleLanguage stay null until setLanguage is called;
     * LanguageType.CN selects the in-SDK pay screen and the guest logout redirect.
     */
    private String mLanguageCode;//语言
    private LanguageType mLanguageType;
    // base Application Resource
    private Activity activity;
    private Locale mLocaleLanguage;
    private String mFontName = "";
    private String android_id;
    /**
     * Held only in memory; every logout path resets it to empty, and logout treats a non-empty
     * value together with a guest login as the cue for the CN redirect.
     */
    private String cacheOpenId = "";
    /**
     * Both channel ids are read from manifest meta-data at the end of init and stay empty strings
     * before that.
     */
    public String platform_channel_id="";
    public String game_channel_id="";

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;
    }


    /**
     * A second call only logs a warning, so the activity passed the first time is the one kept.
     * Services that hold on to a context get the application context rather than the activity.
     */
    public void init(Activity activity) {
        if (isInit) {
            Logger.warning(TAG, "Has been instantiated");
            return;
        }
        this.activity = activity;
        MMKVService.getInstance().Init(activity);
        FrameworkServiceManage.init(activity.getApplicationContext());
        ApplicationOrMobileConfigManager.getInstance().init(activity.getApplicationContext());
        ApplicationOrMobileConfigManager.getInstance().InitUUID(activity);
        UtilTools.initMACAddress(activity.getApplicationContext());
        PelneraJobManage.getInstance().init(activity.getApplicationContext());
        isInit = true;
        game_channel_id=UtilTools.getMataData(activity,"game_channelid");
        platform_channel_id=UtilTools.getMataData(activity,"platform_channel_id");

    }

    public static PelneraUserCenter getInstance() {
        if (instance == null) {
            instance = new PelneraUserCenter();
        }
        return instance;
    }

    @Override
    public void release() {
    }

    /**
     * Only versions above 2 overwrite the static JsonBodyRequest.HEADVERSION, which every later
     * request shares: 3 is applied, while 2 or less is ignored without any log.
     */
    public void SetHeadVerion(int version){
        if (version>2){
            JsonBodyRequest.HEADVERSION=version;
            Logger.error("head versioni:"+version);
        }
    }

    public Locale getLocaleLanguage() {
        return mLocaleLanguage;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    /**
     * The code and locale are both derived from the same LanguageType here, so the three language
     * getters stay consistent with each other.
     */
    public void setLanguage(LanguageType language) {
        this.mLanguageType = language;

        mLanguageCode = UtilTools.getLanguageCode(mLanguageType);

        mLocaleLanguage = UtilTools.getLocaleLanguage(mLanguageType);
    }

    public LanguageType getLanguageType() {
        return mLanguageType;
    }

    public String getIP() {
        return MacUitl.getLocalIpAddress();
    }

    public String getUUID() {
        return ApplicationOrMobileConfigManager.getInstance().getUUID();
    }

    @Override
    public void startLoginActivity(Activity activity) {

        Intent intent = new Intent(activity, UserCenterLoginActivity.class);

        startActivity(activity, intent);
    }

    /**
     * Callers that may pass a non-activity context set FLAG_ACTIVITY_NEW_TASK first, because
     * Android refuses to start an activity from such a context without it.
     */
    private void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void startManagerActivity(Context context, String startFragment) {

        Intent intent = new Intent(context, UserCenterManagerActivity.class);

        intent.putExtra("StartFragment", startFragment);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    /**
     * Same as startManagerActivity plus the HideCloseButton extra; in this class it is opened from
     * the register buttons of the guest play-time dialogs.
     */
    @Override
    public void startManagerActivityWithOutCloseButton(Context context, String startFragment) {
        Intent intent = new Intent(context, UserCenterManagerActivity.class);
        intent.putExtra("StartFragment", startFragment);
        intent.putExtra("HideCloseButton", "1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    /**
     * Returns false without logging out when the language is CN, an open id is cached and the
     * stored login type is GUEST; in that case it opens the CN management screen with from=logout
     * instead. Otherwise it logs out of every platform policy, clears and saves the stored login
     * state, resets the cached open id, fires onLogout, stops the prevention loop and returns
     * true.
     */
    @Override
    public boolean logout(Context context) {
        UserModel mUserModel = getUser(context);
        if (!StringCheckUtil.isNullOrEmpty(getCacheOpenId()) && mUserModel.getCurrentLoginType() == LoginType.GUEST) {

            if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
                Intent intent = new Intent(context, UserCenterManagerActivity.class);
                intent.putExtra("StartFragment", "PelneraCNManagementMainFragment");
                intent.putExtra("from", "logout");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(context, intent);
                return false;
            }
        }
        ThirdPlatformManager.getInstance().getAllPlatformPolicy(new ThirdPlatformManager.Callback<PlatformPolicy>() {
            @Override
            public void onCallBack(PlatformPolicy result) {
                result.logout();
            }
        });

        // getUser builds a new model on every call, so the cleared state lasts only through the
        // save below.
        mUserModel.clearLoginState();
        setCacheOpenId("");
        UserModelService.getInstance().save(context, mUserModel);
        OnUserCenterStateChange callback = getUserCenterCallback();
        if (callback != null) callback.onLogout();

        AntiAddictionService.getInstance().StopPreventionLoop();
        return true;
    }

    /**
     * Runs the same teardown as logout but skips the CN guest redirect, so it always returns true.
     */
    @Override
    public boolean logoutWithOutWarning(Context context) {
        UserModel mUserModel = getUser(context);
        ThirdPlatformManager.getInstance().getAllPlatformPolicy(new ThirdPlatformManager.Callback<PlatformPolicy>() {
            @Override
            public void onCallBack(PlatformPolicy result) {
                result.logout();
            }
        });
        mUserModel.clearLoginState();
        setCacheOpenId("");
        UserModelService.getInstance().save(context, mUserModel);
        OnUserCenterStateChange callback = getUserCenterCallback();
        if (callback != null) callback.onLogout();
        AntiAddictionService.getInstance().StopPreventionLoop();
        return true;
    }

    /**
     * Same teardown as logoutWithOutWarning, but it saves through the stored activity and fires
     * onPrevetionLogoutToLogin instead of onLogout; the prevention dialogs call it when the user
     * exits or dismisses them.
     */
    public void prevetionLogout() {
        UserModel mUserModel = getUser();

        ThirdPlatformManager.getInstance().getAllPlatformPolicy(new ThirdPlatformManager.Callback<PlatformPolicy>() {
            @Override
            public void onCallBack(PlatformPolicy result) {
                result.logout();
            }
        });
        mUserModel.clearLoginState();
        setCacheOpenId("");
        UserModelService.getInstance().save(activity, mUserModel);
        OnUserCenterStateChange callback = getUserCenterCallback();
        if (callback != null)
            callback.onPrevetionLogoutToLogin();
        AntiAddictionService.getInstance().StopPreventionLoop();
    }


    public void showUserCurrentPlayTime(String url, String nickname, int timeout) {
    }

    @Override
    public UserModel getUser(Context context) {
        // The context is not used; each call returns a new model filled from MMKVService, so edits
        // to it reach other callers only after SaveUserModel or UserModelService.save.
        UserModel mUserModel=new UserModel();
        MMKVService.getInstance().getUserModel(mUserModel);
        return mUserModel;
    }


    @Override
    public UserModel getUser() {
        UserModel mUserModel=new UserModel();
        MMKVService.getInstance().getUserModel(mUserModel);
        return mUserModel;
    }

    /**
     * Skips the save without any log when init has not stored an activity or that activity is
     * finishing.
     */
    @Override
    public void SaveUserModel(UserModel userModel) {
        if(activity!=null&&!activity.isFinishing()){
            UserModelService.getInstance().save(activity, userModel);
        }

    }

    public void setCacheOpenId(String cacheOpenId) {
        this.cacheOpenId = cacheOpenId;
    }

    public String getCacheOpenId() {
        return cacheOpenId;
    }

    /**
     * With CN, the price, CNY and strOtherInfo as name go into a PayInfoModel that is passed in a
     * Bundle under "StartFragment" to the pay activity, and no callback is fired here. With any
     * other language, price and strOtherInfo are unused and the platform pay result is forwarded
     * to the listener.
     */
    @Override
    public void payWithProductID(Activity activity, String strProductId, String strCustomInfo, String mark, String price, String strOtherInfo) {
        LanguageType languageType = PelneraUserCenter.getInstance().getLanguageType();
        PayInfoModel mPayInfoModel = new PayInfoModel(strProductId, strCustomInfo, mark);
        Logger.error("strProductId:" + strProductId);
        if (languageType == LanguageType.CN) {
            mPayInfoModel.setName(strOtherInfo);
            mPayInfoModel.setMoney(price);
            mPayInfoModel.setMonetary_unit("CNY");
            Intent intent = new Intent(activity, UserCenterPayCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PayInfoModel", mPayInfoModel);
            intent.putExtra("StartFragment", bundle);
            startActivity(activity, intent);
        } else
            PelneraPayCenterManager.getInstance().getPlatformPay(activity, mPayInfoModel, new PelneraPayCenterListener() {
            @Override
            public void onPayWithProductID(int code, ItemPriceInfo skuDetail) {
                if (skuDetail != null) {

                    // valueOf with scale 6 moves the decimal point six places: 4990000 micros
                    // gives "4.990000". The final 1 marks a found product, and the else branch
                    // reports 0 with an empty sku and a price of "0".
                    getUserCenterCallback().onPayWithProductID(code, skuDetail.getSku(), BigDecimal.valueOf(skuDetail.getPriceAmountMicros(), 6).toString(), skuDetail.getPriceCurrencyCode(),1);
                } else {
                    getUserCenterCallback().onPayWithProductID(code, "", "0", "",0);
                }

            }
        });
    }


    public OnUserCenterStateChange getUserCenterCallback() {
        return mUserCenterListener;
    }

    @Override
    public void setUserCenterCallback(OnUserCenterStateChange callback) {
        mUserCenterListener = callback;
    }


    @Override
    public void getItemsPriceInfo(List<String> list) {
        // The code and list from the pay center reach the listener unchanged.
        PelneraPayCenterManager.getInstance().getItemsPriceInfo(list, new PelneraPayCenterItemListListener() {
            @Override
            public void handleSkuDetails(int code, List<ItemPriceInfo> skuDetails) {

                getUserCenterCallback().onGetItemsPriceInfo(code, skuDetails);
            }
        });
    }

    /**
     * @param str
     * @param separator
     * @return 指定字符分割后的数组
     */
    public List<String> getItemList(String str, String separator) {
        // split takes a regular expression, so characters such as "|" or "." in separator need
        // escaping. Trailing empty pieces are dropped: "a,b,," split by "," gives [a, b].
        String[] listArray = str.split(separator);
        // Collections.addAll copies into a resizable ArrayList, so callers can add to or remove
        // from the result.
        List<String> list = new ArrayList<>();
        Collections.addAll(list, listArray);
        return list;
    }


    /**
     * Login policies are initialised before pay policies, each with the same activity; this is
     * separate from init, so the host has to call it itself.
     */
    public void initThirdLoginSDK(final Activity activity) {
        Logger.info(TAG, "initThirdLoginSDK()");


        ThirdPlatformManager.getInstance().getAllPlatformPolicy(new ThirdPlatformManager.Callback<PlatformPolicy>() {

            @Override
            public void onCallBack(PlatformPolicy result) {
                result.init(activity);
            }
        });
        Logger.info(TAG, "initThird Pay SDK ");

        ThirdPlatformManager.getInstance().getAllPlatformPayPolicy(new ThirdPlatformManager.Callback<PlatformPayPolicy>() {
            @Override
            public void onCallBack(PlatformPayPolicy result) {
                result.init(activity);
            }
        });

    }

    /**
     * The host activity forwards its onActivityResult here, and every login policy and then every
     * pay policy receives the same request code, result code and data.
     */
    public void onActivityResultThirdPlatform(final int requestCode, final int responseCode, final Intent data) {
        ThirdPlatformManager.getInstance().getAllPlatformPolicy(new ThirdPlatformManager.Callback<PlatformPolicy>() {
            @Override
            public void onCallBack(PlatformPolicy result) {
                result.onActivityResult(requestCode, responseCode, data);
            }
        });

        ThirdPlatformManager.getInstance().getAllPlatformPayPolicy(new ThirdPlatformManager.Callback<PlatformPayPolicy>() {
            @Override
            public void onCallBack(PlatformPayPolicy result) {
                result.onActivityResult(requestCode, responseCode, data);
            }
        });
    }

    @Override
    public void setPelneraSDKInfo(String key, String url) {
        // Keys match case-sensitively and unknown keys are ignored; "ReportURL" sets the heart
        // report URL. A null key throws NullPointerException, as any switch on a String does.
        switch (key) {
            case "PassportUrl":
                PelneraUserCenterConfig.getInstance().setPassportUrl(url);
                break;
            case "DBCenterUrl":
                PelneraUserCenterConfig.getInstance().setDBCenterUrl(url);
                break;
            case "PayCenterUrl":
                PelneraUserCenterConfig.getInstance().setPayCenterUrl(url);
                break;
            case "ReportURL":
                PelneraUserCenterConfig.getInstance().setHeartReportUrl(url);
                break;
        }

    }


    @Override
    public void showALLVersionView(Activity activity) {
        PelneraVersionManager.getInstance().showALLVersionView(activity);
    }

    @Override
    public String getVersion() {
        return PelneraVersionManager.getInstance().getPelneraPlatformSDKVersion();
    }


    @Override

    public void  startRealNameActivity(Activity activity)
    {
        // The current stored user travels with the intent, marked with from=set.
        Intent intent= new Intent(activity, UserCenterRealNameAuthenActivity.class);
        intent.putExtra("UserModel", getUser(activity));
        intent.putExtra("from", "set");
        startActivity(activity, intent);
    }

    public void sendPreventionTime() {
        // Builds a PREVENTION dialog through DialogFactory only while the stored activity is live;
        // otherwise it just logs.
        if(activity!=null&&!activity.isFinishing()) {
            MsgDialog mMsgDialog = ((MsgDialog) DialogFactory.create(activity, DialogFactory.DialogType.PREVENTION));
        }else{
            Logger.error("sendPreventionTime:this.activity null");
        }

    }

    @Override
    public void showSDKUserAgreement() {

            // Starts from the activity stored by init, with NEW_TASK and from=game.
            Intent intent = new Intent(activity, UserAgreementActivity.class);
            intent.putExtra("from", "game");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activity, intent);
    }

    @Override
    public void showTimeEndNoticeWithMsg(final String msg) {
        if(activity!=null&&!activity.isFinishing()) {

            // This early return runs on the caller's thread; the dialog itself is created and
            // shown inside runOnUiThread, because Android views must be handled on the UI thread.
            if (mCurrentPlayTimeDialog != null && mCurrentPlayTimeDialog.isShowing())
                return;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayTimeDialog == null)
                        mCurrentPlayTimeDialog = ((PreventionDailog) DialogFactory.createPreventionDialog(activity));
                    // Guests get a register button that opens the management screen without a
                    // close button; PELNERA and every other login type get the under-age view with
                    // the same text.
                    if (getUser(activity.getApplicationContext()).getCurrentLoginType() == LoginType.GUEST) {
                        mCurrentPlayTimeDialog.showPlayTimeGuestView(R.string.uc_pelnera_prevention_fragment_game_time_end,
                                msg);

                        mCurrentPlayTimeDialog.setRegisterListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startManagerActivityWithOutCloseButton(activity, "PelneraCNManagementMainFragment");
                            }
                        });
                    } else if (getUser(activity.getApplicationContext()).getCurrentLoginType() == LoginType.PELNERA) {
                        mCurrentPlayTimeDialog.showUnderAgePlayTimeView(R.string.uc_pelnera_prevention_fragment_game_time_end,
                                msg);
                    }
                    else
                    {
                        mCurrentPlayTimeDialog.showUnderAgePlayTimeView(R.string.uc_pelnera_prevention_fragment_game_time_end,
                                msg);
                    }
                    // The listeners are set again on each call, replacing those from any earlier
                    // showing.
                    mCurrentPlayTimeDialog.setExitGameListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            prevetionLogout();
                        }
                    });


                    // This re-checks isShowing and finishing because either may have changed
                    // between posting the runnable and running it.
                    if (mCurrentPlayTimeDialog != null && !mCurrentPlayTimeDialog.isShowing() && !activity.isFinishing())
                        mCurrentPlayTimeDialog.show();

                }
            });
        }else{
            Logger.error("showUserCurrentPlayTime:this.activity null");
        }
    }

    @Override
    public void showUserCurrentPlayTimeEnd(final String closeCountDownDesc) {
        if(activity!=null&&!activity.isFinishing()) {

            if (mTimeEndDialog != null && mTimeEndDialog.isShowing())
                return;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTimeEndDialog == null)
                        mTimeEndDialog = ((PreventionTimeOverDailog) DialogFactory.createPreventionTimeOverDialog(activity));
                    if (getUser(activity.getApplicationContext()).getCurrentLoginType() == LoginType.GUEST) {
                        mTimeEndDialog.showGuestTimeOverView(closeCountDownDesc);
                        mTimeEndDialog.setRegisterListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startManagerActivityWithOutCloseButton(activity, "PelneraCNManagementMainFragment");
                            }
                        });
                    } else {
                        mTimeEndDialog.showPlayTimeOverView(closeCountDownDesc);
                    }
                    // Any dismissal, not just a button press, ends in prevetionLogout.
                    mTimeEndDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            prevetionLogout();
                        }
                    });

                    if (mTimeEndDialog != null && !mTimeEndDialog.isShowing() && !activity.isFinishing())
                        mTimeEndDialog.show();

                }
            });
        }else{
            Logger.error("showUserCurrentPlayTimeEnd:this.activity null");
        }
    }


    @Override
    public void showUserCannotPlay(final String closeCountDownDesc) {
        if(activity!=null&&!activity.isFinishing()) {

            if (m228Dialog != null && m228Dialog.isShowing())
                return;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m228Dialog == null)
                        m228Dialog = ((PreventionTimeOverDailog) DialogFactory.createPreventionTimeOverDialog(activity));
                    // Unlike the other two dialogs, this view does not depend on the login type.
                    m228Dialog.show228CannotPlayView(closeCountDownDesc);
                    m228Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            prevetionLogout();


                        }
                    });

                    if (m228Dialog != null && !m228Dialog.isShowing() && !activity.isFinishing()) {
                        m228Dialog.show();

                    }

                }
            });
        }else{
            Logger.error("showUserCurrentPlayTimeEnd:this.activity null");
        }
    }

    @Override
    public void checkUserTimeCodeInGameWithMsg(int timeCode, String msg) {
        // Codes 1 to 4 all show the in-game time-end notice with msg; any other code does nothing.
        switch (timeCode) {
            case 1:
                showTimeEndNoticeWithMsg(msg);
                break;
            case 2:
                showTimeEndNoticeWithMsg(msg);
                break;
            case 3:
                showTimeEndNoticeWithMsg(msg);
                break;
            case 4:
                showTimeEndNoticeWithMsg(msg);
                break;
            default:
                break;
        }
    }


    @Override
    public void checkUserTimeCodeAfterLogin(int timeCode, String closeCountDownDesc) {
        // Code 1 shows the cannot-play dialog and codes 2 to 4 show the time-end dialog; for
        // example, 3 leads to showUserCurrentPlayTimeEnd. Any other code does nothing.
        switch (timeCode) {
            case 1:
                showUserCannotPlay(closeCountDownDesc);
                break;
            case 2:
                showUserCurrentPlayTimeEnd(closeCountDownDesc);
                break;
            case 3:
                showUserCurrentPlayTimeEnd(closeCountDownDesc);
                break;
            case 4:
                showUserCurrentPlayTimeEnd(closeCountDownDesc);
                break;
            default:
                break;
        }

    }

    /**
     * Starts the anti-addiction prevention loop; every logout path here stops it again.
     */
    @Override
    public void startPrevetionLoop() {
        AntiAddictionService.getInstance().StartPreventionLoop();
    }


    /**
     * onStop, onResume and onDestroy pass straight to AntiAddictionService, so the host calls each
     * from its matching activity lifecycle callback.
     */
    @Override
    public void onStop() {

        AntiAddictionService.getInstance().onStop();
    }

    @Override
    public void onResume() {

        AntiAddictionService.getInstance().onResume();

    }

    @Override
    public void onDestroy() {
        AntiAddictionService.getInstance().onDestroy();
    }
}
