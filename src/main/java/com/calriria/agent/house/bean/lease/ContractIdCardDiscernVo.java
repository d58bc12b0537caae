package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractIdCardDiscernVo implements Serializable {
    public String url;
    //FRONT：人像面,BACK：国徽面
    public KeyValueVo side;
    //姓名
    public String name;
    //民族
    public String nationality;
    //出生
    public String birth;
    //性别：男
    public String sex;
    //居住地址
    public String address;
    //证件号码
    public String num;
    //签发机关
    public String issue;
    //有效期开始
    public String startDate;
    //有效期结束
    public String endDate;

}
