/*
 * Set of on/off feature flags; each is a public boolean that stays false until assigned.
 */
package com.calriria.agent.service.bean;

public class SaasSwitch {

    public boolean entrustPrice;
    public boolean entrustValidTime;
    public boolean entrustLegalNumber;
    public boolean entrustCertificate;
    public boolean entrustQrCode;
    public boolean incomePaySwitch;
    public boolean maintainSwitch;
    public boolean intentionBillSwitch;


}
