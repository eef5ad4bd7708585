package com.pelnera.uc.core.util;

import android.content.Context;

import com.tortavio.uc.R;

import java.util.regex.Pattern;

/**
 * Input checks. The int checks return 0 when the input is valid, otherwise the id of the string
 * that tells the user what is wrong.
 */
public class StringCheckUtil {

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;
    private static final String CN_PHONE_ZONE = "+86";

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // Mainland mobile numbers: 11 digits starting with 1.
    private static final Pattern CN_PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final Pattern DIGITS_PATTERN = Pattern.compile("^\\d+$");
    // Letters, digits and the visible ASCII symbols; no spaces.
    private static final Pattern PASSWORD_CHARS_PATTERN = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final Pattern LETTER_PATTERN = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^-?\\d+$");

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static int CheckEmail(String email) {
        if (isNullOrEmpty(email) || !EMAIL_PATTERN.matcher(email).matches()) {
            return R.string.uc_pelnera_error_email_format;
        }
        return 0;
    }

    /**
     * A "+86" number must be a mainland mobile number; in other zones any digits pass.
     */
    public static int CheckPhone(Context context, String phone, String zone) {
        if (isNullOrEmpty(phone)) {
            return R.string.uc_pelnera_error_phone_or_zone;
        }
        Pattern pattern = CN_PHONE_ZONE.equals(zone) ? CN_PHONE_PATTERN : DIGITS_PATTERN;
        if (!pattern.matcher(phone).matches()) {
            return R.string.uc_pelnera_error_phone_or_zone;
        }
        return 0;
    }

    /**
     * Only the length: 6 to 16 characters.
     */
    public static int checkPassWordLength(String password) {
        if (password == null || password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            return R.string.uc_pelnera_error_password;
        }
        return 0;
    }

    /**
     * The length, and only letters, digits and visible ASCII symbols.
     */
    public static int checkPassWordNew(String password) {
        int lengthError = checkPassWordLength(password);
        if (lengthError != 0) {
            return lengthError;
        }
        if (!PASSWORD_CHARS_PATTERN.matcher(password).matches()) {
            return R.string.uc_pelnera_error_password;
        }
        return 0;
    }

    /**
     * As checkPassWordNew, and the password must hold both a letter and a digit and must not
     * contain the account.
     */
    public static int checkPassWordComplex(String account, String password) {
        int newError = checkPassWordNew(password);
        if (newError != 0) {
            return newError;
        }
        if (!LETTER_PATTERN.matcher(password).find() || !DIGIT_PATTERN.matcher(password).find()) {
            return R.string.uc_pelnera_error_password;
        }
        if (!isNullOrEmpty(account) && password.contains(account)) {
            return R.string.uc_pelnera_error_password;
        }
        return 0;
    }

    /**
     * A whole number, optionally negative ("-1" is the slider page's refresh answer).
     */
    public static boolean checkStrIsNum(String str) {
        return str != null && NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * The part after the last separator, or the whole string when it has none. For example
     * "https://host/x/bg.png" with "/" gives "bg.png".
     */
    public static String getLastSplitStr(String str, String separator) {
        int index = str.lastIndexOf(separator);
        return index < 0 ? str : str.substring(index + separator.length());
    }
}
