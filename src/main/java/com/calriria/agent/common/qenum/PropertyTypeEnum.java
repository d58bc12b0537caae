/*
 * Top-level property types, each with a Chinese label, a numeric string id and a listingType flag
 * that is 1 only for APARTMENT and LIVINGBUILDING. Both lookups match the constant name, not id.
 */
package com.calriria.agent.common.qenum;

public enum PropertyTypeEnum {
    APARTMENT("住宅","1",1),
    LODGINGHOUSE("公寓","11",0),
    BUILDING("写字楼","2",0),
    LIVINGBUILDING("商住","3",1),
    SHOP("商铺","4",0),
    FACTORY("厂房","5",0),
    GROUND("地皮","6",0),
    FARMERS("农民房","7",0),
    OTHER("其他","8",0),
    VILLA("别墅","9",0),
    ACARBARN("车库","0",0);

    private String desc;
    /**
     * A digit string separate from name(), e.g. "11" for LODGINGHOUSE and "0" for ACARBARN.
     */
    private String id;

    private int listingType;

    PropertyTypeEnum(String desc, String id,int listingType) {
        this.desc = desc;
        this.id = id;
        this.listingType=listingType;
    }

    public String getDesc() {
        return desc;
    }

    public int getListingType() {
        return listingType;
    }

    public void setListingType(int listingType) {
        this.listingType = listingType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Compares against name(), so "SHOP" finds SHOP while its id "4" returns null, as does a null
     * id.
     */
    public static PropertyTypeEnum getEnumById(String id){
        PropertyTypeEnum[] enums = values();
        for(PropertyTypeEnum propertyTypeEnum: enums){
            if(propertyTypeEnum.name().equals(id)){
                return propertyTypeEnum;
            }
        }
        return null;
    }

    /**
     * Returns id unchanged when no constant has that name.
     */
    public static String getEnumDesc(String id){
        PropertyTypeEnum[] enums = PropertyTypeEnum.values();
        for(PropertyTypeEnum item: enums){
            if(item.name().equals(id)){
                return item.getDesc();
            }
        }
        return id;
    }
}
