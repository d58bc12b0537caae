/*
 * Subtypes of property, each tying a Chinese label to a parent PropertyTypeEnum, a
 * NecessaryDataEnum level and a BizHousePropertyEnum class. Static helpers find a constant from
 * its name, list the subtypes under a parent, test membership in a given set, and tell whether a
 * name's parent is one of six non-residential types. The filters compare parents by identity and
 * return matches in declaration order. The constructor does not fill id, so getId returns null
 * until setId is called.
 */
package com.calriria.agent.common.qenum;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PropertyTypeSubclassEnum {
    /**
     * Parents decide which filters find a constant: VILLA sits under APARTMENT and ACARBARN under
     * OTHER, so getEnumsByParent(PropertyTypeEnum.VILLA) or
     * getEnumsByParent(PropertyTypeEnum.ACARBARN) returns an empty list.
     */
    APARTMENT("住宅", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), VILLA("别墅", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), RAISEFUNDS("集资房", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), WELFARE("福利房", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), PROTECTION("保障房", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), ARMY("军产房", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), DORMITORY("厂房宿舍", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), TUBULAR("筒子楼", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.APARTMENT), STONE("石库门", PropertyTypeEnum.APARTMENT, NecessaryDataEnum.BUILDING,BizHousePropertyEnum.APARTMENT), LIVINGBUILDING("商住", PropertyTypeEnum.LIVINGBUILDING, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT), BUILDING("写字楼", PropertyTypeEnum.BUILDING, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.SHOP), SHOP("商铺", PropertyTypeEnum.SHOP, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.SHOP), SUBWAYSHOP("地铁铺", PropertyTypeEnum.SHOP, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.SHOP), TOURISTSHOP("景点铺", PropertyTypeEnum.SHOP, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.SHOP), FACTORY("厂房", PropertyTypeEnum.FACTORY, NecessaryDataEnum.GARDEN,BizHousePropertyEnum.SHOP), ACARBARN("车库", PropertyTypeEnum.OTHER, NecessaryDataEnum.FLOOR,BizHousePropertyEnum.APARTMENT), GROUND("地皮", PropertyTypeEnum.GROUND, NecessaryDataEnum.GARDEN,BizHousePropertyEnum.SHOP), FARMERS("农民房", PropertyTypeEnum.FARMERS, NecessaryDataEnum.GARDEN,BizHousePropertyEnum.APARTMENT), SELFHELP("自建房", PropertyTypeEnum.FARMERS, NecessaryDataEnum.GARDEN,BizHousePropertyEnum.APARTMENT), SMALLPROPERTY("小产权房", PropertyTypeEnum.FARMERS, NecessaryDataEnum.GARDEN,BizHousePropertyEnum.APARTMENT), NORMAL_LODGINGHOUSE("普通公寓", PropertyTypeEnum.LODGINGHOUSE, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT),
    HOTEL_LODGINGHOUSE("酒店式公寓", PropertyTypeEnum.LODGINGHOUSE, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT),
    /**
     * Java allows the comma before the semicolon after the last constant.
     */
    BIZ_LODGINGHOUSE("商务公寓", PropertyTypeEnum.LODGINGHOUSE, NecessaryDataEnum.ROOM,BizHousePropertyEnum.APARTMENT),;

    private String id;
    private String desc;
    /**
     * Setters on these fields change the shared constant for every caller, and setParent also
     * changes which filter lists include it.
     */
    private PropertyTypeEnum parent;
    private NecessaryDataEnum necessaryData;//生成红包时接口中的必须数据
    private BizHousePropertyEnum bizHouse;//房源属性描述（红包使用）

    PropertyTypeSubclassEnum(String desc, PropertyTypeEnum parent, NecessaryDataEnum necessaryData, BizHousePropertyEnum bizHouse) {
        this.desc = desc;
        this.parent = parent;
        this.necessaryData = necessaryData;
        this.bizHouse = bizHouse;
    }
    public BizHousePropertyEnum getBizHouse() {
        return bizHouse;
    }

    public void setBizHouse(BizHousePropertyEnum bizHouse) {
        this.bizHouse = bizHouse;
    }
    public NecessaryDataEnum getNecessaryData() {
        return necessaryData;
    }

    public void setNecessaryData(NecessaryDataEnum necessaryData) {
        this.necessaryData = necessaryData;
    }

    public PropertyTypeEnum getParent() {
        return parent;
    }

    public void setParent(PropertyTypeEnum parent) {
        this.parent = parent;
    }

    /**
     * A null or empty id returns null at once; otherwise the exact constant name must match, e.g.
     * "HOTEL_LODGINGHOUSE".
     */
    public static PropertyTypeSubclassEnum getEnumById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        PropertyTypeSubclassEnum[] enums = PropertyTypeSubclassEnum.values();
        for (PropertyTypeSubclassEnum propertyTypeEnum : enums) {
            if (propertyTypeEnum.name().equals(id)) {
                return propertyTypeEnum;
            }
        }
        return null;
    }

    /**
     * Example: SHOP yields [SHOP, SUBWAYSHOP, TOURISTSHOP]; a null parent yields an empty list,
     * since every constant has a parent.
     */
    public static List<PropertyTypeSubclassEnum> getEnumsByParent(PropertyTypeEnum parentEnum) {
        PropertyTypeSubclassEnum[] subclass = PropertyTypeSubclassEnum.values();
        List<PropertyTypeSubclassEnum> resultList = new ArrayList<PropertyTypeSubclassEnum>();
        for (PropertyTypeSubclassEnum tempEnum : subclass) {
            if (tempEnum.parent == parentEnum) {
                resultList.add(tempEnum);
            }
        }
        return resultList;
    }

    /**
     * The name is resolved first, so an unknown or empty name becomes null and matches only a null
     * entry in properList; a null name or an empty properList gives false. Example: ("SUBWAYSHOP",
     * SHOP, SUBWAYSHOP) is true.
     */
    public static boolean isPropertyIn(String property, PropertyTypeSubclassEnum... properList) {
        PropertyTypeSubclassEnum propertyEnum = getEnumById(property);
        if (property != null && properList.length > 0) {
            for (PropertyTypeSubclassEnum item : properList) {
                if (propertyEnum == item) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNoAdpartment(String property) {
        // True when the resolved parent is BUILDING, SHOP, FARMERS, FACTORY, GROUND or OTHER, e.g.
        // "ACARBARN" through OTHER; false for unknown names and for parents APARTMENT,
        // LIVINGBUILDING and LODGINGHOUSE, e.g. "VILLA".
        PropertyTypeSubclassEnum propertyEnum = getEnumById(property);
        return null != propertyEnum && (propertyEnum.getParent() == PropertyTypeEnum.BUILDING || propertyEnum.getParent() == PropertyTypeEnum.SHOP || propertyEnum.getParent() == PropertyTypeEnum.FARMERS ||
                propertyEnum.getParent() == PropertyTypeEnum.FACTORY || propertyEnum.getParent() == PropertyTypeEnum.GROUND ||
                propertyEnum.getParent() == PropertyTypeEnum.OTHER);
    }

    //父类下的别墅、住宅、商住、写字楼子类
    public static List<PropertyTypeSubclassEnum> getEnumsByParentValtavanSub(PropertyTypeEnum parentEnum) {
        PropertyTypeSubclassEnum[] subclass = PropertyTypeSubclassEnum.values();
        List<PropertyTypeSubclassEnum> resultList = new ArrayList<PropertyTypeSubclassEnum>();
        for (PropertyTypeSubclassEnum tempEnum : subclass) {
            // toString() here is name(), so the test is membership among the four named constants;
            // since each has a single parent, APARTMENT gives [APARTMENT, VILLA], LIVINGBUILDING
            // and BUILDING each give themselves, and other parents give an empty list.
            if (tempEnum.parent == parentEnum && (tempEnum.toString().equals(VILLA.toString()) || tempEnum.toString().equals(APARTMENT.toString()) || tempEnum.toString().equals(LIVINGBUILDING.toString()) || tempEnum.toString().equals(BUILDING.toString()))) {
                resultList.add(tempEnum);
            }
        }
        return resultList;
    }

    //父类下的住宅、别墅、商住子类
    public static List<PropertyTypeSubclassEnum> getEnumsByParentValtavan(PropertyTypeEnum parentEnum) {
        PropertyTypeSubclassEnum[] subclass = PropertyTypeSubclassEnum.values();
        List<PropertyTypeSubclassEnum> resultList = new ArrayList<PropertyTypeSubclassEnum>();
        for (PropertyTypeSubclassEnum tempEnum : subclass) {
            // Same test without BUILDING, so APARTMENT gives [APARTMENT, VILLA], LIVINGBUILDING
            // gives [LIVINGBUILDING], and BUILDING gives an empty list.
            if (tempEnum.parent == parentEnum && (tempEnum.toString().equals(APARTMENT.toString()) || tempEnum.toString().equals(VILLA.toString()) || tempEnum.toString().equals(LIVINGBUILDING.toString()))) {
                resultList.add(tempEnum);
            }
        }
        return resultList;
    }


    public String getDesc() {
        return desc;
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
}
