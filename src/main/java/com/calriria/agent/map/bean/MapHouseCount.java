/*
 * Counts houses per category for the map, with one boxed Integer per category.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;

public class MapHouseCount implements Serializable {
     /**
      * Every field is a boxed Integer that stays null when unset, so unboxing one without a check
      * throws NullPointerException.
      */
     public Integer appeal;     //诉求
     public Integer companyRented;
     public Integer companySaled;
     public Integer data;      //有配置数据的房源
     public Integer myPcData;  //员工：有配置数据的个人房源
     public Integer outsideRented; //外部租房
     public Integer outsideSaled; //外部售房
     public Integer rent;
     public Integer sale;
     public Integer tobeProved;  //订看房源
     public Integer stop;  //终止房源
     public Integer rentSale;    //出租出售二合一
     public Integer rentSaleAimAtRent; //出租为主
     public Integer rentSaleAimAtSale; //出售为主
     public Integer completeEntrust; //完全委托
     public Integer incompleteEntrust; //不完全委托
     public Integer orgValid; //是否有分配房管
}
