/*
 * Assembles a Gson JsonObject field by field in a fixed insertion order, which becomes the key
 * order of the text, and serializes it with a default Gson. The Transaction overload only swaps
 * the enum for its business_id string.
 */
package com.chinaums.mposplugin;

import com.chinaums.mposplugin.model.param.ResponseParam;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Builds the JSON text of a plugin answer, the "ums_response" the caller reads:
 * business_id, main_code, main_msg, sub_code, sub_msg, sub_code_platform, data and, when given,
 * sign. Null values are left out.
 */
public class ResponseBuilder {

    private static final Gson gson = new Gson();

    private ResponseBuilder() {
    }

    public static String build(Const.Transaction transaction, ResponseParam param, String sign,
                               String mainCode, String mainMsg, String subCode, String subMsg) {
        return build(transaction.getBusinessId(), param, sign, mainCode, mainMsg, subCode, subMsg);
    }

    public static String build(String businessId, ResponseParam param, String sign,
                               String mainCode, String mainMsg, String subCode, String subMsg) {
        JsonObject json = new JsonObject();
        json.addProperty("business_id", businessId);
        json.addProperty("main_code", mainCode);
        json.addProperty("main_msg", mainMsg);
        json.addProperty("sub_code", subCode);
        json.addProperty("sub_msg", subMsg);
        // data is always present. Without param it is {}, and a param whose data or deviceId is
        // null also serializes to {}; with a deviceId it becomes {"deviceId": ...}.
        if (param != null) {
            json.addProperty("sub_code_platform", param.sub_code_platform);
            json.add("data", gson.toJsonTree(param.data == null ? new ResponseParam.Data() : param.data));
        } else {
            json.add("data", new JsonObject());
        }
        // UmsPayManager's answers pass null here, so they carry no sign field.
        if (sign != null) {
            json.addProperty("sign", sign);
        }
        return gson.toJson(json);
    }
}
