package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

/**
 * A complaint type with its items; each item also carries its own type id and name.
 */
public class ComplainTypeBean implements Serializable, IDisplay {

    /**
     * "id": "2c64b91c0f394add84d572ced3a6c822",
     * "name": "带看及钥匙",
     * "itemNames": "带看签约配合、钥匙借用规范、钥匙使用规范、钥匙保管规范",
     * "state": "VALID",
     * "seq": 1,
     * "createPersonId": "ff80818248bc056c0148bc17eeb60071",
     * "lastUpdatePersonId": "ff80818248bc056c0148bc17eeb60071",
     * "createTime": 1590807340000,
     * "updateTime": 1590807340000,
     * "stateDesc": "有效",
     * "itemList": [
     *
     *
     * "complaintTypeId": "3df42e9b332947c49ddd8ac7032650c3",
     * "complaintTypeName": "带看执行",
     * "name": "带看接待",
     * "desc": "",
     * "houseRang": "MPD_PRINCIPAL_PERSON",
     * "houseRangName": "主责人员",
     * "staffRang": "MPD_SHARE_PERSON",
     * "staffRangName": "经纪人",
     * "relevanceData": true,
     * "relevanceDataName": "是",
     * "secondRelevance": false,
     * "secondRelevanceName": "否",
     * "state": "VALID",
     * "stateName": "有效",
     * "seq": 1,
     * "guidance": "",
     * "evidence": "",
     * "dataDispose": "废单结案",
     * "dataDisposeName": "废单结案",
     * "auto": "MANUAL",
     * "complaintItemPunisheDtos": [
     * {
     * "id": "FF8080816484dfdf016487bf99e40714",
     * "complaintTypeName": "",
     * "complaintTypeId": "",
     * "complaintItemName": "",
     * "complaintItemId": "",
     * "complaintItemDesc": "",
     * "satisfy": "",
     * "punishType": "",
     * "punishTypeName": " -",
     * "staffRang": "",
     * "staffRangName": "",
     * "relevancePunish": false,
     * "relevancePunishName": "否",
     * "secondRelevance": false,
     * "secondRelevanceName": "否",
     * "state": "",
     * "stateName": "",
     * "seq": 0,
     * "type": "DATA",
     * "money": 0,
     * "count": 0,
     * "integral": 0
     * }
     * ]
     */

    public String id;
    public String name;
    public String itemNames;
    public String state;
    /**
     * Plain int, so 0 when missing.
     */
    public int seq;
    public String createPersonId;
    public String lastUpdatePersonId;
    /**
     * The example holds epoch milliseconds, which needs a long.
     */
    public long createTime;
    public long updateTime;
    public String stateDesc;
    /**
     * Null when the payload lacks the list.
     */
    public List<ComplainItemBean> itemList;

    @Override
    public String getDisplayName() {
        return name ;
    }
}
