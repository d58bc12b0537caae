/*
 * Carries one private customer record: contact, ownership and follow-up counters, attributes held
 * as CommonModel values, and the latest demand nested as CustomerDemandModel. Every class here is
 * Serializable, so the whole graph can travel as one object, including the demand's sites and
 * intended houses. Identity rests on id alone, because equals and hashCode read only that field.
 * Two records with different contents but the same id therefore collapse into one entry in sets
 * and maps. The isChecked flag lets list screens track selection through the ICheckEntity accessor
 * pair.
 */
package com.calriria.agent.service.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class CustomerPrivateModel implements Serializable, ICheckEntity {
    public String id;
    /**
     * 客户id
     */
    public String customerId;
    /**
     * 联系人
     */
    public String contactName;
    /**
     * 客户编号
     */
    public String number;
    /**
     * 联系方式
     */
    public List<String> phones;
    /**
     * 录入时间
     */
    public String createTime;
    /**
     * 最后维护时间
     */
    public String maintainTime;
    /**
     * 为下次回访天数
     */
    public int noFollowDay;
    /**
     * 负责经纪人编号
     */
    public String ownerId;
    /**
     * 负责经纪人
     */
    public String ownerName;
    /**
     * 未接进线数量
     */
    public int leadCount;
    /**
     * 等级
     */
    public CommonModelWrapper.CommonModel star;
    /**
     * 来源
     */
    public CommonModelWrapper.CommonModel source;
    /**
     * 状态
     */
    public CommonModelWrapper.CommonModel status;
    /**
     * 标签
     */
    public List<CommonModelWrapper.CommonModel> tags;
    /**
     * 是否在待设定中
     */
    public boolean toHouseCart;
    /**
     * 最新需求
     */
    public CustomerDemandModel lastDemand;
    /**
     * 删除
     */
    public CommonModelWrapper.CommonModel delete;

    public CommonModelWrapper.CommonModel type;

    public String remark;

    /**
     * Selection state is kept on the model itself. Because equals ignores it, a checked and an
     * unchecked copy with the same id still compare equal.
     */
    public boolean isChecked;

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Two models are equal when their ids match, including when both ids are null. A null or
     * non-CustomerPrivateModel argument is never equal. hashCode is derived from id alone, so equal
     * models land in the same hash bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomerPrivateModel))
            return false;
        CustomerPrivateModel second = (CustomerPrivateModel) obj;
        if (TextUtils.equals(id, second.id))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals, where TextUtils.equals treats two null
        // ids as equal.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Nested demand snapshot. Ranges such as area and price are boxed Doubles, so a missing bound
     * stays null instead of reading as 0.
     */
    public static class CustomerDemandModel implements Serializable {
        public String id;
        public String customerId;
        public String number;
        //面积描述
        public String areaDesc;
        public Double startArea;
        public Double endArea;
        public Double startPrice;
        public Double endPrice;
        public CommonModelWrapper.CommonModel leaseType;
        public CommonModelWrapper.CommonModel type;
        public List<CommonModelWrapper.CommonModel> layouts;
        public CommonModelWrapper.CommonModel intention;
        public CommonModelWrapper.CommonModel use;
        public CommonModelWrapper.CommonModel decorate;
        public CommonModelWrapper.CommonModel floor;
        public List<CommonModelWrapper.CommonModel> ladderTypes;
        public List<CommonModelWrapper.CommonModel> towards;
        public CommonModelWrapper.CommonModel furnitureElectric;
        public String remark;
        public String createTime;
        //创建人id
        public String createPersonId;
        public Long updateTime;
        public String updatePersonId;
        public String lastTime;

        /**
         * Wanted locations. Each entry holds city, region and business ids as strings, alongside
         * their resolved detail beans.
         */
        public List<SitesBean> sites;
        public List<IntentHouse> houses;
        public String roomIds;

        public static class SitesBean implements Serializable {

            public String cityId;
            public String regionIds;
            public String businessIds;
            public CustomerDemandSiteDetailBean cityDetail;
            public List<CustomerDemandSiteDetailBean> regionDetails;
            public List<CustomerDemandSiteDetailBean> businessDetails;
            public String id;
            public String demandId;

        }

        /**
         * Id and display name of one place, used for the city, region and business details of a
         * SitesBean.
         */
        public static class CustomerDemandSiteDetailBean implements Serializable {
            public String placeId;
            public String placeName;
        }

        /**
         * One house and room entry of the demand, with its display name.
         */
        public static class IntentHouse implements Serializable {
            public String houseId;
            public String roomId;
            public String name;
        }

    }
}
