/*
 * Filters text down to letters, digits and Chinese characters and detects Chinese characters and
 * emoji by character ranges. It also checks for all-digit strings, spaces phone numbers for
 * display and copies to the clipboard. isChinese, containChineseChar and the stringFilter pattern
 * share the same Chinese range.
 */
package com.calriria.agent.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and reshapes of user-typed text.
 */
public class StringUtils {

    /**
     * Characters kept by stringFilter: letters, digits and Chinese characters.
     */
    private static final Pattern NOT_WORD = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");

    /**
     * Removes everything but letters, digits and Chinese characters, e.g. "a-b'c" gives "abc".
     */
    public static String stringFilter(String str) {
        if (str == null) {
            return null;
        }
        // Spaces count as dropped characters, so "a b" becomes "ab".
        return NOT_WORD.matcher(str).replaceAll("").trim();
    }

    /**
     * A Chinese character of the common range U+4E00 to U+9FA5.
     */
    public static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    public static boolean containChineseChar(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Returns at the first Chinese character; an empty string gives false.
            if (isChinese(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the text holds an emoji or another character outside the ones a keyboard types as
     * text (surrogate pairs, dingbats, symbols and variation selectors).
     */
    public static boolean isContainEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // isSurrogate flags either half of a pair, so every character above U+FFFF counts,
            // whatever it is.
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || (c >= 0xFE00 && c <= 0xFE0F)
                    || c == 0x200D || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the text is a whole number of digits only.
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts digits of other scripts, such as full-width ones, so
            // those pass too.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits a phone number into groups of 3, 4 and 4 digits, e.g. "13800138000" gives
     * "138 0013 8000"; shorter numbers get the spaces that fit. Null stays null.
     */
    public static String formatPhoneType(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(phone);
        if (sb.length() > 7) {
            // Inserting at 3 shifts the rest by one, so the second space goes at 8, not 7:
            // "13800138000" becomes "138 00138000", then "138 0013 8000".
            sb.insert(3, " ");
            sb.insert(8, " ");
        } else if (sb.length() > 3) {
            // Four to seven characters get one space: "1380013" gives "138 0013".
            sb.insert(3, " ");
        }
        return sb.toString();
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyData(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is created with no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
