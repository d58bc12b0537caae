/*
 * Validates text against fixed regular expressions through isMatch, which treats null or empty
 * input as no match. The identity-card check adds a checksum on top of its pattern, and two
 * helpers search for or strip characters.
 */
package com.calriria.agent.common.util;

import java.util.regex.Pattern;

/**
 * Checks of text against patterns (numbers, phones, e-mail, identity cards) and simple filters.
 */
public class RegexUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9.
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";
    /**
     * A phone number: a mobile number, or a fixed line with an optional area code and extension.
     */
    private static final String REGEX_PHONE = "^(1[3-9]\\d{9})|(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$";
    private static final String REGEX_EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    /**
     * 18-character identity card: area, birth date (19xx or 20xx), sequence, check digit or X.
     */
    private static final String REGEX_ID_CARD18 =
            "^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";
    /**
     * Digits with an optional sign and decimal part, e.g. "12", "-3.5".
     */
    private static final String REGEX_NUMERIC = "^[-+]?\\d+(\\.\\d+)?$";
    /**
     * Letters, digits and the ASCII punctuation a keyboard types, no spaces.
     */
    private static final String REGEX_NUMBER_LETTER_SYMBOL = "^[A-Za-z0-9\\p{Punct}]+$";

    public static boolean isMatch(String regex, CharSequence input) {
        // Pattern.matches compiles the regex on every call and must match the whole input.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

    public static boolean isMobileExact(CharSequence input) {
        return isMatch(REGEX_MOBILE_EXACT, input);
    }

    public static boolean validatePhoneNumber(String input) {
        return isMatch(REGEX_PHONE, input);
    }

    public static boolean validateEmail(String input) {
        return isMatch(REGEX_EMAIL, input);
    }

    /**
     * Whether the text has the form of an 18-character identity card and its last character is
     * the right check digit.
     */
    public static boolean isIDCard18Exact(CharSequence input) {
        if (!isMatch(REGEX_ID_CARD18, input)) {
            return false;
        }
        int[] factor = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] check = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        // The pattern has already ensured 18 characters with digits in the first 17, so each
        // charAt minus '0' is 0 to 9.
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * factor[i];
        }
        // The weighted sum modulo 11 picks the expected last character. A sum of 189 gives 189 %
        // 11 = 2, so the last character must be X, in either case.
        return Character.toUpperCase(input.charAt(17)) == check[sum % 11];
    }

    public static boolean isNumeric(String input) {
        return isMatch(REGEX_NUMERIC, input);
    }

    public static boolean isNumberOrLetterOrSymbolExact(String input) {
        return isMatch(REGEX_NUMBER_LETTER_SYMBOL, input);
    }

    /**
     * Whether the text holds a Chinese character (a path with one is copied before upload).
     */
    public static boolean ContainsZH(String input) {
        // The pattern is compiled on each call, and find matches anywhere, so one Chinese
        // character in a long path is enough.
        return input != null && Pattern.compile("[\\u4E00-\\u9FA5]").matcher(input).find();
    }

    /**
     * The text without its letters, e.g. "A012" gives "012". Null stays null.
     */
    public static String filterAlphabet(String input) {
        if (input == null) {
            return null;
        }
        // Only ASCII letters are removed; every other character stays in place.
        return input.replaceAll("[A-Za-z]", "");
    }
}
