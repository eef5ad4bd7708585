/*
 * Declares, without any implementation, the operations a user-center implementation must supply:
 * login, manager and real-name screens, logout, reading and saving the UserModel, product payment,
 * price lookup, SDK key and URL setup, play-time notices and checks, and activity lifecycle hooks.
 * Several requests return void, among them getItemsPriceInfo and payWithProductID. The nested
 * OnUserCenterStateChange declares matching onGetItemsPriceInfo and onPayWithProductID methods,
 * and setUserCenterCallback registers it. No call order or shared state is fixed at this level.
 */
package com.pelnera.uc.core.intenal;

import android.app.Activity;
import android.content.Context;

import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.UserModel;

import java.util.List;

public abstract class BaseUserCenter {

    public abstract void release();

    public abstract void startLoginActivity(Activity activity);

    public abstract void startManagerActivity(Context context, String startFragment);

    public abstract void startManagerActivityWithOutCloseButton(Context context, String startFragment);

    public abstract boolean logout(Context context);

    public abstract boolean logoutWithOutWarning(Context context);

    public abstract UserModel getUser(Context context);

    public abstract UserModel getUser();

    public abstract void SaveUserModel(UserModel userModel);

    /**
     * Every argument, price included, is passed as a String, so any numeric check or conversion is
     * left to the implementation.
     */
    public abstract void payWithProductID(Activity activity, String strProductId, String strCustomInfo, String mark, String price, String strOtherInfo);

    public abstract void setUserCenterCallback(OnUserCenterStateChange callback);

    public abstract void getItemsPriceInfo(List<String> list);

    public abstract void setPelneraSDKInfo(String key, String url);

    public abstract void showALLVersionView(Activity activity);

    public abstract String getVersion();

    public abstract void startRealNameActivity(Activity activity);

    public abstract void showSDKUserAgreement();

    public abstract void showTimeEndNoticeWithMsg(String msg);

    public abstract void showUserCurrentPlayTimeEnd(String closeCountDownDesc);

    public abstract void showUserCannotPlay(String closeCountDownDesc);

    public abstract void checkUserTimeCodeInGameWithMsg(int timeCode, String msg);

    public abstract void checkUserTimeCodeAfterLogin(int timeCode, String closeCountDownDesc);

    public abstract void startPrevetionLoop();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * One listener receives login, logout, user data, payment and price results, so an
     * implementation has a single callback target to notify.
     */
    public interface OnUserCenterStateChange {
        void onLogout();

        void onLogin(UserModel userModel);

        void onPayWithProductID(int code, String productID, String orderID, String tips, int pay);

        void onReceiveUserData(UserModel userData);

        void onBackHome();

        void onPrevetionLogoutToLogin();

        void onGetItemsPriceInfo(int code, List<ItemPriceInfo> itemPriceInfoList);
    }

    public interface UserCenterGooglePayStateListener {
        /**
         * 谷歌支付的錯誤code
         * @param state code碼
         */
        void onStateChange(int state);
    }
}
