package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pinned follow-up record. It has the same fields as QFHouseFollowBean but is only Serializable.
 */
public class TopFollowBean implements Serializable {

    /**
     * audioFilePlayTime : 0
     * audioFileUrl : string
     * followDate : string
     * followDateStr : string
     * followPersonId : string
     * followPersonName : string
     * followPersonOrgName : string
     * followRoleList : [{"currentRole":true,"id":"string","name":"string"}]
     * id : string
     * ownerName : string
     * relation : string
     * relationDesc : string
     * textContent : string
     */

    public int audioFilePlayTime;
    public String audioFileUrl;
    public String followDate;
    public String followDateStr;
    public String followPersonId;
    public String followPersonName;
    public String followPersonOrgName;
    public List<FollowRoleListBean> followRoleList;
    public String id;
    public String ownerName;
    public String relation;
    public String relationDesc;
    public String textContent;


    /**
     * Role entry inside a pinned follow-up; currentRole defaults to false.
     */
    public static class FollowRoleListBean {
        /**
         * currentRole : true
         * id : string
         * name : string
         */

        public boolean currentRole;
        public String id;
        public String name;


    }
}
