/*
 * One appointment in the agent's own list: contact, owner, meeting place, house count and status,
 * with source, intention and status held as CommonModel values.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class CustomerMyAppointmentModel implements Serializable{

    public String contactName;
    public String contactPhone;
    public String customerNumber;
    public int directHouseCount;
    public String directTime;
    public String evaluationId;
    /**
     * houses is untyped, so callers must cast each element; version further down is a primitive
     * long that reads 0 when absent.
     */
    public List<Object> houses;
    public String id;
    public String leadId;
    public CommonModelWrapper.CommonModel leadIntention;
    public String meetAddress;
    public String ownerId;
    public String ownerName;
    public String ownerOrgId;
    public String privateContactId;
    public String privateId;
    public String realContactPhone;
    public String remark;
    public CommonModelWrapper.CommonModel reservationSource;
    public CommonModelWrapper.CommonModel status;
    public long version;

}
