/*
 * Serializable report of house-viewing statistics for a period and lead way. It is split into
 * lists of analysis rows by garden, price, build area, business area and room, plus a list of view
 * counts.
 */
package com.calriria.agent.message.chat.bean;

import java.io.Serializable;
import java.util.List;

public class ViewHouseStatistics  implements Serializable {
    public Integer period;
    public String leadWay;
    public List<AnalyseBean> gardenAnalyse;
    public List<AnalyseBean> priceAnalyse;
    public List<AnalyseBean> buildAreaAnalyse;
    public List<AnalyseBean> businessAreaAnalyse;
    public List<AnalyseBean> roomAnalyse;
    public List<ViewHouseCountsBean> viewHouseCounts;

    /**
     * Counts such as leadNumber, viewNumber and focusNumber are kept as strings, so callers must
     * parse them before doing arithmetic.
     */
    public static class AnalyseBean implements Serializable {
        public String id;
        public String city;
        public String ownerCuId;
        public String phone;
        public String dataType;
        public String period;
        public String dateTime;
        public String leadNumber;
        public String leadTarget;
        public String viewNumber;
        public String focusNumber;
        public String leadWay;
    }

    /**
     * Has the same fields as AnalyseBean but is a separate type, so the two lists cannot be mixed.
     */
    public static class ViewHouseCountsBean  implements Serializable {
        public String id;
        public String city;
        public String ownerCuId;
        public String phone;
        public String dataType;
        public String period;
        public String dateTime;
        public String leadNumber;
        public String leadTarget;
        public String viewNumber;
        public String focusNumber;
        public String leadWay;
    }
}
