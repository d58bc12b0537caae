package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail page fields loaded after the main detail. leadCount is boxed, so null means not loaded
 * yet.
 */
public class HouseDetailLazyBean {

    public Double leadCount; //线索量
    public String areaLevel; // 区域等级
    public MaintainConfigDto maintainConfigDto;
    /**
     * House maintenance task settings.
     */
    public static class MaintainConfigDto implements Serializable {

        /**
         * mtProtect : 0 // 成员保护期
         * mtCount : 0 // 业主核实次数
         * mtButtonShow : 0 // 按钮是否展示 1 展示 0 不展示
         * mtComplete : 0 // 任务是否结束
         * mtPriorityHours : 0 // 方式是否优先
         * mtDialSwitch : true // 虚拟外呼
         * mtFollow : 0 // 员工任务带看特质跟进
         * mtSwitch : 0 //开关 1开 0关
         * mtLimitHours : string // 限制时间段
         * mtLimitProperty : ["string"] // 限制房源属性
         * mtLimitStoreCount : 0 // 门店维护量
         * mtTipDay : 0 // 提醒天数
         * mtMax : 0 // 维护最大量
         */

        public int mtProtect;
        public int mtCount;
        /**
         * These are booleans even though the sample gives 1/0. The JSON must send true/false for
         * them to parse.
         */
        public boolean mtButtonShow;
        public int mtComplete;
        public int mtPriorityHours;
        public boolean mtDialSwitch;
        public int mtFollow;
        public boolean mtSwitch;
        public String mtLimitHours;
        public int mtLimitStoreCount;
        public int mtTipDay;
        public int mtMax;
        /**
         * Stays null if the server omits the property limits.
         */
        public List<String> mtLimitProperty;
        public String tips;
    }
}
