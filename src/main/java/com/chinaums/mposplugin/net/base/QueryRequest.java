/*
 * Query base that sets the customer id and terminal merchant and terminal numbers from
 * MerchantInfo at construction.
 */
package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.MerchantInfo;

public abstract class QueryRequest extends BaseRequest {
    public String customerId = MerchantInfo.getCustomerId();

    public String billsMID = MerchantInfo.getTerminalInfo().merchantId;
    public String billsTID = MerchantInfo.getTerminalInfo().termId;
}
