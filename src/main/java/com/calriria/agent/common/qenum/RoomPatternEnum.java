/*
 * Enumerates property layouts, each with a PropertyTypeEnum parent, a display label and a
 * comma-separated room code, and offers lookups over them. The static helpers scan values() in
 * declaration order to find a constant by label, to list children of a parent (as a name-to-label
 * map or an ordered list), to locate a constant in a list, or to render an id/name text.
 * getDisplayName returns the same label as getDesc, so shown labels and label lookups agree.
 */
package com.calriria.agent.common.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房型枚举
 */
public enum RoomPatternEnum implements IDisplay {

    /**
     * Each code holds three counts in the order the field comment gives (rooms, halls, baths);
     * every non-apartment layout except VILLA uses 1,0,0.
     */
    ONE("单身公寓", PropertyTypeEnum.APARTMENT, "1,0,0"),
    SINGLE("一房", PropertyTypeEnum.APARTMENT, "1,1,1"),
    DOUBLE("二房", PropertyTypeEnum.APARTMENT, "2,1,1"),
    THREE("三房", PropertyTypeEnum.APARTMENT, "3,1,1"),
    FOUR("四房", PropertyTypeEnum.APARTMENT, "4,1,1"),
    FIVE("五室及以上", PropertyTypeEnum.APARTMENT, "5,1,1"),
    STREET("街铺", PropertyTypeEnum.SHOP, "1,0,0"),
    TURNING("拐角铺", PropertyTypeEnum.SHOP, "1,0,0"),
    MARKETPLACE("商场铺", PropertyTypeEnum.SHOP, "1,0,0"),
    OTHERSHOP("其它铺", PropertyTypeEnum.SHOP, "1,0,0"),
    HEAVY("重工业厂房", PropertyTypeEnum.FACTORY, "1,0,0"),
    LIGHT("轻工业厂房", PropertyTypeEnum.FACTORY, "1,0,0"),
    WORKING("写字楼", PropertyTypeEnum.BUILDING, "1,0,0"),
    VILLA("别墅", PropertyTypeEnum.VILLA, "4,1,1");

    /**
     * 中文描述
     */
    private String desc;

    /**
     * 所属父节点
     */
    private PropertyTypeEnum parent;

    /**
     * 房型编码(室,厅,卫)
     */
    private String todgoRoomPattern;

    @Override
    public String getDisplayName() {
        return this.desc;
    }

    RoomPatternEnum(String desc, PropertyTypeEnum parent, String todgoRoomPattern) {
        this.desc = desc;
        this.parent = parent;
        this.todgoRoomPattern = todgoRoomPattern;
    }

    public String getDesc() {
        return this.desc;
    }

    /**
     * Enum constants are single shared instances, so this and the other setters change the value
     * every caller sees from then on, including the lookups below.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PropertyTypeEnum getParent() {
        return this.parent;
    }

    public void setParent(PropertyTypeEnum parent) {
        this.parent = parent;
    }

    public String getTodgoRoomPattern() {
        return todgoRoomPattern;
    }

    public void setTodgoRoomPattern(String todgoRoomPattern) {
        this.todgoRoomPattern = todgoRoomPattern;
    }

    /**
     * Labels come out in declaration order, so index i of the result matches values()[i].
     */
    public static String[] getNames() {
        String[] values = new String[values().length];
        int i = 0;
        for (RoomPatternEnum formatEnum : values()) {
            values[i] = formatEnum.desc;
            i++;
        }
        return values;
    }

    /**
     * 通过中文描述获得枚举
     *
     * @param desc
     * @return
     */
    public static RoomPatternEnum getEnumByDesc(String desc) {
        // Linear scan returning the first constant whose label equals desc; a null or unknown
        // label gives null.
        RoomPatternEnum[] enums = values();
        for (RoomPatternEnum propertyTypeEnum : enums) {
            if (propertyTypeEnum.getDesc().equals(desc)) {
                return propertyTypeEnum;
            }
        }
        return null;
    }

    /**
     * 根据父节点类型，获得子枚举
     *
     * @param parentEnum
     * @return
     */
    public static Map<String, String> getChildByParent(PropertyTypeEnum parentEnum) {
        // Keys are constant names (for SHOP: STREET, TURNING, MARKETPLACE, OTHERSHOP) and values
        // their labels; as a HashMap it does not keep declaration order, and a parent with no
        // children gives an empty map.
        Map<String, String> map = new HashMap<>();
        RoomPatternEnum[] subclass = values();
        for (RoomPatternEnum tempEnum : subclass) {
            if (tempEnum.parent == parentEnum) {
                map.put(tempEnum.name(), tempEnum.getDesc());
            }
        }
        return map;
    }

    /**
     * 根据父节点类型，获得子枚举
     *
     * @param parentEnum
     * @return
     */
    public static List<RoomPatternEnum> getEnumsByParent(PropertyTypeEnum parentEnum) {
        // Same filter as getChildByParent but keeps declaration order, e.g. FACTORY yields [HEAVY,
        // LIGHT]; a null parent matches nothing and yields an empty list.
        RoomPatternEnum[] subclass = values();
        List<RoomPatternEnum> resultList = new ArrayList<RoomPatternEnum>();
        for (RoomPatternEnum tempEnum : subclass) {
            if (tempEnum.parent == parentEnum) {
                resultList.add(tempEnum);
            }
        }
        return resultList;
    }

    public static String getJsonStr(List<RoomPatternEnum> enums) {
        // Builds text like [{id:'HEAVY',name:'…'},{id:'LIGHT',name:'…'}], where id is the constant
        // name from the default enum toString, keys are bare, values are single-quoted and labels
        // are inserted as they are.
        StringBuffer jsonStr = new StringBuffer("[");
        for (RoomPatternEnum roomPatternEnum : enums) {
            // A comma precedes every item except the first, detected by the buffer still holding
            // only the opening bracket; an empty list gives [].
            if (!"[".equals(jsonStr.toString())) {
                jsonStr.append(",");
            }
            jsonStr.append("{id:'");
            jsonStr.append(roomPatternEnum);
            jsonStr.append("',name:'");
            jsonStr.append(roomPatternEnum.getDesc());
            jsonStr.append("'}");
        }
        jsonStr.append("]");
        return jsonStr.toString();
    }

    /**
     * 获取房型(不含其它铺)
     *
     * @return
     */
    public static ArrayList<RoomPatternEnum> getRoomPatternCategory() {
        // A new list on each call with every constant except OTHERSHOP, in declaration order, so
        // callers may change it freely.
        ArrayList<RoomPatternEnum> retList = new ArrayList<>();
        retList.add(RoomPatternEnum.ONE);
        retList.add(RoomPatternEnum.SINGLE);
        retList.add(RoomPatternEnum.DOUBLE);
        retList.add(RoomPatternEnum.THREE);
        retList.add(RoomPatternEnum.FOUR);
        retList.add(RoomPatternEnum.FIVE);
        retList.add(RoomPatternEnum.STREET);
        retList.add(RoomPatternEnum.TURNING);
        retList.add(RoomPatternEnum.MARKETPLACE);
        retList.add(RoomPatternEnum.HEAVY);
        retList.add(RoomPatternEnum.LIGHT);
        retList.add(RoomPatternEnum.WORKING);
        retList.add(RoomPatternEnum.VILLA);
        return retList;
    }

    /**
     * Identity comparison is exact for enum constants; -1 comes back for a null or empty list, a
     * null current, or a constant not in the list, e.g. OTHERSHOP against
     * getRoomPatternCategory().
     */
    public static int findIndex(List<RoomPatternEnum> list, RoomPatternEnum current) {
        if (list == null || list.size() == 0 || current == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == current) {
                return i;
            }
        }
        return -1;
    }
}
