package com.calriria.agent.hybrid.bean;

import java.io.Serializable;

/**
 * RN跳转客户
 */
    public class RnCustomerDetailUserInfo implements Serializable {
        //用户昵称
        public String name;
        //匿名用户手机号
        public String cell;
        //匿名用户注册时间
        public String regAt;
        //上次光临时间
        public String lastBrowseAt;
        //手机唯一设备号
        public String deviceId;
        //经纪人手机Session验证
        public String sessionId;
        //是否是匿名用户
        public boolean isPrivate;
        //经纪人是否选择邀请
        public String beInviteId;
        //h5 baseurl
        public String baseUrl;
        //匿名用户最近一次活跃时间
        public String activeAt;
    }
