/*
 * Serializable performance summary for one owner, split into four detail blocks of the same shape:
 * ganged, rent, sale and total. Each block carries the figure, averages, city rank, order count
 * and previous-month values, all as strings.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;

public class BoardPerformanceData implements Serializable {

    public String id;
    public String orgTotalPersonCount;
    public String ownerCuId;
    public PerformanceDetailBean gangedPerformanceDetail;
    public PerformanceDetailBean rentPerformanceDetail;
    public PerformanceDetailBean salePerformanceDetail;
    public PerformanceDetailBean totalPerformanceDetail;

    /**
     * All four detail fields share this one type, so a change here changes every block.
     */
    public static class PerformanceDetailBean {
        public String avgPerformance;
        public String cityRank;
        public String id;
        public String orderCount;
        public String ownerCuId;
        public String percentPerformance;
        public String top20AvgPerformance;
        public String performance;
        public String preMonthPerformance;
        public String rOCPerformance;
    }



}
