/*
 * Invited-user record. The two dates are boxed Longs, so they are null rather than 0 when absent.
 */
package com.calriria.agent.core.bean;

public class InviteeUserBean {

    public String id;
    public String cell;
    public String city;
    public Long activatedDate;
    public Long regDate;
    public boolean skip;
    public String cellBelongCity;
    public String userAccountLinkId;
    public Boolean hasCommission;
}
