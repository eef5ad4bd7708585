package com.pelnera.uc.core.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lohanry.android.framework.tools.MD5Util;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.enumItem.LanguageType;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers: JSON bodies, language codes, device number, time stamps and activity
 * checks.
 */
public class UtilTools {

    private static final Gson GSON = new Gson();
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private static String sMACAddress = "";

    public static String convertToJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Reads the device number once; getMACAddress returns it from then on.
     */
    public static void initMACAddress(Context context) {
        sMACAddress = MacUitl.getDeviceNumber(context);
    }

    public static String getMACAddress() {
        return sMACAddress;
    }

    /**
     * A string meta-data value of the application's manifest entry, "" when absent.
     */
    public static String getMataData(Activity activity, String key) {
        return ApplicationOrMobileConfigManager.getInstance().getApplicationMetaString(key);
    }

    public static String getLanguageCode(LanguageType languageType) {
        return PelneraConstMap.cSDKLanguageCode[languageType.ordinal()];
    }

    public static Locale getLocaleLanguage(LanguageType languageType) {
        return PelneraConstMap.cSDKLocaleLanguage[languageType.ordinal()];
    }

    public static String getRequestMD5Sign(String preSign) {
        return MD5Util.encrypt(preSign);
    }

    /**
     * The current time in milliseconds since the epoch, as a string.
     */
    public static String getCurrentTimeStampAll() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * True when both millisecond time stamps fall on the same local calendar day, i.e. the notice
     * was already shown today and is skipped.
     */
    public static boolean checkShowNoticeByTime(String lastTimeStamp, String nowTimeStamp) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(Long.parseLong(lastTimeStamp));
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Long.parseLong(nowTimeStamp));
        return last.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A time stamp in seconds since the epoch as local "yyyy-MM-dd HH:mm".
     */
    public static String getDateFormatByTimeStamp(int timeStamp) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(timeStamp * 1000L));
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(WeakReference<Activity> activityReference) {
        return activityReference != null && isActivityValid(activityReference.get());
    }
}
