/*
 * Describes one property type, such as an apartment, with the form fields it uses and the rent
 * patterns it allows. Each MenusBean names one field and carries a Y or N flag in necessaryData,
 * so a form can tell required fields from optional ones. Both classes show their name through
 * IDisplay.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class PropertyTypeBean implements Serializable,IDisplay {

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * id : APARTMENT
     * name : 公寓
     * menus : [{"id":"floor","name":"楼层","necessaryData":"Y"},{"id":"totalFloor","name":"总楼层","necessaryData":"Y"},{"id":"building","name":"楼栋号","necessaryData":"Y"},{"id":"unit","name":"单元号","necessaryData":"Y"},{"id":"number","name":"门牌号","necessaryData":"Y"},{"id":"recordNumber","name":"房间备案编号","necessaryData":"N"},{"id":"direction","name":"房间朝向","necessaryData":"Y"},{"id":"equipment","name":"房间配套","necessaryData":"N"},{"id":"metro","name":"交通","necessaryData":"N"},{"id":"gardenAge","name":"楼盘年代","necessaryData":"N"},{"id":"dipicture","name":"室内图","necessaryData":"Y"}]
     * pattern : [{"code":"ARR","name":"整租"},{"code":"SRR","name":"合租"}]
     */

    public String id;
    public String name;
    public List<MenusBean> menus;
    /**
     * Allowed patterns as CommonModel entries, listed by code and name in the sample.
     */
    public List<CommonModelWrapper.CommonModel> pattern;

    public static class MenusBean implements Serializable,IDisplay  {

        @Override
        public String getDisplayName() {
            return name;
        }

        /**
         * id : floor
         * name : 楼层
         * necessaryData : Y
         */



        public String id;
        public String name;
        public String necessaryData;

    }

}
