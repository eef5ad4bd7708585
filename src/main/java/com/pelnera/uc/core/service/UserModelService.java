/*
 * Converts parsed HTTP responses into updates on a UserModel, and builds JSON request bodies from
 * UserModel fields. Each Handler* method passes the okhttp Response to
 * ResponseService.getResponseResult, which yields a bean or null. Fields are copied into the model
 * only when the bean is non-null and its error code is an empty string. The method then returns
 * that error code, or "0" when no bean came back. Each get*JsonData method fills a HashMap and
 * serializes it with UtilTools.convertToJsonString; a null model produces the serialization of an
 * empty map. The tokens written by the login handlers are the values that later body builders such
 * as getAutoLoginJsonData and getAccountInfoJsonData read back.
 */
package com.pelnera.uc.core.service;

import android.content.Context;

import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.AccountInfoBean;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.model.RealNameBean;
import com.pelnera.uc.core.model.UserLoginBaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * The only instance member besides the private constructor is save; every other method is static
 * and shares no fields, so they can be called without getInstance.
 */
public class UserModelService {

    /**
     * Lazily created singleton; stays null until the first getInstance call.
     */
    private static UserModelService sUserModelService;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserModelService getInstance() {
        if (sUserModelService == null) {
            sUserModelService = new UserModelService();
        }
        return sUserModelService;
    }

    /**
     * Private so that instances can only come from getInstance.
     */
    private UserModelService() {
    }

    /**
     * 保存 UserModel
     */
    public void save(Context context, UserModel mUserModel) {
        // Persistence is delegated to the MMKVService singleton; nothing about the model is kept
        // on this object.
        MMKVService.getInstance().saveUserModel(mUserModel);
    }

    /**
     * 是否自动登入
     */
    public static boolean isAutoLogin(UserModel mUserModel) {
        // A null model never qualifies for auto login.
        if (null == mUserModel) return false;

        // Only the long access token decides this; the short access token and the login type are
        // not checked, so any non-empty long token returns true.
        if (StringCheckUtil.isNullOrEmpty(mUserModel.getLong_accessToken()))
            return false;
        else
            return true;
    }

    /**
     * Parses the response as AccountInfoBean and records whether an account is bound. On success
     * with a non-empty account, that account is stored in pelnera_email and the flag is set to
     * true. Example: account "a@b" sets pelnera_email to "a@b" and the flag to true, while an
     * empty account only sets the flag to false.
     */
    public static String HandlerAccountInfoResult(UserModel mUserModel, Response response) {
        AccountInfoBean accountInfoBean = HandlerBaseResultBean(response, AccountInfoBean.class);
        // Any failure, meaning a null bean or a non-empty error code, clears
        // isThirdBindPhoneOrEmail but leaves pelnera_email as it was.
        if (accountInfoBean != null && accountInfoBean.getErrorCode().equals("")) {
            if (StringCheckUtil.isNullOrEmpty(accountInfoBean.account)) {
                mUserModel.isThirdBindPhoneOrEmail = false;
            } else {
                mUserModel.pelnera_email = accountInfoBean.account;
                mUserModel.isThirdBindPhoneOrEmail = true;
            }
        } else {
            mUserModel.isThirdBindPhoneOrEmail = false;
        }

        // "0" stands for "no bean parsed", which lets callers tell it apart from the empty success
        // code and from server error codes.
        return accountInfoBean != null ? accountInfoBean.getErrorCode() : "0";
    }

    /**
     * Applies a login response to the model and returns its error code, or "0" when nothing
     * parsed. The server's delete_status chooses between two mutually exclusive updates: recording
     * a pending deletion, or storing a full session.
     */
    public static String HandlerUserLoginResult(UserModel mUserModel, Response response) {
        UserLoginBaseResultBean userLoginBaseResultBean = HandlerBaseResultBean(response, UserLoginBaseResultBean.class);
        if (userLoginBaseResultBean != null && userLoginBaseResultBean.getErrorCode().equals("")) {
            // In the deletion branch only the three deletion fields are written; open id, tokens
            // and profile fields keep whatever values the model already held.
            if (userLoginBaseResultBean.delete_status == 1) {
                mUserModel.setDeleteStatus(1);
                mUserModel.setCancelToken(userLoginBaseResultBean.cancel_token);
                mUserModel.setDeleteTime(userLoginBaseResultBean.delete_time);
            } else {
                mUserModel.setOpenId(userLoginBaseResultBean.getOpen_id());
                mUserModel.setAccessToken(userLoginBaseResultBean.getToken());
                mUserModel.setLong_accessToken(userLoginBaseResultBean.getLong_token());
                // Integer.parseInt throws NumberFormatException when getIs_real is null or not
                // integer text; the setters above have already run by then, and the ones below are
                // skipped.
                mUserModel.setIs_real(Integer.parseInt(userLoginBaseResultBean.getIs_real()));
                mUserModel.setIsAdult(userLoginBaseResultBean.getIs_adult());
                mUserModel.setHasBindPPGame(userLoginBaseResultBean.getDigital_bind());
                mUserModel.setAge(userLoginBaseResultBean.getAge());
                // PI is normalized so that a null or empty value from the server is stored as ""
                // rather than null.
                if (!StringCheckUtil.isNullOrEmpty(userLoginBaseResultBean.getPI())) {
                    mUserModel.setPI(userLoginBaseResultBean.getPI());
                } else {
                    mUserModel.setPI("");
                }
                // Clears deletion state so that a pending-deletion record from an earlier response
                // does not survive a normal login.
                mUserModel.setDeleteStatus(0);
                mUserModel.setCancelToken("");
                mUserModel.setDeleteTime(0);
            }
        }

        // Returns an empty string on success, the server's code on failure, or "0" when the
        // response did not parse.
        return userLoginBaseResultBean != null ? userLoginBaseResultBean.getErrorCode() : "0";
    }

    /**
     * Applies the same model updates as HandlerUserLoginResult but returns the parsed bean itself,
     * which may be null, so the caller can read fields beyond the error code. Both copies must be
     * kept in step when the login fields change.
     */
    public static UserLoginBaseResultBean HandlerUserLoginResultBean(UserModel mUserModel, Response response) {
        UserLoginBaseResultBean userLoginBaseResultBean = HandlerBaseResultBean(response, UserLoginBaseResultBean.class);
        if (userLoginBaseResultBean != null && userLoginBaseResultBean.getErrorCode().equals("")) {
            if (userLoginBaseResultBean.delete_status == 1) {
                mUserModel.setDeleteStatus(1);
                mUserModel.setCancelToken(userLoginBaseResultBean.cancel_token);
                mUserModel.setDeleteTime(userLoginBaseResultBean.delete_time);
            } else {
                mUserModel.setOpenId(userLoginBaseResultBean.getOpen_id());
                mUserModel.setAccessToken(userLoginBaseResultBean.getToken());
                mUserModel.setLong_accessToken(userLoginBaseResultBean.getLong_token());
                mUserModel.setIs_real(Integer.parseInt(userLoginBaseResultBean.getIs_real()));
                mUserModel.setIsAdult(userLoginBaseResultBean.getIs_adult());
                mUserModel.setHasBindPPGame(userLoginBaseResultBean.getDigital_bind());
                mUserModel.setAge(userLoginBaseResultBean.getAge());
                if (!StringCheckUtil.isNullOrEmpty(userLoginBaseResultBean.getPI())) {
                    mUserModel.setPI(userLoginBaseResultBean.getPI());
                } else {
                    mUserModel.setPI("");
                }
                mUserModel.setDeleteStatus(0);
                mUserModel.setCancelToken("");
                mUserModel.setDeleteTime(0);
            }
        }

        return userLoginBaseResultBean;
    }

    /**
     * Guest login has no delete_status branch and leaves is_real, adult status, age and the
     * digital-bind flag untouched; it sets only identity, tokens, guest name and PI.
     */
    public static String HandlerGuestLoginResult(UserModel mUserModel, Response response) {
        UserLoginBaseResultBean guestLoginBaseResultBean = HandlerBaseResultBean(response, UserLoginBaseResultBean.class);
        if (guestLoginBaseResultBean != null && guestLoginBaseResultBean.getErrorCode().equals("")) {
            mUserModel.setOpenId(guestLoginBaseResultBean.getOpen_id());
            mUserModel.setAccessToken(guestLoginBaseResultBean.getToken());
            mUserModel.setLong_accessToken(guestLoginBaseResultBean.getLong_token());
            // A null or empty guest name is stored as "", the same normalization that is applied
            // to PI below.
            if (!StringCheckUtil.isNullOrEmpty(guestLoginBaseResultBean.getGuest_name())) {
                mUserModel.setGuestName(guestLoginBaseResultBean.getGuest_name());
            } else {
                mUserModel.setGuestName("");
            }
            if (!StringCheckUtil.isNullOrEmpty(guestLoginBaseResultBean.getPI())) {
                mUserModel.setPI(guestLoginBaseResultBean.getPI());
            } else {
                mUserModel.setPI("");
            }
            // Deletion state is cleared on every successful guest login, just as in the normal
            // login branch.
            mUserModel.setDeleteStatus(0);
            mUserModel.setCancelToken("");
            mUserModel.setDeleteTime(0);
        }

        return guestLoginBaseResultBean != null ? guestLoginBaseResultBean.getErrorCode() : "0";
    }

    /**
     * Returns the raw BaseResultBean, or null when the response could not be parsed, for callers
     * that need more than the code.
     */
    public static BaseResultBean HandlerReturnBaseResultBean(Response response) {
        return HandlerBaseResultBean(response, BaseResultBean.class);
    }

    /**
     * Gives the error code only: empty on success, the server code on failure, "0" when nothing
     * was parsed.
     */
    public static String HandlerBaseResultBean(Response response) {
        BaseResultBean baseResultBean = HandlerBaseResultBean(response, BaseResultBean.class);

        return baseResultBean != null ? baseResultBean.getErrorCode() : "0";
    }

    /**
     * The result type T is inferred from the assignment target, and the bound on clazz does not
     * tie it to T. A caller passing one class but assigning to another compiles, then fails with
     * ClassCastException at the assignment, so the two must always match.
     */
    public static <T extends BaseResultBean> T HandlerBaseResultBean(Response response, Class<? extends BaseResultBean> clazz) {
        return ResponseService.getResponseResult(response, clazz);
    }

    /**
     * Builds the login body for the given login type. A null model yields an empty body. A null
     * mLoginType makes the switch throw NullPointerException, so callers must always pass a type.
     */
    public static String getUserLoginJsonData(UserModel mUserModel, LoginType mLoginType) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null == mUserModel) {
            return UtilTools.convertToJsonString(jsonMap);
        }

        // Each case adds its own keys; the default case adds nothing, so any LoginType not listed
        // here produces an empty body.
        switch (mLoginType) {
            case PELNERA:
                // account
                jsonMap.put("account", mUserModel.pelnera_email);
                // passwd
                jsonMap.put("passwd", mUserModel.pelnera_password);
                break;
            // Guest login sends getGuestToken, not the long access token that auto login sends,
            // together with whatever UtilTools.getMACAddress returns as device_num.
            case GUEST:
                // long_token
                jsonMap.put("long_token", mUserModel.getGuestToken());
                // device_num
                jsonMap.put("device_num", UtilTools.getMACAddress());
                break;
            case FACEBOOK:
                // input_token
                jsonMap.put("input_token", mUserModel.input_token);
                break;
            case GOOGLE:
                // id_token
                jsonMap.put("id_token", mUserModel.id_token);
                break;
            case TWITTER:
                // access_token
                jsonMap.put("access_token", mUserModel.access_token);
                // access_token_secret
                jsonMap.put("access_token_secret", mUserModel.access_token_secret);
                break;
            default:
                break;
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * The auto-login body carries only the long access token stored by the login handlers; a null
     * model yields an empty body.
     */
    public static String getAutoLoginJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // long_token
            jsonMap.put("long_token", mUserModel.getLong_accessToken());
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Produces exactly the same keys and values as getPelneraRegJsonData.
     */
    public static String getPelneraSendRegVerifyEmail(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    public static String getPelneraRegJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * The x value is read from the model through getX, while the reset variant below takes it as a
     * parameter; passwd and passwd_encrypt are sent side by side.
     */
    public static String getPelneraCNEmailRegJsonData(UserModel mUserModel, String passwdEncrypt) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
            // passwd_encrypt
            jsonMap.put("passwd_encrypt", passwdEncrypt);
            // x
            jsonMap.put("x", mUserModel.getX());
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    public static String getPelneraVerifyEmailJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Both newPasswd and passwd carry the new password, and the current password is not sent at
     * all.
     */
    public static String getUserResetPasswordWJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // newPasswd
            jsonMap.put("newPasswd", mUserModel.pelnera_new_password);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_new_password);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Same body as getUserResetPasswordWJsonData, plus the caller-supplied passwd_encrypt and keyX
     * sent under "x".
     */
    public static String getUserResetCNEmailPasswordJsonData(UserModel mUserModel, String passwdEncrypt, int keyX) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // newPasswd
            jsonMap.put("newPasswd", mUserModel.pelnera_new_password);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_new_password);
            // passwd_encrypt
            jsonMap.put("passwd_encrypt", passwdEncrypt);
            // x
            jsonMap.put("x", keyX);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Needs no model; the body holds only the device value from UtilTools.getMACAddress.
     */
    public static String getRequestGuestTokenJsonData() {
        Map<String, Object> jsonMap = new HashMap<>();

        // device_num
        jsonMap.put("device_num", UtilTools.getMACAddress());

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Same as getRequestGuestTokenJsonData, but always adds guest_name as an empty string.
     */
    public static String getCNRequestGuestTokenJsonData() {
        Map<String, Object> jsonMap = new HashMap<>();

        // device_num
        jsonMap.put("device_num", UtilTools.getMACAddress());
        jsonMap.put("guest_name", "");

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Sends the short access token, not the long one.
     */
    public static String getCheckIsBindEmailForThirdPlatformJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // token
            jsonMap.put("token", mUserModel.getAccessToken());
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Combines the email and password with the current access token so the server can tie the
     * email to the logged-in session.
     */
    public static String getBindEmailForThirdPlatformJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // token
            jsonMap.put("token", mUserModel.getAccessToken());
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Unlike the reset builders, passwd carries the current password and newPasswd the new one.
     */
    public static String getUpdatePasswordJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
            // newPasswd
            jsonMap.put("newPasswd", mUserModel.pelnera_new_password);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * A null model yields an empty body.
     */
    public static String getAccountInfoJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null == mUserModel) {
            return UtilTools.convertToJsonString(jsonMap);
        }
        // token
        jsonMap.put("token", mUserModel.getAccessToken());
        // type: guest / normal
        if (mUserModel.getCurrentLoginType() == LoginType.GUEST) {
            jsonMap.put("type", "guest");
        } else {
            jsonMap.put("type", "normal");
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Type and x come straight from the caller and are sent unchanged alongside the phone fields
     * stored in the model.
     */
    public static String getCNPelneraVerfyCodeJsonData(UserModel mUserModel, int type, int x) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // phone_number
            jsonMap.put("phone_number", mUserModel.phone_number);
            // phone_zone
            jsonMap.put("phone_zone", mUserModel.phone_zone);
            // type
            jsonMap.put("type", type);
            // x
            jsonMap.put("x", x);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Registration body for a phone account: the phone fields, the verification code, the plain
     * password and the caller's passwd_encrypt.
     */
    public static String getCNPelneraAccountRegJsonData(UserModel mUserModel, String passwdEncrypt) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // phone_number
            jsonMap.put("phone_number", mUserModel.phone_number);
            // phone_zone
            jsonMap.put("phone_zone", mUserModel.phone_zone);
            // verify_code
            jsonMap.put("verify_code", mUserModel.verify_code);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);
            // passwd_encrypt
            jsonMap.put("passwd_encrypt", passwdEncrypt);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Builds the login body for the accounts-by-phone-or-email flow. A null model yields an empty
     * body, a null mLoginType throws in the switch, and any type other than PELNERA or GUEST gives
     * an empty body.
     */
    public static String getCNPelneraAccountLoginJsonData(UserModel mUserModel, LoginType mLoginType) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null == mUserModel) {
            return UtilTools.convertToJsonString(jsonMap);
        }

        // The GUEST case also sends guest_name from the model, unlike getUserLoginJsonData.
        switch (mLoginType) {
            // 账号登入
            case PELNERA:
                // account 用户账号，邮箱/手机
                // type    0为邮箱登入，1为手机登入
                int accountType = 0;
                // Phone login (type 1) is chosen only when phone_number is non-empty and
                // pelnera_email is empty. Example: phone set and email empty gives account =
                // phone_number plus phone_zone, while both set gives type 0 with account =
                // pelnera_email.
                if ((!StringCheckUtil.isNullOrEmpty(mUserModel.phone_number)
                        && StringCheckUtil.isNullOrEmpty(mUserModel.pelnera_email))) {
                    accountType = 1;
                } else if (!StringCheckUtil.isNullOrEmpty(mUserModel.phone_number)
                        && StringCheckUtil.isNullOrEmpty(mUserModel.pelnera_email)) {
                    accountType = 1;
                }

                jsonMap.put("account", accountType == 0 ?
                        mUserModel.pelnera_email : mUserModel.phone_number);
                // phone_zone is added only for phone logins, so email-login bodies never contain
                // it.
                if (accountType == 1) {
                    // phone_zone
                    jsonMap.put("phone_zone", mUserModel.phone_zone);
                }

                // passwd
                jsonMap.put("passwd", mUserModel.pelnera_password);

                // type    0为邮箱登入，1为手机登入
                jsonMap.put("type", accountType);

                // x
                jsonMap.put("x", mUserModel.getX());
                // Besides the account fields, this case also sends the plain password, the account
                // type and the model's x value.
                break;
            // 游客登入
            case GUEST:
                // long_token
                jsonMap.put("long_token", mUserModel.getGuestToken());
                // device_num
                jsonMap.put("device_num", UtilTools.getMACAddress());
                // guest_name 游戏自定义游客昵称
                jsonMap.put("guest_name", mUserModel.getGuestName());
                break;
            default:
                break;
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Produces the same body as getAutoLoginJsonData.
     */
    public static String getCNPelneraAutoLoginJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // long_token
            jsonMap.put("long_token", mUserModel.getLong_accessToken());
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * The current password is not sent; the verification code together with the phone fields
     * stands in for it.
     */
    public static String getCNPelneraUpdatePasswordJsonData(UserModel mUserModel, String passwdEncrypt) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            // phone_zone
            jsonMap.put("phone_zone", mUserModel.phone_zone);
            // phone_number
            jsonMap.put("phone_number", mUserModel.phone_number);
            // newPasswd
            jsonMap.put("newPasswd", mUserModel.pelnera_new_password);
            // verify_code
            jsonMap.put("verify_code", mUserModel.verify_code);
            // passwd_encrypt
            jsonMap.put("passwd_encrypt", passwdEncrypt);
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Builds the same body as getAccountInfoJsonData, with the same guest/normal mapping.
     */
    public static String getCNPelneraAccountInfoJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null == mUserModel) {
            return UtilTools.convertToJsonString(jsonMap);
        }
        // token
        jsonMap.put("token", mUserModel.getAccessToken());
        // type: guest / normal
        if (mUserModel.getCurrentLoginType() == LoginType.GUEST) {
            jsonMap.put("type", "guest");
        } else {
            jsonMap.put("type", "normal");
        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * The body depends on account_type: 1 sends the phone fields plus the verification code, and 0
     * sends the email. Any other value, or a null model, yields an empty body without even the
     * token.
     */
    public static String getCNPelneraBindAccountJsonData(UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null == mUserModel) {
            return UtilTools.convertToJsonString(jsonMap);
        }

        // 手机绑定账户
        if (mUserModel.account_type == 1) {
            // token
            jsonMap.put("token", mUserModel.getAccessToken());
            // phone_zone
            jsonMap.put("phone_zone", mUserModel.phone_zone);
            // phone_number
            jsonMap.put("phone_number", mUserModel.phone_number);
            // verify_code
            jsonMap.put("verify_code", mUserModel.verify_code);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);

            // 邮箱绑定账户
        } else if (mUserModel.account_type == 0) {
            // token
            jsonMap.put("token", mUserModel.getAccessToken());
            // account
            jsonMap.put("account", mUserModel.pelnera_email);
            // passwd
            jsonMap.put("passwd", mUserModel.pelnera_password);

        }

        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * On success the model is marked real-name verified by setting is_real to 1, regardless of any
     * real-name field in the response. Adult status and age come from the response. On failure the
     * model is left unchanged.
     */
    public static String HandlerCNRealNameResult(UserModel mUserModel, Response response) {
        RealNameBean realNameBean = HandlerBaseResultBean(response, RealNameBean.class);
        if (realNameBean != null && realNameBean.getErrorCode().equals("")) {
            mUserModel.setIsAdult(realNameBean.is_adult);
            mUserModel.setAge(realNameBean.age);
            mUserModel.setIs_real(1);
        }

        return realNameBean != null ? realNameBean.getErrorCode() : "0";
    }

    /**
     * Applies an account-info response. The is_guest flag switches the model between guest and
     * bound-account state, and the return value follows the usual error-code-or-"0" rule.
     */
    public static String HandlerCNAccountInfoResult(UserModel mUserModel, Response response) {
        AccountInfoBean accountInfoBean = HandlerBaseResultBean(response, AccountInfoBean.class);
        if (accountInfoBean != null && accountInfoBean.getErrorCode().equals("")) {
            //游客信息
            if (accountInfoBean.is_guest == 1) {
                mUserModel.isThirdBindPhoneOrEmail = false;

                if (!StringCheckUtil.isNullOrEmpty(accountInfoBean.open_id)) {
                    mUserModel.setOpenId(accountInfoBean.open_id);
                }
                if (!StringCheckUtil.isNullOrEmpty(accountInfoBean.token)) {
                    mUserModel.setAccessToken(accountInfoBean.token);
                }
                if (!StringCheckUtil.isNullOrEmpty(accountInfoBean.long_token)) {
                    mUserModel.setLong_accessToken(accountInfoBean.long_token);
                }

                mUserModel.setCurrentLoginType(LoginType.GUEST);
                //已绑定account信息
            } else { //is_guest == 0
                // A non-guest response with an empty account changes nothing, and
                // isThirdBindPhoneOrEmail keeps its previous value.
                if (!StringCheckUtil.isNullOrEmpty(accountInfoBean.account)) {
                    // Any account containing "@" is treated as an email (0) and anything else as a
                    // phone number (1). Example: "a@b" goes to pelnera_email, while a string of
                    // digits goes to phone_number.
                    int accountType = accountInfoBean.account.contains("@") ? 0 : 1;
                    mUserModel.setAccount_type(accountType);
                    if (accountType == 1) {
                        mUserModel.phone_number = accountInfoBean.account;
                    } else if (accountType == 0) {
                        mUserModel.pelnera_email = accountInfoBean.account;
                    }

                    // Unlike the guest branch, these three values are overwritten even when the
                    // response carries empty ones.
                    mUserModel.setOpenId(accountInfoBean.open_id);
                    mUserModel.setAccessToken(accountInfoBean.token);
                    mUserModel.setLong_accessToken(accountInfoBean.long_token);

                    // A bound account is always recorded as PELNERA login, whatever type was used
                    // to log in.
                    mUserModel.setCurrentLoginType(LoginType.PELNERA);

                    // These profile fields are copied from the bean as they are, with no parsing
                    // or defaulting, unlike the login handlers.
                    mUserModel.setIs_real(accountInfoBean.is_real);
                    mUserModel.setIsAdult(accountInfoBean.is_adult);
                    mUserModel.setAge(accountInfoBean.age);
                    mUserModel.setHasBindPPGame(accountInfoBean.digital_bind);

                    mUserModel.isThirdBindPhoneOrEmail = true;
                }
            }
        } else {
            mUserModel.isThirdBindPhoneOrEmail = false;
        }

        return accountInfoBean != null ? accountInfoBean.getErrorCode() : "0";
    }

    public static String HandlerCNBindPPGameResult(UserModel mUserModel, Response response) {
        // The bind result is read as AccountInfoBean and, on success, switches the session to
        // PELNERA login.
        AccountInfoBean accountInfoBean = HandlerBaseResultBean(response, AccountInfoBean.class);
        // If the call succeeds but open_id is empty, nothing is written, so
        // isThirdBindPhoneOrEmail keeps its previous value rather than being cleared.
        if (accountInfoBean != null && accountInfoBean.getErrorCode().equals("")) {
            if (!StringCheckUtil.isNullOrEmpty(accountInfoBean.open_id)) {
                mUserModel.setOpenId(accountInfoBean.open_id);
                // Token and long token are written even if empty, once a non-empty open id has
                // been seen.
                mUserModel.setAccessToken(accountInfoBean.token);
                mUserModel.setLong_accessToken(accountInfoBean.long_token);
                mUserModel.setCurrentLoginType(LoginType.PELNERA);
                mUserModel.setIs_real(accountInfoBean.is_real);
                mUserModel.setIsAdult(accountInfoBean.is_adult);
                mUserModel.setAge(accountInfoBean.age);
                mUserModel.setHasBindPPGame(accountInfoBean.digital_bind);
                mUserModel.isThirdBindPhoneOrEmail = true;
            }
        } else {
            mUserModel.isThirdBindPhoneOrEmail = false;
        }

        return accountInfoBean != null ? accountInfoBean.getErrorCode() : "0";
    }

    /**
     * A null model yields an empty body, even when a name and id are supplied.
     */
    public static String getCNPelneraRealNameJsonData(String cardName, String cardId, UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            //token
            jsonMap.put("token", mUserModel.getAccessToken());
            // name
            jsonMap.put("name", cardName);
            // idCard
            jsonMap.put("idCard", cardId);
        }
        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * This body needs no model and carries no token; it consists only of the two supplied
     * credentials.
     */
    public static String getCNPelneraPPGameInfoJsonData(String account, String passwd) {

        Map<String, Object> jsonMap = new HashMap<>();
        // account: pp数字账号
        jsonMap.put("account", account);
        //passwd: pp数字账号密码
        jsonMap.put("passwd", passwd);
        return UtilTools.convertToJsonString(jsonMap);

    }

    /**
     * A null model drops the account and password as well as the token, so the body is empty.
     */
    public static String getCNPelneraBindPPGameOpenIdJsonData(String account, String passwd, UserModel mUserModel) {
        Map<String, Object> jsonMap = new HashMap<>();
        if (null != mUserModel) {
            //token
            jsonMap.put("token", mUserModel.getAccessToken());
            // account: pp数字账号
            jsonMap.put("account", account);
            //passwd: pp数字账号密码
            jsonMap.put("passwd", passwd);
        }
        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * Every argument is put into the map as given, including nulls; how nulls appear in the JSON
     * depends on UtilTools.convertToJsonString.
     */
    public static String getCNCheckMarkJsonData(String mark, String token, String money, String type) {
        Map<String, Object> jsonMap = new HashMap<>();
        // mark
        jsonMap.put("mark", mark);
        //token
        jsonMap.put("token", token);
        // money
        jsonMap.put("money", money);
        // type
        jsonMap.put("type", type);
        return UtilTools.convertToJsonString(jsonMap);
    }

    /**
     * The body holds only the mark, with no token or model data.
     */
    public static String getCNCheckQROrderJsonData(String mark) {
        Map<String, Object> jsonMap = new HashMap<>();
        // mark
        jsonMap.put("mark", mark);
        return UtilTools.convertToJsonString(jsonMap);
    }
}
