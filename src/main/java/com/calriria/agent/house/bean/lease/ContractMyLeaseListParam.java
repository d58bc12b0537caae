/*
 * Query for the user's lease contract list, with filters as strings and paging given as the
 * currentPage and pageSize strings.
 */
package com.calriria.agent.house.bean.lease;

public class ContractMyLeaseListParam {
    //    房源id  非必填
    public String houseId;
    //    合同id   houseId和contractId二选一
    public String contractId;

    public String gardenIds;
    public String buildingIds;
    public String roomNumber;
    public String roomId;
    public String tab;

    public String currentPage;
    public String pageSize;
}
