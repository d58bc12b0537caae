package com.calriria.agent.service.util;

/**
 * Pages of the new-house React Native app ("XinFang") that native screens open through
 * RNSystemUtil.gotoXPTRN; the constant name is the target the app routes by.
 */
public enum RNTargetEnum {
    /**
     * 新房楼盘列表
     */
    GardenList,
    /**
     * 楼盘详情
     */
    HouseDetails,
    /**
     * 楼盘广告
     */
    GardenAd,
    /**
     * 楼盘动态详情
     */
    HouseDynamicDetails,
    /**
     * 楼盘动态列表
     */
    HomeDynamicList,
    /**
     * 城市列表
     */
    CityList,
    /**
     * 案场首页
     */
    AnChangHome,
    /**
     * 我的备忘录
     */
    MyNotes,
    /**
     * 新房报备
     */
    ReportForm,
    /**
     * 新房批量报备
     */
    ReportManyForm,
    /**
     * 新房分销
     */
    Sale,
    /**
     * 客户详情
     */
    CustomerDetail,
    /**
     * 客户分配
     */
    CustomerAssignment,
    /**
     * 客户记录
     */
    CustomerRecord,
    /**
     * 消息设置
     */
    MessageSeting,
    /**
     * 我的访客
     */
    BMP_VisitorList,
    /**
     * 电子名片分享
     */
    BMP_ECardShare
}
