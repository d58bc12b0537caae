/*
 * Maps one page of a paged follow-up list response: four paging counters, plus the page's records
 * as QFHouseFollowBean items. The Javadoc sample shows the expected JSON shape.
 */
package com.calriria.agent.house.bean;

import java.util.List;

public class FollowupListBean {
    /**
     * pageSize : 0
     * currentPage : 0
     * recordCount : 0
     * pageCount : 0
     * data : [{"house":"string","fromOwner":"string","houseLevelChange":"string","houseLevelChangeStr":"string","id":"string","followRoles":[{"name":"string","id":"string"}],"followPerson":"string","houseStatus":"string","followContent":"string","orgName":"string","statusChanges":[{"beforeStatus":"string","afterStatus":"string","type":"string"}],"followDate":0,"followDateStr":"string","fromWhere":"string","num":"string","followPersonOrgName":"string","houseLevel":"string","audioFileUrl":"string","audioFilePlayTime":0,"id":"string","followPersonId":"string","followPersonName":"string","remarks":"string","fullname":"string"}]
     */

    public int pageSize;
    /**
     * The counters are primitive ints, so absent values read as 0 and cannot be told apart from a
     * real zero.
     */
    public int currentPage;
    public int recordCount;
    public int pageCount;
    public List<QFHouseFollowBean> data;

}
