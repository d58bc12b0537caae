package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

//交接清单 家私电器
public class ContractHandoverDetailPartsVo implements Serializable {
    //类型
    public KeyValueVo type;
    //名称
    public String name;
    //品牌
    public List<String> brands;
    //成色button
    public int quantity;
    //id
    public String id;
}
