/*
 * Shows a list of rate options passed in by the caller and returns the one the user taps. The row
 * whose name equals the EXTRA_RATE text from the intent is drawn checked. A tap returns that row's
 * CommonModel as a Serializable with RESULT_OK and closes the screen. Back returns
 * RESULT_CANCELED.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;

public class QFHouseRateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvRate;
    private LayoutInflater mLayoutInflater;
    /**
     * This list is replaced in init by the list from the launching intent. The adapter and
     * onItemClick both read that same list, and every element must be a
     * CommonModelWrapper.CommonModel or the casts fail.
     */
    private ArrayList rateList = new ArrayList();
    private String currentRateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_rate);
        init();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("利率");
        lvRate = (ListView) findViewById(R.id.lvRate);
        lvRate.setOnItemClickListener(this);
    }

    private void init() {
        initView();
        // This is the name of the current choice. A row is shown checked only when its name equals
        // this text.
        currentRateText = getIntent().getStringExtra(QFHouseCalcActivity.EXTRA_RATE);
        rateList =  (ArrayList) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        RateAdapter adapter = new RateAdapter(this, rateList);
        lvRate.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED with an empty intent before the default handling finishes
        // the screen.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) rateList.get(position);
        Bundle bundle = new Bundle();
        // The whole model is returned under EXTRA_RATE, not just its name.
        bundle.putSerializable(QFHouseCalcActivity.EXTRA_RATE, commonModel);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    class RateAdapter extends BaseAdapter {
        ArrayList<CommonModelWrapper.CommonModel> ratesList = null;

        /**
         * The constructor sets the outer activity's mLayoutInflater, which getView then uses.
         */
        public RateAdapter(Context context, ArrayList rateList) {
            mLayoutInflater = LayoutInflater.from(context);
            ratesList = rateList;
        }

        @Override
        public int getCount() {
            return ratesList.size();
        }

        @Override
        public Object getItem(int position) {
            return ratesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since the models carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each checkbox
            // starts unchecked and only the matching row needs setChecked(true).
            View view = mLayoutInflater.inflate(R.layout.house_item_lv_year, null);
            CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) getItem(position);
            HoldView holdView = new HoldView();
            holdView.tvRateText = (TextView) view.findViewById(R.id.tvYear);
            holdView.ckRate = (CheckBox) view.findViewById(R.id.cb);
            holdView.tvRateText.setText(commonModel.name);
            if (AgentUtil.isValidString(currentRateText) && currentRateText.equals(commonModel.name)) {
                holdView.ckRate.setChecked(true);
            }
            return view;
        }

        class HoldView {
            TextView tvRateText;
            CheckBox ckRate;
        }
    }
}
