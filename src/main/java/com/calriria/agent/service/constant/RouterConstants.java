/*
 * Route path strings held as interface constants. Each value starts with a slash and has two to
 * four segments, such as "/house/publish/manager/list". The group is the first segment of the
 * value, not the section comment above it; the entries under the core module comment, for example,
 * use /core, /message and /customer. Any code that compares against these strings treats a changed
 * value as a different route.
 */
package com.calriria.agent.service.constant;

public interface RouterConstants {


    //account服务
    String ROUTER_SERVICE_CHANGE_COMPANY = "/service/changeCompany";
    /**
     * ROUTER_LOGOUT and ROUTER_PLAY_SINGLE share the /service group with
     * ROUTER_SERVICE_CHANGE_COMPANY and ROUTER_COMMON_SEARCH.
     */
    String ROUTER_LOGOUT = "/service/logout";
    String ROUTER_PLAY_SINGLE = "/service/playSingle";
    //tools module
    String ROUTER_TOOLS_ADDRESS = "/tools/QFToolsAddressBookListActivity";
    /**
     * The key-entry and key-entry-edit routes differ only by the trailing "Edit" in their values.
     */
    String ROUTER_TOOLS_KEY_ENTRY = "/tools/QFToolsKeyEntry";
    String ROUTER_TOOLS_KEY_ENTRY_EDIT = "/tools/QFToolsKeyEntryEdit";
    String ROUTER_TOOLS_KEY_MANAGE = "/tools/QFToolsKeyManageActivity";
    String ROUTER_TOOLS_STORE_KEY = "/tools/QFToolsStoreKeyActivity";


    //core module
    String ROUTER_CORE_MAIN_XF = "/hybrid/main_xf";
    String ROUTER_CORE_MAIN = "/core/main";
    String ROUTER_CORE_CENTER = "/core/mycenter";
    String ROUTER_MESSAGE_LIST = "/message/list";
    /**
     * Differs from ROUTER_MESSAGE_LIST only by "Combinelist", and the capital C is part of the
     * path.
     */
    String ROUTER_MESSAGE_COMBINE_LIST = "/message/Combinelist";
    String ROUTER_CUSTOMER_LIST = "/customer/list";
    String ROUTER_CORE_LOGIN = "/core/login";

    /**
     * The lease customer list sits under /customer, while the lease flow itself uses the /lease
     * group further down.
     */
    String ROUTER_CUSTOMER_LEASE_LIST = "/customer/lease_customer_list";

    String ROUTER_APP_TOOLS = "/app/tools";
    String ROUTER_BROWSE_HISTORY_PAGE = "/browse/history";

    String ROUTER_CUSTOMER_CLUE_DETAIL = "/customer/clueDetail";//线索详情
    String ROUTER_CUSTOMER_CLUE_EMPTY = "/customer/clueEmpty";//领取线索为空

    String ROUTER_CUSTOMER_EDIT_CUS = "/customer/editCus";//编辑
    /**
     * The favourites, roles and pay-code lists all sit under /browse, together with
     * ROUTER_BROWSE_HISTORY_PAGE.
     */
    String ROUTER_MY_FAV_PAGE = "/browse/myfav";
    String ROUTER_MY_ROLES_PAGE = "/browse/myroles";
    String ROUTER_MY_PAY_CODE_LIST = "/browse/mypaycode";
    //网页
    String ROUTER_HYBRID_WEB = "/hybrid/web";

    /**
     * A second web route next to ROUTER_HYBRID_WEB; both are in the /hybrid group.
     */
    String ROUTER_HYBRID_BROKER_OLD = "/hybrid/broker_old";

    /**
     * ROUTER_CUSTOMER_ERNTRY_CUS and ROUTER_ERNTRY_CUSTOMER are different paths:
     * "/customer/entryCus" and "/customer/entry".
     */
    String ROUTER_CUSTOMER_ERNTRY_CUS = "/customer/entryCus";//录入

    String ROUTER_SEARCH_HOME_PAGE= "/search/home";

    String ROUTER_SHARE_ARTICLE = "/tools/shareArticle";// 分享文章
    String ROUTER_CORE_MANAGER_DATA = "/core/managerData";
    String ROUTER_CORE_PERSON_DETAIL = "/core/personDetail";

    //权勘导航
    String ROUTER_SURROUND_NAVI= "/house/surroundNavi";

    //意见反馈
    String ROUTER_CORE_ADD_FEEDBACK = "/core/addFeedback";
    //房单地图
    String ROUTER_BAIDU_MAP = "/map/baiduMap";
    /**
     * The name says message, but the value is under /house, unlike the next two constants, which
     * are under /message.
     */
    String ROUTER_MESSAGE_LEAD_APPOINTMENT = "/house/leadAppointment";
    String ROUTER_MESSAGE_VALTAVAN_APPOINTMENT = "/message/qfangdAppointment";
    String ROUTER_MESSAGE_MAINTAIN = "/message/beMaintain";
    //周边配套
    String ROUTER_SURROUND_SUPPORT = "/map/surroundSupport";

    //融云聊天
    String ROUTER_RC_DISTORY = "/message/rcdistory";

    //能问网自动回复
    String ROUTER_QCHAT_AUTO_REPLY = "/message/qchatAutoReply";



    //app module
    String ROUTER_HYBRID_AD = "/hybrid/advertisedetail";
    String ROUTER_HOUSE_PICTURES = "/house/pictures";
    String ROUTER_HYBRID_SHARE_HOUSE = "/hybrid/shareHouse";
    String ROUTER_HYBRID_SHARE_GARDEN = "/hybrid/shareGarden";
    /**
     * ROUTER_HOUSE_COMPLAIN_REPORT and ROUTER_COMPLAIN_REPORT are distinct paths:
     * "/house/ComplainReport" and "/house/QFHouseComplainDetailActivity".
     */
    String ROUTER_HOUSE_COMPLAIN_REPORT = "/house/ComplainReport";
    String ROUTER_COMPLAIN_LIST = "/house/complainList";

    /**
     * 选择房源页面
     */
    String ROUTER_SELECT_HOUSE_LIST = "/house/selectHouseList";
    /**
     * 房源列表
     */
    String ROUTER_HOUSE_QFHOUSELIST = "/house/QFHouseListActivity";
    /**
     * 即将失效房源列表
     */
    String ROUTER_HOUSE_INVAILD = "/house/houseInvaild";

    String ROUTER_HOUSE_UPLOAD = "/house/QFHouseUploadPicturesActivity";

    /**
     * Resignation routes: house receive and transfer here, customer transfer under /customer, and
     * the person chooser under /house. The segment is spelled "resgin" in every one of these
     * values.
     */
    String ROUTER_HOUSE_RESIGN_RECEIVE = "/house/resginReceive";
    String ROUTER_HOUSE_RESIGN_TRANSFER = "/house/resginTransfer";

    String ROUTER_CUSTOMER_RESIGN_TRANSFER = "/customer/resginTransfer";
    String ROUTER_HOUSE_EDITNAMECARD = "/house/editNameCard";

    String ROUTER_RESIGN_CHOOSE_PERSON = "/house/resginChoosePerson";
    String ROUTER_HOUSE_CALC = "/house/calc";
    String ROUTER_HOUSE_MATCH_HOUSE = "/house/matchHouse";
    String ROUTER_HOUSE_ADD = "/house/add";

    /**
     * Both appointment v5 routes live under /customer.
     */
    String ROUTER_APPOINTMENT_LEAD_v5 = "/customer/appointment_lead_v5";
    String ROUTER_APPOINTMENT_DETAIL_V5 = "/customer/appointment_detail_v5";

    /**
     * 小区详情
     */
    String ROUTER_GARDEN_DETAIL = "/house/gardendetail";
    /**
     * 看房记录
     */
    String ROUTER_HOUSE_HOUSE_CAR = "/house/houseCar";

    String ROUTER_HOUSE_EDIT_LOAN = "/house/editLoan";

    /**
     * 公司配置类型 网页样式
     */
    String ROUTER_HYBRID_XPT = "/hybrid/xpt";
    /**
     * A three-segment path that begins with ROUTER_HYBRID_XPT's value; the two are separate
     * routes.
     */
    String ROUTER_HYBRID_XPT_HOUSEDETAIL = "/hybrid/xpt/housedetail";
    /**
     * 公司配置类型 原生样式
     */
    String ROUTER_HYBRID_XPT_MAIN_FRAGMENT = "/hybrid/xpt/mainfragment";

    /**
     * 房源确认页面
     */
    String ROUTER_HOUSE_DETIAL = "/house/detail";
    String ROUTER_CUSTOMER_JOIN_HOUSECAR = "/customer/joinHouseCar";
    String ROUTER_INTENTION_PAY = "/house/intentionPay";

    /**
     * 委托流程相关
     */
    String ROUTER_HYBRID_ANALYSE = "/hybrid/analyse";
    /**
     * Entrust flow: the web page is in /hybrid, while the five native pages share the
     * "/house/entrust/" prefix.
     */
    String ROUTER_HOUSE_ENTRUST_WEB = "/hybrid/entrustweb";
    String ROUTER_HOUSE_ENTRUST_EXCLUSIVE = "/house/entrust/exclusive";
    String ROUTER_HOUSE_ENTRUST_HOUSECODE = "/house/entrust/houseCode";
    String ROUTER_HOUSE_ENTRUST_IDENTITY = "/house/entrust/identity";
    String ROUTER_HOUSE_ENTRUST_PROPERTY = "/house/entrust/property";
    String ROUTER_HOUSE_ENTRUST_SALERENT = "/house/entrust/salerent";

    String ROUTER_ANALYSE_LIST_HISTORY = "/analyse/listHistory";

    String ROUTER_RNEVENT = "/hybrid/rnEvent";
    String ROUTER_HYBRID_PDF = "/hybrid/pdf";
    String ROUTER_COMPLAIN_REPORT = "/house/QFHouseComplainDetailActivity";
    String ROUTER_CUSTOMER_QFCUSTOMERDETAIL = "/customer/QFCustomerDetailActivity";
    /**
     * 公共查询
     */
    String ROUTER_COMMON_SEARCH = "/service/commonSearch";

    String ROUTER_ERNTRY_CUSTOMER = "/customer/entry";

    /**
     * Lease pages: save, index and numbered steps "/lease/step1" through "/lease/step6" with no
     * gap. ROUTER_MY_LEASE_LIST is under /house instead.
     */
    String ROUTER_LEASE_SAVE = "/lease/save";
    String ROUTER_LEASE_INDEX = "/lease/index";

    String ROUTER_LEASE_STEP1 = "/lease/step1";
    String ROUTER_LEASE_STEP2 = "/lease/step2";
    String ROUTER_LEASE_STEP3 = "/lease/step3";
    String ROUTER_LEASE_STEP4 = "/lease/step4";
    String ROUTER_LEASE_STEP5 = "/lease/step5";

    String ROUTER_LEASE_STEP6 = "/lease/step6";
    String ROUTER_MY_LEASE_LIST = "/house/lease_list";

    /**
     * The publish manager list and freeze routes go four segments deep under "/house/publish".
     */
    String ROUTER_PUBLISH_HOUSE = "/house/publish";
    String ROUTER_BACK_DELETE_WEB= "/hybrid/backDeleteWeb";
    /**
     * House, person, customer, estate, single-estate and foreclosure searches all share the
     * /search group with ROUTER_SEARCH_HOME_PAGE.
     */
    String ROUTER_SEARCH_HOUSE = "/search/house";
    String ROUTER_SEARCH_PERSON = "/search/person";
    String ROUTER_SEARCH_CUSTOMER = "/search/customer";
    String ROUTER_PUBLISH_HOUSE_MANAGER_LIST = "/house/publish/manager/list";
    String ROUTER_SEARCH_HOUSE_ESTATE = "/search/estate";
    String ROUTER_PUBLISH_HOUSE_FREEZE = "/house/publish/house/freeze";
    String ROUTER_SEARCH_SINGLE_ESTATE = "/search/singleEstate";
    String ROUTER_SEARCH_FORECLOSURE_HOUSE = "/search/foreclosureHouse";
    /**
     * The foreclosure and Qchat house lists keep class-like last segments in the /house group.
     */
    String ROUTER_HOUSE_AUCTIONHOUSELIST = "/house/QFForeclosureHouseListActivity";
    String ROUTER_QCHAT_HOUSE_SELECT = "/house/qchatHouseSelect";
    String ROUTER_HOUSE_QFQCHATHOUSELIST = "/house/QFQchatHouseListActivity";
    //帮助中心
    String ROUTER_HYBRID_HELP = "/hybrid/help";
    /**
     * Multi-house share page, separate from ROUTER_HYBRID_SHARE_HOUSE and
     * ROUTER_HYBRID_SHARE_GARDEN.
     */
    String ROUTER_HYBRID_SHARE_MUTI_HOUSE = "/hybrid/shareMutiHouse";
    /**
     * "税费计算器"
     */
    String ROUTER_HOUSE_TAX_CALC = "/house/taxCalc";
    /**
     * 手动查税
     */
    String ROUTER_HOUSE_TAX_MANUAL = "/house/taxManual";



}
