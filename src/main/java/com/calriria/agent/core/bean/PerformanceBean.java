/*
 * Performance summary: a total as a double, a sales total as text and a list of MeritBean rows.
 */
package com.calriria.agent.core.bean;

import java.util.List;

public class PerformanceBean {

    /**
     * id : 00000319700
     * list : []
     * saleTotal : 0
     * totalPerformance : 0.0
     */

    public String id;
    public String saleTotal;
    public double totalPerformance;
    public List<MeritBean> list;

}
