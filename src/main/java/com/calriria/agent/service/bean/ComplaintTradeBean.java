/*
 * Holds the display fields of one complaint-trade list row, with state and type already given as
 * text.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * 投诉成交 列表
 */

public class ComplaintTradeBean implements Serializable {

    public String gardenName;
    public String stateDesc;
    public String typeDesc;
    public String tradeNumber;
    public String gardenAddress;
    public String id;
}
