/*
 * A reservation record that shares most fields with the appointment beans, but keeps houses
 * untyped and version as a String.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class LatestReservationBean implements Serializable {

    public String contactName;
    public String contactPhone;
    public String customerNumber;
    public int directHouseCount;
    public String directTime;
    public String evaluationId;
    /**
     * houses holds plain Objects, so callers must cast each element; directHouseCount is kept
     * separately and is a primitive int that reads 0 when absent.
     */
    public List<Object> houses;
    public String id;
    public String leadId;

    public String meetAddress;
    public String number;
    public String ownerId;
    public String ownerName;
    public String ownerOrgId;
    public String privateContactId;
    public String privateId;

    public String remark;

    public String version;

    public CommonModelWrapper.CommonModel reservationSource;
    public CommonModelWrapper.CommonModel status;
    public CommonModelWrapper.CommonModel leadIntention;






}
