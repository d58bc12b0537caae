package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.ui.fragment.PublishHouseManagerFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.qenum.HouseState;

/**
 * 发布管理: hosts PublishHouseManagerFragment, which lists the agent's published apartments for
 * sale from the backend. Opened from the home "publish" entry when the agent is not frozen.
 */
@Route(path = "/house/publish/manager/list")
public class HousePublishManagerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_publish_manager_list);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("发布管理");
        if (savedInstanceState == null) {
            CommonModelWrapper.PublishedTabItem item = new CommonModelWrapper.PublishedTabItem("出售",
                    HouseState.SALE.name(), "APARTMENT", "");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, PublishHouseManagerFragment.newIntance(0, item)).commit();
        }
    }
}
