/*
 * Serializable row in a performance ranking list: organisation and person names, the performance
 * figure, two boxed rank numbers and a highlight flag.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;

public class BoardRankingPerformanceData implements Serializable {
    public String id;
    public String number;
    public Integer rank; //排名
    public String  orgId;
    public String orgName;
    public String orgPersonName;
    public String ownerCuId;
    public String performance;
    public Integer rankNum;
    public Boolean highLight;
}
