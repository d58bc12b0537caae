/*
 * Converts text to plain lower-case ASCII pinyin through one lazily built, shared ICU
 * Transliterator.
 */
package com.calriria.agent.service.util;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin with the platform's ICU transliterator.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    /**
     * Lower-case pinyin without tones or spaces, for example "张三" gives "zhangsan". Latin letters
     * and digits are kept as they are (lower-cased).
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        // The class lock guards both the one-time creation and each use of the shared instance.
        synchronized (PinyinUtil.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
            }
            return transliterator.transliterate(text).replace(" ", "");
        }
    }
}
