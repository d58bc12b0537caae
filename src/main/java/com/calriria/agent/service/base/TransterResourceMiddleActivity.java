/*
 * Forwards a non-empty id from the string extra to the /house/resginReceive route and always
 * finishes; with no id it just closes.
 */
package com.calriria.agent.service.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;

public class TransterResourceMiddleActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as Serializable and cast, so the extra must be a String.
        String id = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
        if(!TextUtils.isEmpty(id)) {
            ARouter.getInstance().build("/house/resginReceive")
                    .withString(ExtraConstant.STRING_KEY,id).navigation();
        }
        finish();
    }
}
