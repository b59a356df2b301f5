package com.quasara.hzhui.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and conversions.
 */
public class StringUtil {

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
    private static final Pattern LETTER = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern MIXING = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[A-Za-z0-9]+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Mail domains accepted by commonlyUsedEmail.
     */
    private static final String[] COMMON_EMAIL_DOMAINS = {
            "qq.com", "foxmail.com", "163.com", "126.com", "yeah.net", "sina.com", "sina.cn",
            "sohu.com", "139.com", "189.cn", "aliyun.com", "gmail.com", "hotmail.com",
            "outlook.com", "live.com", "yahoo.com", "icloud.com"
    };

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Parses a decimal int, ignoring surrounding blanks; anything else gives defValue.
     */
    public static int stringToInt(String str, int defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Digits only.
     */
    public static boolean checkNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * Latin letters only.
     */
    public static boolean checkLetter(String str) {
        return str != null && LETTER.matcher(str).matches();
    }

    /**
     * Letters and digits only, with at least one of each.
     */
    public static boolean checkMixing(String str) {
        return str != null && MIXING.matcher(str).matches();
    }

    public static boolean checkEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * True when the address's domain is one of the widely used mail providers.
     */
    public static boolean commonlyUsedEmail(String str) {
        if (str == null || str.indexOf('@') < 0) {
            return false;
        }
        String domain = str.trim().substring(str.trim().lastIndexOf('@') + 1).toLowerCase(Locale.US);
        for (String common : COMMON_EMAIL_DOMAINS) {
            if (common.equals(domain)) {
                return true;
            }
        }
        return false;
    }
}
