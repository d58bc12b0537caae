/*
 * Opens the /house/taxCalc route through ARouter. It passes the callback string under
 * ExtraConstant.STRING_KEY and the tax item under ExtraConstant.OBJECT_KEY.
 */
package com.calriria.agent.hybrid.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareSystemUtils {
    public static void goToShareHouseTaxCalc( String callBack,CommonModelWrapper.TaxItem taxItemBean){
        Map<String,Serializable> params = new HashMap<>();
        params.put("callBack",callBack);
        params.put("model",taxItemBean);
        // The receiving screen reads exactly these two extras. navigation() is called without a
        // context, so no activity reference is passed.
        ARouter.getInstance().build("/house/taxCalc")
                .withString(ExtraConstant.STRING_KEY,callBack)
                .withSerializable(ExtraConstant.OBJECT_KEY, taxItemBean)
                .navigation();
    }
}
