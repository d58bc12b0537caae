/*
 * Lists the image types that can still be added to a contract as checkboxes and passes the chosen
 * ones to LeaseAddedPictureActivity. onCreate registers on EventBus, reads the pre-info, then
 * fetches the list by contractId. Each entry becomes an inflated row that carries its bean as the
 * view tag. An empty list swaps in the empty view and hides the save button. The page stays open
 * after forwarding and finishes only when a LeaseSavePartsSuccess event arrives; onDestroy
 * unregisters.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractCanReplenishVo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择需要补充的图片类型
 */
public class LeaseSelectAddedPictureActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout llyLease;
    ContractPreVo contractPreVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_select_added_picture);
        // Registered here and unregistered in onDestroy, so the finish event is received while a
        // later page is on top.
        EventBus.getDefault().register(this);
        initData();
        initView();
        getCanReplenish();
    }


    private void initData() {
        // Only the contract id of this object is used for the request; the object itself is
        // forwarded on save.
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
    }

    private void initView() {
        llyLease = (LinearLayout) findViewById(R.id.llyLease);

        TextView tvTopTate = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTate.setText("补充证照图片");

        findViewById(R.id.btnSave).setOnClickListener(this);
    }


    /**
     * The bean is stored as the row's tag so getSelectView can recover it from the view without a
     * separate index list.
     */
    private void addItemView(ContractCanReplenishVo bean){
        View photoView = View.inflate(this, R.layout.item_lease_no_data_request_view, null);

        CheckBox cbTitle= (CheckBox) photoView.findViewById(R.id.tvTitle);

        cbTitle.setText(bean.title);
        photoView.setTag(bean);

        llyLease.addView(photoView);

    }


    private void getCanReplenish(){
        showRequestDialog("加载中");
        AndroidNetworking.get(UrlConstant.LEASE_CAN_REPLENISH_NECESSARY)
                .addQueryParameter("contractId", contractPreVo.contractId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<ContractCanReplenishVo>>>() {
                }, new ParsedRequestListener<ReturnResult<List<ContractCanReplenishVo>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<ContractCanReplenishVo>> result) {
                        canceRequestDialog();
                        if (result.isSucceed()) {
                            // With entries, one row is added per bean in server order; with none,
                            // the empty view replaces the list and save is hidden.
                            if(!ArrayUtils.isEmpty(result.result)){

                                for(ContractCanReplenishVo bean:result.result){
                                    addItemView(bean);
                                }
                            }else{
                                findViewById(R.id.llyEmpry).setVisibility(View.VISIBLE);
                                findViewById(R.id.scrollView).setVisibility(View.GONE);
                                findViewById(R.id.btnSave).setVisibility(View.GONE);
                            }



                        } else {
                            // A failed result only shows a toast, and onError only closes the
                            // dialog, so the list stays blank with save still visible.
                            ToastHelper.ToastSht(result.message, LeaseSelectAddedPictureActivity.this);

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // getSelectView builds a fresh list from the current checkbox states on each call, so
            // the forwarded list matches what was checked at tap time.
            if(ArrayUtils.isEmpty(getSelectView())){
                ToastHelper.ToastSht("请选择补充图片类型",this);
                return;
            }

            HashMap<String, Serializable> paramsMap = new HashMap<>();
            paramsMap.put(ExtraConstant.LIST_KEY, getSelectView());
            paramsMap.put(ExtraConstant.OBJECT_KEY1,contractPreVo);
            SystemUtil.gotoActivity(this, LeaseAddedPictureActivity.class, false, paramsMap);

        }

    }

    /**
     * Walks the rows in display order and collects the tag of each checked row; with no rows or no
     * checks it returns an empty list.
     */
    private ArrayList getSelectView(){
        ArrayList list= new ArrayList();
            if(llyLease.getChildCount()>0){
                for(int i=0;i<llyLease.getChildCount();i++){
                    View view=llyLease.getChildAt(i);
                    CheckBox mCheckBox= (CheckBox) view.findViewById(R.id.tvTitle);
                    if(mCheckBox.isChecked()){
                        list.add(view.getTag());
                    }
                }

        }
        return list;
    }

    //接收EventBus消息，意为其他页面告诉这个页面，可以关闭了
    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        // Closes this page once a later page reports the added pictures were saved.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
