/*
 * Loads one pending transfer record, shows its summary, and lets the user accept it, reject it or
 * open the houses it covers. The record id comes from the launching intent. That id drives the
 * detail GET request, the accept/reject POST and the hand-off to QFResignReceiveHouseListActivity.
 * onCreate must run initData, initView and loadData in that order, because the request needs the
 * id and its callbacks write into views found in initView. A failed or empty detail response
 * closes the screen; a failed accept/reject only shows a toast and leaves the screen open for
 * another try.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARouter looks this screen up by this exact path string, so callers have to use the same
 * spelling.
 */
@Route(path = "/house/resginReceive")
public class QFResignReceiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the R.id.tv_title view, which gets the formatted transfer summary rather than a fixed
     * title.
     */
    private TextView tvDesc;
    /**
     * Shown only after a successful detail response and hidden on any failure.
     */
    private View contentView;
    /**
     * Transfer record id, reused by the detail query, the accept/reject body and the house-list
     * screen.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, otherwise findViewById returns null.
        setContentView(R.layout.house_activity_resign_receive);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        // The extra is cast to String, so a non-String Serializable under this key throws
        // ClassCastException; a missing extra leaves id null.
        id = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        tvDesc = (TextView) findViewById(R.id.tv_title);
        contentView = findViewById(R.id.ll_content);
        ((TextView) findViewById(R.id.tv_left)).setText("接收");
        ((TextView) findViewById(R.id.tv_right)).setText("拒绝");
        // tv_left is the accept button and tv_right the reject button; onClick tells them apart by
        // id.
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
    }

    private void loadData() {
        // GETs the detail with the id as a query parameter, and the TypeToken lets the response
        // parse into ReturnResult of TransferResourceDetailDto.
        AndroidNetworking.get(UrlConstant.TRANFER_RECEIVE_DETAIL)
                .addQueryParameter("id", id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.TransferResourceDetailDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.TransferResourceDetailDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.TransferResourceDetailDto> result) {
                        // All three checks must pass: a response, a success flag and a non-null
                        // payload, since the summary dereferences every payload field.
                        if (result != null && result.isSucceed() &&
                                result.result != null) {
                            contentView.setVisibility(View.VISIBLE);
                            // The string resource receives personName, trLimitTime, houseRoleCount
                            // and customerCount in that order, and Html.fromHtml lets the resource
                            // carry markup.
                            tvDesc.setText(Html.fromHtml(getString(R.string.house_resign_receive_confirm,
                                    result.result.personName, result.result.trLimitTime, result.result.houseRoleCount,
                                    result.result.customerCount)));
                        } else {
                            contentView.setVisibility(View.GONE);
                            // Prefers the server's message and falls back to the generic error
                            // string when the message is missing or empty.
                            ToastHelper.ToastSht(result != null && !TextUtils.isEmpty(result.message)
                                    ? result.message : getString(R.string.common_data_exception), getApplicationContext());
                            // Without details there is nothing to accept, so the screen closes.
                            finish();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        contentView.setVisibility(View.GONE);
                        finish();
                        // The toast uses the application context, so it still shows after finish.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            acceptOrReject(true);
        } else if (v.getId() == R.id.tv_right) {
            acceptOrReject(false);
        } else if (v.getId() == R.id.tv_detail) {
            gotoTransHouseList();
        }
    }

    private void gotoTransHouseList() {
        // Passes the same id under STRING_KEY, which the list screen reads back in its initData.
        Intent intent = new Intent(this, QFResignReceiveHouseListActivity.class);
        intent.putExtra(ExtraConstant.STRING_KEY, id);
        startActivity(intent);
    }

    private void acceptOrReject(final boolean isAccept) {
        // Builds the body {"id": id, "handleType": "ACCEPT"} or "REJECT", depending on isAccept.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("handleType", isAccept ? "ACCEPT" : "REJECT");
        } catch (JSONException e) {
            MyLogger.getLogger().error(e);
            // If building the body fails, the error is logged and no request is sent.
            return;
        }
        AndroidNetworking.post(UrlConstant.TRANFER_ACCEPT_OR_REJECT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.TransferResourceAcceptResultDto>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.TransferResourceAcceptResultDto>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.TransferResourceAcceptResultDto> result) {
                        // Unlike loadData, success here needs only the flag and no payload; the
                        // screen finishes so the record cannot be handled twice from it.
                        if (result != null && result.isSucceed()) {
                            ToastHelper.ToastSht("转让成功", getApplicationContext());
                            finish();
                        } else {
                            ToastHelper.ToastSht(result != null && !TextUtils.isEmpty(result.message)
                                    ? result.message : getString(R.string.common_data_exception), getApplicationContext());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network error keeps the screen open, so the user can tap again.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }
}
