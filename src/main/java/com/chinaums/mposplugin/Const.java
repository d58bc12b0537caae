/*
 * Fixed codes the plugin writes into each answer. UmsPayManager picks a MAIN code for success or
 * failure, a SUB code with its message, and a SUB_CODE_PLATFORM, and ResponseBuilder copies their
 * getCode and getMsg strings into main_code, main_msg, sub_code, sub_msg and sub_code_platform.
 * Transaction ids are compared as exact strings against the request's business_id.
 */
package com.chinaums.mposplugin;

/**
 * Codes of the plugin's answers ("ums_response"): the business a request names, the main code
 * (MC_110001 is success, as the payment screens check), the sub code and where a failure came
 * from.
 */
public class Const {

    /**
     * Businesses the plugin answers, by their business_id.
     */
    public enum Transaction {
        UMS_DEVICE_GET_ID("ums.device.get.id.ounr0y6g"),
        UMS_TRADE_PAY("ums.trade.pay.wo8y2lsu"),
        UMS_TRADE_RESUPPLY_VOUCHER("ums.trade.resupply.voucher.57pxfv4r"),
        UMS_DEVICE_PRINT("ums.device.print");

        private final String businessId;

        Transaction(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessId() {
            return businessId;
        }

        /**
         * The transaction with this business_id, or null.
         */
        public static Transaction fromBusinessId(String businessId) {
            // Linear scan with exact, case-sensitive equals: "ums.device.print" gives
            // UMS_DEVICE_PRINT, while null or any unknown id gives null, because no constant holds
            // a null id.
            for (Transaction t : values()) {
                if (t.businessId.equals(businessId)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * BUSNESS_ERROR is the main code of every failure answer; only the code strings, not the
     * constant names, reach the caller.
     */
    public enum MAIN {
        SUCCESS("MC_110001", "成功"),
        BUSNESS_ERROR("MC_110002", "业务处理失败");

        private final String code;
        private final String msg;

        MAIN(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * UmsPayManager answers a request with no reader chosen with CANCEL_BACK, every reader or
     * trade failure with FAIL_POS_N, and uses SUCCESS only for the reader id.
     */
    public enum SUB {
        SUCCESS("SUCCESS", "成功"),
        CANCEL_BACK("CANCEL_BACK", "用户取消"),
        FAIL_POS_N("FAIL_POS_N", "刷卡器处理失败");

        private final String code;
        private final String msg;

        SUB(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Where an answer's sub code comes from: the plugin itself or the card reader.
     */
    public enum SUB_CODE_PLATFORM {
        /**
         * APP marks answers the plugin decides itself (no reader chosen, trade stopped after
         * connecting); DEVICE marks answers that follow a reader event or carry the reader's id.
         */
        APP("APP"),
        DEVICE("DEVICE");

        private final String code;

        SUB_CODE_PLATFORM(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
