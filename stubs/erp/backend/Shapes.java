// Part of the ERP backend stand-in (no real backend can be had): the shape in which the app reads
// each endpoint's result, one line per endpoint path, taken from the app's own code (the TypeToken /
// getParseType() / parse call beside each use of a UrlConstant address or literal URL).
package erp.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app reads in an endpoint's result ("result" of ReturnResult, "data" of ERPDataResult).
 *
 * <p>The table holds "path|KIND|bean". The path is the one the server sees, as
 * {@link Store#endpointPath} gives it: every UrlConstant prefix is a host and a service name
 * (EnvironmentSwitcher's hosts carry no path; OA_PREFIX and TRADE_PREFIX add saas-oa-web/ and
 * saas-trade-web/, API_PREFIX web-agent-api/, HOUSE_PREFIX web-agent-house/ and so on), so the path
 * is the same in every environment. The kind comes from the type the caller parses:
 * <ul>
 * <li>BEAN: an object; bean is its class, empty where the caller reads Object, a JSONObject by
 * hand or only the status.</li>
 * <li>LIST: a JSON array (List&lt;X&gt;); bean is the element class.</li>
 * <li>PAGE: a paged object, CommonModelWrapper.PageMode (records under "data") or ItemPageMode,
 * ReturnOAResult, SelectNewHouseBean (records under "items"); bean is the element class.</li>
 * <li>STRING, NUMBER, BOOLEAN: a plain value.</li>
 * </ul>
 * Bean names are binary names (Class.forName), "~" standing for "com.calriria.agent.". Where two
 * callers read one endpoint in two shapes, the comment above its line names both and the line
 * holds the one a job's save or list path needs.
 */
final class Shapes {

    enum Kind { BEAN, LIST, PAGE, STRING, NUMBER, BOOLEAN }

    static final class Shape {
        final Kind kind;
        /** Fully qualified (binary) class name of the bean, for LIST and PAGE of the element; may be null. */
        final String bean;

        Shape(Kind kind, String bean) {
            this.kind = kind;
            this.bean = bean;
        }

        @Override
        public String toString() {
            return bean == null ? kind.name() : kind + " " + bean;
        }
    }

    private static final String[] TABLE = {
            "/aliyun/businessLicenseAnalysis|BEAN|~house.bean.EntrustBusinessImageInfo",
            "/aliyun/certAnalysis|BEAN|~house.bean.EntrustPropertyImageInfo",
            "/openapi/marketing/createRoomListVXCode|BEAN|~house.bean.ShareRoomVXcode",
            "/openapi/marketing/createRoomVXcode|BEAN|~house.bean.ShareRoomVXcode",
            "/openapi/marketing/createWikiInfoVXCode|BEAN|~common.model.CommonModelWrapper$ArticleVXCode",
            "/saas-infra/login/qrCode/doLogin|STRING|",
            "/saas-oa-web/login/appLogin|STRING|",
            "/saas-oa-web/login/changeCompany|BEAN|~service.bean.LoginUser",
            "/saas-oa-web/login/logOut|STRING|",
            "/saas-oa-web/login/login|BEAN|~service.bean.LoginUser",
            "/saas-oa-web/login/resetPassword|STRING|",
            "/saas-oa-web/login/roomVerifyGet|LIST|java.lang.String",
            "/saas-oa-web/login/sendSms|STRING|",
            "/saas-oa-web/login/sendSmsForVerifySlide|STRING|",
            "/saas-oa-web/login/smsVerify|STRING|",
            "/saas-oa-web/login/verifySlideGet|BEAN|~common.model.CommonModelWrapper$VerifySlide",
            // Read in two shapes: company registration (QFCoreRegisterCityActivity) reads KeyModel; the customer city picker reads KeyNameBean.
            "/saas-oa-web/openapi/city/allCity|LIST|~common.model.CommonModelWrapper$KeyModel",
            // Read in two shapes: company registration (QFCoreRegisterCityActivity) reads KeyModel; the customer city picker reads KeyNameBean.
            "/saas-oa-web/openapi/city/cityList|LIST|~common.model.CommonModelWrapper$KeyModel",
            "/saas-oa-web/openapi/city/nameToEnum|STRING|",
            "/saas-oa-web/openapi/org/orgCompanyApplication/insert|BEAN|~core.bean.CoreModelWrapper$RegisterResult",
            "/saas-oa-web/openapi/org/orgCompanyApplication/sendSmsForVerifySlide|STRING|",
            "/saas-oa-web/openapi/org/orgCompanyApplication/verifySlideGet|BEAN|~common.model.CommonModelWrapper$VerifySlide",
            "/saas-oa-web/security/oa/announcement/queryAnnouncementPage|PAGE|~message.bean.MessageModelWrapper$SampleMessageItem",
            "/saas-oa-web/security/oa/announcement/querySystemAnnouncementPage|PAGE|~message.bean.MessageModelWrapper$SampleMessageItem",
            "/saas-oa-web/security/oa/auth/person/queryPersonPageForApp|PAGE|~service.bean.OrgPersonBean",
            "/saas-oa-web/security/oa/notify/ads/queryAllAds|BEAN|~service.bean.ServiceModelWrapper$ADModel",
            "/saas-oa-web/security/oa/notify/message/queryMessagePage|PAGE|~message.bean.MessageModelWrapper$MessageItem",
            "/saas-oa-web/security/oa/notify/message/readMessage|BEAN|~service.bean.ServiceModelWrapper$IdsForm",
            "/saas-oa-web/security/oa/notify/queryMessageModuleType|LIST|~message.bean.MessageModelWrapper$MessageSubType",
            "/saas-oa-web/security/oa/notify/sumNotifyForApp|BEAN|~message.bean.MessageModelWrapper$MessageGroup",
            "/saas-oa-web/security/oa/org/org/isAuthOrgForApp|BOOLEAN|",
            "/saas-oa-web/security/oa/org/org/queryOrgChildren|LIST|~service.bean.OrgBean",
            "/saas-oa-web/security/oa/org/org/queryOrgPage|PAGE|~service.bean.OrgBean",
            "/saas-oa-web/security/oa/org/org/queryOrgPageForApp|PAGE|~service.bean.OrgBean",
            "/saas-oa-web/security/oa/org/org/queryOrgParentAllById|LIST|~service.bean.OrgBean",
            "/saas-oa-web/security/oa/org/org/queryOrgParentAllByIdForApp|LIST|~service.bean.OrgBean",
            "/saas-oa-web/security/oa/org/orgPerson/queryOrgPersonPage|PAGE|~service.bean.OrgPersonBean",
            "/saas-oa-web/security/oa/org/orgPerson/queryOrgPersonPageForAll|PAGE|~service.bean.OrgPersonBean",
            "/saas-oa-web/security/oa/org/store/areaLinkedQuery|LIST|~common.model.KeyNameBean",
            "/saas-oa-web/security/personal/changePosition|BEAN|~service.bean.LoginUser",
            "/saas-oa-web/security/personal/pickPersonInfo|BEAN|~service.bean.LoginUser",
            "/saas-oa-web/security/personal/updatePersonal|STRING|",
            "/saas-oa-web/security/personal/updatePsw|BEAN|~common.model.CommonModelWrapper$PlainModel",
            "/tencent/idCardAnalysis|BEAN|~house.bean.EntrustIDCardImageInfo",
            "/web-agent-api/app/permission/faceMatch|BEAN|~service.face.MatchResult",
            "/web-agent-api/application/upgrade|BEAN|~service.bean.ServiceModelWrapper$Update",
            // Read in two shapes: video and feedback uploads read UploadFileResult; audio reads its subclass UploadAudioResult (+response), entrust screens EntrustUploadFileResult (+moduleId).
            "/web-agent-api/file/uploadFile|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            // Read in two shapes: most callers read UploadFileResult; entrust screens read its subclass EntrustUploadFileResult (+moduleId), the house change apply screen HouseImage.
            "/web-agent-api/file/uploadImage|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-api/openapi/openapi-h5/houseShare/calculateLoan|BEAN|~house.bean.LoanJsBean",
            "/web-agent-api/openapi/openapi-h5/houseShare/calculateTax|BEAN|~common.model.CommonModelWrapper$TaxItem",
            "/web-agent-api/openapi/openapi-h5/houseShare/getById|BEAN|~service.bean.ShareHosueBean",
            "/web-agent-api/openapi/openapi-h5/houseShare/getShareImages|LIST|~service.bean.PosterImageBean",
            "/web-agent-api/qchat/msg/record/saveReadQChatRecord|STRING|",
            "/web-agent-api/qchat/msg/record/saveReceiveMsg|STRING|",
            "/web-agent-api/security/api/appHouseTool/listAppHouseTool|LIST|~core.qenum.MainToolsBtn",
            "/web-agent-api/security/api/appInvitee/findPage|PAGE|~core.bean.InviteeUserBean",
            "/web-agent-api/security/api/appInvitee/getAgentInviteQRCodeUrl|BEAN|~core.ui.activity.QFCoreQRCodeActivity$QRCodeResult",
            "/web-agent-api/security/api/houseCart/addCartHouse|STRING|",
            "/web-agent-api/security/api/houseCart/countCartHouse|BEAN|~service.bean.CountCartHouse",
            "/web-agent-api/security/api/houseCart/createShare|BEAN|~house.bean.CreateShareBean",
            "/web-agent-api/security/api/houseCart/deleteCartHouse|STRING|",
            "/web-agent-api/security/api/houseCart/queryHouseCart|BEAN|~house.bean.HouseCartPageMode",
            "/web-agent-api/security/api/trade/getCommissionSettlements|PAGE|~core.bean.FinalStatementModel",
            "/web-agent-api/security/api/trade/getPerformanceSummary|BEAN|~core.bean.PerformanceBean",
            "/web-agent-api/security/api/trade/getTransactionReportCount|BEAN|~core.bean.TransactionReportCountBean",
            "/web-agent-api/security/api/trade/getTransactionReportDetail|BEAN|~core.bean.TradeReportDetailBean",
            "/web-agent-api/security/api/trade/getTransferSteps|BEAN|~core.bean.TranfterInfoBean",
            "/web-agent-api/security/api/trade/transactionReportList|PAGE|~core.bean.TradeReportModel",
            "/web-agent-api/security/appLog/saveErrLog|BEAN|~common.model.CommonModelWrapper$ErrorLog",
            "/web-agent-api/security/base/getAllSwitch|BEAN|~service.bean.SaasSwitch",
            "/web-agent-api/security/base/personBaseInfo|BEAN|~service.bean.PersonBusinessData",
            "/web-agent-api/security/base/saveRegistConfig|STRING|",
            "/web-agent-api/security/broker/bill/delete|BOOLEAN|",
            "/web-agent-api/security/broker/bill/detail/query|BEAN|~service.bean.PayBillDetailBean",
            "/web-agent-api/security/broker/bill/payCode/detail|BEAN|~house.bean.PayCodeDetailBean",
            "/web-agent-api/security/broker/bill/payCode/status|BEAN|~common.model.CommonModelWrapper$PaycodeStatusBean",
            "/web-agent-api/security/broker/bill/payConfirm|BOOLEAN|",
            "/web-agent-api/security/broker/bill/query|PAGE|~house.bean.MyPaycodeBillBean",
            // Read in two shapes: one receipt (receiptInfos) reads BillReceiptBean; the send-by-email call (noteIds, email) reads Boolean.
            "/web-agent-api/security/broker/bill/receipt/download|BEAN|~house.bean.BillReceiptBean",
            "/web-agent-api/security/broker/intentionBill/broker/query|PAGE|~house.bean.DealPersonBean",
            "/web-agent-api/security/broker/intentionBill/createUmsIncome|BOOLEAN|",
            "/web-agent-api/security/broker/intentionBill/customer/query|PAGE|~house.bean.IntentionBillCustomerBean",
            "/web-agent-api/security/broker/intentionBill/getUmsPosConfig|BEAN|~house.bean.UmsPosConfig",
            "/web-agent-api/security/broker/intentionBill/pay|STRING|",
            "/web-agent-api/security/broker/intentionBill/payDetail/query|BEAN|~house.bean.PayDetailBean",
            "/web-agent-api/security/broker/intentionBill/query|LIST|~house.bean.IntentionBillBean",
            "/web-agent-api/security/broker/intentionBill/save|STRING|",
            "/web-agent-api/security/broker/intentionBill/sendReceiptEmail|BOOLEAN|",
            "/web-agent-api/security/burying/point/record|BEAN|",
            "/web-agent-api/security/businessCardData/listBusinessCardDataDto|LIST|~house.bean.BusinessCardBean",
            "/web-agent-api/security/businessCardData/saveOrUpdate|STRING|",
            "/web-agent-api/security/dial/call|BEAN|~service.bean.DialResultWrapper$HouseDialResult",
            "/web-agent-api/security/feedback/listFeedbackDtoByPage|PAGE|~core.bean.CoreModelWrapper$FeedbackItem",
            "/web-agent-api/security/feedback/save|STRING|",
            "/web-agent-api/security/feedbackReply/listFeedbackReplyDtoByPage|PAGE|~core.bean.CoreModelWrapper$FeedbackItem",
            "/web-agent-api/security/feedbackReply/save|BOOLEAN|",
            "/web-agent-api/security/focusGarden/listFocusGardenDtoByPage|PAGE|~house.bean.GardenViewHistoryBean",
            "/web-agent-api/security/focusGarden/queryCount|LIST|~common.model.CommonModelWrapper$FocusGarden",
            "/web-agent-api/security/focusGarden/remove|BOOLEAN|",
            "/web-agent-api/security/focusGarden/save|BOOLEAN|",
            "/web-agent-api/security/garden/getById|BEAN|~house.bean.GardenBean",
            "/web-agent-api/security/garden/historyGardenAndAroundGarden|BEAN|~service.bean.NearHistoryGardenBean",
            "/web-agent-api/security/garden/listAroundGardens|LIST|~house.bean.HouseModelWrapper$SurroundGardenItem",
            "/web-agent-api/security/garden/listGardenBySchoolId|LIST|~house.bean.HouseModelWrapper$SchoolGardenItem",
            "/web-agent-api/security/garden/listGardenImages|LIST|java.lang.String",
            "/web-agent-api/security/garden/listSurroundingPoint|LIST|~house.bean.HouseModelWrapper$GardenSurroundPoi",
            "/web-agent-api/security/garden/mergeGardenInfo|BEAN|~house.bean.HouseModelWrapper$GardenPriceSchoolSurround",
            "/web-agent-api/security/gardenViewHistory/listGardenViewHistoryDto|PAGE|~house.bean.GardenViewHistoryBean",
            "/web-agent-api/security/house/changePrcice/listChangePrice|LIST|~house.bean.HouseModelWrapper$ChangePriceRecord",
            "/web-agent-api/security/house/complaint/uploadVideo|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-api/security/house/detail/detail|BEAN|~service.bean.HouseDetailBean",
            "/web-agent-api/security/house/detail/getOtherInfo|BEAN|~house.bean.HouseDetailOtherBean",
            "/web-agent-api/security/house/follow/listFollowPage|PAGE|~house.bean.QFHouseFollowBean",
            "/web-agent-api/security/house/follow/save|STRING|",
            "/web-agent-api/security/house/houseList/getConcernListOptions|BEAN|~house.bean.MyAttentionOptionBean",
            "/web-agent-api/security/house/houseList/getOptions|BEAN|~house.bean.HouseListOptionsBean",
            "/web-agent-api/security/house/houseList/getQChatOptions|BEAN|~house.bean.HouseListQchatOptionsBean",
            "/web-agent-api/security/house/houseList/getRoleListOptions|BEAN|~house.bean.MyRoleOptionBean",
            "/web-agent-api/security/house/houseList/qchatSearch|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-api/security/house/houseList/search|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-api/security/house/image/getInteriorAndLayout|BEAN|~house.bean.HouseModelWrapper$HouseDetailImage",
            "/web-agent-api/security/house/image/listInteriorPicture|LIST|~house.bean.HouseInteriorImage",
            "/web-agent-api/security/house/leaseContract/alterOfAddressConfirm|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfCommissionAgreement|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfContract|STRING|",
            "/web-agent-api/security/house/leaseContract/alterOfHandoverList|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfNecessaryReplenish|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfNoDataApply|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfOtherElectronic|BEAN|",
            "/web-agent-api/security/house/leaseContract/alterOfSignatories|BOOLEAN|",
            "/web-agent-api/security/house/leaseContract/briefOfNecessaryReplenish|LIST|~house.bean.lease.ContractPartsBriefVo",
            "/web-agent-api/security/house/leaseContract/briefOfNoDataApply|LIST|~house.bean.lease.ContractPartsBriefVo",
            "/web-agent-api/security/house/leaseContract/briefOfOtherElectronic|LIST|~house.bean.lease.ContractPartsBriefVo",
            "/web-agent-api/security/house/leaseContract/detailOfAddressConfirm|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfCommissionAgreement|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfContract|BEAN|~house.bean.lease.ContractRentInfoVo",
            "/web-agent-api/security/house/leaseContract/detailOfHandoverList|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfNecessaryReplenish|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfNoDataApply|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfOtherElectronic|BEAN|~house.bean.lease.ContractOtherPartsVo",
            "/web-agent-api/security/house/leaseContract/detailOfPaymentReceipt|BEAN|~house.bean.lease.ContractAddressConfirmPartsVo",
            "/web-agent-api/security/house/leaseContract/discernIdCard|BEAN|~house.bean.lease.ContractIdCardDiscernVo",
            "/web-agent-api/security/house/leaseContract/getCanReplenishOfNecessary|LIST|~house.bean.lease.ContractCanReplenishVo",
            "/web-agent-api/security/house/leaseContract/getCanReplenishOfNoDataApply|LIST|~house.bean.lease.ContractCanReplenishVo",
            "/web-agent-api/security/house/leaseContract/getCancelContractEnums|LIST|~house.bean.lease.KeyValueVo",
            "/web-agent-api/security/house/leaseContract/getCommission|BEAN|~house.bean.lease.ContractRevokeContractVo",
            "/web-agent-api/security/house/leaseContract/getCommissionDiscountConfig|BEAN|~house.bean.lease.ContractCommissionDiscountConfigVo",
            "/web-agent-api/security/house/leaseContract/getDownloadLocation|BEAN|~house.bean.lease.ContractDownloadInfo",
            "/web-agent-api/security/house/leaseContract/getNewestByRoom|BEAN|~house.bean.lease.ContractRentInfoVo",
            "/web-agent-api/security/house/leaseContract/getPageContracts|PAGE|~house.bean.lease.ContractListVo",
            "/web-agent-api/security/house/leaseContract/getPartsModules|BEAN|~house.bean.lease.ContractPartsModuleVo",
            "/web-agent-api/security/house/leaseContract/getPreInfo|BEAN|~house.bean.lease.ContractPreVo",
            "/web-agent-api/security/house/leaseContract/getPreInfoOfContractCenter|BEAN|~house.bean.lease.ContractPreVo",
            "/web-agent-api/security/house/leaseContract/getSignatories|LIST|~house.bean.lease.ContractSignatories",
            "/web-agent-api/security/house/leaseContract/getTimeDiff|BEAN|~house.bean.lease.ContractDateBean",
            "/web-agent-api/security/house/leaseContract/getValidEntrust|BEAN|~house.bean.lease.LeaseValidEntrustVo",
            "/web-agent-api/security/house/leaseContract/ocrDiscern|BEAN|~house.bean.lease.ContractOCRDiscernVo",
            "/web-agent-api/security/house/leaseContract/resendOfContract|BEAN|~house.bean.lease.ContractRentInfoVo",
            "/web-agent-api/security/house/leaseContract/resignOfAddressConfirm|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfCommissionAgreement|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfContract|STRING|",
            "/web-agent-api/security/house/leaseContract/resignOfHandoverList|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfNecessaryReplenish|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfNoDataApply|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfOtherElectronic|BEAN|",
            "/web-agent-api/security/house/leaseContract/resignOfPaymentReceipt|BEAN|",
            "/web-agent-api/security/house/leaseContract/revokeApply|BEAN|",
            "/web-agent-api/security/house/leaseContract/revokeOfAddressConfirm|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfCommissionAgreement|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfContract|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfHandoverList|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfNecessaryReplenish|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfNoDataApply|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfOtherElectronic|STRING|",
            "/web-agent-api/security/house/leaseContract/revokeOfPaymentReceipt|STRING|",
            "/web-agent-api/security/house/leaseContract/saveOfAddressConfirm|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfCommissionAgreement|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfContract|STRING|",
            "/web-agent-api/security/house/leaseContract/saveOfHandoverList|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfNecessaryReplenish|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfNoDataApply|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfOtherElectronic|BEAN|",
            "/web-agent-api/security/house/leaseContract/saveOfPaymentReceipt|BEAN|",
            "/web-agent-api/security/house/leaseContract/uploadContractImage|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-api/security/house/leaseContract/uploadContractVideo|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-api/security/house/leaseContract/verifyRenterMobile|BOOLEAN|",
            "/web-agent-api/security/houseShare/getByHouseId|BEAN|~service.bean.ShareHosueBean",
            "/web-agent-api/security/houseShare/new/dealShareId|STRING|",
            "/web-agent-api/security/houseShare/new/getImages|BEAN|~house.bean.SharePosterBean",
            "/web-agent-api/security/houseShare/new/getShareInfoByDealId|BEAN|~house.bean.SharePosterInfo",
            "/web-agent-api/security/houseShare/new/newRecord|BEAN|",
            "/web-agent-api/security/houseShare/new/record|BEAN|",
            // Read in two shapes: the tax entry screens need result true; ModifyLoanTwoFragment reads a String (Gson reads true as "true").
            "/web-agent-api/security/houseShare/saveOrUpdate|BOOLEAN|",
            "/web-agent-api/security/houseViewHistory/listHouseViewHistory|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-api/security/index/search|LIST|~service.bean.SearchBean$SubSearchBean",
            "/web-agent-api/security/indexViewHistory/save|STRING|",
            "/web-agent-api/security/mutilHouseShare/save|STRING|",
            "/web-agent-api/security/notifySwitch/listNotifySwitchGroupDto|LIST|~core.bean.CoreModelWrapper$MsgGroupSwitch",
            "/web-agent-api/security/notifySwitch/saveOrUpdate|STRING|",
            "/web-agent-api/security/qChatAutoReply/getQChatAutoReplyDto|BEAN|~service.bean.AutoReplyBean",
            "/web-agent-api/security/qChatAutoReply/saveOrUpdate|BOOLEAN|",
            "/web-agent-api/security/qChatMsg/save|STRING|",
            "/web-agent-api/security/qChatQuickReply/autoReplay/queryAutoReplay|STRING|",
            "/web-agent-api/security/qChatQuickReply/autoReplay/saveOrUpdate|BOOLEAN|",
            "/web-agent-api/security/qChatQuickReply/listQChatQuickReplyDto|LIST|~service.bean.QuickReplyBean",
            "/web-agent-api/security/qChatQuickReply/remove|BOOLEAN|",
            "/web-agent-api/security/qChatQuickReply/saveOrUpdate|BOOLEAN|",
            "/web-agent-api/security/qChatUserPhoneRecord/agreeOrNot|BOOLEAN|",
            "/web-agent-api/security/qChatUserPhoneRecord/queryCustomer|BEAN|~message.bean.MessageModelWrapper$SamplePrivateCustomer",
            "/web-agent-api/security/qChatUserPhoneRecord/queryUserPhone|BEAN|~message.bean.MessageModelWrapper$QFUserPhone",
            "/web-agent-api/security/qChatUserPhoneRecord/save|STRING|",
            "/web-agent-api/security/qchat/block/blockUnblock|STRING|",
            "/web-agent-api/security/qchat/block/queryCustomerQChatInfo|BEAN|~message.chat.bean.ChatBlockInfo",
            "/web-agent-api/security/qchat/viewHouseReport/customerPreference|LIST|~message.chat.bean.CustomerPreference",
            "/web-agent-api/security/qchat/viewHouseReport/viewHouseStatistics|LIST|~message.chat.bean.ViewHouseStatistics",
            "/web-agent-api/security/qchatAccount/getByPersonId|BEAN|~service.bean.ServiceModelWrapper$QChatConfig",
            "/web-agent-api/security/shareArticle/addArticleShare|BEAN|~tools.bean.AddArticleBean",
            "/web-agent-api/security/shareArticle/getMyArticleShare|PAGE|~tools.bean.ShareArticleBean",
            "/web-agent-api/security/shareArticle/getMyArticleShareInfo|BEAN|~tools.bean.MyArticleShareBean",
            "/web-agent-api/security/shareArticle/getWifiInfoById|BEAN|~tools.bean.ArticleDetailBean",
            "/web-agent-api/security/shareArticle/getWifiInfoCategory|LIST|~common.model.CommonModelWrapper$ArticleCategory",
            "/web-agent-api/security/shareArticle/queryWifiInfo|PAGE|~tools.bean.ShareArticleBean",
            "/web-agent-api/security/shareArticle/updateArticleShare|BOOLEAN|",
            "/web-agent-complaint/security/complaint/complaintCustomer/search|PAGE|~house.bean.ComplaintCustomerModel",
            "/web-agent-complaint/security/complaint/complaintHouse/listHouseSurveyImage|LIST|~common.model.CommonModelWrapper$SurveyImageBean",
            "/web-agent-complaint/security/complaint/complaintHouse/search|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-complaint/security/complaint/complaintPerson/listBeComplaintPerson|PAGE|~house.bean.QFHouseComplainPersonBean",
            "/web-agent-complaint/security/complaint/complaintTrade/search|PAGE|~service.bean.ComplaintTradeBean",
            "/web-agent-complaint/security/house/complaint/appeal|BOOLEAN|",
            "/web-agent-complaint/security/house/complaint/changePriceNotify/save|STRING|",
            "/web-agent-complaint/security/house/complaint/getBecomplaintPersonViewDetail|BEAN|~house.bean.ComplainDetailBean",
            "/web-agent-complaint/security/house/complaint/getComplaintById|BEAN|~house.bean.ComplainDetailBean",
            "/web-agent-complaint/security/house/complaint/getComplaintInitData|BEAN|~house.bean.ComplainOptionBean",
            "/web-agent-complaint/security/house/complaint/getComplaintPersonViewDetail|BEAN|~house.bean.ComplainDetailBean",
            "/web-agent-complaint/security/house/complaint/listReceivedComplaint|PAGE|~house.bean.HouseModelWrapper$ComplaintListItem",
            "/web-agent-complaint/security/house/complaint/listSubmittedComplaint|PAGE|~house.bean.HouseModelWrapper$ComplaintListItem",
            "/web-agent-complaint/security/house/complaint/save|BOOLEAN|",
            "/web-agent-complaint/security/house/complaintItem/listComplaintItemDto|LIST|~house.bean.ComplainItemBean",
            "/web-agent-complaint/security/house/complaintProof/supplementAppeal|BOOLEAN|",
            "/web-agent-complaint/security/house/complaintProof/supplementComplaint|BOOLEAN|",
            "/web-agent-complaint/security/house/complaintProof/uploadAudio|BEAN|~common.model.CommonModelWrapper$UploadAudioResult",
            "/web-agent-complaint/security/house/complaintProof/uploadPhoto|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-complaint/security/house/complaintProof/uploadVideo|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-complaint/security/house/complaintType/listDtoByAvailable|LIST|~house.bean.ComplainTypeBean",
            "/web-agent-complaint/security/house/rewardPunishBill/checkAndUpdateStatus|BOOLEAN|",
            "/web-agent-complaint/security/house/rewardPunishBill/getPunishPaymentUrl|BEAN|~common.model.CommonModelWrapper$PunishPaymentBean",
            "/web-agent-complaint/security/house/rewardPunishBill/listMyRewardPunishBillByPage|PAGE|~service.bean.ComplainRewardPunishItem",
            // Read in two shapes: the overdue screen (QFCoreTimeOutNoPayActivity) and the main page read ComplainRewardPunishItem; the penalty detail reads PunishBillDetailBean.
            "/web-agent-complaint/security/house/rewardPunishBill/listRewardPunishBillDetail|LIST|~service.bean.ComplainRewardPunishItem",
            "/web-agent-customer/security/CustomerClue/cancelClue|STRING|",
            "/web-agent-customer/security/CustomerClue/dialClue|STRING|",
            "/web-agent-customer/security/CustomerClue/getClueDetail|BEAN|~customer.bean.ClueDetailBean",
            "/web-agent-customer/security/CustomerClue/getTimeLimitById|NUMBER|",
            "/web-agent-customer/security/CustomerClue/pageClueRecord|BEAN|~customer.bean.CustomerClueReportBean",
            "/web-agent-customer/security/CustomerClue/preTurnPrivate|STRING|",
            "/web-agent-customer/security/CustomerClue/takeClue|BOOLEAN|",
            "/web-agent-customer/security/customerCall/dialBack|BOOLEAN|",
            "/web-agent-customer/security/customerCall/getPageCall|PAGE|~customer.bean.CustomerValtaVanCallModel",
            "/web-agent-customer/security/customerCall/getQCallToPublicDay|NUMBER|",
            "/web-agent-customer/security/customerCall/markHarass|STRING|",
            "/web-agent-customer/security/customerConfig/getConfig|BEAN|~common.model.CommonModelWrapper$CustomerConfig",
            "/web-agent-customer/security/customerContactPrivate/getDialsByPrivateId|LIST|~service.bean.ContactPrivateDialDto",
            "/web-agent-customer/security/customerContactPrivate/getOrigin|LIST|~service.bean.CustomerOrginBean",
            "/web-agent-customer/security/customerContactPrivate/viewPhone|STRING|",
            "/web-agent-customer/security/customerContactPublic/getDialsByPublicId|LIST|~common.model.CommonModelWrapper$DialDetailBean",
            "/web-agent-customer/security/customerCooperation/addSave|BOOLEAN|",
            "/web-agent-customer/security/customerCooperation/cancelCooperation|BOOLEAN|",
            "/web-agent-customer/security/customerCooperation/editCooperation|BOOLEAN|",
            "/web-agent-customer/security/customerCooperation/getByPrivateId|PAGE|~service.bean.CustomerCooporationBean",
            "/web-agent-customer/security/customerCooperation/getDetailById|BEAN|~service.bean.CustomerCooporationBean",
            "/web-agent-customer/security/customerCooperation/handlerPartnerLeave|BOOLEAN|",
            "/web-agent-customer/security/customerDemand/addSave|BOOLEAN|",
            "/web-agent-customer/security/customerDemand/editSave|BOOLEAN|",
            "/web-agent-customer/security/customerDemand/removeById|STRING|",
            "/web-agent-customer/security/customerFollow/addSave|BOOLEAN|",
            "/web-agent-customer/security/customerFollow/getCustomerPagingData|PAGE|~customer.bean.CustomerFollowBean",
            "/web-agent-customer/security/customerLead/addSave|BOOLEAN|",
            "/web-agent-customer/security/customerLead/getByCustomerId|PAGE|~customer.bean.CustomerRecordToSee",
            "/web-agent-customer/security/customerLead/getPagingDataByHouse|PAGE|~house.bean.QFHouseLeadBean",
            "/web-agent-customer/security/customerLead/removeById|BOOLEAN|",
            "/web-agent-customer/security/customerPrivate/addSave|STRING|",
            "/web-agent-customer/security/customerPrivate/changeStatus|BOOLEAN|",
            "/web-agent-customer/security/customerPrivate/editSave|BOOLEAN|",
            "/web-agent-customer/security/customerPrivate/getEditInitInfo|BEAN|~service.bean.CustomerDetailBean",
            "/web-agent-customer/security/customerPrivate/getPagingData|PAGE|~service.bean.CustomerPrivateModel",
            "/web-agent-customer/security/customerPrivate/getTransferPagingData|PAGE|~service.bean.CustomerPrivateModel",
            "/web-agent-customer/security/customerPrivate/getWillToPublicNotifyDetail|LIST|~service.bean.ServiceModelWrapper$PrivateWillToPublicDetail",
            "/web-agent-customer/security/customerPrivate/transferPublic|STRING|",
            "/web-agent-customer/security/customerPrivate/viewPrivateDetail|BEAN|~service.bean.CustomerDetailBean",
            "/web-agent-customer/security/customerPublic/getPagingData|PAGE|~customer.bean.CustomerCluePoolBean",
            "/web-agent-customer/security/customerReservation/addDirectReservation|BOOLEAN|",
            "/web-agent-customer/security/customerReservation/cancelDirectReservation|BOOLEAN|",
            "/web-agent-customer/security/customerReservation/cancelOnlineReservationById|BOOLEAN|",
            "/web-agent-customer/security/customerReservation/completeOnlineReservation|BOOLEAN|",
            "/web-agent-customer/security/customerReservation/editDirectReservation|BOOLEAN|",
            "/web-agent-customer/security/customerReservation/getDirectReservationById|BEAN|~customer.bean.DirectReservationBean",
            "/web-agent-customer/security/customerReservation/getOnlineByPushId|BEAN|~service.bean.ValtavanAppointmentBean",
            "/web-agent-customer/security/customerReservation/getOnlineReservationById|BEAN|~common.model.AppointmentDetailBean",
            "/web-agent-customer/security/customerReservation/getPageDirectReservation|PAGE|~customer.bean.CustomerMyAppointmentModel",
            "/web-agent-customer/security/customerReservation/getPageOnlineReservation|PAGE|~customer.bean.CustomerValtavanAppointmentModel",
            "/web-agent-customer/security/customerReservation/getPrivateLatestReservation|BEAN|~customer.bean.LatestReservationBean",
            "/web-agent-customer/security/customerReservation/handlePushOnlineMessage|BOOLEAN|",
            "/web-agent-house/area/listGeographyAreaAndBusiness|BEAN|~house.bean.SubAreaAndBusinessBean",
            "/web-agent-house/area/listRegionByCityIds|LIST|~common.model.CommonModelWrapper$RegionCityIdsBean",
            "/web-agent-house/house/uploadImg/uploadPhoto|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-house/security/analyse/listHistory|PAGE|~house.bean.HouseAnalyzeBean",
            "/web-agent-house/security/bargainRecord/agentCanBargain|BOOLEAN|",
            "/web-agent-house/security/bargainRecord/listBargainPersonByHouseId|PAGE|~house.bean.BargainPersonBean",
            "/web-agent-house/security/bargainRecord/save|BOOLEAN|",
            "/web-agent-house/security/building/listBuildingByGardenIds|LIST|~common.model.CommonModelWrapper$SearchBuildingResult",
            "/web-agent-house/security/entrust/addEntrust|BOOLEAN|",
            "/web-agent-house/security/entrust/addHouseCode|BOOLEAN|",
            "/web-agent-house/security/entrust/addIdentities|BOOLEAN|",
            "/web-agent-house/security/entrust/addMultiModuleInfo|BOOLEAN|",
            "/web-agent-house/security/entrust/addProperty|BOOLEAN|",
            "/web-agent-house/security/entrust/check|BOOLEAN|",
            "/web-agent-house/security/entrust/checkAppEntrust|BOOLEAN|",
            "/web-agent-house/security/entrust/clearEntrustByType|BOOLEAN|",
            "/web-agent-house/security/entrust/delEntrust|STRING|",
            "/web-agent-house/security/entrust/delHouseCode|STRING|",
            "/web-agent-house/security/entrust/delIdentityByHouseId|STRING|",
            "/web-agent-house/security/entrust/delProperty|STRING|",
            "/web-agent-house/security/entrust/getConfigs|BEAN|~house.bean.EntrustModuleConfigs",
            "/web-agent-house/security/entrust/getElectronicMenu|BEAN|~house.bean.EntrustMenuBean",
            "/web-agent-house/security/entrust/getEntrustById|BEAN|~house.bean.EntrustModuleInfo$EntrustModuleSaleRentDto",
            "/web-agent-house/security/entrust/getEntrustStatus|STRING|",
            "/web-agent-house/security/entrust/getIdentityById|LIST|~house.bean.EntrustModuleInfo$EntrustModuleIdentityDto",
            "/web-agent-house/security/entrust/getInfoByEnabledModules|BEAN|~house.bean.EntrustModuleInfo",
            "/web-agent-house/security/entrust/getPropertyById|BEAN|~house.bean.EntrustModuleInfo$EntrustModulePropertyDto",
            "/web-agent-house/security/entrust/getPropertyRegionSimple|STRING|",
            "/web-agent-house/security/entrust/lookSpecifyItem|BEAN|~house.ui.activity.QFHouseEntrustDetailsActivity$EntrustLookSpecifyItem",
            "/web-agent-house/security/entrust/resendSms|BOOLEAN|",
            "/web-agent-house/security/entrust/upload/uploadImage|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-house/security/entrust/upload/uploadQRCode|BEAN|~common.model.CommonModelWrapper$EntrustUploadFileResult",
            "/web-agent-house/security/garden/clearHistorySearch|BOOLEAN|",
            "/web-agent-house/security/garden/searchGarden|LIST|~service.bean.SearchGardenBean",
            "/web-agent-house/security/house/auction/getOptions|BEAN|~house.bean.HouseAuctionOptionsBean",
            "/web-agent-house/security/house/auction/pageAuctionHouse|PAGE|~service.bean.AuctionHouseListItemDto",
            "/web-agent-house/security/house/auction/query|BEAN|~service.bean.AuctionHouseDetailBean",
            "/web-agent-house/security/house/concern/appSave|BOOLEAN|",
            "/web-agent-house/security/house/concern/listConcernByPerson|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-house/security/house/concern/remove|BOOLEAN|",
            "/web-agent-house/security/house/detail/getConfig|BEAN|~house.bean.HouseDetailConfig",
            "/web-agent-house/security/house/detail/getDetailId|BEAN|~common.model.CommonModelWrapper$HouseDetailIdBean",
            "/web-agent-house/security/house/detail/getLazyInfo|BEAN|~house.bean.HouseDetailLazyBean",
            "/web-agent-house/security/house/detail/getSurveyConfig|BEAN|~house.bean.HouseSurveyConfig",
            "/web-agent-house/security/house/dictionary/getBuildings|LIST|~service.bean.BuildingBean",
            "/web-agent-house/security/house/dictionary/getFloors|LIST|~house.bean.FloorBean",
            "/web-agent-house/security/house/dictionary/getPropertyTypeMenus|LIST|~house.bean.PropertyTypeBean",
            "/web-agent-house/security/house/dictionary/getRoomInfo|BEAN|~house.bean.RoomInfoBean",
            "/web-agent-house/security/house/dictionary/getRooms|BEAN|~house.bean.RoomBean",
            "/web-agent-house/security/house/edit/edit|BEAN|~house.bean.HouseEditOptionBean",
            "/web-agent-house/security/house/edit/getOpenHouseConfig|BEAN|~common.model.CommonModelWrapper$openHouseConfigBean",
            "/web-agent-house/security/house/edit/getRestoreReceiveViewPerson|BEAN|~house.bean.HouseResotreKeyReceive",
            "/web-agent-house/security/house/edit/lockHouse|STRING|",
            "/web-agent-house/security/house/edit/save|BEAN|~house.bean.HouseEditSaveBean",
            "/web-agent-house/security/house/edit/unlockHouse|STRING|",
            "/web-agent-house/security/house/estateBlack/isBlackGarden|BOOLEAN|",
            "/web-agent-house/security/house/follow/cancelTop|STRING|",
            "/web-agent-house/security/house/follow/getTop|BEAN|~house.bean.TopFollowBean",
            "/web-agent-house/security/house/follow/topping|STRING|",
            "/web-agent-house/security/house/houseApply/edit|STRING|",
            "/web-agent-house/security/house/houseEditInvalid/apply|BOOLEAN|",
            "/web-agent-house/security/house/houseEditInvalid/audit|BOOLEAN|",
            "/web-agent-house/security/house/houseEditInvalid/getDetail|BEAN|~house.bean.HouseModelWrapper$HouseEditInvalidDetailDto",
            "/web-agent-house/security/house/houseEditInvalid/listAudioFollowByHouseId|LIST|~house.bean.HouseModelWrapper$HouseEditInvalidRecord",
            "/web-agent-house/security/house/houseEditInvalid/pageMyApply|PAGE|~house.bean.HouseModelWrapper$InvalidListItem",
            "/web-agent-house/security/house/houseEditInvalid/pageMyAudit|PAGE|~house.bean.HouseModelWrapper$InvalidListItem",
            // Read in two shapes: video reads UploadFileResult; audio its subclass UploadAudioResult (+response).
            "/web-agent-house/security/house/houseEditInvalid/uploadFile|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-house/security/house/houseEditInvalid/uploadImage|BEAN|~common.model.CommonModelWrapper$UploadFileResult",
            "/web-agent-house/security/house/houseKey/expandHouseKeyByStore|BOOLEAN|",
            "/web-agent-house/security/house/houseKey/getHouseKeyClassifyCount|LIST|~common.model.CommonModelWrapper$CommonKeyCountModel",
            "/web-agent-house/security/house/houseKey/listHouseKeyDto|PAGE|~tools.bean.HouseKeyDto",
            "/web-agent-house/security/house/houseKey/setBroken|BOOLEAN|",
            "/web-agent-house/security/house/houseKey/setBrokenRecover|BOOLEAN|",
            "/web-agent-house/security/house/houseKeyHistory/addHouseKey|BEAN|~common.model.CommonModelWrapper$AddHouseKeyModel",
            "/web-agent-house/security/house/houseKeyHistory/borrowKey|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/callbackKey|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/confirmKey|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/getById|BEAN|~service.bean.HouseKeyDetailBean",
            "/web-agent-house/security/house/houseKeyHistory/getKeyHistoryClassifyCount|LIST|~common.model.CommonModelWrapper$CommonKeyCountModel",
            "/web-agent-house/security/house/houseKeyHistory/getPasswordByKeyId|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/listHouseKeyBaseDto|BEAN|~tools.bean.HouseKeyBaseDto",
            "/web-agent-house/security/house/houseKeyHistory/listHouseKeyStoreDto|LIST|~tools.bean.KeyStoreDto",
            "/web-agent-house/security/house/houseKeyHistory/listKeyHistoryDto|PAGE|~tools.bean.KeyManageListDto",
            "/web-agent-house/security/house/houseKeyHistory/listMyKeyBorrowHistoryDto|PAGE|~tools.bean.BorrowKeyListDto",
            "/web-agent-house/security/house/houseKeyHistory/listMyKeyHistoryDto|PAGE|~tools.bean.KeyManageListDto",
            "/web-agent-house/security/house/houseKeyHistory/returnKey|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/subtenancyKey|STRING|",
            "/web-agent-house/security/house/houseKeyHistory/updateHouseKey|BOOLEAN|",
            "/web-agent-house/security/house/houseList/listTransferHouse|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-house/security/house/houseMap/currentStore|BEAN|~map.bean.CurrentMapStore",
            "/web-agent-house/security/house/houseMap/getAreaLngLat|BEAN|~house.bean.AreaLngLatBean",
            "/web-agent-house/security/house/houseMap/queryGardenDetail|BEAN|~map.bean.MapGardenDetailBean",
            "/web-agent-house/security/house/houseMap/searchCount|BEAN|~map.bean.MapHouseCount",
            "/web-agent-house/security/house/houseMap/searchList|PAGE|~service.bean.HouseListItemDto",
            "/web-agent-house/security/house/houseMap/searchMap|LIST|~map.bean.SearchMapGarden",
            "/web-agent-house/security/house/houseMap/stores|LIST|~map.bean.MapStore",
            "/web-agent-house/security/house/houseMap/surroundingPoiList|LIST|~map.bean.SurroundSupportBean",
            "/web-agent-house/security/house/image/getSameLevelOrAboveImageTypeQuantitys|LIST|~house.bean.HouseImageTypeQuantitys",
            "/web-agent-house/security/house/image/listRecommendLayoutImage|LIST|~house.bean.RecommendLayoutBean",
            "/web-agent-house/security/house/maintainAssign/getAssignDetail|BEAN|~message.bean.BeAssignMaintainBean",
            "/web-agent-house/security/house/maintainAssign/selectPerson|BEAN|~house.bean.AssignMaintainPersonBean",
            "/web-agent-house/security/house/maintainPerson/batchCancelAndGarb|BEAN|~common.model.CommonModelWrapper$MaintainByMyself",
            "/web-agent-house/security/house/maintainPerson/cancelMaintain|STRING|",
            "/web-agent-house/security/house/maintainPerson/giveUpMaintain|STRING|",
            "/web-agent-house/security/house/maintainPerson/maintainByMyself|BEAN|~common.model.CommonModelWrapper$MaintainByMyself",
            "/web-agent-house/security/house/maintainPerson/robMaintain|STRING|",
            "/web-agent-house/security/house/maintainPerson/showMaintainHandle|BEAN|~common.model.CommonModelWrapper$ShowMaintainHandleBean",
            "/web-agent-house/security/house/modifyPriceLog/save|BOOLEAN|",
            "/web-agent-house/security/house/owner/getHouseDetailOwner|BEAN|~house.bean.HouseModelWrapper$HouseDetailOwnerDto",
            "/web-agent-house/security/house/owner/getOwnerPhone|STRING|",
            "/web-agent-house/security/house/owner/listOwnerWithChangeStatus|LIST|~house.bean.HouseEditOptionBean$HouseBean$OwnersBean",
            "/web-agent-house/security/house/performance/query|BEAN|~house.bean.RolePerformanceBean",
            "/web-agent-house/security/house/surveyImage/deleteImage|BOOLEAN|",
            "/web-agent-house/security/house/surveyImage/listMyDraftImage|LIST|~service.bean.HouseDraftImage",
            "/web-agent-house/security/house/surveyImage/save|STRING|",
            "/web-agent-house/security/houseCart/newHouse/getOptions|BEAN|~house.bean.NewHouseListOptionsBean",
            "/web-agent-house/security/houseCart/newHouse/queryCartHouse|PAGE|~service.bean.NewHouseListItemDto",
            "/web-agent-house/security/houseCart/newHouse/search|PAGE|~service.bean.NewHouseListItemDto",
            "/web-agent-house/security/houseLoan/calculator/calc|BEAN|~house.bean.HouseCalcBean",
            "/web-agent-house/security/houseLoan/calculator/getCalculatorInitData|BEAN|~house.bean.HouseCalcRateBean",
            "/web-agent-house/security/houseverify/verify/apply|BEAN|~house.bean.HouseVerifyDto",
            "/web-agent-house/security/houseverify/verify/continue|BEAN|~house.bean.HouseVerifyDto",
            "/web-agent-house/security/houseverify/verify/getVerifyStatus|BEAN|~house.bean.HouseVerifyDto",
            "/web-agent-house/security/performAssign/houseRatio/insert|BOOLEAN|",
            "/web-agent-house/security/performAssign/houseRatio/update|BOOLEAN|",
            "/web-agent-house/security/pre/house/listRoleRecords|LIST|~house.bean.upload.HouseDetailRoleRecordBean",
            "/web-agent-house/security/trade/data/performanceDetail|BEAN|~core.bean.BoardPerformanceData",
            "/web-agent-house/security/trade/data/performanceRanking|LIST|~core.bean.BoardRankingPerformanceData",
            "/web-agent-house/security/transactionSummary/getDetailsAndSummary|BEAN|~house.bean.HouseModelWrapper$GardenTradeDetailExcel",
            "/web-agent-house/security/transactionSummary/getTransactionSummary|LIST|~common.model.CommonModelWrapper$GardenTradeDetailChartItem",
            "/web-agent-house/security/transactionSummary/getYearAndMonth|LIST|~house.bean.HouseModelWrapper$MonthYear",
            "/web-agent-house/security/transferResource/acceptOrReject|BEAN|~house.bean.HouseModelWrapper$TransferResourceAcceptResultDto",
            "/web-agent-house/security/transferResource/getTransferDetail|BEAN|~house.bean.HouseModelWrapper$TransferResourceDetailDto",
            "/web-agent-house/security/transferResource/getTransferHouseList|PAGE|~house.bean.HouseModelWrapper$TransferResourceHouseItemDto",
            "/web-agent-house/security/transferResource/saveTransfer|BOOLEAN|",
            "/web-agent-house/security/transferResource/saveTransferPlatform|BOOLEAN|",
            "/web-agent-house/security/transferResource/sendVerificationCode|STRING|",
            "/web-agent-manager/security/dial/call|BEAN|~service.bean.DialResultWrapper$DialResult",
            "/web-agent-manager/security/dial/follow/save|BOOLEAN|",
            "/web-agent-manager/security/dial/getCallState|BEAN|~service.bean.DialFinalResult",
            "/web-agent-manager/security/dial/getSessionId|STRING|",
            "/web-agent-manager/security/dial/isShowCallBtn|BOOLEAN|",
            "/web-agent-manager/security/manager/dataBoard/agentBrokers|BEAN|~core.bean.BoardAgentBrokersData",
            "/web-agent-manager/security/manager/dataBoard/customerData|BEAN|~core.bean.BoardHouseCustomerData",
            "/web-agent-manager/security/manager/dataBoard/earlyWarningData|LIST|~core.bean.BoardWarningPerformanceData",
            "/web-agent-manager/security/manager/dataBoard/houseData|BEAN|~core.bean.BoardHouseCustomerData",
            "/web-agent-manager/security/manager/dataBoard/rankingData|LIST|~core.bean.BoardRankingPerformanceData",
            "/web-agent-manager/security/manager/homeBusiness/getAppFirstHouseBiSearchDto|BEAN|~core.bean.CoreModelWrapper$QuantifyIndexData",
            "/web-agent-manager/security/manager/homeBusiness/getAppHouseBusinessDataDto|LIST|~core.bean.QuantifyItemBean",
            "/web-agent-manager/security/manager/homeBusiness/getAppHouseBusinessDetailDataDto|LIST|~core.bean.QuantifyNextBean",
            "/web-agent-manager/security/manager/homeBusiness/getAppHouseBusinessTotalDetailDataDto|LIST|~core.bean.QuantifyNextBean",
            "/web-agent-manager/security/verify/slide/check|STRING|",
            "/web-agent-manager/security/verify/slide/init|BEAN|~common.model.CommonModelWrapper$HouseNumnerVerifySlide",
            "/web-agent-publish/security/publish/houseRoomComment/getEvaluationInfo|BEAN|~service.bean.ServiceModelWrapper$HouseCommentAll",
            "/web-agent-publish/security/publish/houseRoomComment/saveEvaluation|BOOLEAN|",
            "/web-agent-publish/security/publish/publishHouseSearch/getOptions|BEAN|~house.bean.PublishHouseOptionBean",
            "/web-agent-publish/security/publish/publishHouseSearch/listPublishHouse|PAGE|~service.bean.HouseListItemDto",
            // Read in two shapes: house detail reads PublishVaildResult; the publish list reads CompleteHouseInfoHint.
            "/web-agent-publish/security/publish/publishRoom/getCompleteHouseInfoHint|BEAN|~house.bean.HouseModelWrapper$PublishVaildResult",
            "/web-agent-publish/security/publish/publishRoom/getExtraNetUrl|BEAN|~house.bean.HouseModelWrapper$ValtaVanHouseUrl",
            "/web-agent-publish/security/publish/publishRoom/getFreezeRecord|BEAN|~common.model.CommonModelWrapper$publishFreezeBean",
            "/web-agent-publish/security/publish/publishRoom/getPublishRoomInitData|BEAN|~house.bean.PublishRoomDto",
            "/web-agent-publish/security/publish/publishRoom/listPublishRoomManage|PAGE|~house.bean.PublishManagerHouseBean",
            "/web-agent-publish/security/publish/publishRoom/savePublishRoom|BOOLEAN|",
            "/web-agent-publish/security/publish/sensitiveWord/checkSensitiveWord|LIST|java.lang.String",
            "/web-analytics/security/shareStatistics/record|BEAN|",
            "/web-newhouse/security/attention/dealAttention|BEAN|",
            "/web-newhouse/security/enum/list|BEAN|~customer.bean.CustomerGroupSourceBean",
            "/web-newhouse/security/extension/incrRecordWithCount|BEAN|",
            "/web-newhouse/security/index/mainGarden|LIST|~service.bean.NewHouseViewBean",
            "/web-newhouse/security/intentionalClue/queryIntentionalCluePage|PAGE|~customer.bean.CustomerGroupItemBean",
            "/web-newhouse/security/messageNotify/queryUnreadNum|LIST|~message.bean.MessageModelWrapper$NewHouseMessageGroup",
            "/web-newhouse/security/plan/queryAreaCount|LIST|~house.bean.NewHouseAreaBusinessBean",
            "/web-newhouse/security/plan/queryNewExpress|BEAN|~core.bean.PlanNewExpressVO",
            "/web-newhouse/security/plan/queryPlanNewhouse|PAGE|~service.bean.NewHouseViewBean",
            "/web-newhouse/security/planAccesslog/deleteByOperatorId|BEAN|~common.model.CommonModelWrapper$DeleteNewHouseBean",
            "/web-newhouse/security/planAccesslog/queryPlanAccesslogPage|PAGE|~service.bean.NewHouseViewBean",
            "/web-newhouse/security/reservation/queryNewHouseReservationPage|PAGE|~service.bean.NewReportBean"
    };

    private static final Map<String, Shape> BY_PATH = new HashMap<>();

    static {
        for (String line : TABLE) {
            String[] cells = line.split("\\|", -1);
            String bean = cells[2].isEmpty() ? null : cells[2].replaceFirst("^~", "com.calriria.agent.");
            BY_PATH.put(cells[0], new Shape(Kind.valueOf(cells[1]), bean));
        }
    }

    private Shapes() {
    }

    /**
     * Whether the app reads endpoints in a folder of this name inside the controller (a path's
     * folder) or beside it (.../broker/bill/payCode/... for .../broker/bill and .../broker/bill/detail).
     */
    static boolean servesFolder(String controller, String folder) {
        String parent = controller.substring(0, Math.max(controller.lastIndexOf('/'), 0));
        for (String path : BY_PATH.keySet()) {
            if (path.startsWith(controller + "/" + folder + "/") || path.startsWith(parent + "/" + folder + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app saves records through this controller (an endpoint in it whose name begins save, add, insert, update or
     * create; for the part a controller keeps of its records, leaseContract/NoDataApply, a saveOfNoDataApply).
     */
    static boolean savesTo(String controller) {
        for (String path : BY_PATH.keySet()) {
            String parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
            String op = Store.operation(path);
            if (op.matches("^(save|add|insert|update|create).*") && (parent.equals(controller) || Store.partOf(parent, op).equals(controller))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shape the app reads for this endpoint (a URL or a path, e.g.
     * "/web-agent-customer/security/customerPrivate/addSave"); null when the app's code names no
     * such endpoint. A path with more in front of the service name (a gateway or context path)
     * matches the entry it ends with.
     */
    static Shape of(String path) {
        String rest = Store.endpointPath(path);
        while (true) {
            Shape shape = BY_PATH.get(rest);
            if (shape != null) {
                return shape;
            }
            int next = rest.indexOf('/', 1);
            if (next < 0) {
                return null;
            }
            rest = rest.substring(next);
        }
    }
}
