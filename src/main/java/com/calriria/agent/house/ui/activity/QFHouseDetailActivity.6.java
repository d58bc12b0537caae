package com.calriria.agent.house.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.ValtaVanTitleViewFix;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.IntentionOrderAdapter;
import com.calriria.agent.house.bean.EntrustMenuBean;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseDetailOtherBean;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.bean.IntentionBillBean;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId;
    private String houseBeanStatue;
    private HouseDetailBean houseBean;
    private HouseDetailOtherBean houseOtherBean;
    private LinearLayout llEmptyData;
    private SmartRefreshLayout smartRefreshLayout;

    HouseDetailConfig houseConfig;

    HouseSurveyConfig houseSurveyConfig;

    private BottomView intentionPaymentPopupView;
    private QFOkHttpSmartRefreshLayout xListViewHelper = null;

        /**
     * 取第一个非空的理由，均为空时返回默认提示
     */
    @SuppressWarnings("unused")
    private String getSurveyApplyReason(String reason, String reason2) {
        if (!TextUtils.isEmpty(reason)) {
            return reason;
        }
        if (!TextUtils.isEmpty(reason2)) {
            return reason2;
        }
        return "房源实勘中";
    }


    EntrustMenuBean houseEntrustMenu;
    String houseEntrustStatus;

    /**
     * Rebuilds the "more" menu from the current flags and hands it to initMorePopup. Each entry
     * appears only when its config or role check passes, so a null config or house bean simply
     * drops the related entries rather than failing.
     */
    final void fillMore() {
        List<HDetialMoreOperationEnum> moreList = new ArrayList<HDetialMoreOperationEnum>();
        //上传图片
        if (houseSurveyConfig != null && TextUtils.equals(houseSurveyConfig.showImgUploadBtnInMore, "YES"))
            moreList.add(HDetialMoreOperationEnum.UPLOAD);
        //转销控
        if (houseConfig != null && TextUtils.equals(houseConfig.toInvalid, "YES"))
            moreList.add(HDetialMoreOperationEnum.TURNINVAILD);
        //投诉
        if (houseConfig != null && TextUtils.equals(houseConfig.showComplaintBtn, "YES") && houseBean != null && houseBean.isYouXiao()) {
            moreList.add(HDetialMoreOperationEnum.COMPLAIN);
        }
        // The entrust entry needs at least one of the four paper or electronic sale/rent flags. If
        // all four are false, the menu gets no entrust entry even though houseEntrustMenu is set.
        if (houseEntrustMenu != null&&((houseEntrustMenu.salePaper||houseEntrustMenu.rentPaper||houseEntrustMenu.saleElectronic||houseEntrustMenu.rentElectronic))) {
            // ENTRUST is a shared enum constant, so setStatus changes the status on the single
            // instance everywhere. The latest houseEntrustStatus always overwrites what an earlier
            // build set.
            HDetialMoreOperationEnum entrustEnum = HDetialMoreOperationEnum.ENTRUST;
            entrustEnum.setStatus(houseEntrustStatus);
            moreList.add(entrustEnum);
        }
        //录入keyperson
        if ((TextUtils.equals(HouseState.RENT.name(), houseBeanStatue) || TextUtils.equals(HouseState.SALE.name(), houseBeanStatue) || TextUtils.equals(HouseState.RENT_SALE.name(), houseBeanStatue)) && houseBean != null && (houseBean.keyPerson == null || TextUtils.isEmpty(houseBean.keyPerson.id)) && (ServiceComponentUtil.isAgent() || ServiceComponentUtil.isStoreManager())) {
            //出售，出租，出租出售，置业顾问或店长才可操作
            moreList.add(HDetialMoreOperationEnum.KEYENTRY);

        }
        //keyperson编辑
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canEditKey) && TextUtils.equals("YES", houseConfig.canEditKey))
            moreList.add(HDetialMoreOperationEnum.KEYMODIFY);
        //keyperson删除
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.canDeleteKey) && TextUtils.equals("YES", houseConfig.canDeleteKey))
            moreList.add(HDetialMoreOperationEnum.KEYDELETE);
        //预约
        if (houseSurveyConfig != null && TextUtils.equals(houseSurveyConfig.showAppointmentBtnInMore, "YES"))
            moreList.add(HDetialMoreOperationEnum.APPOINTMENT);

        //租赁，管理员不可操作
        if (!ServiceComponentUtil.isManager() && houseBean != null && houseBean.recordContract && !TextUtils.isEmpty(houseBeanStatue) && (houseBeanStatue.equals(HouseState.RENT.name()) || houseBeanStatue.equals(HouseState.RENT_SALE.name()))) {
            moreList.add(HDetialMoreOperationEnum.LEASE);
        }

        // 意向定金
        String postionFlag = ServiceComponentUtil.getPositionFlag();
        if (houseBean != null && houseBean.isYouXiao() && BaseServiceUtil.isincomePaySwitch()) {
            // && binds tighter than ||, so the intention-bill switch gates only the agent branch.
            // A store manager, or a role containing store manager, gets the entry without that
            // switch.
            if (TextUtils.equals(PositionFlagEnum.AGENT.name(), postionFlag) && BaseServiceUtil.isIntentionBillSwitch() || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), postionFlag) || ServiceComponentUtil.isContainStoremanager()) {
                moreList.add(HDetialMoreOperationEnum.INTENTIONPAYMENT);
                // Adding the entry also builds the bottom sheet and starts the first query, so the
                // list is already loading when the user opens it. Rebuilding the menu later does
                // not reload it, because the dialog is built only while it is still null.
                initIntentionPaymentDialog();
            }

        }

        //修改售价
        if (houseConfig != null && !TextUtils.isEmpty(houseConfig.showSalePriceEditBtn) && TextUtils.equals("YES", houseConfig.showSalePriceEditBtn)) {
            moreList.add(HDetialMoreOperationEnum.MODIFYPRICE);
        }


        //锁定解锁
        if (houseConfig != null && TextUtils.equals("YES", houseConfig.showLockHouseBtn)) {
            // Lock and unlock are mutually exclusive. The current lockHouse flag picks which one
            // is offered.
            moreList.add(TextUtils.equals(houseConfig.lockHouse, "YES") ? HDetialMoreOperationEnum.UNLOCK : HDetialMoreOperationEnum.LOCK);
        }


        //谁改过价
        if (houseConfig != null && TextUtils.equals(houseConfig.showChangePriceNotifyBtn, "YES")) {
            moreList.add(HDetialMoreOperationEnum.MODIFYPRICELOG);
        }

        initMorePopup(moreList);
    }



    /**
     * Builds the intention-bill bottom sheet, its paging helper and its click handlers once. The
     * null check keeps repeated fillMore calls from creating a second sheet or a second helper.
     */
    private void initIntentionPaymentDialog() {
        if (intentionPaymentPopupView == null) {
            intentionPaymentPopupView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.view_intention_order_list);
            TextView tvAddIntentionOrder = (TextView) intentionPaymentPopupView.getView().findViewById(R.id.tv_add_intention_order);
            TextView tvCancel = (TextView) intentionPaymentPopupView.getView().findViewById(R.id.tv_cancel);

            tvAddIntentionOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed before navigating, so it is not still showing when
                    // the user returns.
                    dissMissIntentionPaymentPopupView();
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.OBJECT_KEY, houseBean);
                    parameters.put(ExtraConstant.OBJECT_KEY1, houseOtherBean);
                    // The label joins garden, building and room with no separator. Any null part
                    // appears as the text "null", and a null houseBean gives an empty string.
                    parameters.put(ExtraConstant.STRING_KEY, houseBean != null ? houseBean.gardenName + houseBean.buildingName + houseBean.roomNumber : "");
                    parameters.put(ExtraConstant.STRING_KEY1, (houseBean != null && houseBean.houseStateDto != null) ? houseBean.houseStateDto.id : "");
                    // The flag is true only when permissionDto exists and its id is exactly "YES".
                    // A missing bean or DTO gives false.
                    parameters.put(ExtraConstant.BOOLEAN_KEY, (houseBean != null && houseBean.permissionDto != null && TextUtils.equals(houseBean.permissionDto.id, "YES")) ? true : false);
                    SystemUtil.gotoActivity(QFHouseDetailActivity.this, AddIntentionOrderActivity.class, false, parameters);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dissMissIntentionPaymentPopupView();
                }
            });

            llEmptyData = (LinearLayout) intentionPaymentPopupView.getView().findViewById(R.id.ll_empty_data);
            smartRefreshLayout = (SmartRefreshLayout) intentionPaymentPopupView.getView().findViewById(R.id.smart_refresh);
            RecyclerView mRecyclerView = (RecyclerView) intentionPaymentPopupView.getView().findViewById(R.id.recycler_view);
            // Pull-to-refresh is turned off, so the list reloads only through
            // refreshIntentionBillData.
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            if (xListViewHelper == null) {
                // The page number starts at 1 and the page size is 20. getParams reads both back
                // through page and minPageSize.
                xListViewHelper = new QFOkHttpSmartRefreshLayout<IntentionBillBean>(QFHouseDetailActivity.this, UrlConstant.INTENTION_BILL_QUERY, smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {
                    @Override
                    protected HttpMethod getHttpMethod() {
                        return HttpMethod.GET;
                    }

                    @Override
                    public RecyclerView.LayoutManager getLayoutManager() {
                        return new LinearLayoutManager(QFHouseDetailActivity.this);
                    }

                    @Override
                    public Type getParseType() {

                        return new TypeToken<ReturnResult<List<IntentionBillBean>>>() {
                        }.getType();
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("currentPage", String.valueOf(page));
                        params.put("pageSize", String.valueOf(minPageSize));
                        // The houseId is read each time a request is built, so the current value
                        // of the field is sent.
                        params.put("houseId", houseId);
                        return params;
                    }

                    @Override
                    public RecyclerView.ItemDecoration getDivider() {
                        return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.common_margin_15dp, R.dimen.common_margin_15dp).build();
                    }

                    @Override
                    public RecyclerViewBaseAdapter genListViewAdapter() {
                        IntentionOrderAdapter adapter = new IntentionOrderAdapter(QFHouseDetailActivity.this, R.layout.item_intention_order);
                        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                dissMissIntentionPaymentPopupView();
                                IntentionBillBean bean = (IntentionBillBean) adapter.getItem(position);
                                Map<String, Serializable> parameters = new HashMap<>();
                                parameters.put(ExtraConstant.STRING_KEY, houseBean != null ? houseBean.gardenName + houseBean.buildingName + houseBean.roomNumber : "");
                                // This relies on the clicked position being a loaded
                                // IntentionBillBean. billNo goes to the payment screen as the
                                // second string extra.
                                parameters.put(ExtraConstant.STRING_KEY1, bean.billNo);
                                SystemUtil.gotoActivity(QFHouseDetailActivity.this, IntentionPayActivity.class, false, parameters);
                            }
                        });
                        return adapter;
                    }

                    @Override
                    protected void onLoadDataComplete(List<IntentionBillBean> newItems) {
                        super.onLoadDataComplete(newItems);
                        // The empty check uses the adapter's whole accumulated list, not just
                        // newItems. A later empty page does not hide rows that are already shown.
                        List<IntentionBillBean> retList = getmAdapter().getmObjects();
                        if (ArrayUtils.isEmpty(retList)) {
                            llEmptyData.setVisibility(View.VISIBLE);
                            // This goes through the outer smartRefreshLayout field, which is the
                            // same view the helper was given when it was created.
                            QFHouseDetailActivity.this.smartRefreshLayout.setVisibility(View.GONE);
                        } else {
                            llEmptyData.setVisibility(View.GONE);
                            QFHouseDetailActivity.this.smartRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void handleException(Throwable ex) {
                        super.handleException(ex);
                        // The cause is logged only when one exists. Otherwise an empty string is
                        // passed, so the log never gets the text "null".
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.INTENTION_BILL_QUERY, ex.toString(), ex.getCause() == null ? "" : ex.getCause().toString());
                    }

                    @Override
                    protected void handleException(Throwable ex, boolean ashowbtn) {
                        super.handleException(ex, ashowbtn);
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.INTENTION_BILL_QUERY, ex.toString(), ex.getCause() == null ? "" : ex.getCause().toString());
                    }
                };
            }

            // The first page is fetched right after the sheet is built, before it is ever shown.
            refreshIntentionBillData();
        }
    }

    private void showIntentionPaymentDialog() {
        // Showing a sheet on a finishing activity would attach a view to a dying window, so this
        // returns early. It also assumes initIntentionPaymentDialog has already run.
        if (self.isFinishing()) return;
        intentionPaymentPopupView.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dissMissIntentionPaymentPopupView() {
        if (intentionPaymentPopupView != null) intentionPaymentPopupView.dismissBottomView();
    }

    /**
     * Hides the empty view up front and clears the adapter, so stale rows or a stale empty state
     * never show while page 1 reloads. onLoadDataComplete then sets the final visibility.
     */
    private void refreshIntentionBillData() {
        llEmptyData.setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * For a PERSON role, shows the message and call buttons and tags both with the phone number
     * for onClick to read. Any other role type, including null, shows a "查看" label instead and
     * hides both buttons.
     */
    private void setRolePersonContact(ValtaVanTitleViewFix qtv, String roleType, String cell) {
        if (TextUtils.equals(roleType, "PERSON")) {
            qtv.getTvRight().setVisibility(View.GONE);
            qtv.getTvMsg().setVisibility(View.VISIBLE);
            qtv.getTvCall().setVisibility(View.VISIBLE);
            qtv.getTvMsg().setTag(cell);
            qtv.getTvCall().setTag(cell);
            qtv.getTvMsg().setOnClickListener(this);
            qtv.getTvCall().setOnClickListener(this);
        } else {
            qtv.getTvRight().setVisibility(View.VISIBLE);
            qtv.getTvRight().setText("查看");
            qtv.getTvMsg().setVisibility(View.GONE);
            qtv.getTvCall().setVisibility(View.GONE);
        }
    }

}
