/*
 * Hosts the Unity game and connects the user-center SDK to it. onCreate configures the bridge
 * singleton and registers one callback object whose handlers turn each SDK event into a delimited
 * string for the Unity side, then starts crash reporting. The login handler also passes the player
 * id to crash reporting, so crash reports and login share the openId. The remaining lifecycle,
 * activity-result and permission-result overrides forward to the SDK and the permission manager so
 * they see the same events as the activity.
 */
package com.pelnera.girlsfrontline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lohanry.android.framework.tools.Logger;
import com.lohanry.framework.support.PermissionRequestManage;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * Unity host activity bridging the user-center SDK to the game. Each callback is forwarded with
 * UnitySendMessage to the "PelneRaUserCenter" object, with fields joined by "|@|".
 */
public class GameActivity extends UnityPlayerActivity {
    /**
     * Log tag for error output, built from the simple class name.
     */
    private static final String TAG = GameActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bridge setup runs before the callback is registered and before crash reporting starts,
        // and the same singleton receives every later call from this activity.
        UserCenterBridge.getInstance().setLogLevel(15);
        UserCenterBridge.getInstance().init(GameActivity.this);
        UserCenterBridge.getInstance().setLanguage(LanguageType.CN);
        UserCenterBridge.getInstance().initThirdSDK(GameActivity.this);
        UserCenterBridge.getInstance().setIsOpenUserAgreement(true);
        // Every handler passes its result through UnitySendMessage under a fixed method name,
        // sending an empty string when the event carries no data.
        UserCenterBridge.getInstance().setUserCenterCallback(new BaseUserCenter.OnUserCenterStateChange() {
            @Override
            public void onLogin(UserModel userModel) {
                //OpenID|@|token
                String openID = userModel.getOpenId() == null ? "" : userModel.getOpenId();
                // A null id or token becomes an empty string, so the message always holds two
                // fields: openId "abc" with no token gives "abc|@|".
                String token = userModel.getAccessToken() == null ? "" : userModel.getAccessToken();
                String userInfo = openID + "|@|" + token;
                // The id is stored on the bridge and handed to crash reporting before Unity hears
                // of the login.
                UserCenterBridge.getInstance().setUserModelOpenId(openID);
                SetBuglyUID(openID);
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","OnLogin",userInfo);
            }

            @Override
            public void onPrevetionLogoutToLogin() {
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","LogoutToLogin","");
            }

            @Override
            public void onReceiveUserData(UserModel userModel) {
                //isGuest|@|isAdult|@|age
                String userInfo = (userModel.getCurrentLoginType() == LoginType.GUEST ? 1 : 0)
                        +"|@|"+userModel.getIsAdult()+"|@|"+userModel.getAge();
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","OnReceiveUserData", userInfo);
            }

            @Override
            public void onLogout() {
                Logger.debug("UserCenterCallback->OnLoginOuted=");
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","OnLoginOuted","");
            }

            @Override
            public void onGetItemsPriceInfo(int responseCode, List<ItemPriceInfo> infos) {
                // Builds sku|@|price|@|currency|@|display price for each item and joins the items
                // with "|#|"; an empty list sends an empty string.
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i <= infos.size(); i++) {
                    ItemPriceInfo info = infos.get(i - 1);
                    if (info != null) {
                        //sku
                        builder.append(info.getSku())
                                //|@|
                                .append("|@|")
                                //FormatPrice
                                .append(BigDecimal.valueOf(info.getPriceAmountMicros(),6).toString())
                                //|@|
                                .append("|@|")
                                //CurrencyCode
                                .append(info.getPriceCurrencyCode())
                                //|@|
                                .append("|@|")
                                //PriceString
                                .append(info.getPrice());
                        // entries are separated by '|#|'
                        if (i != infos.size()) {
                            builder.append("|#|");
                        }
                    }
                }
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","OnGetItemsPriceInfo",builder.toString());
            }

            @Override
            public void onPayWithProductID(int responseCode, String itemID, String orderID, String payToken, int productNum) {
                String resultString;
                // Only response code 0 counts as success. The status digit 2 or 3 sits directly
                // before the item id with no separator, so code 0, item "gem60", order "o1", token
                // "t" and count 1 give "2gem60|@|o1|@|t|@|1|@|0".
                if (responseCode == 0)
                {
                    resultString = "2" + itemID + "|@|" + orderID + "|@|" + payToken + "|@|" + productNum + "|@|" + responseCode;
                }
                else
                {
                    Logger.error(TAG,"responseCode:"+responseCode);
                    resultString = "3" + itemID + "|@|" + orderID + "|@|" + payToken + "|@|" + productNum + "|@|" + responseCode;
                }
                Logger.debug("onPayWithProductID",resultString);
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","OnPayWithProductID", resultString);
            }

            @Override
            public void onBackHome() {
                UnityPlayer.UnitySendMessage("PelneRaUserCenter","GoHome","");
            }
        });
        BuglyInit();
    }
    /**
     * Sets up crash reporting on the application context, with reports delayed 20000 ms after
     * start and stacks of other threads not collected.
     */
    void BuglyInit(){
        android.content.Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppReportDelay(20000);
        CrashReport.setAllThreadStackEnable(context,false,false);

        // Uploads only from the process whose name equals the package, or when the name could not
        // be read, so the app's secondary processes do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false,strategy);
    }
    /**
     * Tags crash reports with the login id. Null or empty ids are skipped, and any error from the
     * reporting library is printed and swallowed so login handling continues.
     */
    void SetBuglyUID(String openID){
        try {
            if (!StringCheckUtil.isNullOrEmpty(openID)) {
                CrashReport.setUserId(openID);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }

    }
        /**
         * @return Returns null if current pid not acquired.
         */
    private static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            // Reads the kernel's command line for the pid, whose first argument is the process
            // name.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!StringCheckUtil.isNullOrEmpty(processName)) {
                // trim also removes NUL characters because they sort below the space, which strips
                // the trailing NUL padding from the line.
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            // Any read failure leaves processName null, which BuglyInit treats as the main
            // process.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded after the superclass handles them, so the bridge sees
        // results for flows started from this activity.
        UserCenterBridge.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are also handed to the shared permission manager after the superclass sees
        // them.
        PermissionRequestManage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelneraUserCenter.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelneraUserCenter.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is released before its own destroy hook runs, and both run after the superclass
        // has torn down the activity.
        PelneraUserCenter.getInstance().release();
        PelneraUserCenter.getInstance().onDestroy();
    }
}
