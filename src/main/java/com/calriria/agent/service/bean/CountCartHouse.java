/*
 * Carries cart totals by rent, sale and new-house type, plus per-type presence flags. All of them
 * are boxed and may be null when absent, so unboxing needs a null check.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * 购物车数量结构.
 */

public class CountCartHouse implements Serializable {

    public String personId;
    public Integer rentTotal;
    public Integer saleTotal;
    public Integer newHouseTotal;
    public Integer total;
    public Boolean hasSale;
    public Boolean hasRent;
    public Boolean hasNewHouse;
    public String showHouseCartBtn;

    public String privateCustomerId;
}
