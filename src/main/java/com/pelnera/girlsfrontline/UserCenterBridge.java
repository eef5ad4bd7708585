/*
 * Entry points through which the game reaches the user center, logging and tracking. Most calls
 * forward straight to the PelneraUserCenter singleton. Tracking methods read the device UUID and
 * the cached open id on each call and pass them to a new PelneRaTrackingDataAction, so
 * setUserModelOpenId should run before tracking for events to carry the right user. Instance
 * methods are reached through getInstance, while static ones need no instance.
 */
package com.pelnera.girlsfrontline;

import android.app.Activity;
import android.content.Intent;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.PelneRaTrackingDataAction;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.core.util.ApplicationOrMobileConfigManager;

import java.util.List;

/**
 * Static facade that forwards game calls to PelneraUserCenter and the tracking action. The
 * singleton is created on first getInstance call.
 */
public class UserCenterBridge {

    public static UserCenterBridge getInstance() {
        if (instance == null) {
            instance = new UserCenterBridge();
        }
        return instance;
    }

    private static UserCenterBridge instance;

    void init(Activity activity) {
        PelneraUserCenter.getInstance().init(activity);
        // Called right after init on the same singleton.
        PelneraUserCenter.getInstance().SetHeadVerion(3);
    }

    void initThirdSDK(Activity activity) {
        PelneraUserCenter.getInstance().initThirdLoginSDK(activity);

    }

    void setFontName(String fontName) {
        PelneraUserCenter.getInstance().setFontName(fontName);
    }

    void setLanguage(LanguageType languageType) {
        PelneraUserCenter.getInstance().setLanguage(languageType);
    }

    void setLogLevel(int logLevel) {
        Logger.setLogLevel(logLevel);
    }

    void setIsOpenUserAgreement(boolean isOpenUserAgreement) {
        // Sets a static flag on UserAgreementService that applies process-wide, not only to this
        // bridge.
        UserAgreementService.isOpen = isOpenUserAgreement;
    }

    void setUserCenterCallback(BaseUserCenter.OnUserCenterStateChange onUserCenterStateChange) {
        PelneraUserCenter.getInstance().setUserCenterCallback(onUserCenterStateChange);
    }

    void release() {
        PelneraUserCenter.getInstance().release();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so third-party login flows can finish.
        PelneraUserCenter.getInstance().onActivityResultThirdPlatform(requestCode, resultCode, data);
    }


    public static void login(Activity activity) {
        PelneraUserCenter.getInstance().startLoginActivity(activity);
    }


    public static void openUserCenter(Activity activity, String countryType) {
        // Passes the application context, not the activity, to the manager screen.
        PelneraUserCenter.getInstance().startManagerActivity(activity.getApplicationContext(), countryType);
    }

    public static void payWithProductID(final Activity activity, final String thirdProductId,
                                        final String worldId, final String mark, final String price, final String name) {
        // Posted to the UI thread so callers on another thread, such as the game loop, can start
        // payment safely.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelneraUserCenter.getInstance().payWithProductID(activity, thirdProductId, worldId, mark, price, name);
            }
        });
    }

    public static void getItemsPriceInfo(Activity activity, String payIds) {
        // The second argument is a regex that matches the literal separator "|@|" between product
        // ids.
        List<String> pids = PelneraUserCenter.getInstance().getItemList(payIds, "\\|@\\|");
        PelneraUserCenter.getInstance().getItemsPriceInfo(pids);
    }

    public static void logOut(Activity context) {
        PelneraUserCenter.getInstance().logout(context.getApplicationContext());
    }


    /**
     * Expects "#"-separated fields: field 0 and 1 are required, field 2 is the currency, and field
     * 3 is the price.
     */
    public static void trackUserPay4DBCenter(Activity context, String s) {
        Logger.error("trackUserPay4DBCenter s:" + s);
        if (s == null) {
            return;
        }
        // String.split drops trailing empty fields, so "a#b##" yields two elements.
        String[] strings = s.split("#");
        Logger.error("trackUserPay4DBCenter strings:" + strings.length);

        // Input with fewer than two fields, e.g. "a", is ignored.
        if (strings.length > 1) {

            String mUUID = ApplicationOrMobileConfigManager.getInstance().getUUID();
            String localOpenId = PelneraUserCenter.getInstance().getCacheOpenId();
            try {
                String currency = "";
                if (strings.length > 2) {
                    currency = strings[2];
                }
                // The price falls back to the currency field: "a#b#USD" gives price "USD", while
                // "a#b#USD#6.99" gives "6.99".
                String price = currency;
                if (strings.length > 3) {
                    price = strings[3];
                }
                String PCad = "";
                PelneRaTrackingDataAction pelneRaTrackingDataAction = new PelneRaTrackingDataAction();
                // Only the price is sent; the currency is used only as that fallback. Any
                // exception is discarded, so a failed tracking call never reaches the game.
                pelneRaTrackingDataAction.purchase(localOpenId, strings[0], strings[1], mUUID, price, PCad);
            } catch (Exception e) {
            }
        }
    }

    public static void trackCreateUserRole4DBCenter(Activity activity, String s) {
        try {

            String mUUID = ApplicationOrMobileConfigManager.getInstance().getUUID();
            String localOpenId = PelneraUserCenter.getInstance().getCacheOpenId();

            PelneRaTrackingDataAction pelneRaTrackingDataAction = new PelneRaTrackingDataAction();
            // The string argument is not used; only the open id and UUID are sent.
            pelneRaTrackingDataAction.createRole(localOpenId, mUUID);
        } catch (Exception e) {
        }


    }
    public static void trackLoginPlatform(Activity context, String platform, String serverId, String deviceId, String token) {
        try {

            // Unlike the purchase and role tracking, failures here are printed rather than
            // discarded silently.
            String mUUID = ApplicationOrMobileConfigManager.getInstance().getUUID();
            String localOpenId = PelneraUserCenter.getInstance().getCacheOpenId();
            PelneRaTrackingDataAction pelneRaTrackingDataAction = new PelneRaTrackingDataAction();
            pelneRaTrackingDataAction.userLoginPlatform(localOpenId, mUUID, platform,serverId,deviceId,token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loop starts whether or not the tracking call went through.
        PelneraUserCenter.getInstance().startPrevetionLoop();

    }

    public static void setPelneraSDK(Activity activity, String key, String name) {
        PelneraUserCenter.getInstance().setPelneraSDKInfo(key,  name);
    }

    public static void trackMissionTo2_6(Activity context) {

    }

    public static void trackUserLogin4DBCenter(Activity context) {

    }

    public static void trackUserSign4DBCenter(Activity context) {

    }

    public static void trackUserLevel4DBCenter(Activity activity, String s) {
    }

    public static void trackUserLevelUpTo4(Activity activity) {

    }

    public static void trackUserLevelUpTo12(Activity activity) {

    }

    public static void trackUserPay(Activity activity, String s) {

    }

    public static void trackClientActivate4DBCenter(Activity activity) {

    }

    public static void shareImageWithFacebook(Activity activity, String s, String s1, String s2) {

    }

    public static void trackUserRegister(Activity activity) {

    }
    public static void pelneraTrackEvent(Activity activity, String s) {
        try {
            String mUUID = ApplicationOrMobileConfigManager.getInstance().getUUID();
            String localOpenId = PelneraUserCenter.getInstance().getCacheOpenId();
            PelneRaTrackingDataAction trackingDataAction = new PelneRaTrackingDataAction();
            // Sends the raw event string together with the current open id and UUID.
            trackingDataAction.trackEvent(localOpenId, mUUID, s);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void getIPAddressAndUdid() {
    }


    public void setUserModelOpenId(String openId) {
        // Caches the open id that every tracking method here reads back through getCacheOpenId.
        PelneraUserCenter.getInstance().setCacheOpenId(openId);
    }


    public static void showSDKUserAgreement() {
        PelneraUserCenter.getInstance().showSDKUserAgreement();

    }

    // 用户当前游戏时间
    public static void setUserCurrentPlayTime(String currentTime, String maxTime, String isLegal) {
        // Only logs the values; nothing is forwarded to the user center.
        Logger.error("setUserCurrentPlayTime->currentTime:" + currentTime + ", maxTime:" + maxTime + ", isLegalHoldays:" + isLegal);
    }

    // 用户游戏结束
    public static void setUserCurrentPlayTimeEnd() {
        Logger.error("setUserCurrentPlayTimeEnd->");
    }

    // 未成年用户禁止登录时段
    public static void setChildUserNotAllowLogin(String startTime, String endTime) {
        Logger.error("setUserCurrentPlayTimeEnd->startTime:" + startTime+ ", endTime:" + endTime);
    }

    public static String getUserIP() {
        // Both getters return values held by the user center singleton.
        return PelneraUserCenter.getInstance().getIP();
    }


    // UDID
    public static String getUserUDID() {
        return PelneraUserCenter.getInstance().getUUID();
    }

    public static void shareImageWithTwitter(Activity activity, String s, String s1, String s2) {
    }


}
