/*
 * Lets the user edit the sale and rent commission ratios of one house. The launching intent
 * carries the house id and a RolePerformanceBean, and initData uses the bean to decide which of
 * the two input rows are shown, prefilled and editable. On save, onClick checks each shown value
 * against the bean's limits, then sends an update for a side that has an id or an insert for a
 * side that does not. The four completion flags are shared with the two request callbacks. The
 * reply that completes the set shows a success toast, closes the screen and posts
 * ModifyCommissionSuccessEvent.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ErrorLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改分佣总比例
 */
public class HouseModifyCommissionActivity extends BaseActivity implements View.OnClickListener {
    private String houseId;
    /**
     * Supplies, per side, the show, edit, ratio, minRatio, maxRatio and id values used for display
     * and validation; onClick expects it to be present whenever a row is visible.
     */
    private RolePerformanceBean rolePerformanceBean;
    private LinearLayout llSaleCommission, llRentCommission;
    private EditText etSaleCommission, etRentCommission;
    private TextView tvSave;
    /**
     * Completion flags for the two sides. A side's pair only becomes fully true once its request
     * has succeeded, so the screen closes only after every request sent by one save has succeeded.
     */
    private boolean insertSale, insertRent;
    /**
     * Update counterparts of insertSale and insertRent: onClick pre-sets the one for a call it
     * does not make, and the update reply sets it to whether the server answered true.
     */
    private boolean updatetSale, updateRent;
    /**
     * Set once a side's insert has succeeded. The insert answers no id, so a later save leaves that
     * side alone instead of inserting it again.
     */
    private boolean saleInserted, rentInserted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_modify_commission);
        // initView must run first, because it reads the bean from the intent and binds the views
        // that initData fills.
        initView();
        initData();
    }

    private void initView() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        rolePerformanceBean = (RolePerformanceBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText("修改分佣总比例");
        llSaleCommission = (LinearLayout) findViewById(R.id.ll_sale_commission);
        etSaleCommission = (EditText) findViewById(R.id.et_sale_commission);
        llRentCommission = (LinearLayout) findViewById(R.id.ll_rent_commission);
        etRentCommission = (EditText) findViewById(R.id.et_rent_commission);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
    }

    private void initData() {
        // With no bean nothing is changed here, so each row keeps the visibility and state its
        // layout gives it.
        if (rolePerformanceBean != null) {
            if (rolePerformanceBean.saleHouseRatio != null && rolePerformanceBean.saleHouseRatio.show) {
                llSaleCommission.setVisibility(View.VISIBLE);
                // A stored ratio wins over the hint, and the range hint appears only when there is
                // no ratio and both limits are known; for example, max 50 and min 10 give the hint
                // 最大50%，最小10%.
                if (!TextUtils.isEmpty(rolePerformanceBean.saleHouseRatio.ratio)) {
                    etSaleCommission.setText(rolePerformanceBean.saleHouseRatio.ratio);
                } else if (rolePerformanceBean.saleHouseRatio.maxRatio != null && rolePerformanceBean.saleHouseRatio.minRatio != null) {
                    etSaleCommission.setHint("最大" + rolePerformanceBean.saleHouseRatio.maxRatio + "%，最小" + rolePerformanceBean.saleHouseRatio.minRatio + "%");
                }
            }
            // Disabling is checked apart from show, so a hidden row can also be disabled; a
            // read-only field still keeps its prefilled text, and onClick will send it.
            if (rolePerformanceBean.saleHouseRatio != null && !rolePerformanceBean.saleHouseRatio.edit) {
                etSaleCommission.setEnabled(false);
            }
            if (rolePerformanceBean.rentHouseRatio != null && rolePerformanceBean.rentHouseRatio.show) {
                llRentCommission.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rolePerformanceBean.rentHouseRatio.ratio)) {
                    etRentCommission.setText(rolePerformanceBean.rentHouseRatio.ratio);
                } else if (rolePerformanceBean.rentHouseRatio.maxRatio != null && rolePerformanceBean.rentHouseRatio.minRatio != null) {
                    etRentCommission.setHint("最大" + rolePerformanceBean.rentHouseRatio.maxRatio + "%，最小" + rolePerformanceBean.rentHouseRatio.minRatio + "%");
                }
            }
            if (rolePerformanceBean.rentHouseRatio != null && !rolePerformanceBean.rentHouseRatio.edit) {
                etRentCommission.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each visible side is checked in the order min, max, integer, and the first failure shows
        // a toast and returns before any request is built. With min 10 and max 50, input 5 fails
        // the min check, 60 fails the max check, 12.5 passes both and fails the integer check, and
        // 20 passes all three.
        if (v.getId() == R.id.tv_save) {
            if (llSaleCommission.getVisibility() == View.VISIBLE) {
                // The min check is skipped when minRatio is null, zero or negative, and an empty
                // field skips all three checks; the same rules apply to maxRatio below.
                if (rolePerformanceBean.saleHouseRatio != null
                        && rolePerformanceBean.saleHouseRatio.minRatio != null && rolePerformanceBean.saleHouseRatio.minRatio > 0
                        && !TextUtils.isEmpty(etSaleCommission.getText().toString())
                        && Double.parseDouble(etSaleCommission.getText().toString()) < rolePerformanceBean.saleHouseRatio.minRatio) {
                    ToastHelper.ToastLg("售-盘方总佣占比不能小于" + rolePerformanceBean.saleHouseRatio.minRatio + "%", this);
                    return;
                }
                if (rolePerformanceBean.saleHouseRatio != null
                        && rolePerformanceBean.saleHouseRatio.maxRatio != null && rolePerformanceBean.saleHouseRatio.maxRatio > 0
                        && !TextUtils.isEmpty(etSaleCommission.getText().toString())
                        && Double.parseDouble(etSaleCommission.getText().toString()) > rolePerformanceBean.saleHouseRatio.maxRatio) {
                    ToastHelper.ToastLg("售-盘方总佣占比不能大于" + rolePerformanceBean.saleHouseRatio.maxRatio + "%", this);
                    return;
                }
                if (!TextUtils.isEmpty(etSaleCommission.getText().toString())
                        && !TextUtils.isDigitsOnly(etSaleCommission.getText().toString())) {
                    ToastHelper.ToastLg("售-盘方总佣占比须为整数", this);
                    return;
                }
            }
            // The rent side runs the same three checks against rentHouseRatio.
            if (llRentCommission.getVisibility() == View.VISIBLE) {
                if (rolePerformanceBean.rentHouseRatio != null
                        && rolePerformanceBean.rentHouseRatio.minRatio != null && rolePerformanceBean.rentHouseRatio.minRatio > 0
                        && !TextUtils.isEmpty(etRentCommission.getText().toString())
                        && Double.parseDouble(etRentCommission.getText().toString()) < rolePerformanceBean.rentHouseRatio.minRatio) {
                    ToastHelper.ToastLg("租-盘方总佣占比不能小于" + rolePerformanceBean.rentHouseRatio.minRatio + "%", this);
                    return;
                }
                if (rolePerformanceBean.rentHouseRatio != null
                        && rolePerformanceBean.rentHouseRatio.maxRatio != null && rolePerformanceBean.rentHouseRatio.maxRatio > 0
                        && !TextUtils.isEmpty(etRentCommission.getText().toString())
                        && Double.parseDouble(etRentCommission.getText().toString()) > rolePerformanceBean.rentHouseRatio.maxRatio) {
                    ToastHelper.ToastLg("租-盘方总佣占比不能大于" + rolePerformanceBean.rentHouseRatio.maxRatio + "%", this);
                    return;
                }
                if (!TextUtils.isEmpty(etRentCommission.getText().toString())
                        && !TextUtils.isDigitsOnly(etRentCommission.getText().toString())) {
                    ToastHelper.ToastLg("租-盘方总佣占比须为整数", this);
                    return;
                }
            }
            // A side with an id already on record is updated, and one without an id is inserted.
            // The flag for the call that is not made is pre-set, so only the pending call's reply
            // is awaited. A side inserted by an earlier save is not sent again.
            insertSale = insertRent = updatetSale = updateRent = false;
            // A side is sent only if its row is visible, its field is not empty and it was not
            // inserted by an earlier save; otherwise both of its flags are set so it never holds
            // up completion. Example: sale has an id and rent has none, so sale is updated with
            // insertSale pre-set and rent is inserted with updateRent pre-set, and the second true
            // reply to arrive finds all four flags set. If neither side is sent, nothing further
            // happens.
            if (llSaleCommission.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etSaleCommission.getText().toString()) && !saleInserted) {
                if (rolePerformanceBean.saleHouseRatio != null && !TextUtils.isEmpty(rolePerformanceBean.saleHouseRatio.id)) {
                    insertSale = true;
                    // Integer.parseInt is reached only after the digits-only check above has
                    // passed for this visible row.
                    updatePerformAssign(rolePerformanceBean.saleHouseRatio.id, Integer.parseInt(etSaleCommission.getText().toString()), "SALE");
                } else {
                    updatetSale = true;
                    insertPerformAssign("SALE", Integer.parseInt(etSaleCommission.getText().toString()));
                }
            } else {
                insertSale = true;
                updatetSale = true;
            }
            if (llRentCommission.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etRentCommission.getText().toString()) && !rentInserted) {
                if (rolePerformanceBean.rentHouseRatio != null && !TextUtils.isEmpty(rolePerformanceBean.rentHouseRatio.id)) {
                    insertRent = true;
                    updatePerformAssign(rolePerformanceBean.rentHouseRatio.id, Integer.parseInt(etRentCommission.getText().toString()), "RENT");
                } else {
                    updateRent = true;
                    insertPerformAssign("RENT", Integer.parseInt(etRentCommission.getText().toString()));
                }
            } else {
                insertRent = true;
                updateRent = true;
            }
        }
    }

    /**
     * 新增
     */
    private void insertPerformAssign(String type, int ratio) {
        // The insert body carries houseId, the ratio and the SALE or RENT type, since no record id
        // exists yet.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("houseId", houseId);
            jsonObject.put("ratio", ratio);
            jsonObject.put("saleRentType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            // The insert flag is set only when the body carries a true result. A
                            // null or false result leaves the flag false, so the screen stays open.
                            if (result.result != null && result.result) {
                                if (TextUtils.equals("SALE", type)) {
                                    insertSale = saleInserted = true;
                                } else if (TextUtils.equals("RENT", type)) {
                                    insertRent = rentInserted = true;
                                }
                            }
                            // Completion needs this reply to be true and all four flags to be set,
                            // so a reply that arrives while the other side is still pending does
                            // nothing more; finish runs before the event is posted.
                            if (result.result != null && result.result && insertSale && insertRent && updatetSale && updateRent) {
                                ToastHelper.ToastLg("修改分佣总比例成功", self);
                                finish();
                                EventBus.getDefault().post(new EventMessage.ModifyCommissionSuccessEvent());
                            }
                        } else {
                            // A failed result shows the server's error and leaves the flags as
                            // they are, so the screen stays open for another save.
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        // A transport error is only logged, under the QFHouseDetailActivity tag
                        // with this endpoint; no flag changes, so the screen stays open and no
                        // message is shown.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.PERFORMASSIGN_HOUSERATIO_INSERT, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }

    /**
     * 更新
     */
    private void updatePerformAssign(String id, int ratio, final String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The update body names the existing record by id and carries only the new ratio; only
            // the callback knows which side the request is for.
            jsonObject.put("id", id);
            jsonObject.put("ratio", ratio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.PERFORMASSIGN_HOUSERATIO_UPDATE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (result.isSucceed()) {
                            if (TextUtils.equals("SALE", type)) {
                                // Unlike the insert reply, this assigns the flag outright, so a
                                // false or null result clears it.
                                updatetSale = result.result != null && result.result;
                            } else if (TextUtils.equals("RENT", type)) {
                                updateRent = result.result != null && result.result;
                            }
                            if (result.result != null && result.result && insertSale && insertRent && updatetSale && updateRent) {
                                ToastHelper.ToastLg("修改分佣总比例成功", self);
                                finish();
                                EventBus.getDefault().post(new EventMessage.ModifyCommissionSuccessEvent());
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        // As with the insert, a transport error is only logged and the screen
                        // stays open.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.PERFORMASSIGN_HOUSERATIO_UPDATE, e.toString(), e.getCause() != null ? e.getCause().toString() : "");
                    }
                });
    }
}
