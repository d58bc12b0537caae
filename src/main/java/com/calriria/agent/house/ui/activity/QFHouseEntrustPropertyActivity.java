/*
 * Shows the property-proof editing screen for an entrust record. onCreate inflates the layout and
 * wires the audit button, then reads the house, module, config and flag extras from the intent and
 * passes them to QFHouseEntrustPropertyFragment, which holds the form. The activity keeps a
 * reference to that fragment and forwards two things to it: the button press, which submits only
 * after verify() passes, and picker or camera results arriving in onActivityResult. The fragment
 * therefore has to exist before any click or result is delivered.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.ui.fragment.QFHouseEntrustPropertyFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;

import java.util.ArrayList;
import java.util.List;

public class QFHouseEntrustPropertyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * "SALE" only lasts until initData, where getStringExtra replaces it and yields null when the
     * intent carries no such extra.
     */
    String houseState = "SALE";
    HouseDetailBean houseBean;
    /**
     * This is filled by a raw cast in initData, so the generic element type is not checked at
     * runtime.
     */
    EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModulePropertyDto> property;
    EntrustModuleConfigs moduleConfigs;
    QFHouseEntrustPropertyFragment propertyFragment;
    boolean addEntrust;
    boolean allEmpty;
    boolean invalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_property_edit);
        initView();
        initData();
    }

    private void initView() {
        TextView tvTopTitle = findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("产权证明");
        // The button sits inside the llyAudit container, so it is looked up through that view
        // rather than from the activity root.
        findViewById(R.id.llyAudit).findViewById(R.id.btnPass).setOnClickListener(this);
    }

    private void initData() {
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        addEntrust = getIntent().getBooleanExtra("addEntrust", false);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.HOUSE_DETAIL);
        property = (EntrustModuleInfo.EntrustModuleDto) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        moduleConfigs = (EntrustModuleConfigs) getIntent().getSerializableExtra(ExtraConstant.ENTRUST_CFG);
        invalid = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY1, false);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, false);
        // Every extra read above is handed to the fragment once; a fragment restored by the
        // system is reused, otherwise a new one is added.
        propertyFragment = (QFHouseEntrustPropertyFragment) getSupportFragmentManager()
                .findFragmentByTag("QFHouseEntrustPropertyFragment");
        if (propertyFragment == null) {
            propertyFragment = QFHouseEntrustPropertyFragment.newInstance(houseState, addEntrust, houseBean, property, moduleConfigs,
                    invalid, allEmpty);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_entrust_edit,
                    propertyFragment, "QFHouseEntrustPropertyFragment").commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave || view.getId() == R.id.btnPass) {
            // verify() gates submission; when it returns false nothing is sent from here.
            if (propertyFragment.verify()) {
                propertyFragment.submitEditData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode == RESULT_OK) {
            if(requestCode == QFHouseEntrustPropertyFragment.RQ_PHOTO_PICKED){
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty selection leaves the fragment untouched.
                if(!ArrayUtils.isEmpty(selectList)){
                    propertyFragment.processImageFromGallery((ArrayList<LocalMedia>) selectList);
                }
            }else if(requestCode == QFHouseEntrustPropertyFragment.RQ_CAMERA && propertyFragment.photoFile != null){
                ArrayList<LocalMedia> selectList = new ArrayList();
                LocalMedia localMedia = new LocalMedia();
                // Camera result carries no media list; the capture was written to the fragment's
                // photoFile, so it is wrapped as a single LocalMedia here. A photoFile lost with a
                // recreated fragment leaves the result ignored.
                localMedia.setPath(propertyFragment.photoFile.getAbsolutePath());
                selectList.add(localMedia);
                propertyFragment.processImageFromGallery(selectList);
            }
        }
    }

}
