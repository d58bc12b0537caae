/*
 * Central table of the HTTP endpoint addresses the agent app calls. A few entries are fixed
 * literals, but most are built by joining a service root with a service folder and an endpoint
 * path. Each root comes from an EnvironmentSwitcher call that takes the application context and
 * the debug flag, and the debug flag is obtained from the IAppService provider through ARouter.
 * Initializers run once, in declaration order, when the interface is first initialized, so each
 * derived field sees the roots declared above it and keeps that value for the life of the process.
 * Strings containing %s or %1$s markers are String.format templates, not usable addresses.
 */
package com.calriria.agent.service.constant;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.service.provider.IAppService;
import com.zenbetec.environmentswitcher.EnvironmentSwitcher;

/**
 * Interface fields are implicitly public, static and final, so each entry is a shared String that
 * cannot be reassigned. Entries built only from literals, such as the ANALYSIS_PREFIX group and
 * POINT_MALL, are compile-time constants that javac copies into callers, so reading them does not
 * initialize this interface. Reading any field whose initializer calls a method runs every
 * initializer here. That requires SaasApplicationContext.application to be set and an IAppService
 * provider to be reachable through ARouter first. If the lookup yields null, isDebug throws,
 * initialization fails with ExceptionInInitializerError, and later reads fail with
 * NoClassDefFoundError.
 */
public interface UrlConstant {
    //分析接口
    String ANALYSIS_PREFIX = "https://openapi.agent-saas.example/";
    //生成房源列表小程序码
    String CREATE_ROOM_LIST_VX_CODE = ANALYSIS_PREFIX + "openapi/marketing/createRoomListVXCode";
    //生成房源小程序码
    String CREATE_ROOM_VXCODE = ANALYSIS_PREFIX + "openapi/marketing/createRoomVXcode";
    //营业执照识别
    String ENTRUST_BUSINESS_ANALYSIS = ANALYSIS_PREFIX + "aliyun/businessLicenseAnalysis";
    //产权证识别
    String ENTRUST_CERT_ANALYSIS = ANALYSIS_PREFIX + "aliyun/certAnalysis";
    //身份证识别
    String ENTRUST_IDCARD_ANALYSIS = ANALYSIS_PREFIX + "tencent/idCardAnalysis";
    //房源分享查看页
    String URL_SHARE_VIEW = "https://m.agent-saas.example/%1$s/%2$s/%3$s?source=%4$s&brokerPhone=%5$s&shareId=%6$s&shareMode=%7$s";

    /**
     * Shared root for the OA and trade services: OA_PREFIX adds "saas-oa-web/" and TRADE_PREFIX
     * adds "saas-trade-web/" to it, without calling the switcher again. The debug flag is looked
     * up here and again in each later switcher call. All of these calls run inside the one
     * interface initialization, so a debug or environment change made after that point reaches no
     * field. Java rejects an initializer that names a later field by simple name, so this
     * declaration must stay above every field that builds on it.
     */
    String SAAS_PREFIX = EnvironmentSwitcher.getOAEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug());
    /**
     * OA 接口
     */
    String OA_PREFIX = SAAS_PREFIX + "saas-oa-web/";
    //brokerRn
    String BROKER_RN_PREFIX = EnvironmentSwitcher.getBrokerRNEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug());

    /**
     * 新接口 已cas
     */
    String API_PREFIX =  EnvironmentSwitcher.getAPIEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-api/";
    /**
     * house操作接口 已cas
     */
    String HOUSE_PREFIX = EnvironmentSwitcher.getHouseEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-house/";


    /**
     * 客户中心操作接口 已cas
     */
    String CUSTOMER_PREFIX = EnvironmentSwitcher.getCustomerEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-customer/";

    /**
     * 房源发布接口 已cas
     */
    String PUBLISH_PREFIX = EnvironmentSwitcher.getPublishEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-publish/";

    /**
     * 管理工具 已cas
     */
    String MANAGER_PREFIX = EnvironmentSwitcher.getManagerEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-manager/";
    /**
     * 投诉 服务
     */
    String COMPLAINT_PREFIX = EnvironmentSwitcher.getComplaintEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-agent-complaint/";

    /**
     * newhouse 已cas
     */
    String NEW_HOUSE_PREFIX = EnvironmentSwitcher.getNewHouseEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug()) + "web-newhouse/";
    /**
     * trade
     */
    String TRADE_PREFIX = SAAS_PREFIX + "saas-trade-web/";

    /**
     * H5则指定跳转地址
     */
    String H5_PREFIX = EnvironmentSwitcher.getH5Environment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug());

    //未回答问题列表
    String VALTAVAN_ANSWER = ARouter.getInstance().navigation(IAppService.class).isDebug() ? "http://192.168.1.126:8015/%1$s/question/list/noanswer?personId=%2$s" :
            "https://m.agent-saas.example/%1$s/question/list/noanswer?personId=%2$s";

    /**
     * 销售分析
     */
    String ANALYTICS_PREFIX = EnvironmentSwitcher.getNewHouseEnvironment(SaasApplicationContext.application,
            ARouter.getInstance().navigation(IAppService.class).isDebug())  + "web-analytics";

    /**
     * 分享，注册邀请码
     */
    String INVITE_CODE = H5_PREFIX + "saas/h5/invite-broker/MyInviteCode?sid=%s";
    /**
     * 积分商城
     */
    String POINT_MALL = "http://saas-testv4.agent-saas.example/coin-mall/?sid=%s";

    //系统公告
    String SYSTEM_ANNOUNCEMENT = H5_PREFIX + "saas/h5/agent-app/announcement?sid=%1$s&id=%2$s&operid=%3$s&token=%4$s";

    //获取我的二维码信息接口
    String BUSINESSCARDDATA_GETBYPERSONID = API_PREFIX + "security/businessCardData/listBusinessCardDataDto";
    //名片编辑时调用的更新接口
    String BUSINESSCARDDATA_EDIT_UPDATE = API_PREFIX + "security/businessCardData/saveOrUpdate";
    //多房源分享
    String MUTILHOUSESHARE_SAVE = API_PREFIX + "security/mutilHouseShare/save";
    //获取图片列表
    String SHARE_IMAGES = API_PREFIX + "openapi/openapi-h5/houseShare/getShareImages";
    //分享信息
    String SHARE_BY_ID = API_PREFIX + "openapi/openapi-h5/houseShare/getById";
    //根据房源获取分享信息
    String SHARE_HOUSE_BY_ID = API_PREFIX + "security/houseShare/getByHouseId";

    /**
     * 房源分享 H5
     */
    //房源分享
    String SHARE_H5 = H5_PREFIX + "saas/h5/agent-app-share/pages/share/share.html?&id=%1$s&houseStatus=%2$s";
    //房源分享预览 id houseId
    String SHARE_PREVIEW_H5 = H5_PREFIX + "saas/h5/agent-app-share/pages/share/preview.html?&sessionId=%1$s&id=%2$s&houseId=%3$s&houseStatus=%4$s";
    //多房源分享
    String MUTIL_HOUSE_SHARE = H5_PREFIX + "saas/h5/agent-app-share/pages/multiple-house-share/index.html?sessionId=%1$s&id=%2$s&houseStatus=%3$s";
    //楼盘资料分享
    String SHARE_GARDEN = H5_PREFIX + "saas/h5/agent-app-share/pages/garden-share/preview.html?&sessionId=%1$s&id=%2$s&personId=%3$s";

    //保存分享信息
    String HOUSESHARE_EDIT = API_PREFIX + "security/houseShare/saveOrUpdate";
    //贷款计算
    String HOUSESHARE_CALCULATE_LOAN = API_PREFIX + "openapi/openapi-h5/houseShare/calculateLoan";

    //删除分享
    String HOUSESHARE_REMOVE = API_PREFIX + "houseShare/remove";
    //带看基本信息
    String HOUSESHARE_GETLEADBASICINFO = API_PREFIX + "houseShare/getLeadBasicInfo";
    //调价记录
    String HOUSESHARE_LISTCHANGEPRICERECORD = API_PREFIX + "houseShare/listChangePriceRecord";


    //房源钥匙 获取钥匙密码
    String KEY_GETPASSWORD = API_PREFIX + "security/house/key/getPassword";
    //房源钥匙 归还
    String KEY_RETURN = HOUSE_PREFIX + "security/house/houseKeyHistory/returnKey";
    //房源钥匙 借
    String KEY_BORROW = HOUSE_PREFIX + "security/house/houseKeyHistory/borrowKey";
    //房源钥匙 历史记录
    String KEY_LISTHISTORY = API_PREFIX + "security/house/key/listHouseKeyHistory";
    //房源钥匙 列表
    String KEY_LIST = API_PREFIX + "security/house/key/listHouseKeyDtoByBerthId";
    //全部钥匙
    String LIST_HOUSE_KEY_STORE_DTO = HOUSE_PREFIX + "security/house/houseKeyHistory/listHouseKeyStoreDto";
    //房源钥匙列表
    String LIST_HOUSE_KEY_DTO = HOUSE_PREFIX + "security/house/houseKey/listHouseKeyDto";
    //添加房源钥匙
    String ADD_HOUSE_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/addHouseKey";
    //编辑房源钥匙
    String EDIT_HOUSE_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/updateHouseKey";
    //我的借用
    String LIST_MY_KEY_BORROW_HISTORY_DTO = HOUSE_PREFIX + "security/house/houseKeyHistory/listMyKeyBorrowHistoryDto";
    //我的统计
    String LIST_MY_KEY_HISTORY_DTO = HOUSE_PREFIX + "security/house/houseKeyHistory/listMyKeyHistoryDto";
    //钥匙统计
    String LIST_KEY_HISTORY_DTO = HOUSE_PREFIX + "security/house/houseKeyHistory/listKeyHistoryDto";
    //查看钥匙密码
    String GET_PASSWORD_BY_KEY_ID = HOUSE_PREFIX + "security/house/houseKeyHistory/getPasswordByKeyId";
    //房源锁定
    String LOCK_HOUSE = HOUSE_PREFIX + "security/house/edit/lockHouse";
    //房源解锁
    String UNLOCK_HOUSE = HOUSE_PREFIX + "security/house/edit/unlockHouse";
    //回收钥匙
    String CALLBACK_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/callbackKey";
    //钥匙记录状态
    String GET_KEY_HISTORY_CLASSIFY_COUNT = HOUSE_PREFIX + "security/house/houseKeyHistory/getKeyHistoryClassifyCount";
    //领用钥匙
    String BORROW_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/borrowKey";
    //归还钥匙
    String RETURN_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/returnKey";
    //接收钥匙
    String CONFIRM_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/confirmKey";
    //查看钥匙个数信息
    String GET_HOUSE_KEY_CLASSIFY_COUNT = HOUSE_PREFIX + "security/house/houseKey/getHouseKeyClassifyCount";


    //钥匙状态数据（招商在库，可用停用，故障等）
    String EXPAND_HOUSE_KEY_BY_STORE = HOUSE_PREFIX + "security/house/houseKey/expandHouseKeyByStore";
    //上报钥匙故障
    String SET_BROKEN = HOUSE_PREFIX + "security/house/houseKey/setBroken";
    //取消钥匙故障
    String SET_BROKEN_RECOVER = HOUSE_PREFIX + "security/house/houseKey/setBrokenRecover";
    //转存其他经纪人
    String SUBTENANCY_KEY = HOUSE_PREFIX + "security/house/houseKeyHistory/subtenancyKey";
    //招商列表记录
    String LIST_HOUSE_KEY_BASE_DTO = HOUSE_PREFIX + "security/house/houseKeyHistory/listHouseKeyBaseDto";
    //获取钥匙信息
    String GET_KEY_DETAIL_BY_ID = HOUSE_PREFIX + "security/house/houseKeyHistory/getById";


    //钥匙停用类型
    String KEY_DISABLETYPE = API_PREFIX + "security/house/key/listKeyDisableType";

    //楼盘库 清楚历史搜索
    String CLEAR_HISTORY_SEARCH = HOUSE_PREFIX + "security/garden/clearHistorySearch";
    //通讯录列表
    String ADDRESS_LIST = OA_PREFIX + "security/oa/org/contact/queryContactPage";
    //通讯录详情
    String ADDRESS_DETAILS = OA_PREFIX + "security/oa/org/contact/selectContactInfoById";
    //查询组织机构下级
    String ORG_CHILDREN = OA_PREFIX + "security/oa/org/org/queryOrgChildren";
    //查询所有上层公司组织
    String ORG_ALLORGPARENT = OA_PREFIX + "security/oa/org/org/queryOrgParentAllById";
    /**
     * App variant of ORG_ALLORGPARENT, with the same OA root and the same security/oa/org/org/
     * controller path; only the last segment adds ForApp. Both therefore resolve to sibling
     * endpoints on one host. Example: if SAAS_PREFIX is S, this value is S +
     * "saas-oa-web/security/oa/org/org/queryOrgParentAllByIdForApp".
     */
    String QUERY_ORG_PARENT_ALL_BY_ID_FOR_APP = OA_PREFIX + "security/oa/org/org/queryOrgParentAllByIdForApp";

    /**
     * App paging query in the same OA org controller as ORG_ORGDESCENDANTS and
     * IS_AUTH_ORG_FOR_APP. QUERY_ORG_PAGE further down points at queryOrgPage in that controller,
     * so the two differ only in the ForApp suffix of the final segment, not in host or folder.
     */
    String QUERY_ORG_PAGE_FOR_APP = OA_PREFIX + "security/oa/org/org/queryOrgPageForApp";
    //[App] 门店列表查询（包含所有层级）
    String ORG_ORGDESCENDANTS = OA_PREFIX + "security/oa/org/org/queryOrgDescendants";
    //判断是否门店审核权限
    String IS_AUTH_ORG_FOR_APP = OA_PREFIX + "security/oa/org/org/isAuthOrgForApp";
    //选择框数据
    String ORG_PICKINFO = OA_PREFIX + "security/oa/org/orgCompanyInfo/pickInfo";
    //组织架构查询
    String ORG_PICK_ORG = OA_PREFIX + "security/oa/org/org/pickOrgByPersonId";

    /**
     * Garden detail lookup built on API_PREFIX (web-agent-api/), not HOUSE_PREFIX. Garden
     * endpoints in this table are split between the two roots: SEARCH_GARDEN and
     * CLEAR_HISTORY_SEARCH go to web-agent-house/. A new garden entry must copy the prefix of the
     * endpoint it belongs with, because the same path on the other root is a different URL.
     */
    String GARDEN_BASE_INFO = API_PREFIX + "security/garden/getById";
    /**
     * Garden image list on the same API root and security/garden/ controller as GARDEN_BASE_INFO,
     * so the two requests reach one host and differ only in the last path segment.
     */
    String GARDEN_IMAGES = API_PREFIX + "security/garden/listGardenImages";
    //[App] 根据坐标查询周边楼盘
    String GARDEN_SURROUND = API_PREFIX + "security/garden/listAroundGardens";

    //登录
    String LOGIN = OA_PREFIX + "login/login";
    //注销
    String LOGOUT = OA_PREFIX + "login/logOut";
    //App登录
    String LOGIN_APP = OA_PREFIX + "login/appLogin";
    //PKT登录
    String LOGIN_PKT = API_PREFIX + "app/permission/login";
    //PKT注销
    String LOGOUT_PKT = API_PREFIX + "app/permission/logOut";
    //人脸比对登录
    String LOGIN_FACE = API_PREFIX + "app/permission/faceMatch";
    //提交设备信息消息推送
    String BIND_PHONE = OA_PREFIX + "security/operate/device/bind";
    //PC扫码登录
    String LOGIN_PC = OA_PREFIX + "security/personal/scanLoginQrCode";
    //PC是否在线
    String CHECK_PC_ONLINE = OA_PREFIX + "security/personal/checkPcOnline";
    //PC注销
    String LOGOUT_PC = OA_PREFIX + "security/personal/logOutPc";


    //重置密码-图片认证码
    String RESET_PWD_VERFIY_IMG = OA_PREFIX + "login/roomVerifyGet";
    //重置密码-滑块认证码
    String RESET_PWD_VERFIY_SLIDE = OA_PREFIX + "login/verifySlideGet";
    //重置密码-滑动模块调用短信验证接口
    String SEND_SMS_FOR_VERIFY_SLIDE = OA_PREFIX + "login/sendSmsForVerifySlide";
    //重置密码-发送短信
    String RESET_PWD_SEND_SMS = OA_PREFIX + "login/sendSms";
    //重置密码-核对验证码
    String RESET_PWD_VERIFY_CODE = OA_PREFIX + "login/smsVerify";
    //广告查询
    String AD_ALL = OA_PREFIX + "security/oa/notify/ads/queryAllAds";
    //重置密码
    String RESET_PWD = OA_PREFIX + "login/resetPassword";
    //修改密码
    String UPDATE_PWD = OA_PREFIX + "security/personal/updatePsw";
    //个人信息
    String GET_PERSON_INFO = OA_PREFIX + "security/personal/pickPersonInfo";

    //企业工商认证-图片认证码
    String ORG_REGISTER_VERIFY_IMG = OA_PREFIX + "openapi/org/orgCompanyApplication/roomVerifyGet";
    //企业工商认证-发送短信
    String ORG_REGISTER_SEND_SMS = OA_PREFIX + "openapi/org/orgCompanyApplication/sendSms";
    //企业工商认证-滑块认证码
    String ORG_REGISTER_VERIFY_SLIDE = OA_PREFIX + "openapi/org/orgCompanyApplication/verifySlideGet";
    //企业工商认证-滑动模块调用短信验证接口
    String ORG_REGISTER_VERIFY_SLIDE_SEND = OA_PREFIX + "openapi/org/orgCompanyApplication/sendSmsForVerifySlide";
    //企业工商认证-提交入驻申请
    String ORG_REGISTER = OA_PREFIX + "openapi/org/orgCompanyApplication/insert";
    //获取定位城市列表
    String HOST_CITY = OA_PREFIX + "openapi/city/cityList";
    //获取所有城市列表
    String SEARCH_CITY = OA_PREFIX + "openapi/city/allCity";
    //城市名称转行城市enum
    String CITY_NAME_TO_CODE = OA_PREFIX + "openapi/city/nameToEnum";
    //个人签名
    String PERSON_SIGN = OA_PREFIX + "security/personal/updatePersonal";
    //查询OA未阅读消息
    String NOTIFY_QUERY = OA_PREFIX + "security/oa/notify/sumNotifyForApp";
    //未读回答数
    String ANSWER_COUNT = API_PREFIX + "security/house/messageAsk/queryUnansweredCount";

    /**
     * Paged message query in the OA notify module. It shares the OA root with GET_NOTIFY_SUB_TYPE
     * and NOTIFY_READ just below, while ANSWER_COUNT just above is built on the API root. Adjacent
     * notification entries can therefore reach different hosts.
     */
    String NOTIFY_LIST = OA_PREFIX + "security/oa/notify/message/queryMessagePage";
    //获取公告和消息子类型
    String GET_NOTIFY_SUB_TYPE = OA_PREFIX + "security/oa/notify/queryMessageModuleType";
    //消息已读
    String NOTIFY_READ = OA_PREFIX + "security/oa/notify/message/readMessage";

    //公司公告列表
    String NOTIFY_COMPANY_LIST = OA_PREFIX + "security/oa/announcement/queryAnnouncementPage";
    //系统通知列表
    String NOTIFY_SYSTEM_LIST = OA_PREFIX + "security/oa/announcement/querySystemAnnouncementPage";
    //待办
    String MESSAGE_TODO_LIST = OA_PREFIX + "security/oa/notify/backlog/queryBacklogPage";
    //切换身份
    String CHANGE_POSITION = OA_PREFIX + "security/personal/changePosition";
    //切换公司
    String CHANGE_COMPANY = OA_PREFIX + "login/changeCompany";
    //经纪人信息
    String PERSON_DETAIL = API_PREFIX + "security/base/personBaseInfo";
    //获取二维码链接
    String AGENT_INVITE_QRCODE = API_PREFIX + "security/api/appInvitee/getAgentInviteQRCodeUrl";

    //消息推送设置
    String MSG_SIWTCH_LIST = API_PREFIX + "security/notifySwitch/listNotifySwitchDto";
    //消息推送设置
    String MSG_SIWTCH_GROUP_LIST = API_PREFIX + "security/notifySwitch/listNotifySwitchGroupDto";

    //消息推送设置 修改状态
    String MSG_SIWTCH_MODIFY = API_PREFIX + "security/notifySwitch/saveOrUpdate";

    //搜索条件
    String GET_HOUSE_LIST_OPTIONS = API_PREFIX + "security/house/houseList/getOptions";
    //房源列表
    String HOUSE_LIST = API_PREFIX + "security/house/houseList/search";
    //video 房源
    String QCHAT_SEARCH = API_PREFIX + "security/house/houseList/qchatSearch";

    //税费计算
    String CALCULATE_TAX = API_PREFIX + "openapi/openapi-h5/houseShare/calculateTax";
    //浏览记录查询
    String HOUSE_VIEW_HISTORY_QUERY = API_PREFIX + "security/houseViewHistory/listHouseViewHistoryDtoByPage";
    /**
     * Same houseViewHistory controller on the API root as HOUSE_VIEW_HISTORY_QUERY, but this
     * endpoint name lacks the DtoByPage suffix, so it is a separate server route.
     * HOUSE_VIEW_HISTORY_DELETE below clears records through removeByCreatorId on the same
     * controller.
     */
    String HOUSE_VIEW_HISTORY_QUERY_LOCAL = API_PREFIX + "security/houseViewHistory/listHouseViewHistory";
    //浏览记录删除
    String HOUSE_VIEW_HISTORY_DELETE = API_PREFIX + "security/houseViewHistory/removeByCreatorId";
    //楼盘浏览记录查询
    String GARDEN_VIEW_HISTORY_QUERY = API_PREFIX + "security/gardenViewHistory/listGardenViewHistoryDto";
    //楼盘浏览记录删除
    String GARDEN_VIEW_HISTORY_DELETE = API_PREFIX + "security/gardenViewHistory/removeByCreatorId";
    //newhouse: 新房访问记录查询
    String QUERY_PLAN_ACCESS_LOG_PAGE = NEW_HOUSE_PREFIX + "security/planAccesslog/queryPlanAccesslogPage";
    //newhouse: 新房浏览记录删除
    String NEW_HOUSE_VIEW_HISTORY_DELETE = NEW_HOUSE_PREFIX + "security/planAccesslog/deleteByOperatorId";

    //意见反馈
    String FEEDBACK_ADD = API_PREFIX + "security/feedback/save";
    /**
     * Paged list of submitted feedback under security/feedback/ on the API root, the same
     * controller that FEEDBACK_ADD saves to.
     */
    String FEEDBACK_LIST = API_PREFIX + "security/feedback/listFeedbackDtoByPage";
    /**
     * Replies are served by a separate feedbackReply controller, not the feedback one, although
     * both sit on the API root. Reading an item and reading its replies are therefore two
     * different endpoints.
     */
    String FEEDBACK_REPLY_LIST = API_PREFIX + "security/feedbackReply/listFeedbackReplyDtoByPage";
    /**
     * Saves a reply through the save endpoint of feedbackReply, the same shape as FEEDBACK_ADD on
     * the feedback controller.
     */
    String FEEDBACK_REPLY_ADD = API_PREFIX + "security/feedbackReply/save";

    //上传图片
    String UPLOAD_IMAGE = API_PREFIX + "file/uploadImage";
    //合同上传
    String UPLOAD_CONTRACT_IMAGE = API_PREFIX + "security/house/leaseContract/uploadContractImage";
    //新房源
    String UPLOAD_HOUSE_IMAGE = HOUSE_PREFIX + "house/uploadImg/uploadPhoto";
    //上传视频等
    String UPLOAD_FILE = API_PREFIX + "file/uploadFile";
    //上传房源视频
    String COMPLAINT_UPLOAD_VIDEO = API_PREFIX + "security/house/complaint/uploadVideo";

    //获取房源校验状态
    String GET_VERIFY_STATUS = HOUSE_PREFIX + "security/houseverify/verify/getVerifyStatus";

    //继续申请房源校验与修改
    String VERIFY_CONTINUE = HOUSE_PREFIX + "security/houseverify/verify/continue";

    //申请房源校验与修改
    String VERIFY_APPLY = HOUSE_PREFIX + "security/houseverify/verify/apply";

    //******************************房源失效******************************
    //申请失效上传
    String INVALID_UPLOAD_FILE = HOUSE_PREFIX + "security/house/houseEditInvalid/uploadFile";
    /**
     * Image upload for the house invalidation flow, beside the file upload INVALID_UPLOAD_FILE.
     * Both are on the house root under houseEditInvalid, separate from the generic upload
     * addresses UPLOAD_IMAGE and UPLOAD_FILE on the API root.
     */
    String INVALID_UPLOAD_IMAGE = HOUSE_PREFIX + "security/house/houseEditInvalid/uploadImage";
    /**
     * Sits inside the invalidation block but is built on COMPLAINT_PREFIX, so it resolves to the
     * web-agent-complaint/ host; the prefix decides the host, not the position in this table. It
     * shares the rewardPunishBill controller with GET_PUNISH_PAYMENT_URL, CHECK_AND_UPDATE_STATUS
     * and GET_UNPAY_REWARD_PUNISH_LIST.
     */
    String COMPLAIN_REWARD_LIST = COMPLAINT_PREFIX + "security/house/rewardPunishBill/listMyRewardPunishBillByPage";

    //我的审核
    String INVALID_AUDIT_LIST = HOUSE_PREFIX + "security/house/houseEditInvalid/pageMyAudit";
    //我的申请
    String INVALID_APPLY_LIST = HOUSE_PREFIX + "security/house/houseEditInvalid/pageMyApply";
    //申请失效
    String INVALID_APPLY = HOUSE_PREFIX + "security/house/houseEditInvalid/apply";
    //申请失效详情
    String HOUSE_QUERY_INVAILD = HOUSE_PREFIX + "security/house/houseEditInvalid/getDetail";
    //失效审核
    String HOUSE_INVAILD = HOUSE_PREFIX + "security/house/houseEditInvalid/audit";
    //跟进录音
    String HOUSE_INVAILD_SELECT_AUDIO= HOUSE_PREFIX + "security/house/houseEditInvalid/listAudioFollowByHouseId";

    //信息录入 页面配置数据
    String HOUSE_EDIT_OPTIONS = HOUSE_PREFIX + "security/house/edit/edit";
    //判断是否需要公盘码/开盘码
    String GET_OPEN_HOUSE_CONFIG = HOUSE_PREFIX + "security/house/edit/getOpenHouseConfig";
    //房源钥匙 接收者列表
    String HOUSE_EDIT_RESTORE_KEY_RECEIVE = HOUSE_PREFIX + "security/house/edit/getRestoreReceiveViewPerson";
    //信息录入 保存
    String HOUSE_ENTRY_EDIT_SAVE = HOUSE_PREFIX + "security/house/edit/save";
    //换照业主列表
    String LIST_OWNER_DTO = HOUSE_PREFIX + "security/house/owner/listOwnerWithChangeStatus";

    //维护权操作显示
    String SHOW_MAINTAIN_HANDLE = HOUSE_PREFIX + "security/house/maintainPerson/showMaintainHandle";

    //搜索楼盘
    String SEARCH_GARDEN = HOUSE_PREFIX + "security/garden/searchGarden";

    //判断楼盘是否是黑盘
    String IS_BLACK_GARDEN = HOUSE_PREFIX + "security/house/estateBlack/isBlackGarden";
    //搜索楼盘默认显示
    String HISTORY_GARDEN_AND_AROUND_GARDEN = API_PREFIX + "security/garden/historyGardenAndAroundGarden";

    //获取用途信息
    String GET_PROPERTY_TYPE_MENUS = HOUSE_PREFIX + "security/house/dictionary/getPropertyTypeMenus";
    //获取楼盘下的楼栋
    String GET_BUILDINGS = HOUSE_PREFIX + "security/house/dictionary/getBuildings";
    //获取楼栋下的房号
    String GET_ROOMS = HOUSE_PREFIX + "security/house/dictionary/getRooms";
    //获取楼栋下所有楼层
    String GET_FLOORS = HOUSE_PREFIX + "security/house/dictionary/getFloors";
    //获取门牌组
    String GET_ROOM_INFO = HOUSE_PREFIX + "security/house/dictionary/getRoomInfo";

    //门店负责人
    String QUERY_ORG_PERSON_PAGE_FOR_ALL = OA_PREFIX + "security/oa/org/orgPerson/queryOrgPersonPageForAll";

    //审核人
    String QUERY_ORG_PERSON_PAGE = OA_PREFIX + "security/oa/org/orgPerson/queryOrgPersonPage";

    //人员查询
    String QUERY_PERSON_PAGE_FOR_APP = OA_PREFIX + "security/oa/auth/person/queryPersonPageForApp";

    //组织架构查询
    String QUERY_ORG_PAGE = OA_PREFIX + "security/oa/org/org/queryOrgPage";

    //新房源
    //提交申请
    String HOUSE_APPLY_EDIT=HOUSE_PREFIX+"security/house/houseApply/edit";
    /**
     * House image upload on the API root. The image entries that follow switch between API_PREFIX
     * and HOUSE_PREFIX. Upload, initUpload and the interior and layout reads use web-agent-api/,
     * while saving, drafts, type counts, own uploads and deletion use web-agent-house/.
     */
    String HOUSE_UPLOAD_IMGE=API_PREFIX+"security/house/image/uploadImg";
    /**
     * Saves survey images through the surveyImage controller on the house root. This is a
     * different host from HOUSE_UPLOAD_IMGE above it, even though both serve the same image
     * screens.
     */
    String HOUSE_IMGE_SAVE=HOUSE_PREFIX+"security/house/surveyImage/save";
    /**
     * Interior and layout image read on the API root, in the same security/house/image/ controller
     * as the upload entry above.
     */
    String HOUSE_GET_IMGE=API_PREFIX+"security/house/image/getInteriorAndLayout";
    /**
     * Interior picture list, built on the same API root and image controller as HOUSE_GET_IMGE.
     */
    String HOUSE_INTERIOR_IMGE=API_PREFIX+"security/house/image/listInteriorPicture";
    /**
     * Recommended layout images, built on HOUSE_PREFIX even though its security/house/image/ path
     * matches the API-root entries around it. Changing the prefix would send the same path to a
     * different service.
     */
    String LIST_RECOMMEND_LAYOUT_IMAGE=HOUSE_PREFIX+"security/house/image/listRecommendLayoutImage";
    /**
     * Lists the current user's draft survey images through surveyImage on the house root, the
     * controller shared with HOUSE_IMGE_SAVE and SURVEY_IMAGE_DELETE_IMAGE.
     */
    String HOUSE_DRAFT_IMAGE=HOUSE_PREFIX+"security/house/surveyImage/listMyDraftImage";
    /**
     * Image type counts from the image controller on the house root; the endpoint name asks for
     * the same level or above.
     */
    String HOUSE_IMAGE_TYPE_QUANTITYS=HOUSE_PREFIX+"security/house/image/getSameLevelOrAboveImageTypeQuantitys";
    /**
     * Images the current user uploaded, read from the house root's image controller instead of the
     * API root used by the upload itself.
     */
    String HOUSE_MY_UPLOAD_IMAGE=HOUSE_PREFIX+"security/house/image/listMyUploadImage";
    /**
     * Deletes a survey image through surveyImage on the house root, the same controller as
     * HOUSE_IMGE_SAVE and HOUSE_DRAFT_IMAGE.
     */
    String SURVEY_IMAGE_DELETE_IMAGE=HOUSE_PREFIX+"security/house/surveyImage/deleteImage";
    /**
     * Upload initialization on the API root, in the same image controller as HOUSE_UPLOAD_IMGE, so
     * both resolve to web-agent-api/ addresses.
     */
    String HOUSE_INIT_UPLOAD=API_PREFIX+"security/house/image/initUpload";

    //房源详情
    //获取详情id
    String HOUSE_GET_DETAIL_ID= HOUSE_PREFIX +"security/house/detail/getDetailId";
    //获取详情
    String HOUSE_DETAIL_BASE= API_PREFIX +"security/house/detail/detail";
    //获取其他信息
    String HOUSE_DETAIL_OTHER= API_PREFIX +"security/house/detail/getOtherInfo";

    /**
     * Role records use the security/pre/house/ folder on the house root, which is distinct from
     * the security/house/detail/ folder of the neighbouring detail endpoints.
     */
    String HOUSE_DETAIL_LIST_ROLE_RECORDS= HOUSE_PREFIX +"security/pre/house/listRoleRecords";
    /**
     * Lazy detail info built on HOUSE_PREFIX, while HOUSE_DETAIL_BASE and HOUSE_DETAIL_OTHER above
     * use API_PREFIX. The same security/house/detail/ path is thus reached through two different
     * roots for one detail screen.
     */
    String HOUSE_DETAIL_LAZY= HOUSE_PREFIX +"security/house/detail/getLazyInfo";
    //变价记录
    String HOUSE_DETAIL_CHANGE_PRICE= API_PREFIX +"security/house/changePrcice/listChangePrice";
    //更新委托
    String HOUSE_UPDATE_ENTRUST= HOUSE_PREFIX +"security/entrust/updateEntrustAndProperty";
    //上传委托图片
    String HOUSE_UPLOAD_ENTRUST_IMG= HOUSE_PREFIX +"security/entrust/upload/uploadImage";
    //上传委托二维码
    String HOUSE_UPLOAD_ENTRUST_QRCODE= HOUSE_PREFIX+"security/entrust/upload/uploadQRCode";
    //房源详情配置
    String HOUSE_DETAIL_CONFIG= HOUSE_PREFIX + "security/house/detail/getConfig";
    //获取实勘配置信息
    String HOUSE_SURVEY_CONFIG= HOUSE_PREFIX + "security/house/detail/getSurveyConfig";
    //房源业主及联系人列表
    String HOUSE_DETAIL_OWNER= HOUSE_PREFIX + "security/house/owner/getHouseDetailOwner";
    //获取业主联系方式
    String GET_OWNER_PHONE = HOUSE_PREFIX +"security/house/owner/getOwnerPhone";
    //抢维护权
    String HOUSE_DETAIL_MAINTAIN_GRAB = HOUSE_PREFIX + "security/house/maintainPerson/robMaintain";
    //取消维护
    String HOUSE_DETAIL_MAINTAIN_CANCEL = HOUSE_PREFIX + "security/house/maintainPerson/cancelMaintain";
    //关注收藏 添加
    String HOUSE_DETAIL_FAV_ADD = HOUSE_PREFIX + "security/house/concern/appSave";
    //关注收藏 删除
    String HOUSE_DETAIL_FAV_DEL = HOUSE_PREFIX + "security/house/concern/remove";
    //保存调价记录
    String HOUSE_DETAIL_MODIFY_PRICE_LOG = HOUSE_PREFIX + "security/house/modifyPriceLog/save";

    /**
     * Garden info merge endpoint on the API root. The constant name mentions price, school and
     * surroundings, but the address itself ends at mergeGardenInfo with no query part.
     */
    String GARDEN_PRICE_SCHOOL_SURROUND = API_PREFIX + "security/garden/mergeGardenInfo";
    /**
     * Gardens filtered by school id, from the same security/garden/ controller on the API root as
     * GARDEN_PRICE_SCHOOL_SURROUND.
     */
    String GARDEN_SCHOOL = API_PREFIX + "security/garden/listGardenBySchoolId";
    /**
     * Adds a garden to the focus list through focusGarden/save on the API root. GARDEN_FAV_DEL
     * below and REMOVE_FOCUS_GARDEN further down both join API_PREFIX with
     * "security/focusGarden/remove", so the two hold equal strings.
     */
    String GARDEN_FAV_ADD = API_PREFIX + "security/focusGarden/save";
    /**
     * Removal counterpart of GARDEN_FAV_ADD, on the same focusGarden controller and API root.
     */
    String GARDEN_FAV_DEL = API_PREFIX + "security/focusGarden/remove";
    /**
     * Surrounding points for a garden, on the API root's security/garden/ controller.
     * MAP_SURROUNDING_POI_LIST at the end of this table uses a houseMap route on the house root
     * instead.
     */
    String GARDEN_SURROUND_POI= API_PREFIX + "security/garden/listSurroundingPoint";

    //qchat 获取user
    String GET_QCHAT_USER = API_PREFIX + "security/qchatAccount/getByPersonId";
    //receive回执
    String SAVE_QCHAT_RECEIVE = API_PREFIX + "qchat/msg/record/saveReceiveMsg";
    //已读回执
    String SAVE_QCHAT_READ = API_PREFIX + "qchat/msg/record/saveReadQChatRecord";

    //查询用户是否被拉黑
    String IS_USER_BLOCK = API_PREFIX + "security/qchat/block/queryCustomerQChatInfo";
    //qchat block user
    String BLOCK_USER = API_PREFIX + "security/qchat/block/blockUnblock";

    //获取qchat 手机号码
    String GET_QCHAT_CUSTOMER_BY_PHONE = API_PREFIX + "security/qChatUserPhoneRecord/queryCustomer";
    //手机号码授权
    String QCHAT_PHONE_AGREE = API_PREFIX + "security/qChatUserPhoneRecord/agreeOrNot";
    //快捷回复列表
    String QCHAT_QUICK_REPLY_LIST = API_PREFIX + "security/qChatQuickReply/listQChatQuickReplyDto";
    //查询经纪人自动回复消息的开启状态 & 消息内容
    String QCHAT_QUERY_AUTO_REPLAY = API_PREFIX + "/security/qChatQuickReply/autoReplay/queryAutoReplay";
    //开启或关闭经纪人自动回复功能 & 经纪人编辑和保存自动回复消息内容
    String QCHAT_SAVE_OR_UPDATE_AUTO_REPLAY = API_PREFIX + "/security/qChatQuickReply/autoReplay/saveOrUpdate";

    //user 手机记录
    String QCHAT_PHONE_USER = API_PREFIX + "security/qChatUserPhoneRecord/queryUserPhone";
    //存储申请接口
    String QCHAT_SAVE_REQUEST_PHONE = API_PREFIX + "security/qChatUserPhoneRecord/save";

    //快捷回复 保存关键字属性
    String QCHAT_QUICK_REPLY_ADD= API_PREFIX + "security/qChatQuickReply/saveOrUpdate";
    //快捷回复 删除关键字属性
    String QCHAT_QUICK_REPLY_DEL= API_PREFIX + "security/qChatQuickReply/remove";
    //自动回复 设置
    String QCHAT_AUTO_REPLY_LIST= API_PREFIX + "security/qChatAutoReply/getQChatAutoReplyDto";
    //自动回复 设置修改
    String QCHAT_AUTO_REPLY_ADD= API_PREFIX + "security/qChatAutoReply/saveOrUpdate";


    //保存消息记录
    String QCHAT_MSG_ADD= API_PREFIX + "security/qChatMsg/save";

    //客户偏好 请求
    String QCHAT_CUSTOMER_PREFERENCE = API_PREFIX + "security/qchat/viewHouseReport/customerPreference";

    //客户偏好 带看记录
    String QCHAT_VIEW_HOUSE_STATISTICS = API_PREFIX + "security/qchat/viewHouseReport/viewHouseStatistics";
    //房源选择列表
    String GET_QCHAT_OPTIONS = API_PREFIX + "security/house/houseList/getQChatOptions";


    //私盘列表
    String CUSTOMER_LIST= CUSTOMER_PREFIX + "security/customerPrivate/getPagingData";
    //外部客户列表
    String CUSTOMER_EXTENT_LIST= CUSTOMER_PREFIX + "security/customerPrivate/getExternalPagingData";


    //客户拨打电话（手机）
    String CUSTOMER_DIAL_BACK= CUSTOMER_PREFIX + "security/customerCall/dialBack";


    /**
     * Enum list built on NEW_HOUSE_PREFIX (web-newhouse/) despite the customer-group name. The two
     * entries below also use that root and not CUSTOMER_PREFIX, so they reach the new-house
     * service.
     */
    String CUSTOMER_GROUP_ENUM_LIST = NEW_HOUSE_PREFIX +"security/enum/list";
    /**
     * Paged intentional clue query on the new-house root. CUSTOMER_GROUP_DETAIL reads a single
     * record from the same intentionalClue controller.
     */
    String QUERY_INTENTIONAL_CLUE_PAGE=NEW_HOUSE_PREFIX +"security/intentionalClue/queryIntentionalCluePage";
    /**
     * Single intentional clue by id, from the intentionalClue controller that
     * QUERY_INTENTIONAL_CLUE_PAGE pages through.
     */
    String CUSTOMER_GROUP_DETAIL = NEW_HOUSE_PREFIX +"security/intentionalClue/queryInfoById";

    //公盘中根据 公盘详情里面的的publicID读取多个手机信息
    String GET_DIALS_BY_PUBLICID = CUSTOMER_PREFIX + "security/customerContactPublic/getDialsByPublicId";

    //首页搜索
    String INDEX_SEARCH = API_PREFIX + "security/index/search";


    //添加客户获取获取城市列表
    String GET_CITY_LIST = OA_PREFIX +"openapi/city/cityList";
    //根据城市id获知商圈，区域
    String GET_LIST_REGION_BY_CITY_ID = HOUSE_PREFIX +"area/listRegionByCityId";
    //根据城市region获知商圈，区域
    String GET_LIST_REGION_BY_CITY_IDS = HOUSE_PREFIX +"area/listRegionByCityIds";
    //获取地理区域及商圈
    String GET_LIST_GEOGRAPHY_AREA_AND_BUSINESS = HOUSE_PREFIX +"area/listGeographyAreaAndBusiness";

    //添加公盘需求客户
    String CUSTOMER_ADD_DEMAND = CUSTOMER_PREFIX + "security/customerDemand/addSave";
    //添加私盘非公盘客户
    String CUSTOMER_ADD_PRIVATE = CUSTOMER_PREFIX + "security/customerPrivate/addSave";

    //线索客户转私盘
    String TRANSFER_CLUE_TO_PRIVATE = CUSTOMER_PREFIX + "security/customerPublic/transferClueToPrivate";

    //新增电话跟进
    String DIAL_FOLLOW_SAVE = MANAGER_PREFIX + "security/dial/follow/save";

    //修改私盘客户
    String CUSTOMER_EDIT_PRIVATE = CUSTOMER_PREFIX + "security/customerPrivate/editSave";
    //客户需求，修改编辑保存
    String CUSTOMER_EDIT_DEMAND = CUSTOMER_PREFIX + "security/customerDemand/editSave";

    //查看完整手机号码
    String CUSTOMER_VIEW_PHONE = CUSTOMER_PREFIX + "security/customerContactPrivate/viewPhone";

    //获取公盘，私盘编辑信息
    String CUSTOMER_INIT_PRIVATE = CUSTOMER_PREFIX + "security/customerPrivate/getEditInitInfo";

    //app获取客户来源
    String CUSTOMER_ORGIN = CUSTOMER_PREFIX +"security/customerContactPrivate/getOrigin";

    //客户拨打电话（联系人列表）(id 是privatetid)
    @Deprecated
    String GET_CONTACT_BY_PRIVATEID= CUSTOMER_PREFIX + "security/customerContactPrivate/getByPrivateId";

    //根据customerPrivateId读取上面的信息
    String GET_CONTACT_BY_PRIVATEID_DIAL= CUSTOMER_PREFIX + "security/customerContactPrivate/getDialsByPrivateId";

    //放回公盘客户
    String CUSTOMER_TRANSFERPUBLIC= CUSTOMER_PREFIX + "security/customerPrivate/transferPublic";

    //查看联系人完整手机号码
    String VIEW_CONTACT_PHONE = CUSTOMER_PREFIX + "security/customerContactPrivate/viewPhone";


    //移除线索
    String REMOVE_LEAD_BY_ID= CUSTOMER_PREFIX + "security/customerLead/removeById";

    //移除租房需求
    String REMOVE_DEMAND_BY_ID= CUSTOMER_PREFIX + "security/customerDemand/removeById";

    //根据区域查询适合做推广门店列表
    String AREA_LINKED_QUERY= OA_PREFIX + "security/oa/org/store/areaLinkedQuery";

    //根据区域查询适合做推广门店列表
    String QUERY_STORE_LINK= OA_PREFIX + "security/oa/org/store/queryStoreForLink";


    //关注楼盘的房源数量统计（所有人）
    String QUERY_FOCUS_GARDEN_COUNT= API_PREFIX + "security/focusGarden/queryCount";
    //收藏列表条件
    String GET_CONCERN_LIST_OPTIONS = API_PREFIX + "security/house/houseList/getConcernListOptions";
    //二手收藏列表
    String GET_MY_CONCERN_HOUSE_LIST = HOUSE_PREFIX + "security/house/concern/listConcernByPerson";

    //关注的小区
    String GET_MY_FOCUS_GARDEN = API_PREFIX + "security/focusGarden/listFocusGardenDtoByPage";

    //关注新房列表
    String GET_MY_FOCUS_NEW_HOUSE = NEW_HOUSE_PREFIX + "security/index/mainGarden";



    //修改搜索条件刷新
    String GET_ROLE_LIST_OPTIONS = API_PREFIX + "security/house/houseList/getRoleListOptions";
    //关注收藏 删除
    String REMOVE_CONCERN_HOUSE = HOUSE_PREFIX + "security/house/concern/remove";
    //删除关注的小区
    String REMOVE_FOCUS_GARDEN= API_PREFIX + "security/focusGarden/remove";
    //删除关注的新房
    String REMOVE_FOCUS_NEW_HOUSE = NEW_HOUSE_PREFIX + "security/attention/dealAttention";

    //查询楼盘楼栋
    String GET_LIST_BUILDING_BY_GARDENIDS = HOUSE_PREFIX + "security/building/listBuildingByGardenIds";
    //跟进列表
    String HOUSE_FOLLOW_LIST= API_PREFIX + "security/house/follow/listFollowPage";
    //跟进保存
    String HOUSE_FOLLOW_SAVE= API_PREFIX + "security/house/follow/save";
    //设置置顶
    String HOUSE_FOLLOW_TOPPING= HOUSE_PREFIX + "security/house/follow/topping";
    //取消置顶
    String HOUSE_FOLLOW_CANCEL_TOP= HOUSE_PREFIX + "security/house/follow/cancelTop";
    //获取置顶房源基本信息详情
    String HOUSE_FOLLOW_GET_TOP = HOUSE_PREFIX + "security/house/follow/getTop";

    //保存浏览记录
    String INDEX_VIEW_HISTORY = API_PREFIX +"security/indexViewHistory/save";

    //我的房源
    String HOUSE_MY_HOUSE_LIST= API_PREFIX + "security/house/houseList/listMyHouse";

    //获取token
    String  GET_TOKEN_FONT = OA_PREFIX + "security/personal/pickToken";

    //查看私盘客户详情
    String VIEW_PRIVATE_DETAIL = CUSTOMER_PREFIX + "security/customerPrivate/viewPrivateDetail";
    //新增客户即时跟进(包含提交意向)
    String ADD_CUSTOMER_FOLLOW = CUSTOMER_PREFIX + "security/customerFollow/addSave";
    //获取跟进数据 (包含公盘，私盘)
    String GET_CUSTOMER_FOLLOW_DATA = CUSTOMER_PREFIX + "security/customerFollow/getCustomerPagingData";
    //获取客户意向记录(包含公盘、私盘）
    String GET_LEAD_RECORD_BY_CUSTOMERID = CUSTOMER_PREFIX + "security/customerLead/getByCustomerId";
    //新增客户意向
    String ADD_CUSTOMER_LEAD = CUSTOMER_PREFIX + "security/customerLead/addSave";
    //成交/放入公盘/低端撤单后的 客户状态更新(含撤回成交)
    String CUSTOMER_CHANGE_STATUS = CUSTOMER_PREFIX + "security/customerPrivate/changeStatus";
    //客户合作列表数据获取（已发起合作、已参与合作）
    String GET_CUSTOMER_COOPERATION_DATA = CUSTOMER_PREFIX + "security/customerCooperation/getByPrivateId";
    //新增客户合作
    String ADD_CUSTOMER_COOPERATION = CUSTOMER_PREFIX + "security/customerCooperation/addSave";
    //编辑客户合作
    String EDIT_COOPERATION = CUSTOMER_PREFIX + "security/customerCooperation/editCooperation";
    //获取客户合作详细数据
    String CUSTOMER_COOPERATION_DETAIL = CUSTOMER_PREFIX + "security/customerCooperation/getDetailById";
    //经纪人b接受合作(经纪人a端的取消合作的也用这个)
    String CUSTOMER_COOPERATION_ACCEPT = CUSTOMER_PREFIX + "security/customerCooperation/acceptCooperation";
    //经纪人b拒绝合作
    String CUSTOMER_COOPERATION_REFUSE = CUSTOMER_PREFIX + "security/customerCooperation/refuseCooperation";
    //同意取消合作
    String CUSTOMER_COOPERATION_CANCEL_AGREE = CUSTOMER_PREFIX + "security/customerCooperation/cancelAgree";
    //拒绝取消合作
    String CUSTOMER_COOPERATION_CANCEL_REFUSE = CUSTOMER_PREFIX + "security/customerCooperation/cancelDisagree";
    //合作经纪人退出经纪人A同意（也用于已成交合作方退出合作）
    String CUSTOMER_PARTNER_EXIT_AGREE = CUSTOMER_PREFIX + "security/customerCooperation/partnerExitAgree";
    //合作经纪人退出经纪人A拒绝（也用于已成交合作方想要撤单）
    String CUSTOMER_PARTNER_EXIT_REFUSE = CUSTOMER_PREFIX + "security/customerCooperation/partnerExitRefuse";
    //合作经纪人退出合作申请（也用于已成交合作方想要撤单）
    String CUSTOMER_COOPERATION_APPLY_CANCEL = CUSTOMER_PREFIX + "security/customerCooperation/applyCancel";
    //修改合作同意（J端）
    String AGREE_EDIT_COOPERATION = CUSTOMER_PREFIX + "security/customerCooperation/agreeEditCooperation";
    //修改合作拒绝（J端）
    String REFUSE_EDIT_COOPERATION = CUSTOMER_PREFIX + "security/customerCooperation/refuseEditCooperation";
    //获取公盘客户倒计时提示
    String CUSTOMER_WILL_TO_UBLIC_DETAIL = CUSTOMER_PREFIX + "security/customerPrivate/getWillToPublicNotifyDetail";


    //获取投诉类型名称
    String GET_COMPLAINT_NAME_BY_TYPE= API_PREFIX + "security/house/complaintType/getComplaintNameByType";
    //直接申述投诉
    String ADD_APPEAL_COMPLAINT= COMPLAINT_PREFIX + "security/house/complaint/appeal";
    //投诉包含证据材料
    String SUPPLEMENT_COMPLAINT= COMPLAINT_PREFIX + "security/house/complaintProof/supplementComplaint";
    //申诉包含证据材料
    String SUPPLEMENT_APPEAL= COMPLAINT_PREFIX + "security/house/complaintProof/supplementAppeal";
    //获取投诉详情（服务端区分是否被投诉、申诉人）
    String GET_COMPLAINT_BY_ID= COMPLAINT_PREFIX + "security/house/complaint/getComplaintById";
    //获取私盘客户列表中通过房源获取线索AB列表
    String GET_PAGING_DATA_BY_HOUSE =  CUSTOMER_PREFIX + "security/customerLead/getPagingDataByHouse";

    //生成缴费链接
    String GET_PUNISH_PAYMENT_URL= COMPLAINT_PREFIX + "security/house/rewardPunishBill/getPunishPaymentUrl";

    //检测且更新缴费记录
    String CHECK_AND_UPDATE_STATUS= COMPLAINT_PREFIX + "security/house/rewardPunishBill/checkAndUpdateStatus";

    //拍卖筛选条件
    String GET_HOUSE_AUCTION_GETOPTIONS= HOUSE_PREFIX + "security/house/auction/getOptions";
    //拍卖列表
    String GET_HOUSE_AUCTION_PAGEAUCTIONHOUSE= HOUSE_PREFIX + "security/house/auction/pageAuctionHouse";
    //拍卖详情
    String GET_HOUSE_AUCTION_BY_ID= HOUSE_PREFIX + "security/house/auction/query";

    //获取投诉中心数据
    String GET_COMPLAINT_INIT_DATA= COMPLAINT_PREFIX + "security/house/complaint/getComplaintInitData";
    //被投诉列表
    String COMPLAIN_RECEIVE_LIST= COMPLAINT_PREFIX + "security/house/complaint/listReceivedComplaint";
    //投诉人列表(查询列表接口（我发起的投诉、申诉列表）)
    String COMPLAIN_SUBMIT_LIST= COMPLAINT_PREFIX + "security/house/complaint/listSubmittedComplaint";

    //点击投诉条件
    String LIST_COMPLAINT_TYPE_DTO= COMPLAINT_PREFIX + "security/house/complaintType/listDtoByAvailable";
    //投诉类型详情
    String GET_BY_COMPLAINT_TYPE_ID= COMPLAINT_PREFIX + "security/house/complaintItem/getByComplaintTypeId";
    //违反条例
    String LIST_COMPLAINT_ITEM_DTO= COMPLAINT_PREFIX + "security/house/complaintItem/listComplaintItemDto";

    /**
     * Lookup of persons who can be complained about, under security/complaint/complaintPerson on
     * the complaint root. This security/complaint/ folder differs from the
     * security/house/complaint/ folder most other complaint entries use, although the host is the
     * same.
     */
    String GET_LIST_BE_COMPLAINT_PERSON= COMPLAINT_PREFIX + "security/complaint/complaintPerson/listBeComplaintPerson";

    /**
     * House search for the complaint flow, under complaintHouse in the security/complaint/ folder
     * on the complaint root.
     */
    String GET_COMPLAINT_HOUSE_LIST= COMPLAINT_PREFIX + "security/complaint/complaintHouse/search";

    /**
     * Survey images of a house, on the same complaintHouse controller as GET_COMPLAINT_HOUSE_LIST.
     */
    String GET_LIST_HOUSE_SURVEY_IMAGE= COMPLAINT_PREFIX + "security/complaint/complaintHouse/listHouseSurveyImage";

    /**
     * Saves a new complaint at security/house/complaint/save. ADD_APPEAL_COMPLAINT uses the appeal
     * endpoint of the same controller, and both resolve to the complaint root.
     */
    String ADD_COMPLAINT= COMPLAINT_PREFIX + "security/house/complaint/save";
    //入参：id(complaintId)
    String GET_BE_COMPLAINT_PERSON_VIEW_DETAIL= COMPLAINT_PREFIX + "security/house/complaint/getBecomplaintPersonViewDetail";

    //入参：id(complaintId) 处理人信息
    String GET_COMPLAINT_PERSON_VIEW_DETAIL= COMPLAINT_PREFIX + "security/house/complaint/getComplaintPersonViewDetail";
    /**
     * Customer search for the complaint flow under complaintCustomer. Together with the person and
     * house lookups above, these three searches share the security/complaint/ folder.
     */
    String COMPLAINT_CUSTOMER_SEARCH= COMPLAINT_PREFIX + "security/complaint/complaintCustomer/search";
    /**
     * Proof photo upload under security/house/complaintProof/ on the complaint root, the
     * controller that SUPPLEMENT_COMPLAINT and SUPPLEMENT_APPEAL also use.
     */
    String COMPLAINT_PROOF_UPLOAD_PHOTO= COMPLAINT_PREFIX + "security/house/complaintProof/uploadPhoto";
    /**
     * Proof video upload on the complaint root. COMPLAINT_UPLOAD_VIDEO near the other uploads
     * targets a house/complaint route on the API root instead, so the two video uploads reach
     * different hosts.
     */
    String COMPLAINT_PROOF_UPLOAD_VIDEO= COMPLAINT_PREFIX + "security/house/complaintProof/uploadVideo";
    /**
     * Proof audio upload, the third media type on the complaintProof controller beside the photo
     * and video entries.
     */
    String COMPLAINT_PROOF_UPLOAD_AUDIO= COMPLAINT_PREFIX + "security/house/complaintProof/uploadAudio";
    /**
     * Reward and punishment bill detail list, on the same rewardPunishBill controller of the
     * complaint root as COMPLAIN_REWARD_LIST and the payment entries.
     */
    String GET_UNPAY_REWARD_PUNISH_LIST= COMPLAINT_PREFIX + "security/house/rewardPunishBill/listRewardPunishBillDetail";

    //获取房源工具列表
    String GET_APP_HOUSE_TOOL= API_PREFIX + "security/api/appHouseTool/listAppHouseTool";
    //获取开关配置
    String GET_ALL_SWITCH= API_PREFIX + "security/base/getAllSwitch";


    //升级
    String UPDATE_APP = API_PREFIX +"application/upgrade";


    //房源
    //拨打业主
    String DIAL_HOUSE_OWNER = API_PREFIX + "security/dial/call";


    //拨打
    String DIAL_BASE = MANAGER_PREFIX + "security/dial/call";
    //是否显示拨打按钮
    String DIAL_CFG = MANAGER_PREFIX + "security/dial/isShowCallBtn";
    //拨打
    String DIAL_SESSIONID = MANAGER_PREFIX + "security/dial/getSessionId";
    //通话状态
    String DIAL_STATE = MANAGER_PREFIX + "security/dial/getCallState";

    // post registerId
    String UPLOAD_PUSH_REGID = API_PREFIX + "security/base/saveRegistConfig";
    //实勘和新房源的申请对象
    String GET_LEAD_NEW_HOUSE_LIST = NEW_HOUSE_PREFIX + "security/plan/queryPlanNewhouse";

    //投诉申诉尚未支付或者未签署跳转列表
    String COMPLAINT_TRADE_SEARCH = COMPLAINT_PREFIX + "security/complaint/complaintTrade/search";

    //报备
    String ADD_NEW_REPORT = CUSTOMER_PREFIX +"security/customerReport/addSave";
    //到访
    String QUERY_NEW_HOUSE_RESERVATION_PAGE = NEW_HOUSE_PREFIX + "security/reservation/queryNewHouseReservationPage";
    //取消合作
    String CANCEL_COOPERATION = CUSTOMER_PREFIX + "security/customerCooperation/cancelCooperation";
    //合作方处理离开合作方
    String HANDLER_PARTNER_LEAVE = CUSTOMER_PREFIX + "security/customerCooperation/handlerPartnerLeave";

    //发布房源初始化信息
    String PUBLISH_VALTAVAN_INIT = PUBLISH_PREFIX + "security/publish/publishRoom/getPublishRoomInitData";
    //保存并发布房源
    String PUBLISH_VALTAVAN_HOUSE = PUBLISH_PREFIX + "security/publish/publishRoom/savePublishRoom";
    //获取其他渠道url。已发布渠道发布按钮
    String PUBLISH_VALTAVAN_URL = PUBLISH_PREFIX + "security/publish/publishRoom/getExtraNetUrl";
    //发布是否启用
    String PUBLISH_ENABLED = PUBLISH_PREFIX + "security/publish/publishRoom/getCompleteHouseInfoHint";
    //检查房源是否存在敏感词
    String PUBLISH_CHECK_SENSITIVE = PUBLISH_PREFIX + "security/publish/sensitiveWord/checkSensitiveWord";
    //房贷计算器
    String HOUSE_CALCULATOR_INIT= HOUSE_PREFIX + "security/houseLoan/calculator/getCalculatorInitData";
    /**
     * Runs the loan calculation; HOUSE_CALCULATOR_INIT just above reads initial data from the same
     * houseLoan/calculator controller on the house root. HOUSESHARE_CALCULATE_LOAN on the API root
     * is a separate endpoint.
     */
    String HOUSE_CALCULATOR_CALC= HOUSE_PREFIX + "security/houseLoan/calculator/calc";

    //发布经管
    // 发布管理量统计
    String GET_PUBLISH_MANAGER_HOUSE_COUNT = PUBLISH_PREFIX +"security/publish/publishRoom/countPublishRoomManage";
    // 发布管理 - 列表
    String GET_PUBLISH_MANAGER_HOUSE_LIST = PUBLISH_PREFIX + "security/publish/publishRoom/listPublishRoomManage";
    // 房源分段查询 - 筛选项
    String GET_PUBLISH_HOUSE_OPTIONS = PUBLISH_PREFIX +"security/publish/publishHouseSearch/getOptions";
    // 房源分段查询 - 查询列表
    String GET_PUBLISH_HOUSE_LIST = PUBLISH_PREFIX +"security/publish/publishHouseSearch/listPublishHouse";

    //发布评价经纪人
    String GET_PUBLISH_EVALUATION = PUBLISH_PREFIX +"security/publish/publishRoom/getPublishEvaluation";

    //冻结记录
    String GET_FREEZE_RECORD = PUBLISH_PREFIX +"security/publish/publishRoom/getFreezeRecord";

    // 量化 - index
    String GET_QUANTIFY_INDEX = MANAGER_PREFIX + "security/manager/homeBusiness/getAppFirstHouseBiSearchDto";
    // 量化 - quota
    String GET_QUANTIFY_QUOTA = MANAGER_PREFIX + "security/manager/homeBusiness/getAppFirstHouseBiDetailSearchDto";
    // PKT头条
    String GET_PKT_DYNAMIC = API_PREFIX +"security/index/getTrends";
    //新房头条
    String GET_XF_DYNAMIC = NEW_HOUSE_PREFIX +"security/dynamic/queryDynamicPageNewHouse";
    //新房快讯
    String GET_XF_PLAN_NEWHOUSE = NEW_HOUSE_PREFIX + "security/plan/queryNewExpress";
    //新房新增快速记录
    String INCR_RECORD_WITH_COUNT = NEW_HOUSE_PREFIX + "security/extension/incrRecordWithCount";

    //销售分析 / 销售概况
    String GET_QUANTIFY_AMOUNT = TRADE_PREFIX +  "performanceStatistics/getPerformanceStatisticsByDateRegion";
    //销售分析 /看板
    String GET_QUANTIFY_LIST = MANAGER_PREFIX + "security/manager/homeBusiness/getAppHouseBusinessDataDto";

    //成交公告
    String GET_KDXB = TRADE_PREFIX +  "billBroadcast/get";

    //年月选择 年tab月tab
    String GET_TRADE_YEAR_MONTH = HOUSE_PREFIX + "security/transactionSummary/getYearAndMonth";
    //成交明细 Excel  获取客户成交明细 客户成交明细汇总
    String GET_TRADE_DETIAL_EXCEL = HOUSE_PREFIX + "security/transactionSummary/getDetailsAndSummary";
    //成交明细图表汇总
    String GET_TRADE_DETIAL_CHART = HOUSE_PREFIX + "security/transactionSummary/getTransactionSummary";

    //获取滑块
    String VERIFY_SLIDE_INIT = MANAGER_PREFIX + "security/verify/slide/init";
    //验证滑块
    String VERIFY_SLIDE_CHECK= MANAGER_PREFIX + "security/verify/slide/check";

    //评价经纪人 app
    String GET_EVALUATION_INFO = PUBLISH_PREFIX +"security/publish/houseRoomComment/getEvaluationInfo";

    /**
     * Saves an evaluation; GET_EVALUATION_INFO above reads from the same houseRoomComment
     * controller on the publish root (web-agent-publish/).
     */
    String SAVE_EVALUATION = PUBLISH_PREFIX +"security/publish/houseRoomComment/saveEvaluation";

    //带看确认预约保存（已通过或已拒绝）
    String HANDLE_PUSH_ONLINE_MESSAGE = CUSTOMER_PREFIX + "security/customerReservation/handlePushOnlineMessage";
    //线上通知
    String GET_ONLINE_BYPUSHID = CUSTOMER_PREFIX + "security/customerReservation/getOnlineByPushId";
    //线上预约详情
    String GET_ONLINE_RESERVATION_BY_ID = CUSTOMER_PREFIX + "security/customerReservation/getOnlineReservationById";
    //取消线上预约
    String CANCEL_ONLINE_RESERVATION_BY_ID = CUSTOMER_PREFIX + "security/customerReservation/cancelOnlineReservationById";
    //取消线下预约
    String CANCEL_DIRECT_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/cancelDirectReservation";
    //完成预约
    String COMPLETE_ONLINE_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/completeOnlineReservation";
    //新增线下预约
    String ADD_DIRECT_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/addDirectReservation";
    //修改线下预约
    String EDIT_DIRECT_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/editDirectReservation";
    //获取拨打电话公盘天数
    String GET_QCALL_TO_PUBLIC_DAY = CUSTOMER_PREFIX + "security/customerCall/getQCallToPublicDay";
    //获取已拨打
    String GET_PAGE_CALL = CUSTOMER_PREFIX + "security/customerCall/getPageCall";
    //获取可获取公盘
    String GET_CUSTOMER_PUBLIC_PAGING_DATA = CUSTOMER_PREFIX + "security/customerPublic/getPagingData";

    //进线入口 标记为骚扰电话
    String INCOME_MARK_HARASS = CUSTOMER_PREFIX + "security/customerCall/markHarass";
    //分析
    String ANALYSE_LIST_HISTORY = HOUSE_PREFIX + "security/analyse/listHistory";
    //带看计划
    String GET_PAGE_DIRECT_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/getPageDirectReservation";
    /**
     * Online reservation paging, next to GET_PAGE_DIRECT_RESERVATION for direct ones. Both use the
     * customerReservation controller on the customer root.
     */
    String GET_PAGE_ONLINE_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/getPageOnlineReservation";
    /**
     * Latest reservation for a private customer, from the same customerReservation controller.
     */
    String GET_PRIVATE_LATEST_RESERVATION = CUSTOMER_PREFIX + "security/customerReservation/getPrivateLatestReservation";
    /**
     * One direct reservation by id. GET_ONLINE_RESERVATION_BY_ID above is the online counterpart
     * on the same controller.
     */
    String GET_DIRECT_RESERVATION_BY_ID = CUSTOMER_PREFIX + "security/customerReservation/getDirectReservationById";
    //获取客户配置
    String GET_CUSTOMER_CONFIG = CUSTOMER_PREFIX + "security/customerConfig/getConfig";

    //线索查询新信息
    String QUERY_CLUE_NOTIFY = CUSTOMER_PREFIX + "security/CustomerClue/queryClueNotify";
    //线索列表
    String LIST_CLUE_RECORD = CUSTOMER_PREFIX + "security/CustomerClue/pageClueRecord";
    //放弃线索
    String CANCEL_CLUE = CUSTOMER_PREFIX + "security/CustomerClue/cancelClue";
    //拨打电话
    String DIAL_CLUE = CUSTOMER_PREFIX + "security/CustomerClue/dialClue";
    //放弃中到待跟进
    String TAKE_CLUE = CUSTOMER_PREFIX + "security/CustomerClue/takeClue";
    //新的转私盘
    String CUSTOMER_CLUE_TURN_PRIVATE = CUSTOMER_PREFIX + "security/CustomerClue/turnPrivate";
    //查询线索时限
    String GET_TIME_LIMIT_BY_ID = CUSTOMER_PREFIX + "security/CustomerClue/getTimeLimitById";
    //查看线索详情
    String GET_CLUE_DETAIL = CUSTOMER_PREFIX + "security/CustomerClue/getClueDetail";
    //转私盘前置校验
    String PRE_TURN_PRIVATE = CUSTOMER_PREFIX + "security/CustomerClue/preTurnPrivate";


    //获取wifi板块分类
    String GET_WIFI_INFO_CATEGORY = API_PREFIX + "security/shareArticle/getWifiInfoCategory";
    //获取wifi 信息
    String QUERY_WIFI_INFO = API_PREFIX + "security/shareArticle/queryWifiInfo";
    //获取我的分享列表
    String GET_MY_ARTICLE_SHARE = API_PREFIX + "security/shareArticle/getMyArticleShare";
    //获取wifi信息详情
    String GET_WIFI_INFO_BY_ID = API_PREFIX + "security/shareArticle/getWifiInfoById";
    //新增文章分享
    String ADD_ARTICLE_SHARE = API_PREFIX + "security/shareArticle/addArticleShare";

    //生成咨询wx二维码路径
    String CREATE_WIKI_INFO_VX_CODE = (ARouter.getInstance().navigation(IAppService.class).isDebug() ?
                                           "http://192.168.0.53:8012/" : "https://openapi.agent-saas.example/") + "openapi/marketing/createWikiInfoVXCode";

    //我分享
    String GET_MY_ARTICLE_SHARE_INFO = API_PREFIX + "security/shareArticle/getMyArticleShareInfo";
    //更新文章分享
    String UPDATE_ARTICLE_SHARE = API_PREFIX + "security/shareArticle/updateArticleShare";

    //维护权限控制
    String MAINTAIN_IS_PERMISSION = HOUSE_PREFIX + "security/house/maintainPerson/isPermission";

    //维护权 维护自己
    String MAINTAIN_BY_MYSELF = HOUSE_PREFIX + "security/house/maintainPerson/maintainByMyself";

    //维护权 放弃维护
    String GIVE_UP_MAINTAIN = HOUSE_PREFIX + "security/house/maintainPerson/giveUpMaintain";

    //维护权 一键领取
    String BATCH_CANCEL_AND_GARB = HOUSE_PREFIX + "security/house/maintainPerson/batchCancelAndGarb";

    //维护权 指定维护权
    String MAINTAIN_SELECT_PERSON = HOUSE_PREFIX + "security/house/maintainAssign/selectPerson";

    //维护权 获取详细指定人员信息
    String GET_ASSIGN_DETAIL = HOUSE_PREFIX + "security/house/maintainAssign/getAssignDetail";

    //通知业主调价保存
    String CHANGE_PRICE_NOTIFY_SAVE = COMPLAINT_PREFIX + "security/house/complaint/changePriceNotify/save";

    //经纪人还价保存
    String BARGAIN_RECORD_SAVE = HOUSE_PREFIX + "security/bargainRecord/save";

    //还价人员列表
    String LIST_BARGAIN_PERSON_BY_HOUSEID = HOUSE_PREFIX + "security/bargainRecord/listBargainPersonByHouseId";


    //是否可以还价
    String AGENT_CAN_BARGAIN = HOUSE_PREFIX + "security/bargainRecord/agentCanBargain";

    // 委托 配置获取信息
    String ENTRUST_MODULE_INFO = HOUSE_PREFIX + "security/entrust/getInfoByEnabledModules";
    // 委托 详情查看
    String ENTRUST_LOOK_SPECIFY_ITEM = HOUSE_PREFIX + "security/entrust/lookSpecifyItem";
    // 委托 模块配置信息
    String ENTRUST_MODULE_CONFIGS = HOUSE_PREFIX + "security/entrust/getConfigs";
    // 委托 删除房源字段
    String CLEAR_ENTRUST_BY_TYPE = HOUSE_PREFIX + "security/entrust/clearEntrustByType";

    //获取委托各类信息
    String ENTRUST_PROPERTY_INFO = HOUSE_PREFIX + "security/entrust/getPropertyById";
    /**
     * Reads entrust agreement data by id; the getXById group starting with ENTRUST_PROPERTY_INFO
     * all sit under security/entrust/ on the house root.
     */
    String ENTRUST_ENTRUST_INFO = HOUSE_PREFIX + "security/entrust/getEntrustById";
    /**
     * House code data by id, from the same entrust controller.
     */
    String ENTRUST_HOUSECODE_INFO = HOUSE_PREFIX + "security/entrust/getHouseCodeById";
    /**
     * Identity data by id. ENTRUST_DEL_IDENTITY below deletes by house id instead, through
     * delIdentityByHouseId.
     */
    String ENTRUST_IDENTITY_INFO = HOUSE_PREFIX + "security/entrust/getIdentityById";
    /**
     * Adds information for several entrust modules in one call, beside the single-module add
     * entries such as ENTRUST_ADD_ENTRUST and ENTRUST_ADD_IDENTITY.
     */
    String ENTRUST_ADD_MULTI_MODULE = HOUSE_PREFIX + "security/entrust/addMultiModuleInfo";

    //我的委托
    String ENTRUST_GET_PROPERTY_SIMPALE = HOUSE_PREFIX + "security/entrust/getPropertyRegionSimple";
    //判断委托合法
    String ENTRUST_CHECK= HOUSE_PREFIX + "security/entrust/check";
    //添加房源信息（不存地址信息库）
    String ENTRUST_ADD_PROPERTY = HOUSE_PREFIX + "security/entrust/addProperty";
    //删除主委托方
    String ENTRUST_DEL_PROPERTY= HOUSE_PREFIX + "security/entrust/delProperty";
    //删除委托协议
    String ENTRUST_DEL_ENTRUST= HOUSE_PREFIX + "security/entrust/delEntrust";
    //删除房屋代码
    String ENTRUST_DEL_HOUSECODE= HOUSE_PREFIX + "security/entrust/delHouseCode";
    //删除身份证相关
    String ENTRUST_DEL_IDENTITY= HOUSE_PREFIX + "security/entrust/delIdentityByHouseId";
    //保存委托协议
    String ENTRUST_ADD_ENTRUST= HOUSE_PREFIX + "security/entrust/addEntrust";
    //保存共有人身份
    String ENTRUST_ADD_IDENTITY= HOUSE_PREFIX + "security/entrust/addIdentities";
    //保存房屋代码
    String ENTRUST_ADD_HOUSE_CODE= HOUSE_PREFIX + "security/entrust/addHouseCode";
    //获取委托状态
    String GET_ENTRUST_STATUS=HOUSE_PREFIX+"security/entrust/getEntrustStatus";

    //获取委托模板
    String GET_ELECTRONIC_MENU= HOUSE_PREFIX + "security/entrust/getElectronicMenu";

    //校验委托
    String CHECK_APP_ENTRUST = HOUSE_PREFIX + "security/entrust/checkAppEntrust";
    //重新发送短信
    String RE_SEND_SMS= HOUSE_PREFIX + "security/entrust/resendSms";

    //合同
    //获取前置信息
    String LEASE_GET_PRE_INFO = API_PREFIX + "security/house/leaseContract/getPreInfo";
    //作废合同
    String LEASE_REVOKE_CONTRACT = API_PREFIX + "security/house/leaseContract/revokeOfContract";
    // 作废前置查询  (合同,必要信息确认 预览文件 作废成交申请)
    String get_Cancel_Contract_Enums = API_PREFIX + "security/house/leaseContract/getCancelContractEnums";
    //合同列表展示详情查看
    String LEASE_DETAIL_CONTRACT = API_PREFIX + "security/house/leaseContract/detailOfContract";
    //身份证认证
    String LEASE_DISCERN_IDCARD = API_PREFIX + "security/house/leaseContract/discernIdCard";
    //合同分页列表
    String LEASE_GET_PAGE_CONTRACTS = API_PREFIX + "security/house/leaseContract/getPageContracts";
    //合同列表点击跳转
    String LEASE_CLICK_PAGE_CONTRACTS = API_PREFIX + "security/house/leaseContract/getPreInfoOfContractCenter";
    //返回下载地址
    String LEASE_DOWNLOAD_CONTRACTS = API_PREFIX + "security/house/leaseContract/getDownloadLocation";
    //成交申请保存
    String LEASE_SAVE_CONTRACTS = API_PREFIX + "security/house/leaseContract/saveOfContract";
    //修改合同
    String LEASE_ALTER_CONTRACTS = API_PREFIX + "security/house/leaseContract/alterOfContract";
    //重签合同
    String LEASE_RESIGN_CONTRACTS = API_PREFIX + "security/house/leaseContract/resignOfContract";
    //获取优惠合同金额数据
    String LEASE_COMMISSION_DISCOUNT = API_PREFIX + "security/house/leaseContract/getCommissionDiscountConfig";


    //重新发送合同
    String LEASE_RESEND_CONTRACTS = API_PREFIX + "security/house/leaseContract/resendOfContract";

    //获取房源最新合同
    String LEASE_GET_NEW_CONTRACTS = API_PREFIX + "security/house/leaseContract/getNewestByRoom";

    //获取单个合同模块信息
    String LEASE_GET_PARTS_MODULES = API_PREFIX + "security/house/leaseContract/getPartsModules";

    //作废必要信息确认
    String LEASE_REVOKE_ADDRESS_CONFIRM = API_PREFIX + "security/house/leaseContract/revokeOfAddressConfirm";

    //必要信息确认 详细查看
    String LEASE_DETAIL_ADDRESS_CONFIRM = API_PREFIX + "security/house/leaseContract/detailOfAddressConfirm";

    //保存必要信息确认
    String LEASE_SAVE_ADDRESS_CONFIRM = API_PREFIX + "security/house/leaseContract/saveOfAddressConfirm";
    //修改必要信息确认
    String LEASE_ALTER_ADDRESS_CONFIRM = API_PREFIX + "security/house/leaseContract/alterOfAddressConfirm";
    //重签必要信息确认
    String LEASE_RESIGN_ADDRESS_CONFIRM = API_PREFIX + "security/house/leaseContract/resignOfAddressConfirm";


    //作废佣金托管协议
    String LEASE_REVOKE_COMMISSION_AGREEMENT = API_PREFIX + "security/house/leaseContract/revokeOfCommissionAgreement";

    //佣金托管协议详细查看
    String LEASE_DETAIL_COMMISSION_AGREEMENT = API_PREFIX + "security/house/leaseContract/detailOfCommissionAgreement";

    //保存佣金托管协议
    String LEASE_SAVE_COMMISSION_AGREEMENT = API_PREFIX + "security/house/leaseContract/saveOfCommissionAgreement";

    //修改佣金托管协议
    String LEASE_ALTER_COMMISSION_AGREEMENT = API_PREFIX + "security/house/leaseContract/alterOfCommissionAgreement";

    //重签佣金托管协议
    String LEASE_RESIGN_COMMISSION_AGREEMENT = API_PREFIX + "security/house/leaseContract/resignOfCommissionAgreement";


    //作废移交清单
    String LEASE_REVOKE_HANDOVER_LIST = API_PREFIX + "security/house/leaseContract/revokeOfHandoverList";

    //移交清单详情
    String LEASE_DETAIL_HANDOVER_LIST = API_PREFIX + "security/house/leaseContract/detailOfHandoverList";

    //保存移交清单
    String LEASE_SAVE_HANDOVER_LIST = API_PREFIX + "security/house/leaseContract/saveOfHandoverList";


    //修改移交清单
    String LEASE_ALTER_HANDOVER_LIST = API_PREFIX + "security/house/leaseContract/alterOfHandoverList";

    //重签移交清单
    String LEASE_RESIGN_HANDOVER_LIST = API_PREFIX + "security/house/leaseContract/resignOfHandoverList";


    //作废其他电子文件确认
    String LEASE_REVOKE_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/revokeOfOtherElectronic";

    //简略详情
    String LEASE_BRIEF_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/briefOfOtherElectronic";


    //详细详情
    String LEASE_DETAIL_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/detailOfOtherElectronic";

    //保存其他确认文件
    String LEASE_SAVE_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/saveOfOtherElectronic";

    //修改其他电子文件确认
    String LEASE_ALTER_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/alterOfOtherElectronic";

    //重签其他电子文件确认
    String LEASE_RESIGN_OTHER_ELECTRONIC = API_PREFIX + "security/house/leaseContract/resignOfOtherElectronic";

    //是否可以补充无数据成交申请
    String LEASE_CAN_REPLENISH_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/getCanReplenishOfNoDataApply";

    //作废无数据成交申请
    String LEASE_REVOKE_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/revokeOfNoDataApply";

    //简略详情
    String LEASE_BRIEF_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/briefOfNoDataApply";


    //详细详情
    String LEASE_DETAIL_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/detailOfNoDataApply";

    //保存无数据成交申请
    String LEASE_SAVE_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/saveOfNoDataApply";

    //修改无数据成交申请
    String LEASE_ALTER_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/alterOfNoDataApply";

    // 重签无数据成交申请
    String LEASE_RESIGN_NODATA_APPLY = API_PREFIX + "security/house/leaseContract/resignOfNoDataApply";

    //是否可以补充资料证明
    String LEASE_CAN_REPLENISH_NECESSARY = API_PREFIX + "security/house/leaseContract/getCanReplenishOfNecessary";

    //作废补充资料证明
    String LEASE_REVOKE_NECESSARY_REPLENISH = API_PREFIX + "security/house/leaseContract/revokeOfNecessaryReplenish";

    //简略详情
    String LEASE_BRIEF_NECESSARY_REPLENISH= API_PREFIX + "security/house/leaseContract/briefOfNecessaryReplenish";


    //详细详情
    String LEASE_DETAIL_NECESSARY_REPLENISH = API_PREFIX + "security/house/leaseContract/detailOfNecessaryReplenish";

    //保存补充资料证明
    String LEASE_SAVE_NECESSARY_REPLENISH = API_PREFIX + "security/house/leaseContract/saveOfNecessaryReplenish";

    //修改补充资料证明
    String LEASE_ALTER_NECESSARY_REPLENISH = API_PREFIX + "security/house/leaseContract/alterOfNecessaryReplenish";

    // 重签补充资料证明
    String LEASE_RESIGN_NECESSARY_REPLENISH = API_PREFIX + "security/house/leaseContract/resignOfNecessaryReplenish";


    //验证租客手机号合法
    String LEASE_VERIFY_RENTER_MOBILE = API_PREFIX + "security/house/leaseContract/verifyRenterMobile";

    //租客收款
    //作废收款
    String LEASE_REVOKE_OF_PAYMENT_RECEIPT = API_PREFIX + "security/house/leaseContract/revokeOfPaymentReceipt";

    //详细信息
    String LEASE_DETAIL_OF_PAYMENT_RECEIPT = API_PREFIX + "security/house/leaseContract/detailOfPaymentReceipt";

    //重签收款
    String LEASE_RESIGN_OF_PAYMENT_RECEIPT = API_PREFIX + "security/house/leaseContract/resignOfPaymentReceipt";

    //保存收款
    String LEASE_SAVE_OF_PAYMENT_RECEIPT = API_PREFIX + "security/house/leaseContract/saveOfPaymentReceipt";


    // 转让 转让配置
    String TRANFER_CONFIG = HOUSE_PREFIX + "security/transferResource/getTransferResourceConfig";
    // 转让 房源列表
    String TRANFER_HOUSE_LIST = HOUSE_PREFIX + "security/house/houseList/listTransferHouse";
    // 转让 客户列表
    String TRANFER_CUSTOMER_LIST = CUSTOMER_PREFIX  + "security/customerPrivate/getTransferPagingData";
    // 转让 房源转让验证码
    String TRANFER_VERIFY_CODE = HOUSE_PREFIX + "security/transferResource/sendVerificationCode";
    // 转让 房源转让保存
    String TRANFER_SAVE_TRANSFER = HOUSE_PREFIX + "security/transferResource/saveTransfer";
    // 转让 转到公司提交保存
    String TRANFER_SAVE_TRANSFER_PLATFORM = HOUSE_PREFIX + "security/transferResource/saveTransferPlatform";
    // 转让 转让消息列表
    String TRANFER_RECEIVE_HOUSE_LIST = HOUSE_PREFIX + "security/transferResource/getTransferHouseList";
    // 转让 转让详情
    String TRANFER_RECEIVE_DETAIL = HOUSE_PREFIX + "security/transferResource/getTransferDetail";
    // 转让 转让同意或者拒绝
    String TRANFER_ACCEPT_OR_REJECT = HOUSE_PREFIX + "security/transferResource/acceptOrReject";

    //分享卡片
    String SHARE_DEAL_SHAREID = API_PREFIX + "security/houseShare/new/dealShareId";

    /**
     * Poster images under houseShare/new/ on the API root, the same controller as
     * SHARE_DEAL_SHAREID above. The older SHARE_IMAGES uses an openapi-h5 route instead.
     */
    String SHARE_GET_POSTER_IMAGES = API_PREFIX + "security/houseShare/new/getImages";

    /**
     * Share info looked up by deal id; the name points to the value that SHARE_DEAL_SHAREID's
     * dealShareId endpoint deals with.
     */
    String SHARE_GET_SHARE_INFO = API_PREFIX + "security/houseShare/new/getShareInfoByDealId";

    /**
     * Share record endpoint on the houseShare/new/ controller; SHARE_NEW_RECORD just below uses
     * newRecord on the same controller.
     */
    String SHARE_RECORD = API_PREFIX + "security/houseShare/new/record";

    //新的记录接口
    String SHARE_NEW_RECORD = API_PREFIX + "security/houseShare/new/newRecord";

    /**
     * Error log upload under appLog on the API root. This field is read through interface
     * initialization too, so if that initialization failed, reading it throws NoClassDefFoundError
     * instead of yielding an address.
     */
    String SAVE_ERR_LOG = API_PREFIX + "security/appLog/saveErrLog";

    /**
     * Paged invitee list from the appInvitee controller, the one AGENT_INVITE_QRCODE also uses on
     * the API root.
     */
    String AGENT_INVITE_LIST = API_PREFIX + "security/api/appInvitee/findPage";
    //打点记录
    String BURYING_POINT_RECORD = API_PREFIX + "security/burying/point/record";

    //获取委托合同链接信息
    String entrustUrl = ARouter.getInstance().navigation(IAppService.class).isDebug() ? "http://192.168.0.53:8015/%s/entrust/contract/create.html" :
            "https://m.agent-saas.example/%s/entrust/contract/create.html";
    //委托协议详情页
    String entrustDetailUrl = ARouter.getInstance().navigation(IAppService.class).isDebug() ? "http://192.168.0.53:8015/%s/entrust/contract/preview.html" :
            "https://m.agent-saas.example/%s/entrust/contract/preview.html";

    //意向金账单查询
    String INTENTION_BILL_QUERY = API_PREFIX + "security/broker/intentionBill/query";
    //我给客户发的意向金账单
    String INTENTION_BILL_BROKER_QUERY = API_PREFIX + "security/broker/intentionBill/broker/query";
    //客户给我发的意向金账单
    String INTENTION_BILL_CUSTOMER_QUERY = API_PREFIX + "security/broker/intentionBill/customer/query";
    //收取意向金
    String INTENTION_BILL_SAVE = API_PREFIX + "security/broker/intentionBill/save";
    //意向金支付记录
    String PAY_DETAIL_QUERY = API_PREFIX + "security/broker/intentionBill/payDetail/query";
    //意向金支付
    String INTENTION_BILL_PAY = API_PREFIX + "security/broker/intentionBill/pay";
    //支付码详情
    String PAY_CODE_DETAIL = API_PREFIX + "security/broker/bill/payCode/detail";
    //支付码状态查询
    String PAY_CODE_STATUS = API_PREFIX + "security/broker/bill/payCode/status";
    //支付确认
    String BILL_PAY_CONFIRM = API_PREFIX + "security/broker/bill/payConfirm";
    //账单信息查看
    String BILL_DETAIL_QUERY = API_PREFIX + "security/broker/bill/detail/query";
    //账单签收回执下载
    String BILL_RECEIPT_DOWNLOAD = API_PREFIX + "security/broker/bill/receipt/download";
    //交易记录列表
    String BILL_QUERY = API_PREFIX + "security/broker/bill/query";
    //交易记录取消
    String BILL_DELETE = API_PREFIX + "security/broker/bill/delete";
    //同步收入记录
    String CREATE_UMS_INCOME = API_PREFIX + "security/broker/intentionBill/createUmsIncome";
    //提交邮箱
    String SEND_RECEIPT_EMAIL = API_PREFIX + "security/broker/intentionBill/sendReceiptEmail";
    //POS配置获取
    String GET_UMS_POS_CONFIG = API_PREFIX + "security/broker/intentionBill/getUmsPosConfig";
    //支付码获取
    String GENERATE_QR_CODE = API_PREFIX + "security/broker/intentionBill/generateQrCode";

    //销售量化二期
    String HOUSE_BUSINESS_DETAIL_DATA = MANAGER_PREFIX + "security/manager/homeBusiness/getAppHouseBusinessDetailDataDto";
    /**
     * Total variant of HOUSE_BUSINESS_DETAIL_DATA on the manager root's homeBusiness controller,
     * which also serves GET_QUANTIFY_INDEX, GET_QUANTIFY_QUOTA and GET_QUANTIFY_LIST.
     */
    String HOUSE_BUSINESS_TOTAL_DETAIL_DATA = MANAGER_PREFIX + "security/manager/homeBusiness/getAppHouseBusinessTotalDetailDataDto";

    //公司业绩统计（放单、成单）
    String GET_PERFORMANCE_SUMMARY = API_PREFIX + "security/api/trade/getPerformanceSummary";
    //交易记录列表
    String TRANSACTION_REPORT_LIST = API_PREFIX + "security/api/trade/transactionReportList";
    //交易记录列表条数
    String TRANSACTION_REPORT_COUNT = API_PREFIX + "security/api/trade/getTransactionReportCount";
    //佣金结算
    String GET_COMMISSION_SETTLEMENTS = API_PREFIX + "security/api/trade/getCommissionSettlements";
    //佣金结算 - 详情
    String GET_TRANSACTION_REPORT_DETAIL = API_PREFIX + "security/api/trade/getTransactionReportDetail";
    //佣金结算 - 佣金细项
    String GET_TRANSFER_STEPS = API_PREFIX + "security/api/trade/getTransferSteps";
    //电子名片埋点统计接口
    String ECARD_SHARE_RECORD = ANALYTICS_PREFIX + "/security/shareStatistics/record";

    // 获取签约人信息
    String LEASE_GET_SIGNATORIES = API_PREFIX + "security/house/leaseContract/getSignatories";
    // ocr 识别
    String LEASE_DISCERN_OCR = API_PREFIX + "security/house/leaseContract/ocrDiscern";
    // 修改签约人信息
    String LEASE_ALTER_SIGNATORIES = API_PREFIX + "security/house/leaseContract/alterOfSignatories";
    // 获取有效委托书
    String LEASE_GET_VALID_ENTRUST = API_PREFIX + "security/house/leaseContract/getValidEntrust";
    // 上传视频
    String LEASE_UPLOAD_CONTRACT_VIDEO = API_PREFIX + "security/house/leaseContract/uploadContractVideo";
    // 佣金数据获取
    String LEASE_GET_COMMISSION = API_PREFIX + "security/house/leaseContract/getCommission";
    // 申请作废合同
    String LEASE_POST_REVOKE_APPLY = API_PREFIX + "security/house/leaseContract/revokeApply";
    // 获取合同是否可以作废数据
    String LEASE_GET_TIME_DIFF = API_PREFIX + "security/house/leaseContract/getTimeDiff";


    //地图找房
    String MAP_CURRENT_STORE = HOUSE_PREFIX + "security/house/houseMap/currentStore";
    /**
     * Store list for map search, beside MAP_CURRENT_STORE. All map entries join HOUSE_PREFIX with
     * security/house/houseMap/.
     */
    String MAP_ALL_STORE = HOUSE_PREFIX + "security/house/houseMap/stores";
    /**
     * Result count for a map search, on the same houseMap controller as MAP_SEARCH_MAP and
     * MAP_SEARCH_HOUSE_LIST.
     */
    String MAP_SEARCH_COUNT = HOUSE_PREFIX + "security/house/houseMap/searchCount";
    /**
     * Map-layer search data from the houseMap controller on the house root.
     */
    String MAP_SEARCH_MAP = HOUSE_PREFIX + "security/house/houseMap/searchMap";
    /**
     * House list for a map search; MAP_SEARCH_COUNT above counts results on the same controller.
     */
    String MAP_SEARCH_HOUSE_LIST = HOUSE_PREFIX + "security/house/houseMap/searchList";
    /**
     * Area longitude and latitude lookup from the houseMap controller.
     */
    String MAP_GET_AREA_LNG_LAT = HOUSE_PREFIX + "security/house/houseMap/getAreaLngLat";
    /**
     * Surrounding points for map search on the house root, separate from GARDEN_SURROUND_POI on
     * the API root.
     */
    String MAP_SURROUNDING_POI_LIST = HOUSE_PREFIX + "security/house/houseMap/surroundingPoiList";
    /**
     * Garden detail for a map marker through houseMap on the house root. GARDEN_BASE_INFO reads
     * garden details from the API root instead.
     */
    String MAP_QUERY_GARDEN_DETAIL = HOUSE_PREFIX + "security/house/houseMap/queryGardenDetail";


    /**
     * 购物车地址池
     */
    //添加购物车--二手房
    String ADD_CART_HOUSE = API_PREFIX + "security/api/houseCart/addCartHouse";
    //删除购物车--二手房
    String DELETE_CART_HOUSE = API_PREFIX + "security/api/houseCart/deleteCartHouse";
    //查询当前购物车中的数量--二手房
    String COUNT_CART_HOUSE = API_PREFIX + "security/api/houseCart/countCartHouse";
    //查询购物车中的列表--二手房
    String QUERY_HOUSE_CART = API_PREFIX + "security/api/houseCart/queryHouseCart";
    //创建房源分享
    String CREATE_SHARE = API_PREFIX + "security/api/houseCart/createShare";
    //获取条件搜索项
    String GET_NEW_HOUSE_OPTIONS = HOUSE_PREFIX + "security/houseCart/newHouse/getOptions";
    //查询新房源搜索列表
    String NEW_HOUSE_SEARCH = HOUSE_PREFIX + "security/houseCart/newHouse/search";
    //查询购物车--新房源
    String NEW_HOUSE_QUERY_CART_HOUSE = HOUSE_PREFIX + "security/houseCart/newHouse/queryCartHouse";

    //获取新房城市拼接的名字
    String QUERY_NEW_HOUSE_AREA_COUNT = NEW_HOUSE_PREFIX + "security/plan/queryAreaCount";
    //获取新房两级城市
    String QUERY_NEW_HOUSE_AREA_AND_SUBAREA = NEW_HOUSE_PREFIX + "security/plan/queryAreaCount";

    //房源详情--签单信息查询
    String HOUSE_PERFORMANCE_QUERY = HOUSE_PREFIX + "security/house/performance/query";

    //分佣编辑自用插入
    String PERFORMASSIGN_HOUSERATIO_INSERT = HOUSE_PREFIX + "security/performAssign/houseRatio/insert";
    //分佣编辑自用修改
    String PERFORMASSIGN_HOUSERATIO_UPDATE = HOUSE_PREFIX + "security/performAssign/houseRatio/update";

    //新房预约状态查询引导
    String QUERY_RESERVATION_GUIDE_MSG = NEW_HOUSE_PREFIX + "security/messageNotify/queryReservationGuideMsg";

    //查询到访指示为未读消息
    String QUERY_NEW_HOUSE_UNREAD_NUM = NEW_HOUSE_PREFIX + "security/messageNotify/queryUnreadNum";
    // 团队新增房源和开勘数统计
    String MANAGER_DATABOARD_HOUSEDATA = MANAGER_PREFIX + "security/manager/dataBoard/houseData";

    // 团队客户数量和意向率情况统计
    String MANAGER_DATABOARD_CUSTOMERDATA = MANAGER_PREFIX + "security/manager/dataBoard/customerData";

    // 团队业绩、量化、有效量化、客户跟进量化
    String MANAGER_DATABOARD_EARLYWARNINGDATA = MANAGER_PREFIX +"security/manager/dataBoard/earlyWarningData" ;

    // 经纪排行榜单
    String MANAGER_DATABOARD_RANKINGDATA = MANAGER_PREFIX +"security/manager/dataBoard/rankingData";

    // 团队看板经纪人列表
    String MANAGER_DATABOARD_AGENTBROKERS = MANAGER_PREFIX + "security/manager/dataBoard/agentBrokers";

    //个人实时业绩，多时间段业绩统计
    String MANAGER_DATABOARD_PERFORMANCEDETAIL = HOUSE_PREFIX + "security/trade/data/performanceDetail";

    // 判断是否显示业绩排行榜
    String GET_PERFORMANCE_RANKING = HOUSE_PREFIX +"security/trade/data/performanceRanking";
}
