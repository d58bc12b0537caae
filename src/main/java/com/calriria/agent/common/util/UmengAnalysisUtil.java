/*
 * Holds the Umeng analytics event ids the app reports, grouped by screen, plus onEvent wrappers
 * that pass them to MobclickAgent. Each id's string value is the same text as its constant name,
 * so that text is exactly what is recorded. The wrappers drop calls whose id is null or empty and
 * otherwise forward the context, id and optional label or attribute map unchanged. Callers choose
 * the constant for the action the user took and pass it as eventId.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengAnalysisUtil {
    /**
     * The only id that is not final, so it can be reassigned at runtime, unlike all the others.
     */
    public static String QF_Publish_New = "QF_Publish_New";
    /**
     * 房源详情-出售
     */
    public static final String HouseDetail_Sale = "HouseDetail_Sale";
    /**
     * Sale detail actions: favourite, share to WeChat chat or Moments, and copy link.
     */
    public static final String HouseDetail_Sale_fav = "HouseDetail_Sale_fav";
    public static final String HouseDetail_Sale_Share_Weixin = "HouseDetail_Sale_Share_Weixin";
    public static final String HouseDetail_Sale_Share_Weixin_Circle = "HouseDetail_Sale_Share_Weixin_Circle";
    public static final String HouseDetail_Sale_Share_Copy_link = "HouseDetail_Sale_Share_Copy_link";

    /**
     * 房源详情-出租
     */
    public static final String HouseDetail_Rent = "HouseDetail_Rent";
    /**
     * The rent detail counterparts of the sale detail ids above, in the same order.
     */
    public static final String HouseDetail_Rent_fav = "HouseDetail_Rent_fav";
    public static final String HouseDetail_Rent_Share_Weixin = "HouseDetail_Rent_Share_Weixin";
    public static final String HouseDetail_Rent_Share_Weixin_Circle = "HouseDetail_Rent_Share_Weixin_Circle";
    public static final String HouseDetail_Rent_Share_Copy_link = "HouseDetail_Rent_Share_Copy_link";

    /**
     * 房源详情分享
     */
    public static final String QF_HouseDetail_Share = "QF_HouseDetail_Share";
    /**
     * 我的
     */
    public static final String Home_My = "Home_My";
    /**
     * Entries on the "my" page, one per menu item, reported when that item is opened.
     */
    public static final String My_Qrcode = "My_Qrcode";
    public static final String My_Visitor = "My_Visitor";
    public static final String My_Trade_Report = "My_Trade_Report";
    public static final String My_Trade_Contract = "My_Trade_Contract";
    public static final String My_Payment = "My_Payment";
    public static final String My_Favorite = "My_Favorite";
    public static final String My_Performance = "My_Performance";
    public static final String My_Camera_Appoint = "My_Camera_Appoint";
    public static final String My_House_Roles = "My_House_Roles";
    /**
     * 消息
     */
    public static final String Home_Message = "Home_Message";
    /**
     * Reported from within the message section, as opposed to Home_Message for entering it.
     */
    public static final String Message_Answer = "Message_Answer";


    /**
     * 二手房首页   出售
     */
    public static final String Home_Sale = "Home_Sale";
    /**
     * Sale list actions: the to-be-verified view, each filter button, search, voice search and new
     * listing.
     */
    public static final String HouseList_Sale_Tobe_Proved = "HouseList_Sale_Tobe_Proved";
    public static final String HouseList_Sale_Saled_Filter = "HouseList_Sale_Saled_Filter";
    public static final String HouseList_Sale_RoomPattern_Filter = "HouseList_Sale_RoomPattern_Filter";
    public static final String HouseList_Sale_Area_Filter = "HouseList_Sale_Area_Filter";
    public static final String HouseList_Sale_Data_Filter = "HouseList_Sale_Data_Filter";
    public static final String HouseList_Sale_More_Filter = "HouseList_Sale_More_Filter";
    public static final String HouseList_Sale_My_Filter = "HouseList_Sale_My_Filter";
    public static final String HouseList_Sale_Search = "HouseList_Sale_Search";
    public static final String HouseList_Sale_Voice_Speach = "HouseList_Sale_Voice_Speach";
    public static final String HouseList_Sale_New = "HouseList_Sale_New";


    /**
     * 新房
     */
    public static final String Home_Newhouse = "Home_Newhouse";
    /**
     * 二手房首页   租赁
     */
    public static final String Home_Rent = "Home_Rent";
    /**
     * Rent list actions, in the same order as the sale list ids, with Rented_Filter matching
     * Saled_Filter.
     */
    public static final String HouseList_Rent_Tobe_Proved = "HouseList_Rent_Tobe_Proved";
    public static final String HouseList_Rent_Rented_Filter = "HouseList_Rent_Rented_Filter";
    public static final String HouseList_Rent_RoomPattern_Filter = "HouseList_Rent_RoomPattern_Filter";
    public static final String HouseList_Rent_Area_Filter = "HouseList_Rent_Area_Filter";
    public static final String HouseList_Rent_Data_Filter = "HouseList_Rent_Data_Filter";
    public static final String HouseList_Rent_More_Filter = "HouseList_Rent_More_Filter";
    public static final String HouseList_Rent_My_Filter = "HouseList_Rent_My_Filter";
    public static final String HouseList_Rent_Search = "HouseList_Rent_Search";
    public static final String HouseList_Rent_Voice_Speach = "HouseList_Rent_Voice_Speach";
    public static final String HouseList_Rent_New = "HouseList_Rent_New";

    /**
     * 发布房源类型选择
     */
    public static final String Home_Publish_House = "Home_Publish_House";

    /**
     * 通讯录
     */
    public static final String Home_Address_Book = "Home_Address_Book";
    /**
     * Actions inside the address book: filtering and searching.
     */
    public static final String Address_Book_Filter = "Address_Book_Filter";
    public static final String Address_Book_Search = "Address_Book_Search";

    /**
     * 工具计算器
     */
    public static final String Home_Tool_Calc = "Home_Tool_Calc";

    /**
     * 价格评估
     */
    public static final String Home_Tool_Price = "Home_Tool_Price";

    /**
     * 市场动态
     */
    public static final String Home_Tool_Market = "Home_Tool_Market";

    /**
     * 信用记录
     */
    public static final String Home_Tool_Credit = "Home_Tool_Credit";

    /**
     * 量化
     */
    public static final String Home_Quantization = "Home_Quantization";
    /**
     * 量化保存图片
     */
    public static final String Quantization_Save_pic = "Quantization_Save_pic";

    /**
     * A home-screen entry id without a label comment; like the other Home_ ids, it marks opening a
     * section from home.
     */
    public static final String Home_Complaint = "Home_Complaint";


    /**
     * 访客
     */
    public static final String Home_Minevisitor = "Home_Minevisitor";

    /**
     * 客源
     */
    public static final String Home_Customer = "Home_Customer";
    /**
     * Market copy-link and list-share actions.
     */
    public static final String Market_Copy_link = "Market_Copy_link";
    public static final String Market_List_Share = "Market_List_Share";

    /**
     * 二维码
     */
    public static final String Home_Ecard = "Home_Ecard";
    /**
     * 电子名片
     */
    public static final String Ecard_Save_Local = "Ecard_Save_Local";
    /**
     * Electronic business-card actions: save locally, share to WeChat chat or Moments, and view
     * shop.
     */
    public static final String Ecard_Share_Weixin = "Ecard_Share_Weixin";
    public static final String Ecard_Share_Weixin_Circle = "Ecard_Share_Weixin_Circle";
    public static final String Ecard_View_Shop = "Ecard_View_Shop";

    /**
     * 扫码
     */
    public static final String Home_Scan_Web = "Home_Scan_Web";

    /**
     * Scan results split by what was scanned: a web link, WIFI details or a login code.
     */
    public static final String Home_Scan_WIFI = "Home_Scan_WIFI";

    public static final String Home_Scan_Login = "Home_Scan_Login";
    /**
     * 首页搜索
     */
    public static final String Home_Search = "Home_Search";


    /**
     * A null or empty eventId is dropped silently, with nothing logged.
     */
    public static void onEvent(Context context, String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }

    }

    /**
     * Adds one label string to the event. The label is passed on without any check.
     */
    public static void onEvent(Context context, String eventId, String label) {
        if (!TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * Attaches key/value attributes to the event. The map is passed on without any check.
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }


}
