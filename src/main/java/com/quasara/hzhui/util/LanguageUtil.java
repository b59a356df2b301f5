/*
 * Maps the default Locale to one of three int codes: LANG_EN for any English locale, LANG_CN_TW
 * for zh-TW only, and LANG_CN_CH for everything else.
 */
package com.quasara.hzhui.util;

import java.util.Locale;

/**
 * 获取当前语言环境
 */
public class LanguageUtil {
    public static final int LANG_CN_CH = 0;
    public static final int LANG_CN_TW = 1;
    public static final int LANG_EN = 2;

    public static int getLanguage() {
        Locale l = Locale.getDefault();
        String languageValue = String.format("%s-%s", l.getLanguage(), l.getCountry());
        int language;

        // A locale with no country still gives "en-", which matches; zh-HK falls through to
        // LANG_CN_CH.
        if(languageValue.startsWith("en-"))
            language = LANG_EN;
        else if(languageValue.equals("zh-TW"))
            language = LANG_CN_TW;
        else
            language = LANG_CN_CH;

        return language;
    }
}
