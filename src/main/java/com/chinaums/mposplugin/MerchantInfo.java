/*
 * Static holders shared across requests. The terminal and user objects are created once and
 * changed in place, so the getters return live objects that show later setTerminal calls.
 */
package com.chinaums.mposplugin;

/**
 * Merchant, terminal and user the plugin's requests are made for. The terminal comes with each
 * payment request (billsMID / billsTID, see UmsPayManager); nothing is known until then.
 */
public class MerchantInfo {

    public static class TerminalInfo {
        public String merchantId;
        public String termId;
    }

    public static class UserInfo {
        public String mobile;
    }

    private static String customerId;
    private static final TerminalInfo terminalInfo = new TerminalInfo();
    private static final UserInfo userInfo = new UserInfo();

    private MerchantInfo() {
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    /**
     * Called by UmsPayManager when a request's data has billsMID; the values stay until the next
     * such request.
     */
    public static void setTerminal(String merchantId, String termId) {
        terminalInfo.merchantId = merchantId;
        terminalInfo.termId = termId;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
