/*
 * Serializable search request holding a mixed keyword, the chosen gardens, a sale flag, where the
 * search came from, a map position and distance, and a limit on recent days.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGardenModel implements Serializable {

    public String mixKeyword;
    public List<GardenItem> gardenList;

    public static class GardenItem implements Serializable {
        public String gardenId;
        public String gardenName;
    }


    public boolean isSale;
    /**
     * searchFromEnum is null until assigned; the coordinates, dist and latestDay default to 0.
     */
    public SearchFromEnum searchFromEnum;
    public double latitude;
    public double longitude;
    public int dist;
    /**
     * 最新发布列表中 几天以内
     */
    public int latestDay;

    public enum SearchFromEnum {
        SECOND, RENT, LASTED, NEARBY, GARDEN,
    }


}
