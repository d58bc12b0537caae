package com.calriria.agent.house.bean;

/**
 * Fields read off a property certificate image, all kept as raw strings with no parsing.
 */
public class EntrustPropertyImageInfo{

    /**产权证上：地址*/
    public String location;
    /**产权证上：不动产单元号*/
    public String number;
    /**产权证上：权利人*/
    public String owner;
    /**产权证上：权利种类*/
    public String type;
    /**产权证上：权利性质*/
    public String nature;
    /**产权证上：用途*/
    public String purpose;
    /**产权证上：房屋面积*/
    public String houseArea;
    /**产权证上：分摊面积*/
    public String area;
    /**产权证上：土地使用权面积*/
    public String insideArea;
    /**产权证上：土地用途*/
    public String landType;
    /**产权证上：使用期限*/
    public String usageYear;
    /**产权证上：权利其他状况*/
    public String other;
    /**产权证上：登记时间*/
    public String registerTime;
    /**产权证上：面积单位*/
    public String unit;
    /**
     * Unlike the fields above, this one has no certificate label.
     */
    public String possession;
}
