/*
 * One transfer item: target id and type plus the receiving person.
 */
package com.calriria.agent.service.bean;

public class TransferResourceItemForm {
    public String acceptPersonId;
    public String complaintIng;
    public String targetId;
    public String targetType;
    public String roles;
}
