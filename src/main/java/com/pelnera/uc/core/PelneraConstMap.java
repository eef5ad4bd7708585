/*
 * Holds shared string keys, request codes and failure codes for the user-center SDK, so the code
 * that writes a value and the code that reads it use the same literal. It also pairs the SDK
 * language codes with their Java Locale values, and gives the folder and format used to build font
 * asset paths.
 */
package com.pelnera.uc.core;

import java.util.Locale;

public class PelneraConstMap {

    public static final String cEmptyString = "";

    /**
     * Lookup is by shared index, so index 1 pairs "jp" with Locale.JAPANESE; adding a language
     * means adding it at the same index in both arrays.
     */
    public static final String[] cSDKLanguageCode = new String[]{"en", "jp", "cn"}; //keep the same sequence with cSDKLocaleLanguage
    public static final Locale[] cSDKLocaleLanguage = new Locale[]{Locale.ENGLISH, Locale.JAPANESE, Locale.SIMPLIFIED_CHINESE}; //keep the same sequence with cSDKLanguageCode

    public static final String cPreFontFolder = "fonts";

    /**
     * Takes the folder and then the file name, so String.format(cFontFilePathFormat,
     * cPreFontFolder, "a.ttf") gives "fonts/a.ttf".
     */
    public static final String cFontFilePathFormat = "%s/%s";

    //ChangeUrl
    public static final String cChangePassportUrl = "PassportUrl";
    /**
     * These are lookup keys whose values are URLs, not URLs themselves.
     */
    public static final String cChangeDBCenterUrl = "DBCenterUrl";
    public static final String cChangeHeartReportUrl = "ReportURL";
    public static final String cChangePayCenterUrl = "PayCenterUrl";

    // fragment key
    public static final String cStartFragmentKey = "StartFragment";

    //config keys
    public static final String cCONFIG_KEY = "config";
    /**
     * A key under the "config" entry, not a generated value.
     */
    public static final String cCONFIG_UUID_KEY = "UUID";

    //platform keys
    public static final String cGuestPlatform = "GuestPlatform";
    /**
     * The platform keys are distinct strings, so any one of them can serve as a unique map or
     * preference key.
     */
    public static final String cPelneraPlatform = "PelneraPlatform";
    public static final String cFacebookPlatform = "FacebookPlatform";
    public static final String cTwitterPlatform = "TwitterPlatform";
    public static final String cGooglePlatform = "GooglePlatform";
    public static final String cPelneraGooglePayPlatform = "PelneraGooglePayPlatform";
    public static final String cPelneraCnPayPlatform = "PelneraCnPayPlatform";

    //BindAccount keys
    public static final String cIsCheckNoticeFinish = "IsCheckNoticeFinish";
    public static final String cIsCheckAllAgreementFinish = "IsCheckAllAgreementFinish";
    public static final String cIsRealNameComplete = "IsRealNameComplete";
    public static final String cIgnorePPGame = "IgnorePPGame";

    //Event Position Variable
    public static final String cPayInfoModel = "PayInfoModel";
    public static final String cUserModel = "UserModel";

    //Event Key Variable
    public static final String cBindPPGameSuccess = "BindPPGameSuccess";

    //Activity Code
    public static final int cUserDeleteActivityCode = 14541;
    /**
     * The request codes run from 14541 to 14545 with no repeats, so one onActivityResult can tell
     * which screen returned; a new code must not clash with these.
     */
    public static final int cUserPPGameActivityCode = 14542;
    public static final int cUserRealNameActivityCode = 14543;
    public static final int cUserNoticeActivityCode = 14544;
    public static final int cUserAgreementActivityCode = 14545;

    //Other
    public static final int cnPayFailedCancel = 110;
    /**
     * The failure codes run from 110 to 115 and sit apart from the activity request codes, so one
     * result handler can tell each failure reason apart.
     */
    public static final int cnPayFailedGuest = 111;
    public static final int cnPayFailedAge8 = 112;
    public static final int cnPayFailedMoneyLimit = 113;
    public static final int cnPayFailedAliPay = 114;
    public static final int cnPayFailedAliPayAuthen = 115;
}
