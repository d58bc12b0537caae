/*
 * Numeric helpers for display strings and checks. Most build on BigDecimal so that results print
 * without trailing zeros or exponent notation. All methods are static and share no state.
 */
package com.calriria.agent.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class MathUtils {

    /**
     * Inclusive at both ends, and compareTo ignores scale, so 2.00 lies within [2.0, 3].
     */
    public static boolean isInterval(BigDecimal curValue, BigDecimal lowBoundValue, BigDecimal highBoundValue) {
        return curValue.compareTo(lowBoundValue) >= 0 && curValue.compareTo(highBoundValue) <= 0;
    }


    public static String plainDescDouble(Double num, int scale) {
        if (num == null) {
            return "";
        }

        if (num == 0) {
            return "0";
        }

        String str = new BigDecimal(num).setScale(scale, RoundingMode.HALF_UP).toString();
        // 去掉小数部分末尾的0及多余的小数点
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * 移除多余的0的终极方法
     *
     * @param num
     * @return
     */
    public static String removeTrailingZeros(Double num) {
        if (num == null) {
            return null;
        }

        if (num == 0) {
            return "0";
        }

        // Double.toString gives the shortest decimal form, so 1.10 yields "1.1" and 1.0E10 yields
        // "10000000000".
        return new BigDecimal(Double.toString(num)).stripTrailingZeros().toPlainString();
    }

    /**
     * 去掉小数点，直接舍去小数部分
     *
     * @param num
     * @return
     */
    public static String  removeDecimals(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }

        // DOWN truncates toward zero, so "12.9" gives "12" and "-3.7" gives "-3"; non-numeric text
        // throws NumberFormatException.
        return new BigDecimal(num).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    public static String removeTrailingZerosFloat(Float num) {
        if (num == null) {
            return null;
        }

        if (num == 0) {
            return "0";
        }

        return new BigDecimal(Float.toString(num)).stripTrailingZeros().toPlainString();
    }

    /**
     * 判断是否是可整除。
     */
    public static boolean isDivisible(double dividend, double divisor) {
        BigDecimal bg1 = BigDecimal.valueOf(dividend);
        BigDecimal bg2 = BigDecimal.valueOf(divisor);
        // valueOf goes through Double.toString, so 0.3 divided by 0.1 leaves remainder 0 and
        // returns true; a zero divisor throws ArithmeticException.
        return bg1.remainder(bg2).signum() == 0;
    }

    public static String getPrettyNumber(String number) {
        return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
    }


    /**
     * 科学计数法转正常显示方式
     *
     * @param number
     * @return
     */
    public static String getPrettyNumber(double number) {
        return new BigDecimal(Double.toString(number)).stripTrailingZeros().toPlainString(); //科学计数法转正常显示方式
    }

    /**
     * 将double类型的数据转化成不带小数的字符串。
     *
     * @param dvalue
     */
    public static String formatDoubleOne(double dvalue) {
        // Pattern "#" rounds with DecimalFormat's default HALF_EVEN, so 2.5 gives "2" and 3.5
        // gives "4".
        DecimalFormat df = new DecimalFormat("#");
        return df.format(dvalue);
    }

    public static boolean isNumeric(String str) {
        try {
            // Accepts anything BigDecimal parses, including "1e5" and "-0.5"; null and malformed
            // text end in the catch and return false.
            new BigDecimal(str).toString();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static double calculateAverage(List<Double> marks) {
        if (marks==null || marks.isEmpty()){
            return 0;
        }

        double sum = 0;
        for (Double mark : marks) {
            // Each element is unboxed, so a null entry throws; [1, 2, 4] averages to 7/3.
            sum += mark;
        }

        return sum / marks.size();
    }
}
