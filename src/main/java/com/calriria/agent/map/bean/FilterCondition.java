package com.calriria.agent.map.bean;

import java.io.Serializable;

/**
 * Holds the state of the house filter. The isMixMax flags record whether the entered minimum
 * exceeds the maximum; nothing here swaps or rejects the range.
 */
public class FilterCondition implements Serializable {
    //面积字段
    public boolean isMixMaxAarea;   //最小面积大于最大面积值
    public int areaIndex;   //面积选择索引
    public int areaFrom; //面积起始
    public int areaTo;   //面积终止
    //售价字段
    public boolean isMixMaxPrice; //售价字段最小值大于最大值
    public int spriceFrom; //售价区间起始
    public int spriceTo;  //售价区间结束
    //租金字段
    public boolean isMixMaxRent; //租价字段最小值大于最大值
    public int rpriceFrom; //租价区间起始
    public int rpriceTo;  //租价区间结束
    //楼层
    public int floorFrom; //楼层起始数
    public int floorTo;  //楼层结束
    //卧室 房型（室厅卫）
    public String roomPattern;
    //朝向
    public String towards;
    //装修
    public String fitment;
    //楼层
    public String floorEnum;
    //特色模块
    public String noRole_special;
    //房源发布人：true 任何人；false 我；
    public boolean noMainPerson = true;
    //楼层：false是无，true是有
    public boolean isFloorChecked = true;
    public String permission;
    public String cityArea;//区域
    public String subArea;//板块
    public String cityAreaName;//区域名字
    public String subAreaName;//板块名字
    public String feature;//房屋特色
    public String gardenAgeEnum;//楼龄
    public String special;//动态筛选
    public String crTypeValue;//房源类别
    //板块
    public int subAreaIndex;
    //楼龄
    public int gardenAgeFrom;//楼龄起始数
    public int gardenAgeTo;//楼龄结束数

    public FilterCondition(){}

    /**
     * Only permission is set; every other field keeps its Java default (0, null, false) except the
     * two flags initialised above.
     */
    public FilterCondition(String permission){
        this.permission=permission;
    }
}
