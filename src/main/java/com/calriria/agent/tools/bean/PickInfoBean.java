/*
 * Holds one company record as public fields with no methods; bizScopeDesc is a raw List, so its
 * elements come back as Object and need casting.
 */
package com.calriria.agent.tools.bean;

import java.util.List;

/**
 * @描述: 钥匙接收公司信息实体Bean
 */

public class PickInfoBean {

    public String id;
    public String orgId;
    public String bizScope;
    public String name;
    public String shortName;
    public String person;
    public String phone;
    public String address;
    public String logoUrl;
    public List bizScopeDesc;

}
