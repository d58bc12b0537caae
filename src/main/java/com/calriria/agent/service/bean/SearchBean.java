/*
 * Groups search results by kind. searchList holds one SubSearchBean per group, each with a type
 * code and its matching DtoListBean entries.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：搜索需要数据
 */
public class SearchBean implements Serializable {

    public List<SubSearchBean> searchList;

    public static class SubSearchBean implements Serializable {
        public String id;
        public String type;     //1 业主（keys:ownerId ), 2 客户(keys:llguestId , psCustomerInfoId), 3 经纪人 (keys:broker)

        public List<DtoListBean> dtoList;

        /**
         * Implements IDisplay so lists can show an entry through getDisplayName. That method
         * returns name, which is null when only the no-argument constructor ran.
         */
        public static class DtoListBean implements Serializable, IDisplay {
            public String id;
            public String name;
            public boolean isAdd;
            public String registerName;
            public String org;
            public String type; //1 业主，2 客户， 3经纪人 ， 4 新建业主， 5， 新建客户
            public int houseCount;
            public CommonModelWrapper.CommonModel intention;

            public DtoListBean() {

            }

            /**
             * Sets only id and name; every other field keeps its default, such as false for isAdd
             * and 0 for houseCount.
             */
            public DtoListBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String expandId; //uk ,qll
            public String mobile;   //电话
            public String position; //职位
            public String companyId;        //公司Id
            public String city;     //城市
            @Override
            public String getDisplayName() {
                return name;
            }
        }
    }


}
