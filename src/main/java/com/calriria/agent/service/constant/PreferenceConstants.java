/*
 * String keys held as interface constants, which are implicitly public, static and final. The
 * stored key is each constant's value, not its name, and several values differ from their names:
 * QCHAT_INFO is "qchatAccount" and LAST_UPDATE_TIME is "lastedUpdateTime", so search by value. If
 * a value is changed, anything written under the old key is no longer reached through the
 * constant.
 */
package com.calriria.agent.service.constant;

public interface PreferenceConstants {
    String LOCAL_SID = "local_sid";
    String LOGIN_USER = "login_user";
    String LOGIN_TMP = "login_tmp";
    String LOGIN_PWD = "login_pwd";
    String LOGIN_NICK = "login_nick";
    String LOGIN_NAME = "login_name";
    String LOGIN_HEAD = "login_head";
    String MEET401Or403 = "meet401Or403";
    String LOGIN_COMPANY_ID = "loginCompanyId";

    String BD_INIT_STATUS = "baiduInitStatus";
    String AUTO_REPLY = "auto_reply";
    String QUICK_REPLY = "quick_reply";//融云快捷回复
    String CHAT_NOTIFICATION = "chat_notification";//融云聊天消息推送通知
    String SPALSH_ENTER = "spalshEnter";//闪屏进入
    String CHAT_WIDOW = "chat_widow";//底部聊天窗口显示

    //首页看板隐藏新房
    String MANAGER_DATA_BOARD = "managerDataBoard";

    //定位
    String LOCATE_CITY = "locate_city";
    String LOCATE_LATITUDE = "locate_latitude";
    String LOCATE_LONGITUDE = "locate_longitude";

    //启动闪屏
    String AD_SPALSH = "ad_spalsh";

    //注册keys
    String MANAGER_DATA_ENTER_TIME = "managerDataEnterTime";//经营管理入口
    String XF_CITY_CODE = "xf_city_code";
    String XF_CITY_NAME = "xf_city_name";
    String XF_REPORT_GUIDE = "NewHouseReportGuide";
    String GUIDE_QCHAT = "guide_qchat";//是否是第一次看到key 看第一次用能问网要显示
    String MAP_DRAW_CIRCLE = "MapDrawCircle";


    //更多
    String UMS_PAY_MANAGER_INIT = "UmsPayManagerInit";
    String QCHAT_INFO = "qchatAccount";
    /**
     * The name is spelled XPTCommision, but the value is "XPTCommission".
     */
    String XPTCommision = "XPTCommission";
    String QCHAT_LAST_DEBUG_INFO = "last_qchat_debug_info";

    String LAST_UPDATE_TIME = "lastedUpdateTime";//最新检测更新时间


    String MAP_GUIDE = "mapGuide";
}
