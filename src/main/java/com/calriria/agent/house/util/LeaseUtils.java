/*
 * Clears a user's saved lease-contract drafts for one house by writing an empty string under each
 * cache key. The keys must match, character for character, those used when the drafts were saved.
 * Any change to the format leaves old entries behind, and readers must treat "" as no saved draft.
 */
package com.calriria.agent.house.util;

import android.content.Context;

import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;

public class LeaseUtils {
    /**
     * Most keys have the form userId + "_" + houseId + suffix + "2.0". Example: user "u1" and
     * house "h9" give "u1_h9_lease_step12.0" for the step-one draft. `new StringBuilder(String)`
     * throws `NullPointerException` when `userId` is null, and a null `houseId` is appended as the
     * text "null".
     */
    public static void clearCache(Context context, String userId, String houseId) {
        StringBuilder key;
        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step1").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step1_necessary").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step2").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step2_necessary").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step3").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step4").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_lease_step5").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        // These keys use the enum constant's name as the suffix. Renaming a
        // `LeaseContractPartsTypeEnum` constant therefore changes the key and stops this from
        // clearing drafts saved under the old name.
        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_OWNER.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.ADDRESS_CONFIRM_CUSTOMER.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        // The commission-agreement suffixes are plain strings rather than enum names.
        key = new StringBuilder(userId).append("_").append(houseId).append("_").append("COMMISSION_AGREEMENT_OWNER").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append("COMMISSION_AGREEMENT_CUSTOMER").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.RENTAL_HANDOVER_LIST.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.NO_DATA_APPLY.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("_").append(LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name()).append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        // These two keys have no "_" between the house id and the suffix. Example:
        // "u1_h9initiatorId2.0". They have to stay that way to match the saved entries.
        key = new StringBuilder(userId).append("_").append(houseId).append("initiatorId").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");

        key = new StringBuilder(userId).append("_").append(houseId).append("show_drafts").append("2.0");
        SharedPreferencesUtils.put(context, key.toString(), "");
    }
}
