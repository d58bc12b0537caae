/*
 * Payment request sent under function code 81010001, carrying order, terminal, card, key-serial
 * and receipt fields. Terminal ids, customer id and both mobile fields are copied from
 * MerchantInfo at construction, and the caller fills in the rest. Validation demands only msgType,
 * saleType and orderId.
 */
package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.MerchantInfo;
import com.chinaums.mposplugin.R;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PayRequest extends BaseRequest implements NeedLocation {

    public String msgType;
    public String saleType;
    public String paySerialNum;
    public String voucherNo;
    public String orgCode;
    public String orderId;
    public String merOrderId;
    public String billsMID = MerchantInfo.getTerminalInfo().merchantId;
    public String billsTID = MerchantInfo.getTerminalInfo().termId;
    public String operator;
    public String authNo;
    public String dealerCode;
    public String storeMchntOrderId;
    public String boxId;
    /**
     * These defaults are sent as they are unless the caller overwrites them; an empty string is
     * still serialized, unlike a null field.
     */
    public String currencyCode = "156";
    public String isSupportDebitCard = "";
    public String mobileId = MerchantInfo.getUserInfo().mobile;
    public boolean ciphertextFlag;
    public boolean isCardNoCheck;
    public String secControlInfo = "1600000000000000";
    /**
     * Starts with the same user mobile number as mobileId.
     */
    public String carderMobileId = MerchantInfo.getUserInfo().mobile;
    public String storeGuideId;
    public String storeId;
    public String saleSlipType;
    public String needResultFeatures; // 需要交易返回特征字符串
    public String needVerifySign; // 是否需要原值返回签名串
    public String signFormat; // 交易返回签名串格式
    public String unsupportedCardType; // 不支持的卡类型
    public String tusn;
    public String icCardSn;
    public String customerId = MerchantInfo.getCustomerId();
    /**
     * Gson writes this as a nested JSON object of string pairs.
     */
    public Map<String, String> verifyElements;
    public String icCardData;
    public String cancelCode;
    public String processCardCode;
    public String refundCode;
    public String payType;

    public String icCardDataKsn;
    public String authData;
    public String authRandomNum;
    public String secuityCode;
    public String personIdDataKsn;
    public String track2DataKsn;
    public String trackKsn;
    public String pinKsn;
    public String remark;
    public String needSaleSlip;

    @Override
    public int[] getRequestingMsg() {
        // Replaces the base message resource with a payment-specific one.
        return new int[] { R.string.umsmpospi_mpos_handing };
    }

    @Override
    public String getFunctionCode() {
        return "81010001";
    }

    @Override
    public boolean validate() {
        // StringUtils.isEmpty treats null and "" alike, so either fails; a value made only of
        // spaces, such as " ", passes.
        return !StringUtils.isEmpty(msgType) &&
                !StringUtils.isEmpty(saleType) &&
                !StringUtils.isEmpty(orderId);
    }
}
