/*
 * Translates error codes into Android string resource IDs and back. Each field annotated with
 * @ResID holds a resource ID and is named "MSG_" followed by its code, so code
 * "pelnera_error_user" maps to field MSG_pelnera_error_user. On first use getMsgCodeHashMap
 * reflects over the class and copies every annotated field, public or private, into a name-to-ID
 * map. The lookup methods read that map, apart from the MSG_0 fallback.
 */
package com.pelnera.uc.core.util;

import com.lohanry.android.framework.annotation.ResID;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MsgCode {

    private static String TAG = MsgCode.class.getSimpleName();

    public static String COMMON_NETWORK_CONNECT_ERROR = "common_network_connect_failed";
    public static String COMMON_NETWORK_DATA_CANT_ANALYSIS_ERROR = "common_network_data_cant_analysis";
    public static String FACEBOOK_LOGIN_ERROR = "fb_error_login_1";
    public static String TWITTER_LOGIN_ERROR = "tw_error_login_1";
    public static String GOOGLE_LOGIN_ERROR = "gg_error_login_1";

    /**
     * The field name is the lookup key, so renaming a field changes the code it answers to; values
     * are copied once when the map is built, so later assignments to these public fields are not
     * seen.
     */
    @ResID
    public static int MSG_fb_error_login_1 = R.string.uc_fb_error_login_1;
    @ResID
    public static int MSG_tw_error_login_1 = R.string.uc_tw_error_login_1;
    @ResID
    public static int MSG_gg_error_login_1 = R.string.uc_gg_error_login_1;
    @ResID
    public static int MSG_pelnera_error_email_inactive = R.string.uc_pelnera_error_email_inactive;
    @ResID
    public static int MSG_pelnera_error_account_inactive = R.string.uc_pelnera_error_account_inactive;
    @ResID
    public static int MSG_pelnera_error_account_ban = R.string.uc_pelnera_error_account_ban;
    @ResID
    public static int MSG_un_cant_show_share_content = R.string.un_cant_show_share_content;
    @ResID
    public static int MSG_pelnera_error_authenticating = R.string.uc_pelnera_error_authenticating;
    /**
     * Fallback returned by codeToResID for unknown codes; it is itself in the map under code "0".
     */
    @ResID
    private static int MSG_0 = R.string.uc_undefine_msg;
    @ResID
    private static int MSG_common_network_connect_failed = R.string.uc_common_network_connect_failed;
    @ResID
    private static int MSG_common_network_data_cant_analysis = R.string.uc_common_network_data_cant_analysis;
    @ResID
    private static int MSG_pelnera_error_email = R.string.uc_pelnera_error_email;
    @ResID
    private static int MSG_pelnera_error_password = R.string.uc_pelnera_error_password;
    @ResID
    private static int MSG_pelnera_error_non_existent_email = R.string.uc_pelnera_error_non_existent_email;
    @ResID
    private static int MSG_pelnera_error_password_or_account = R.string.uc_pelnera_error_password_or_account;
    @ResID
    private static int MSG_pelnera_error_email_existent = R.string.uc_pelnera_error_email_existent;
    @ResID
    public static int MSG_charge_order_repeat_error = R.string.uc_pelnera_error_charge_order_repeat_error;
    @ResID
    public static int MSG_pelnera_error_program_running_error = R.string.uc_pelnera_error_program_running_error;
    @ResID
    public static int MSG_pelnera_error_reg_number = R.string.uc_pelnera_error_reg_number;
    @ResID
    public static int MSG_pelnera_error_use_number = R.string.uc_pelnera_error_use_number;
    @ResID
    public static int MSG_pelnera_error_account_or_password = R.string.uc_pelnera_error_account_or_password;
    @ResID
    public static int MSG_pelnera_error_phone_or_zone = R.string.uc_pelnera_error_phone_or_zone;
    @ResID
    public static int MSG_pelnera_error_phone_repeate = R.string.uc_pelnera_error_phone_repeate;
    @ResID
    public static int MSG_pelnera_error_verfy_code = R.string.uc_pelnera_error_verfy_code;
    @ResID
    public static int MSG_pelnera_error_id_card = R.string.uc_pelnera_error_id_card;
    @ResID
    public static int MSG_pelnera_error_id_card_repeate = R.string.uc_pelnera_error_id_card_repeate;
    @ResID
    public static int MSG_pelnera_error_verfy_code_number = R.string.uc_pelnera_error_verfy_code_number;
    @ResID
    public static int MSG_pelnera_error_phone_inactive = R.string.uc_pelnera_error_phone_inactive;
    @ResID
    public static int MSG_pelnera_error_phone_or_password = R.string.uc_pelnera_error_phone_or_password;
    @ResID
    public static int MSG_pelnera_error_verfy_code_timeout = R.string.uc_pelnera_error_verfy_code_timeout;
    @ResID
    public static int MSG_pelnera_error_token_validation_failed = R.string.uc_pelnera_error_token_validation_failed;
    @ResID
    public static int MSG_pelnera_error_id_isreal = R.string.uc_pelnera_error_id_isreal;
    @ResID
    public static int MSG_pelnera_error_token_lose = R.string.uc_pelnera_error_token_lose;
    @ResID
    public static int MSG_charge_check_mark_repeat_error = R.string.uc_pelnera_error_charge_check_mark_repeat_error;
    @ResID
    private static int MSG_pelnera_error_email_format = R.string.uc_pelnera_error_email_format;
    @ResID
    private static int MSG_pelnera_error_user = R.string.uc_pelnera_error_user;
    @ResID
    private static int MSG_pelnera_error_the_id_isbind = R.string.uc_pelnera_error_the_id_isbind;
    @ResID
    private static int MSG_pelnera_error_the_digital_openid_isbind = R.string.uc_pelnera_error_the_digital_openid_isbind;
    @ResID
    private static int MSG_pelnera_error_code_number_frequent_request = R.string.uc_pelnera_error_code_number_frequent_request;
    @ResID
    private static int MSG_pelnera_error_idcard_check_frequent_request = R.string.uc_pelnera_error_idcard_check_frequent_request;
    @ResID
    private static int MSG_pelnera_error_email_frequent_request = R.string.uc_pelnera_error_email_frequent_request;
    @ResID
    private static int MSG_pelnera_error_phone_notfound = R.string.uc_pelnera_error_phone_notfound;
    @ResID
    private static int MSG_pelnera_error_account_notfound = R.string.uc_pelnera_error_account_notfound;
    @ResID
    private static int MSG_pelnera_error_account_or_password_1 = R.string.uc_pelnera_error_account_or_password_1;
    @ResID
    private static int MSG_pelnera_error_verfy_code_invalid = R.string.uc_pelnera_error_verfy_code_invalid;
    @ResID
    private static int MSG_pelnera_error_excessive_number_of_times = R.string.uc_pelnera_error_excessive_number_of_times;
    @ResID
    private static int MSG_pelnera_error_user_realname = R.string.uc_pelnera_error_user_realname;
    @ResID
    private static int MSG_pelnera_error_email_register_close = R.string.uc_pelnera_error_email_register_close;

    /**
     * Filled lazily by getMsgCodeHashMap; an empty map triggers a rebuild, so a failed scan is
     * retried on the next lookup.
     */
    private static HashMap<String, Integer> mMsgCodeHashMap = new HashMap<>();


    public static boolean containsCode(String code) {
        return getMsgCodeHashMap().containsKey("MSG_" + code);
    }

    /**
     * Precondition: the code must exist (check containsCode first); otherwise get returns null and
     * unboxing it to int throws NullPointerException.
     */
    public static int getCodeResID(String code) {
        return getMsgCodeHashMap().get("MSG_" + code);
    }

    /**
     * Unknown codes, including null (looked up as "MSG_null"), are logged as a miss and return
     * MSG_0. Example: "fb_error_login_1" returns R.string.uc_fb_error_login_1, while
     * "no_such_code" returns R.string.uc_undefine_msg.
     */
    public static int codeToResID(String code) {

        if (getMsgCodeHashMap().containsKey("MSG_" + code)) {
            Logger.debug(TAG, String.format(Locale.ENGLISH, "Hit: %s. Dic Size:%d", code, getMsgCodeHashMap().size()));
            return getMsgCodeHashMap().get("MSG_" + code);
        }

        Logger.debug(TAG, String.format(Locale.ENGLISH, "No Hit: %s. Dic Size:%d", code, getMsgCodeHashMap().size()));
        return MSG_0;
    }

    /**
     * Reverse lookup by a linear scan over the entries, after a containsValue pre-check; returns
     * "" when no field holds the ID. If several fields share one ID, the first one reached in
     * HashMap iteration order wins.
     */
    public static String resIDToCode(int resID) {

        if (getMsgCodeHashMap().containsValue(resID)) {
            for (Map.Entry<String, Integer> entry : getMsgCodeHashMap().entrySet()) {
                Integer value = entry.getValue();
                if (value != null && value == resID) {
                    Logger.debug(TAG, String.format(Locale.ENGLISH, "Hit: %s. Dic Size:%d", resID, getMsgCodeHashMap().size()));
                    // Strips the "MSG_" prefix, e.g. "MSG_pelnera_error_user" gives
                    // "pelnera_error_user".
                    return entry.getKey().substring(4);
                }
            }
        }

        Logger.debug(TAG, String.format(Locale.ENGLISH, "No Hit: %s. Dic Size:%d", resID, getMsgCodeHashMap().size()));
        return "";
    }

    private static HashMap<String, Integer> getMsgCodeHashMap() {

        if (mMsgCodeHashMap.size() == 0) {

            Class cls;
            try {
                // Resolves this same class by name; on failure the still-empty map is returned,
                // and the scan runs again on the next call.
                cls = Class.forName(MsgCode.class.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return mMsgCodeHashMap;
            }

            // getDeclaredFields also returns TAG, the code strings and the map itself; only fields
            // carrying @ResID are kept.
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {

                // Needed so the private @ResID fields can be read.
                field.setAccessible(true);
                ResID resID = field.getAnnotation(ResID.class);
                if (resID != null) {

                    try {
                        // Every @ResID field is static, so the object passed to getInt is ignored;
                        // a field that cannot be read as an int is skipped after its stack trace
                        // is printed.
                        mMsgCodeHashMap.put(field.getName(), field.getInt(cls));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return mMsgCodeHashMap;
    }
}
