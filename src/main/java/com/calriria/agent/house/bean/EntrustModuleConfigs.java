package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Booleans default to false when absent, so a missing permission reads as denied.
 */
public class EntrustModuleConfigs implements Serializable {

    /**
     * enabledExclusive : true
     * firstAgentRequired : false
     * houseCodeCheck : false
     * houseCodeRequired : false
     * identifyRequired : true
     * salePermission : true
     * saleLandPlotSwitch : false
     * saleHouseCodeQRCode : false
     * saleEntrustPic : true
     * saleEntrustPerson : false
     * saleIdCardPic : true
     * saleBasePerson : false
     * saleCertificatePic : true
     * saleEntrustShowModule : ["HOUSE_POOL","PROPERTY_INFORMATION","PROPERTY_INFORMATION_CERT","PROPERTY_INFORMATION_CARD"]
     * rentConditions : ["HOUSE_POOL","PROPERTY_INFORMATION","HOUSE_CODE","IDENTIFY_INFO"]
     * saleEntrustBaseModule : ["PHONE","NAME","PHONE_SECRET_PART","TRADE_TYPE","ENTRUST_TYPE","TRADE_ENTRUST_SALE"]
     * rentPermission : true
     * entrustAgentSwitch : false
     * rentElectronicSwitch : false
     * rentLandPlotSwitch : false
     * rentHouseCodeQRCode : true
     * rentEntrustPic : true
     * rentEntrustPerson : true
     * rentIdCardPic : true
     * rentBasePerson : true
     * rentCertificatePic : true
     * rentEntrustShowModule : ["HOUSE_POOL","PROPERTY_INFORMATION","PROPERTY_INFORMATION_CERT","PROPERTY_INFORMATION_CARD"]
     * showPrice : false
     * showValidTime : false
     * rentEntrustBaseModule : ["PHONE","NAME","PHONE_SECRET_PART","TRADE_TYPE","ENTRUST_TYPE","TRADE_ENTRUST_SALE"]
     */

    public boolean enabledExclusive;
    public boolean firstAgentRequired;
    public boolean houseCodeCheck;
    public boolean houseCodeRequired;
    public boolean identifyRequired;
    //售卖权限
    public boolean salePermission;
    public boolean saleLandPlotSwitch;
    public boolean saleHouseCodeQRCode;
    public boolean saleEntrustPic;
    public boolean saleEntrustPerson;
    public boolean saleIdCardPic;
    public boolean saleBasePerson;
    public boolean saleCertificatePic;
    public boolean saleElectronicSwitch;
    /**
     * Raw ArrayList, so elements come back untyped and need casts.
     */
    public ArrayList saleEntrustShowModule;
    /**
     * Not in the example above; null when the payload omits it.
     */
    public ArrayList saleConditions;
    public ArrayList rentConditions;
    public ArrayList saleEntrustBaseModule;
    //出租权限
    public boolean rentPermission;
    public boolean entrustAgentSwitch;
    public boolean rentElectronicSwitch;
    public boolean rentLandPlotSwitch;
    public boolean rentHouseCodeQRCode;
    public boolean rentEntrustPic;
    public boolean rentEntrustPerson;
    public boolean rentIdCardPic;
    public boolean rentBasePerson;
    public boolean rentCertificatePic;
    public ArrayList rentEntrustShowModule;
    /**
     * Sits among the rent fields but has no sale or rent prefix.
     */
    public boolean showPrice;
    public boolean showValidTime;
    public ArrayList rentEntrustBaseModule;
}
