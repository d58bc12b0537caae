/*
 * Collects customer-list filter and paging values; stars and statuses start as empty lists, so
 * callers can add to them without a null check.
 */
package com.calriria.agent.customer.bean;

import java.util.ArrayList;
import java.util.List;

public class CustomerFilterForm {

    public String leaseContractPersonId;

    public String demandIntention;
    public List<Integer> stars=new ArrayList<>();
    public List<String> statuses=new ArrayList<>();
    public Integer pageSize;
    public Integer currentPage;

    public String keyword;


}
