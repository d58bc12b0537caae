/*
 * Lets the user pick one signatory of a contract and send that person's signing link by SMS, by a
 * WeChat share or by copying it to the clipboard. The channel comes from a string extra. onCreate
 * reads the extras before building the views, because initView reads the channel and ends by
 * calling getPersonInfos, which loads the signatories for the contract and channel into the
 * adapter. Checking an item in the adapter clears every other item's flag. The button handler then
 * takes the first checked item through getSelectData.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractSignatories;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 发送签约链接页
 */
public class LeaseSendSignUrlActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    SelectPersonAdapter adapter;
    /**
     * Channel key compared with "SENDSMS", "WEIXIN" and "COPYURL"; initView calls equals on it
     * without a null test, so the extra is expected to be present.
     */
    String type;
    String contractId;
    String trench;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_send_sign_url);
        // initData must run first, since initView reads type and its getPersonInfos call sends
        // contractId and trench as query parameters.
        initData();
        initView();
    }

    private void initData(){
        type = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        contractId = getIntent().getStringExtra("contractId");
        trench = getIntent().getStringExtra("trench");
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        ((TextView)findViewById(R.id.tvTopTitle)).setText("选择业主/租客");
        if (type.equals("COPYURL")) {
            ((Button)findViewById(R.id.btnSave)).setText("复制签约链接");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        adapter = new SelectPersonAdapter(LeaseSendSignUrlActivity.this);
        mRecyclerView.setAdapter(adapter);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractSignatories contractSignatories = getSelectData();
                // getSelectData returns a fresh object rather than null when nothing is checked,
                // so the empty signUrl test is what turns away a missing selection.
                if(contractSignatories==null||TextUtils.isEmpty(contractSignatories.signUrl)){
                    ToastHelper.ToastSht("选择业主/租客", LeaseSendSignUrlActivity.this);
                }else{
                    // A type that matches none of the three keys leaves the click with no effect.
                    if(!TextUtils.isEmpty(type)){
                        if(type.equals("SENDSMS")){
                            sendSms(contractSignatories.cellphone, contractSignatories.signUrl);
                        }else if(type.equals("WEIXIN")){
                            new ShareAction(LeaseSendSignUrlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withText(contractSignatories.signUrl)
                                    .share();
                        }else if(type.equals("COPYURL")){
                            AgentUtil.copyText(contractSignatories.signUrl,LeaseSendSignUrlActivity.this);
                            ToastHelper.ToastSht("复制成功", LeaseSendSignUrlActivity.this);
                        }
                    }
                }

            }
        });
        getPersonInfos();
    }

    private void sendSms(String tele,String smsBody) {
        // The smsto: URI fills in the recipient and the sms_body extra fills in the text; the
        // message is only sent once the user confirms it in the messaging app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tele));
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
    private  ContractSignatories getSelectData(){
        // Scans in list order and returns the first checked item.
        for (int i=0;i<adapter.getmObjects().size();i++){
           if(adapter.getItem(i).isCheck){
               return adapter.getItem(i);
           }
        }
        return new ContractSignatories();
    }
    /**
     * 获取发送人员信息
     */
    private void getPersonInfos(){
        AndroidNetworking.get(UrlConstant.LEASE_GET_SIGNATORIES)
                .addQueryParameter("contractId", contractId)
                .addQueryParameter("trench", trench)
                .build().getAsParsed(new TypeToken<ReturnResult<List<ContractSignatories>>>() {
        }, new ParsedRequestListener<ReturnResult<List<ContractSignatories>>>() {
            @Override
            public void onResponse(ReturnResult<List<ContractSignatories>> response) {
                if (response.isSucceed()) {
                    // A successful reply with an empty or missing list leaves the adapter as it
                    // was and shows the server's message instead.
                    if (!ArrayUtils.isEmpty(response.result)) {
                        adapter.setmObjects(response.result);
                    } else {
                        ToastHelper.ToastSht(response.message, self);
                    }
                } else {
                    response.showError();
                }

            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }

        });

    }
    /**
     * Binds each signatory to a check box and stores the checked state on the item itself, so the
     * state survives view recycling.
     */
    public class SelectPersonAdapter extends RecyclerViewBaseAdapter<ContractSignatories> {

        public SelectPersonAdapter(Context context) {
            super(context, R.layout.house_item_lease_select_person);
        }
        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            final ContractSignatories item = getItem(position);

            CheckBox checkBox=(CheckBox) helper.getView(R.id.checkBox);
            checkBox.setText("    "+item.getName());
            // Clearing the old listener before setting the checked state keeps a recycled
            // holder's old listener from firing for this item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isCheck);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking an item first clears every item's flag and then sets its own;
                    // unchecking only clears its own flag, so it is possible to end with nothing
                    // selected.
                    if(isChecked){
                        for (ContractSignatories item:adapter.getmObjects()) {
                            item.isCheck=false;
                        }
                    }
                    item.isCheck=isChecked;
                    // The full refresh is posted rather than run inside the callback, which can
                    // fire while RecyclerView is binding or laying out; when it runs, it redraws
                    // the boxes whose flags were just cleared.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }
}
