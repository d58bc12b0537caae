package com.calriria.agent.house.bean;

/**
 * 室内图 图片信息封装
 * */
public class HouseInteriorImage {

    public String id;//图片ID
    public String url;
    public String roomId;//房间ID
    public String houseId;//房源ID
    public String roomType;//房型
    public String gardenId;//小区ID
    public String createTime;
    public String updateTime;
    public String creator;//创建人
    public String creatorOrgId;//创建组织ID
    /**
     * The two known values are SAAS and ANDROID.
     */
    public String terminal;//SAAS =saas保存ANDROID=客户端
    public String type;
    public String name;//图片名称
    public String checkId;//审核ID
    /**
     * The status is held as a String code from 0 to 3, not as a number.
     */
    public String checkStatus;//审核状态 0=未提交 1=审核中 2=审核未通过 3=审核通过

    public String approvalTime;//审核时间
    public String approvalPersonId;//审核人

    public boolean isCheck;//列表中是否选中
}
