/*
 * Order base that adds the amount plus order source, customer id and terminal merchant and
 * terminal numbers, all read from AppInfo and MerchantInfo when the request is created.
 */
package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.AppInfo;
import com.chinaums.mposplugin.MerchantInfo;

public abstract class OrderRequest extends BaseRequest {
    // 交易金额
    public String amount;
    // 下单源
    public String orderSource = AppInfo.getAppType();
    // 用户标识
    public String customerId = MerchantInfo.getCustomerId();

    // 机具商户号
    public String billsMID = MerchantInfo.getTerminalInfo().merchantId;
    // 机具终端号
    public String billsTID = MerchantInfo.getTerminalInfo().termId;
}
