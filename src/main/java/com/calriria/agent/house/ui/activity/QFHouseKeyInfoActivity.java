/*
 * Shows who holds a listing's key: the store name passed in the intent and, when a person id is
 * supplied, the person's name, phone and branch fetched from the person-detail endpoint. initData
 * must run first, because both initView and the id check in onCreate read the extras it stores.
 * With no id, the key section is hidden and no request is made.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.PersonBusinessData;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

/**
 * Class description：钥匙信息
 * <p>
 **/
public class QFHouseKeyInfoActivity extends BaseActivity {
    private String personId;
    private String storeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_key_person_info);
        initData();
        initView();
        // An empty or absent id hides the whole key section and skips the network call.
        if (TextUtils.isEmpty(personId)) {
            findViewById(R.id.ll_key).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_key).setVisibility(View.VISIBLE);
            loadData();
        }
    }

    private void initData() {
        personId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        storeName = getIntent().getStringExtra("storeName");
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("钥匙信息");
        TextView tvStore = (TextView) findViewById(R.id.tv_store_name);
        // The whole row containing the store name is hidden when no name was passed, not just the
        // text.
        if (TextUtils.isEmpty(storeName)) {
            ((ViewGroup) tvStore.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) tvStore.getParent()).setVisibility(View.VISIBLE);
            tvStore.setText(storeName);
        }
    }

    private void loadData() {
        AndroidNetworking.get(UrlConstant.PERSON_DETAIL)
                .addQueryParameter("id", personId)
                .build().getAsParsed(new TypeToken<ReturnResult<PersonBusinessData>>() {
        }, new ParsedRequestListener<ReturnResult<PersonBusinessData>>() {
            @Override
            public void onResponse(ReturnResult<PersonBusinessData> result) {
                // Fields are filled only on a successful result with a non-null body. A failed
                // result shows its own error, and a successful empty body changes nothing.
                if (result.isSucceed()) {
                    if (result.result != null) {
                        initPersonData(result.result);
                    }
                } else {
                    result.showError();
                }
            }

            // A network error leaves the fields as the layout defines them.
            @Override
            public void onError(ANError anError) {
            }
        });
    }

    /**
     * The branch falls back to "暂无" when orgBaseDto is null or its name is empty.
     */
    private void initPersonData(PersonBusinessData person) {
        ((TextView) findViewById(R.id.tv_name)).setText(person.name);
        ((TextView) findViewById(R.id.tv_phone)).setText(StringUtils.formatPhoneType(person.mobile));
        ((TextView) findViewById(R.id.tv_branch)).setText(person.orgBaseDto != null && !TextUtils.isEmpty(person.orgBaseDto.name) ? person.orgBaseDto.name : "暂无");
    }
}
