/*
 * Starts the next lease-contract screen with the contract objects as `Serializable` extras. The
 * form is always stored under `OBJECT_KEY`; the info, preview and first-term amount are added only
 * when present. The target screen must read them back under the same `ExtraConstant` keys.
 */
package com.calriria.agent.house.util;

import android.app.Activity;
import android.text.TextUtils;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.ContractRentForm;
import com.calriria.agent.house.bean.lease.ContractRentInfoVo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LeaseSystemUtil {

    public static void gotoLeaseNext(Activity activity, Class<? extends Activity> cls, ContractRentForm contractRentForm,
                                     ContractRentInfoVo contractRentInfoVo, ContractPreVo contractPreVo) {
        // The form is stored even if null, so the target sees `OBJECT_KEY` present either way. The
        // optional objects, when missing, leave their keys out entirely.
        Map<String, Serializable> parms = new HashMap<>();
        parms.put(ExtraConstant.OBJECT_KEY, contractRentForm);
        if (contractRentInfoVo != null) {
            parms.put(ExtraConstant.OBJECT_KEY1, contractRentInfoVo);
        }
        if (contractPreVo != null) {
            parms.put(ExtraConstant.OBJECT_KEY2, contractPreVo);
        }
        SystemUtil.gotoActivity(activity, cls, false, parms);
    }

    /**
     * 同上，另外在不为空时携带首期金额
     */
    public static void gotoLeaseNext(Activity activity, Class<? extends Activity> cls, ContractRentForm contractRentForm,
                                     ContractRentInfoVo contractRentInfoVo, ContractPreVo contractPreVo, String firstTermAmount) {
        Map<String, Serializable> parms = new HashMap<>();
        parms.put(ExtraConstant.OBJECT_KEY, contractRentForm);
        if (contractRentInfoVo != null) {
            parms.put(ExtraConstant.OBJECT_KEY1, contractRentInfoVo);
        }
        if (contractPreVo != null) {
            parms.put(ExtraConstant.OBJECT_KEY2, contractPreVo);
        }
        // An empty or null amount leaves `STRING_KEY` out, so the target screen has to treat a
        // missing key as no first-term amount.
        if (!TextUtils.isEmpty(firstTermAmount)) {
            parms.put(ExtraConstant.STRING_KEY, firstTermAmount);
        }
        SystemUtil.gotoActivity(activity, cls, false, parms);
    }
}
