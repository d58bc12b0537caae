/*
 * Holds one page of house cart results: paging counters, a raw untyped data list, and typed lists
 * of valid and invalid houses.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.service.bean.HouseListItemDto;

import java.io.Serializable;
import java.util.List;

public class HouseCartPageMode implements Serializable {
    /**
     * pageSize : 0
     * currentPage : 0
     * recordCount : 0
     * pageCount : 0
     * data : []
     * valid/interval :    拆页,这里按不用的页面去拆分
     */

    public int pageSize;
    public int currentPage;
    public int recordCount;
    public int pageCount;
    /**
     * data is a List<Object>, so its items need casting. The typed lists below are separate
     * fields.
     */
    public List<Object> data;

    public List<HouseListItemDto> validList;       // 正常 交易中,有效房源
    public List<HouseListItemDto> inValidList;     // 无效即不有效房源
}
