/*
 * Shows a static customer-details screen with the empty-clue layout; its only action is the back
 * view, which closes the activity.
 */
package com.calriria.agent.customer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;

@Route(path = "/customer/clueEmpty")
public class QFCustomerClueEmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_clue_empty);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("客户详情");
        // Finishing returns to the previous screen in the back stack.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
