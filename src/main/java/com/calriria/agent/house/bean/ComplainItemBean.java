package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

/**
 * Shown by name through IDisplay; a null name reaches the display as null.
 */
public class ComplainItemBean implements Serializable, IDisplay {

    /**
     * "id": "52c43385b5bf7b812e20ea6653fd01fc",
     * "complaintTypeId": "3df42e9b332947c49ddd8ac7032650c3",
     * "name": "带看接待",
     * "desc": "",
     * "houseRang": "MPD_PRINCIPAL_PERSON",
     * "staffRang": "MPD_SHARE_PERSON",
     * "relevanceData": true,
     * "secondRelevance": false,
     * "state": "VALID",
     * "seq": 1,
     * "guidance": "",
     * "evidence": "",
     * "complaintItemPunisheDtos": [],
     * "dataDispose": "废单结案",
     * "stateName": "有效",
     * "dataDisposeName": "废单结案",
     * "houseRangName": "主责人员",
     * "staffRangName": "经纪人",
     * "secondRelevanceName": "否",
     * "complaintTypeName": "带看执行",
     * "relevanceDataName": "是",
     * "auto": "MANUAL"
     */

    public String id;
    public String complaintTypeId;
    public String name;
    public String desc;
    public String houseRang;
    public String staffRang;
    /**
     * The example shows true and false, but the field is a String, so it holds the text form.
     */
    public String relevanceData;
    public String secondRelevance;
    public String state;
    /**
     * Plain int; 0 when absent.
     */
    public int seq;
    public String guidance;
    public String evidence;
    public String dataDispose;
    public String stateName;
    public String dataDisposeName;
    public String houseRangName;
    public String staffRangName;
    public String secondRelevanceName;
    public String complaintTypeName;
    public String relevanceDataName;
    public String auto;

    /**
     * Element type is open, so entries are untyped.
     */
    public List<?> complaintItemPunisheDtos;

    @Override
    public String getDisplayName() {
        return name;
    }
}
