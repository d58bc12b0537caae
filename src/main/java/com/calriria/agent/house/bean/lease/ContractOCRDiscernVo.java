/*
 * Result of recognising a property document image: name, number, address and the image url.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;

public class ContractOCRDiscernVo implements Serializable {
    //姓名
    public String name;
    //证件号
    public String number;
    //房产地址
    public String address;
    //图片地址
    public String url;
}
