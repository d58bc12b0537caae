/*
 * Enumerates the sort options for house lists, each pairing a display label with a sort field name
 * and a direction of asc or desc. Static builders put together the option list for each tab.
 * getBaseOrderList picks the sale or the rent price entries, and getDataOrderList keeps only
 * default, area and floor. getAllTabOrderList stacks three base lists plus an optional data list,
 * and findIndex maps a chosen rule back to its position in one of these lists.
 */
package com.calriria.agent.map.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.util.ArrayList;
import java.util.List;

public enum HouseOrderRule implements IDisplay {
    DEFAULT("默认排序", "newReceivedate", "desc"),
    FOLLOW("最新跟进", "lastFollowDate", "desc"),
    CHANGEPRIC("最新改价", "changePriceDate", "desc"),
    SALEASC("售价从低到高", "price", "asc"),
    SALEDESC("售价从高到低", "price", "desc"),
    SALEUNITASC("单价从低到高", "priceUnit", "asc"),
    SALEUNITDESC("单价从高到低", "priceUnit", "desc"),
    RENTASC("租价从低到高", "rent", "asc"),
    RENTDESC("租价从高到低", "rent", "desc"),
    RENTUNITASC("单价从低到高", "rentUnit", "asc"),
    RENTUNITDESC("单价从高到低", "rentUnit", "desc"),
    AREAASC("面积从小到大", "buildArea", "asc"),
    AREADESC("面积从大到小", "buildArea", "desc"),
    FLOORASC("楼层从低到高", "floorSeq", "asc"),
    FLOORDESC("楼层从高到低", "floorSeq", "desc"),
    ATTENTIONCOUNTDESC("关注量从高到低", "attentionCount", "desc"),
    LEADCOUNTDESC("带看量从高到低", "leadCount", "desc"),
    ;

    /**
     * Label shown to the user, and also the value getDisplayName returns.
     */
    private String desc;
    /**
     * Field name used as the sort key, for example price or buildArea.
     */
    private String sort;
    /**
     * Every constant sets this to either asc or desc.
     */
    private String dir;

    HouseOrderRule(String desc, String sort, String dir) {
        this.desc = desc;
        this.sort = sort;
        this.dir = dir;
    }

    public String getDesc() {
        return desc;
    }

    public String getSort() {
        return sort;
    }

    public String getDir() {
        return dir;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }


    /**
     * Builds a new 13-entry list on each call: three shared entries, then four price entries
     * chosen by isSale, then six area, floor and count entries. With isSale false, index 3 is
     * RENTASC.
     */
    public static ArrayList<HouseOrderRule> getBaseOrderList(boolean isSale) {
        ArrayList<HouseOrderRule> retList = new ArrayList<>();
        retList.add(HouseOrderRule.DEFAULT);
        retList.add(HouseOrderRule.FOLLOW);
        retList.add(HouseOrderRule.CHANGEPRIC);
        if (isSale) {
            retList.add(HouseOrderRule.SALEASC);
            retList.add(HouseOrderRule.SALEDESC);
            retList.add(HouseOrderRule.SALEUNITASC);
            retList.add(HouseOrderRule.SALEUNITDESC);
        }else{
            retList.add(HouseOrderRule.RENTASC);
            retList.add(HouseOrderRule.RENTDESC);
            retList.add(HouseOrderRule.RENTUNITASC);
            retList.add(HouseOrderRule.RENTUNITDESC);
        }

        retList.add(HouseOrderRule.AREAASC);
        retList.add(HouseOrderRule.AREADESC);
        retList.add(HouseOrderRule.FLOORASC);
        retList.add(HouseOrderRule.FLOORDESC);
        retList.add(HouseOrderRule.ATTENTIONCOUNTDESC);
        retList.add(HouseOrderRule.LEADCOUNTDESC);

        return retList;
    }

    public static ArrayList<HouseOrderRule> getDataOrderList() {
        ArrayList<HouseOrderRule> retList = new ArrayList<>();
        retList.add(HouseOrderRule.DEFAULT);
        retList.add(HouseOrderRule.AREAASC);
        retList.add(HouseOrderRule.AREADESC);
        retList.add(HouseOrderRule.FLOORASC);
        retList.add(HouseOrderRule.FLOORDESC);

        return retList;
    }

    /**
     * Each of the first three entries is a separate list instance, so changing one tab's list
     * leaves the others unchanged. The result has four entries when hasData is true and three
     * otherwise.
     */
    public static List<ArrayList<HouseOrderRule>> getAllTabOrderList(boolean isSale, boolean hasData) {
        List<ArrayList<HouseOrderRule>> retList = new ArrayList<>();
        retList.add(getBaseOrderList(isSale));
        retList.add(getBaseOrderList(isSale));
        retList.add(getBaseOrderList(isSale));
        if (hasData) {
            retList.add(getDataOrderList());
        }
        return retList;
    }

    /**
     * Returns -1 for a null or empty list, a null rule, or a rule not in the list. Otherwise it
     * returns the first matching position; for example, FLOORASC in getDataOrderList gives 3.
     */
    public static int findIndex(List<HouseOrderRule> list, HouseOrderRule current) {
        if (null == list || list.size() == 0 || current == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            // Identity comparison is enough because each enum constant is a single instance.
            if (list.get(i) == current) {
                return i;
            }
        }
        return -1;

    }

}
