/*
 * Sends the user to the login route in a new, cleared task when no user id is stored, otherwise to
 * the main route with the boolean extra passed on, and then finishes so it never stays in the back
 * stack.
 */
package com.calriria.agent.service.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.util.ServiceComponentUtil;

public class TransferActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false.
        boolean formMessage = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY,false);
        if(TextUtils.isEmpty(ServiceComponentUtil.getLoginUserId())){
            ARouter.getInstance().build("/core/login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        } else {
            ARouter.getInstance().build("/core/main")
                    .withBoolean(ExtraConstant.BOOLEAN_KEY,formMessage)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
        }
        finish();
    }
}
