/*
 * Shows the sub-items of one lease-contract attachment category, chosen by
 * contractPreVo.partsHandleType (NO_DATA_APPLY, OTHER_ELECTRONIC_SIGN or NECESSARY_REPLENISH).
 * Rows are loaded from the server when the contract has an id; otherwise they are rebuilt from a
 * JSON draft list cached in SharedPreferences. Each row is a child view of llyLease, and its tag
 * carries the draft object behind it; server rows carry a null tag. The add buttons open editor
 * screens for a result, and onActivityResult adds a row or updates an existing one, matching by
 * currentTimeMillis. Going back returns every non-null tag under LIST_KEY. EventBus is registered
 * in onCreate and unregistered in onDestroy, so the save and cancel events only reach a live
 * screen.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractNoDataApplyParts;
import com.calriria.agent.house.bean.lease.ContractOtherParts;
import com.calriria.agent.house.bean.lease.ContractPartsBriefVo;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.bean.lease.KeyValueVo;
import com.calriria.agent.house.qenum.LeaseContractPartsAuditStateEnum;
import com.calriria.agent.house.qenum.LeaseContractPartsTypeEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新增附件子条目
 */
public class LeaseAttachePictureSubListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell onActivityResult which child screen answered. RQ_NO_DATA_APPLY is shared
     * by the no-data editor, by opening a no-data draft row, and by reopening this same screen
     * through btnSave1, so all of them go through the same list-merging branch.
     */
    private final int RQ_NO_DATA_APPLY = 203;
    private final int RQ_OTHER_ELECTRONIC_SIGN = 204;
    //必要附件补录
    private final int RQ_NECESSARY_ADDITIONAL = 205;
    /**
     * Passed as OBJECT_KEY1 to every screen opened from here. Its partsHandleType, partsName and
     * partsId are overwritten before launches, so later reads depend on the call order.
     */
    ContractPreVo contractPreVo;
    /**
     * Copies of the type and name taken when the screen starts. btnSave1 overwrites
     * contractPreVo's type with NO_DATA_APPLY, and these copies are written back before each
     * btnSave launch and at the start of onActivityResult.
     */
    String partsHandleType, partsName;
    LinearLayout llyLease;
    /**
     * Read from the "fromStep" extra (default false) and passed through unchanged to every screen
     * launched from here.
     */
    boolean fromStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads contractPreVo to pick the data
        // source, the titles and which buttons are visible.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_lease_attach_picture_sub_list);
        // Registered before any data loads, so a LeaseCancelPartsSuccess posted while a child
        // screen is on top still triggers a reload here.
        EventBus.getDefault().register(this);
        initData();
        initView();
    }


    /**
     * contractPreVo must be in the intent: it is dereferenced at once, so a missing OBJECT_KEY1
     * extra throws a NullPointerException here.
     */
    private void initData() {
        contractPreVo = (ContractPreVo) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        fromStep = getIntent().getBooleanExtra("fromStep", false);
        partsHandleType = contractPreVo.partsHandleType;
        partsName = contractPreVo.partsName;
    }

    private void initView() {
        llyLease = (LinearLayout) findViewById(R.id.llyLease);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnSave1).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The cache is read whatever the case, but it is used only when there is no contractId.
        String cacheData = SharedPreferencesUtils.get(this, getCacheKey(), "");
        // Source order: a non-empty contractId loads from the server, otherwise a non-empty cache
        // is parsed, otherwise the empty placeholder is shown.
        if (!android.text.TextUtils.isEmpty(contractPreVo.contractId)) {
            loadLeaseAttachFileListPre();
        } else if (!android.text.TextUtils.isEmpty(cacheData)) {
            getLocalCacheData(cacheData);
        } else {
            showItmeHideEmpty(false);
        }
        // For a completed contract both add buttons are hidden, but rows stay clickable and can
        // still open their details.
        if ((contractPreVo != null && contractPreVo.isCompleted)) {
            findViewById(R.id.btnSave).setVisibility(View.GONE);
            findViewById(R.id.btnSave1).setVisibility(View.GONE);
        }
        // Sets the button label and the top title for each known type. Any other type keeps the
        // layout's default texts.
        if (LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) findViewById(R.id.btnSave)).setText("添加申请");
            ((TextView) findViewById(R.id.tvTopTitle)).setText("无资料申请");
        } else if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) findViewById(R.id.btnSave)).setText("添加电子签");
            ((TextView) findViewById(R.id.tvTopTitle)).setText("其他附件电子签");
        } else if (LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) findViewById(R.id.btnSave)).setText("补充证照图片");
            ((TextView) findViewById(R.id.tvTopTitle)).setText("补充证照图片");
            // btnSave1 is shown only for NECESSARY_REPLENISH. It opens a nested no-data list from
            // inside the replenish screen.
            findViewById(R.id.btnSave1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.btnSave1)).setText("无资料申请");
            // The tip is visible only when signStatus is present and its key is exactly
            // "ALL_SIGNED".
            findViewById(R.id.tvTextTip).setVisibility(contractPreVo != null && contractPreVo.signStatus != null && TextUtils.equals("ALL_SIGNED", contractPreVo.signStatus.key) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates one row, fills in the title and the audit name, colors the state, stores tag as the
     * row's draft object and appends the row to llyLease. Because rows are only ever appended,
     * getChildCount() before a call equals the new row's index, and callers use this to number
     * titles.
     */
    private void addItemView(ContractPartsBriefVo preVo, Object tag) {
        View itemView = View.inflate(this, R.layout.house_item_lease_normal_state_view, null);
        ((TextView) itemView.findViewById(R.id.tvTitle)).setText(preVo.title);
        ((TextView) itemView.findViewById(R.id.tvState)).setText(preVo.audit != null ? preVo.audit.name : "");
        // The color rule differs by type. For OTHER_ELECTRONIC_SIGN, NONE and the rejected and
        // undone states get res_color_33 and every other state gets res_color_F74C31. For the
        // other types, only BRIEF_APPROVED, BRIEF_INREVIEW and INREVIEW get res_color_33. A
        // locally built INREVIEW row is therefore res_color_F74C31 on the electronic-sign list and
        // res_color_33 on the others.
        if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(contractPreVo.partsHandleType)) {
            ((TextView) itemView.findViewById(R.id.tvState))
                    .setTextColor(getResources().getColor((TextUtils.equals(LeaseContractPartsAuditStateEnum.NONE.name(), preVo.audit.key)
                            || TextUtils.equals(LeaseContractPartsAuditStateEnum.BRIEF_REJECTED.name(), preVo.audit.key)
                            || TextUtils.equals(LeaseContractPartsAuditStateEnum.REJECTED.name(), preVo.audit.key)
                            || TextUtils.equals(LeaseContractPartsAuditStateEnum.BRIEF_UNDONE.name(), preVo.audit.key)
                            || TextUtils.equals(LeaseContractPartsAuditStateEnum.UNDONE.name(), preVo.audit.key)) ? R.color.res_color_33 : R.color.res_color_F74C31));
        } else {
            ((TextView) itemView.findViewById(R.id.tvState))
                    .setTextColor(getResources().getColor((LeaseContractPartsAuditStateEnum.BRIEF_APPROVED.name().equals(preVo.audit.key)
                            || LeaseContractPartsAuditStateEnum.BRIEF_INREVIEW.name().equals(preVo.audit.key)
                            || LeaseContractPartsAuditStateEnum.INREVIEW.name().equals(preVo.audit.key)) ? R.color.res_color_33 : R.color.res_color_F74C31));
        }
        // The click handler reads getTag() when the row is clicked, not when it is built, so a tag
        // replaced later in onActivityResult is the one passed on to the detail screen.
        itemView.setTag(tag);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For NO_DATA_APPLY and NECESSARY_REPLENISH lists whose signStatus key is INVALID,
                // only rows with audit BRIEF_APPROVED can still be opened; any other row shows a
                // toast and stops.
                if (((LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType)) || LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(contractPreVo.partsHandleType))
                        && contractPreVo != null && contractPreVo.signStatus != null && LeaseContractPartsAuditStateEnum.INVALID.name().equals(contractPreVo.signStatus.key) && !LeaseContractPartsAuditStateEnum.BRIEF_APPROVED.name().equals(preVo.audit.key)) {
                    ToastHelper.ToastSht("已撤单,信息失效.", LeaseAttachePictureSubListActivity.this);
                    return;
                }
                gotoNextLeaseActivity(preVo, itemView.getTag());

            }
        });
        llyLease.addView(itemView);
    }

    private void getLocalCacheData(String cacheData) {
        // Clears existing rows first, so titles numbered from getChildCount() start again at 1.
        llyLease.removeAllViews();
        // Only OTHER_ELECTRONIC_SIGN and NO_DATA_APPLY drafts are rebuilt from the cache; other
        // types show nothing from it.
        if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(contractPreVo.partsHandleType)) {
            ArrayList<ContractOtherParts> parts = new ArrayList<>();
            try {
                // If parsing throws, parts stays as the empty list. No row is added, and the
                // visibility of the list and the placeholder is left as it was.
                parts = new Gson().fromJson(cacheData, new TypeToken<ArrayList<ContractOtherParts>>() {
                }.getType());
            } catch (Exception e) {

            }
            if (!ArrayUtils.isEmpty(parts)) {
                showItmeHideEmpty(true);
                for (int i = 0; i < parts.size(); i++) {
                    ContractOtherParts otherParts = parts.get(i);
                    ContractPartsBriefVo preVo = getInitContractPartsBriefVo();
                    preVo.currentTimeMillis = otherParts.currentTimeMillis;
                    // The title suffix is the row's 1-based position. For example, the third
                    // parsed entry finds two children already present and gets suffix 3.
                    preVo.title = "其他协议电子签" + (llyLease.getChildCount() + 1);
                    // The parsed draft becomes the row's tag, so it can be opened for editing and
                    // is returned again by getOtherParts.
                    addItemView(preVo, otherParts);
                }
            }
        } else if (LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType)) {
            ArrayList<ContractNoDataApplyParts> parts = new ArrayList<>();
            try {
                parts = new Gson().fromJson(cacheData, new TypeToken<ArrayList<ContractNoDataApplyParts>>() {
                }.getType());
            } catch (Exception e) {

            }
            if (!ArrayUtils.isEmpty(parts)) {
                showItmeHideEmpty(true);
                for (int i = 0; i < parts.size(); i++) {
                    ContractNoDataApplyParts othersPart = parts.get(i);
                    ContractPartsBriefVo preVo = getInitContractPartsBriefVo();
                    preVo.currentTimeMillis = othersPart.currentTimeMillis;
                    preVo.title = "无资料申请" + (llyLease.getChildCount() + 1);
                    if (othersPart != null) {
                        // Copies the certificate number and contract id from the draft onto the
                        // row's view object.
                        preVo.certificateNumber = othersPart.certificateNumber;
                        preVo.contractId = othersPart.contractId;
                    }
                    addItemView(preVo, othersPart);
                }
            }
        }
    }

    /**
     * Drafts held on the device have no server audit, so they are shown as INREVIEW. KeyValueVo is
     * given the enum name, its description, and the name again.
     */
    private ContractPartsBriefVo getInitContractPartsBriefVo() {
        ContractPartsBriefVo preVo = new ContractPartsBriefVo();
        preVo.audit = new KeyValueVo(LeaseContractPartsAuditStateEnum.INREVIEW.name(), LeaseContractPartsAuditStateEnum.INREVIEW.getDesc(), LeaseContractPartsAuditStateEnum.INREVIEW.name());
        return preVo;
    }

    /**
     * 加载数据
     */
    private void loadLeaseAttachFileListPre() {
        // The dialog is dismissed in both onResponse and onError.
        showRequestDialog("加载中...");
        String url = "";
        // The endpoint is chosen by type. A type outside the three cases leaves url as the empty
        // string.
        switch (contractPreVo.partsHandleType) {
            case "OTHER_ELECTRONIC_SIGN":
                url = UrlConstant.LEASE_BRIEF_OTHER_ELECTRONIC;
                break;
            case "NO_DATA_APPLY":
                url = UrlConstant.LEASE_BRIEF_NODATA_APPLY;
                break;
            case "NECESSARY_REPLENISH":
                url = UrlConstant.LEASE_BRIEF_NECESSARY_REPLENISH;
                break;
        }
        // The contract id is sent as the "id" query parameter, and the body is parsed as a
        // ReturnResult wrapping a list of row view objects.
        AndroidNetworking.get(url).addQueryParameter("id", contractPreVo.contractId)
                .build().getAsParsed(new TypeToken<ReturnResult<List<ContractPartsBriefVo>>>() {
        }, new ParsedRequestListener<ReturnResult<List<ContractPartsBriefVo>>>() {
            @Override
            public void onResponse(ReturnResult<List<ContractPartsBriefVo>> returnResult) {
                canceRequestDialog();
                if (returnResult.isSucceed()) {
                    // Rows are cleared only on a successful response. On failure or a network
                    // error the old rows stay in llyLease, but the placeholder is shown in place
                    // of the list.
                    llyLease.removeAllViews();
                    if (!ArrayUtils.isEmpty(returnResult.result)) {
                        showItmeHideEmpty(true);
                        for (ContractPartsBriefVo briefVo : returnResult.result) {
                            // Server rows get a null tag, so getOtherParts leaves them out, and
                            // opening them goes through the plain launch in gotoNextLeaseActivity.
                            addItemView(briefVo, null);
                        }
                    } else {
                        showItmeHideEmpty(false);
                    }
                } else {
                    returnResult.showError();
                    showItmeHideEmpty(false);
                }

            }

            @Override
            public void onError(ANError anError) {
                canceRequestDialog();
                showItmeHideEmpty(false);
            }
        });
    }

    private void showItmeHideEmpty(boolean show) {
        // Switches between the scrolling list and the empty placeholder; exactly one of the two is
        // visible.
        findViewById(R.id.scrollView).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.llyEmpry).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 跳转附件详情
     */
    private void gotoNextLeaseActivity(ContractPartsBriefVo result, Object tag) {
        // Writes the clicked row's id into the shared contractPreVo, so the detail screen reads it
        // from OBJECT_KEY1.
        contractPreVo.partsId = result.id;
        HashMap<String, Serializable> extras = new HashMap<>();
        extras.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
        extras.put("fromStep", fromStep);
        // Without a contractId the row is a local draft. It is opened for a result, with the draft
        // as OBJECT_KEY2 and the request code of its type, so edits come back through the merge in
        // onActivityResult. A NECESSARY_REPLENISH draft opens nothing on this path.
        if (TextUtils.isEmpty(contractPreVo.contractId)) {
            if ((LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType))) {
                if (tag != null) {
                    // The tag is cast to the draft class of the current type, so rows on a list
                    // must hold tags of that type.
                    extras.put(ExtraConstant.OBJECT_KEY2, (ContractNoDataApplyParts) tag);
                }
                SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseAttachFileIndexActivity.class, false, extras, RQ_NO_DATA_APPLY);
            } else if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(contractPreVo.partsHandleType)) {
                if (tag != null) {
                    extras.put(ExtraConstant.OBJECT_KEY2, (ContractOtherParts) tag);
                }
                SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseAttachFileIndexActivity.class, false, extras, RQ_OTHER_ELECTRONIC_SIGN);
            }
        } else {
            // With a contractId the detail screen is opened without a result. Server changes come
            // back through the EventBus handlers instead.
            SystemUtil.gotoActivity(this, LeaseAttachFileIndexActivity.class, false, extras);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Writes back the original type and name, because btnSave1 may have switched
            // contractPreVo to NO_DATA_APPLY.
            contractPreVo.partsHandleType = partsHandleType;
            contractPreVo.partsName = partsName;
            HashMap<String, Serializable> extras = new HashMap<>();
            extras.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
            extras.put("fromStep", fromStep);
            if (LeaseContractPartsTypeEnum.NO_DATA_APPLY.name().equals(contractPreVo.partsHandleType)) {
                // Each type opens its own editor with its own request code. onActivityResult reads
                // LIST_KEY or OBJECT_KEY for no-data, and OBJECT_KEY for the other two.
                SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseNoDataRequestActivity.class, false, extras, RQ_NO_DATA_APPLY);
            } else if (LeaseContractPartsTypeEnum.OTHER_ELECTRONIC_SIGN.name().equals(contractPreVo.partsHandleType)) {
                SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseOtherAccessoryActivity.class, false, extras, RQ_OTHER_ELECTRONIC_SIGN);
            } else if (LeaseContractPartsTypeEnum.NECESSARY_REPLENISH.name().equals(contractPreVo.partsHandleType)) {
                SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseSelectAddedPictureActivity.class, false, extras, RQ_NECESSARY_ADDITIONAL);
            }
        } else if (id == R.id.btnSave1) {
            HashMap<String, Serializable> extras1 = new HashMap<>();
            // Opens this same screen again in no-data mode. Its back button returns the drafts
            // under LIST_KEY.
            contractPreVo.partsHandleType = LeaseContractPartsTypeEnum.NO_DATA_APPLY.name();
            contractPreVo.partsName = LeaseContractPartsTypeEnum.NO_DATA_APPLY.getDesc();
            extras1.put(ExtraConstant.OBJECT_KEY1, contractPreVo);
            extras1.put("fromStep", fromStep);
            // The nested screen's result arrives as RQ_NO_DATA_APPLY, and its LIST_KEY list is
            // merged into this screen's rows.
            SystemUtil.gotoActivityForResult(LeaseAttachePictureSubListActivity.this, LeaseAttachePictureSubListActivity.class, false, extras1, RQ_NO_DATA_APPLY);
        } else if (id == R.id.btnBack) {
            // Has the same effect as onBackClick: it returns all draft tags and closes the screen.
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.LIST_KEY, getOtherParts());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result code is checked, so the original type is back in place even when
        // the child screen was cancelled.
        contractPreVo.partsHandleType = partsHandleType;
        contractPreVo.partsName = partsName;
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK shows the list, even when nothing is added to it.
            showItmeHideEmpty(true);
            if (RQ_NO_DATA_APPLY == requestCode) {
                // A nested list screen returns its drafts under LIST_KEY, and the no-data editor
                // returns them under OBJECT_KEY; both are read as an ArrayList of no-data drafts.
                ArrayList<ContractNoDataApplyParts> parts = (ArrayList<ContractNoDataApplyParts>) data.getSerializableExtra(ExtraConstant.LIST_KEY);
                if (parts == null) {
                    parts = (ArrayList<ContractNoDataApplyParts>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                }
                if (!ArrayUtils.isEmpty(parts)) {
                    for (int i = 0; i < parts.size(); i++) {
                        ContractPartsBriefVo preVo = new ContractPartsBriefVo();
                        preVo.title = "无资料申请" + (llyLease.getChildCount() + 1);
                        preVo.audit = (new KeyValueVo(LeaseContractPartsAuditStateEnum.INREVIEW.name(), LeaseContractPartsAuditStateEnum.INREVIEW.getDesc(), LeaseContractPartsAuditStateEnum.INREVIEW.name()));
                        preVo.contractId = contractPreVo.contractId;
                        // Merges by currentTimeMillis. A returned draft whose timestamp matches an
                        // existing row's tag replaces that tag and leaves the title and state as
                        // they were; otherwise a new row is added. Example: rows tagged 100 and
                        // 200, returned list [200, 300]. The row for 200 gets the new tag, and 300
                        // is added with suffix 3.
                        if (llyLease.getChildCount() > 0) {
                            boolean isHas = true;
                            for (int j = 0; j < llyLease.getChildCount(); j++) {
                                View child = llyLease.getChildAt(j);
                                // Rows with null tags, such as server rows, are never matched.
                                // Each tag is cast to the no-data draft class.
                                ContractNoDataApplyParts noDataApplyParts = (ContractNoDataApplyParts) child.getTag();
                                if (noDataApplyParts != null && !TextUtils.isEmpty(noDataApplyParts.currentTimeMillis) && noDataApplyParts.currentTimeMillis.equals(parts.get(i).currentTimeMillis)) {
                                    isHas = false;
                                    child.setTag(parts.get(i));
                                }
                            }
                            if (isHas) {
                                preVo.currentTimeMillis = parts.get(i).currentTimeMillis;
                                addItemView(preVo, parts.get(i));
                            }
                        } else {
                            preVo.currentTimeMillis = parts.get(i).currentTimeMillis;
                            addItemView(preVo, parts.get(i));
                        }
                    }
                }
            } else if (RQ_OTHER_ELECTRONIC_SIGN == requestCode) {
                // The electronic-sign editor returns a single draft, merged by the same timestamp
                // rule as the no-data list.
                ContractOtherParts otherParts = (ContractOtherParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                if (otherParts != null) {
                    ContractPartsBriefVo preVo = new ContractPartsBriefVo();
                    preVo.title = "其他协议电子签" + (llyLease.getChildCount() + 1);
                    preVo.audit = (new KeyValueVo(LeaseContractPartsAuditStateEnum.INREVIEW.name(), LeaseContractPartsAuditStateEnum.INREVIEW.getDesc(), LeaseContractPartsAuditStateEnum.INREVIEW.name()));
                    preVo.currentTimeMillis = otherParts.currentTimeMillis;
                    if (llyLease.getChildCount() > 0) {
                        boolean isHas = true;
                        for (int j = 0; j < llyLease.getChildCount(); j++) {
                            View child = llyLease.getChildAt(j);
                            ContractOtherParts otherParts1 = (ContractOtherParts) child.getTag();
                            if (otherParts1 != null && !TextUtils.isEmpty(otherParts1.currentTimeMillis) && otherParts1.currentTimeMillis.equals(otherParts.currentTimeMillis)) {
                                isHas = false;
                                child.setTag(otherParts);
                            }
                        }
                        if (isHas) {
                            addItemView(preVo, otherParts);
                        }
                    } else {
                        addItemView(preVo, otherParts);
                    }
                }
            } else if (RQ_NECESSARY_ADDITIONAL == requestCode) {
                // Replenish results are always added as new rows, with no timestamp matching, so
                // returning the same draft twice gives two rows.
                ContractOtherParts otherParts = (ContractOtherParts) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                if (otherParts != null) {
                    ContractPartsBriefVo preVo = new ContractPartsBriefVo();
                    preVo.title = "补充证件照" + (llyLease.getChildCount() + 1);
                    preVo.audit = (new KeyValueVo(LeaseContractPartsAuditStateEnum.INREVIEW.name(), LeaseContractPartsAuditStateEnum.INREVIEW.getDesc(), LeaseContractPartsAuditStateEnum.INREVIEW.name()));
                    preVo.contractId = contractPreVo.contractId;
                    addItemView(preVo, otherParts);
                }
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.LIST_KEY, getOtherParts());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Collects every non-null row tag in display order into a raw list. It can hold drafts of
     * whichever type this screen shows, and server rows are left out.
     */
    private ArrayList getOtherParts() {
        ArrayList parts = new ArrayList();
        if (llyLease.getChildCount() > 0) {
            for (int i = 0; i < llyLease.getChildCount(); i++) {
                View child = llyLease.getChildAt(i);
                if (child.getTag() != null) {
                    parts.add(child.getTag());
                }
            }
        }
        return parts;

    }

    private String getCacheKey() {
        // The key is login user id, house id and type joined by underscores, with "2.0" appended
        // straight after. For example, user u1, house h9 and type NO_DATA_APPLY give
        // "u1_h9_NO_DATA_APPLY2.0". It uses the type as it is at the time of the call.
        return new StringBuilder(ServiceComponentUtil.getLoginUserId()).append("_").append(contractPreVo.houseId).append("_").append(contractPreVo.partsHandleType).append("2.0").toString();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseSavePartsSuccess event) {
        // Any successful parts save closes this screen, whatever its type or contract.
        finish();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.LeaseCancelPartsSuccess event) {
        // Only server-backed lists reload after a cancellation; draft lists ignore the event.
        if (!TextUtils.isEmpty(contractPreVo.contractId)) {
            loadLeaseAttachFileListPre();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so no event reaches a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
