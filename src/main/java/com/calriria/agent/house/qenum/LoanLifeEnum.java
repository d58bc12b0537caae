/*
 * Offers loan terms of 1 to 30 years for selection. Each term has a label giving the years and the
 * number of monthly instalments, and a value holding the year count as a string. toString and
 * getDisplayName both return the label, so anything that prints the constant shows that label.
 * getHouseSaleCategory supplies every term in ascending order, findIndex maps a chosen term to its
 * position, and getEnumByYears turns a stored year count back into a term.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.util.ArrayList;
import java.util.List;

public enum LoanLifeEnum implements IDisplay {
    ONE("1年 (12期)","1"),
    TWO("2年 (24期)","2"),
    THREE("3年 (36期)","3"),
    FOUR("4年 (48期)","4"),
    FIVE("5年 (60期)","5"),
    SIX("6年 (72期)","6"),
    SEVEN("7年 (84期)","7"),
    EIGHT("8年 (96期)","8"),
    NINE("9年 (108期)","9"),
    TEN("10年 (120期)","10"),
    ELEVEN("11年 (132期)","11"),
    TWELVE("12年 (144期)","12"),
    THIRTEEN("13年 (156期)","13"),
    FOURTEEN("14年 (168期)","14"),
    FIFTEEN("15年 (180期)","15"),
    SIXTEEN("16年 (192期)","16"),
    SEVENTEEN("17年 (204期)","17"),
    EIGHTEEN("18年 (216期)","18"),
    NINETEEN("19年 (228期)","19"),
    TWENTY("20年 (240期)","20"),
    TWENTY_ONE("21年 (252期)","21"),
    TWENTY_TWO("22年 (264期)","22"),
    TWENTY_THREE("23年 (276期)","23"),
    TWENTY_FOUR("24年 (288期)","24"),
    TWENTY_FIVE("25年 (300期)","25"),
    TWENTY_SIX("26年 (312期)","26"),
    TWENTY_SEVEN("27年 (324期)","27"),
    TWENTY_EIGHT("28年 (336期)","28"),
    TWENTY_NINE("29年 (348期)","29"),
    THIRTY("30年 (360期)","30");
    /**
     * Label shown to users; the instalment count in it is years times 12, e.g. 25 years gives 300.
     * It is public and non-final, so an assignment changes it for every user of the constant.
     */
    public String name;
    /**
     * Year count as text, compared by getEnumByYears; e.g. TEN holds "10".
     */
    public String value;
    LoanLifeEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
    @Override
    public String getDisplayName() {
        return name;
    }
    /**
     * Builds a new list on each call holding all 30 terms from ONE to THIRTY, in declaration
     * order.
     */
    public static ArrayList<LoanLifeEnum> getHouseSaleCategory() {
        ArrayList<LoanLifeEnum> retList = new ArrayList<>();
        retList.add(ONE);
        retList.add(TWO);
        retList.add(THREE);
        retList.add(FOUR);
        retList.add(FIVE);
        retList.add(SIX);
        retList.add(SEVEN);
        retList.add(EIGHT);
        retList.add(NINE);
        retList.add(TEN);
        retList.add(ELEVEN);
        retList.add(TWELVE);
        retList.add(THIRTEEN);
        retList.add(FOURTEEN);
        retList.add(FIFTEEN);
        retList.add(SIXTEEN);
        retList.add(SEVENTEEN);
        retList.add(EIGHTEEN);
        retList.add(NINETEEN);
        retList.add(TWENTY);
        retList.add(TWENTY_ONE);
        retList.add(TWENTY_TWO);
        retList.add(TWENTY_THREE);
        retList.add(TWENTY_FOUR);
        retList.add(TWENTY_FIVE);
        retList.add(TWENTY_SIX);
        retList.add(TWENTY_SEVEN);
        retList.add(TWENTY_EIGHT);
        retList.add(TWENTY_NINE);
        retList.add(THIRTY);
        return retList;
    }
    /**
     * @param list    查找列表
     * @param current 找元素是否存在
     * @return int index 位置
     */
    public static int findIndex(List<LoanLifeEnum> list, LoanLifeEnum current) {
        // A null or empty list and a null current all return -1, the same result as not found.
        if (list == null || list.size() == 0 || current == null)
            return -1;

        // Identity comparison is enough for enum constants; in the full list from
        // getHouseSaleCategory, FIVE is at index 4, which is the year count minus one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == current) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exact text match on value: "15" yields FIFTEEN, but "015", " 15", "31" or null yields null.
     */
    public static LoanLifeEnum getEnumByYears(String years) {
        LoanLifeEnum[] enums = LoanLifeEnum.values();
        for (LoanLifeEnum loanLifeEnum : enums) {
            if (loanLifeEnum.value.equals(years)) {
                return loanLifeEnum;
            }
        }
        return null;
    }
}
