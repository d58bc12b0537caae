/*
 * Shows a paged list of notifications for one base type, optionally filtered by a sub-type the
 * user picks from a drop-down popup under the title. onCreate reads the filters from the Intent,
 * builds the paging helper in initViews and starts the first load; if switching is allowed it also
 * fetches the sub-types, which fill the popup and make the title clickable. Each page the helper
 * delivers is sent back to the server as read, and a MessageReadEvent is posted on success.
 * Choosing a popup entry rewrites moduleType and reloads from the first page. Tapping a row routes
 * by the item's url or type to a web page, native screen, React Native screen or toast.
 */
package com.calriria.agent.message.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.message.R;
import com.calriria.agent.message.adapter.MessagePopupCateoryAdapter;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;
import com.calriria.agent.service.qenum.NotifySubType;
import com.calriria.agent.service.util.LoadDataHelper;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.EasyPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知
 */

public class NotifyListActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * The list is filled by xListViewHelper; this activity only keeps the reference to attach its
     * item click listener.
     */
    private RecyclerView mRecyclerView;
    /**
     * Built lazily on the first title tap and reused afterwards, so its adapter is bound to the
     * subTypeList that existed at that moment.
     */
    private EasyPopup mCirclePop;
    /**
     * baseType is fixed for the activity's lifetime; moduleType starts from the Intent and is
     * overwritten whenever the user picks a popup entry, and getParams reads it on every page
     * request.
     */
    private String baseType, moduleType, title;
    /**
     * Synthetic "全部" (all) entry with an empty type first, followed by the server's sub-types in
     * order; stays null until loadSubType succeeds with a non-empty list.
     */
    private List<MessageModelWrapper.MessageSubType> subTypeList;
    /**
     * getParams and onLoadDataComplete of this anonymous subclass read and write activity state,
     * so the helper is tied to this activity.
     */
    QFOkHttpSmartRefreshLayout<MessageModelWrapper.MessageItem> xListViewHelper;
    private TextView tvTopTitle;
    /**
     * Defaults to true when the Intent has no BOOLEAN_KEY extra, so callers must pass false
     * explicitly to hide the sub-type switcher.
     */
    private boolean needSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_notify_refresh_list);
        baseType = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        moduleType = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        title = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        // Read before initViews and loadSubType so that both the drop-down arrow and the sub-type
        // request depend on it.
        needSwitch = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, true);
        initViews();
        if (needSwitch) {
            loadSubType();
            // The down arrow is only drawn when switching is enabled, hinting that the title opens
            // the popup.
            tvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.res_menu_arrow_down), null);
        }
        // An explicit title is shown at once, but when switching is enabled a successful
        // loadSubType later replaces it with the selected sub-type's description.
        if (!TextUtils.isEmpty(title))
            tvTopTitle.setText(title);
        // Runs in parallel with loadSubType; the list does not wait for sub-types because it
        // filters by the moduleType taken from the Intent.
        loadData();
    }

    /**
     * Fetches every sub-type in one request by asking for page 1 with a page size of 999, then
     * marks the one matching moduleType as checked.
     */
    private void loadSubType() {
        AndroidNetworking.get(UrlConstant.GET_NOTIFY_SUB_TYPE)
                .addQueryParameter("currentPage", String.valueOf(1))
                .addQueryParameter("pageSize", String.valueOf(999))
                .addQueryParameter("baseType", baseType)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<MessageModelWrapper.MessageSubType>>>() {
                        },
                        new ParsedRequestListener<ReturnResult<List<MessageModelWrapper.MessageSubType>>>() {

                            @Override
                            public void onResponse(ReturnResult<List<MessageModelWrapper.MessageSubType>> result) {
                                // On failure or an empty list nothing is set, so the title keeps
                                // no click listener and the popup can never open; this also
                                // guarantees subTypeList is non-null whenever showMorePopup runs.
                                if (result.isSucceed() && result.result != null && result.result.size() > 0) {
                                    List<MessageModelWrapper.MessageSubType> retList = new ArrayList<>();
                                    // -1: 没有匹配的子类型，选中“全部”
                                    int defaultPos = -1;
                                    // Only the first match is checked. Example: server returns [A,
                                    // B, C] and moduleType is "B", so B is checked and defaultPos
                                    // becomes 1.
                                    for (int i = 0; i < result.result.size(); i++) {
                                        if (TextUtils.equals(result.result.get(i).type, moduleType)) {
                                            result.result.get(i).checked = true;
                                            defaultPos = i;
                                            break;
                                        }
                                    }
                                    // The all entry is checked only when nothing matched, so
                                    // exactly one entry is checked either way.
                                    retList.add(new MessageModelWrapper.MessageSubType("", "全部", defaultPos == -1 ? true : false));
                                    retList.addAll(result.result);
                                    subTypeList = retList;
                                    // The +1 skips the all entry prepended at index 0. Continuing
                                    // the example, retList is [all, A, B, C] and index 2 gives B's
                                    // description.
                                    String subTitle = (defaultPos == -1 ? subTypeList.get(0) : subTypeList.get(defaultPos + 1)).typeDesc;
                                    tvTopTitle.setText(subTitle);
                                    // Attached only here, after subTypeList is ready, so a tap
                                    // before the response arrives does nothing.
                                    tvTopTitle.setOnClickListener(NotifyListActivity.this);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Only the title is registered with this listener, and only after sub-types load.
        if (v.getId() == R.id.tvTopTitle) {
            showMorePopup();
        }
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Taps that ClickFilter reports as too close together are dropped, which keeps repeated
        // taps from opening the target screen twice.
        if (ClickFilter.isFastDoubleClick(2000)) {
            return;
        }
        MessageModelWrapper.MessageItem item = (MessageModelWrapper.MessageItem) adapter.getItem(position);
        // A url stored in the entity takes precedence over the type, so any item carrying one
        // opens the web page whatever its type is.
        String url = ServiceComponentUtil.getTargetIds(item.entity, "url");
        if (!TextUtils.isEmpty(url)) {
            ARouter.getInstance().build("/hybrid/web")
                    .withString(ExtraConstant.STRING_KEY, url)
                    .withString(ExtraConstant.STRING_KEY1, "")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else {
            // Types that match no branch below are ignored; APPROVAL_COMPLETE, APPROVAL_REVOCATION
            // and VIP_EXPIRE_REMIND only show a toast asking the user to view details on a
            // computer.
            if (TextUtils.isEmpty(item.type))
                return;
            // House-related types carry a houseId that is not the detail screen's id, so opening
            // them takes an extra request through getDetailId.
            if (TextUtils.equals(NotifySubType.CHECK_EDIT_INVALID.name(), item.type)
                    || TextUtils.equals(NotifySubType.CHECK.name(), item.type)
                    || TextUtils.equals(NotifySubType.HOUSE_LOCK.name(), item.type)
                    || TextUtils.equals(NotifySubType.STATUS.name(), item.type)
                    || TextUtils.equals(NotifySubType.MAINTAIN.name(), item.type)
                    || TextUtils.equals(NotifySubType.CANCEL_SURVEY.name(), item.type)
                    || TextUtils.equals(NotifySubType.ENTRUST.name(), item.type)
                    || TextUtils.equals(NotifySubType.SURVEY_CHECK.name(), item.type)
                    || TextUtils.equals(NotifySubType.PUBLISH_ROOM.name(), item.type)
                    || TextUtils.equals(NotifySubType.HOUSE_LEASE_CONTRACT.name(), item.type)
                    || TextUtils.equals(NotifySubType.ATTENTION_STATUS.name(), item.type)
                    || TextUtils.equals(NotifySubType.BARGAIN_TO_INVALID.name(), item.type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_FOLLOW.name(), item.type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_ROLE.name(), item.type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_MAIN.name(), item.type)
                    || TextUtils.equals(NotifySubType.MODIFY_PRICE.name(), item.type)
                    || TextUtils.equals(NotifySubType.MODIFY_PRICE_FIN.name(), item.type)
            ) {
                // Items missing a houseId in their entity do nothing on tap.
                String houseId = ServiceComponentUtil.getTargetIds(item.entity, "houseId");
                if (!TextUtils.isEmpty(houseId))
                    getDetailId(houseId);
            } else if (TextUtils.equals(NotifySubType.MAINTAINBATCH.name(), item.type)
                    || TextUtils.equals(NotifySubType.WILL_TO_PUBLIC.name(), item.type)) {
                // Batch types open a combined list and pass the raw type, content, entity and
                // typeDesc through unchanged for that screen to expand.
                ARouter.getInstance().build("/message/Combinelist")
                        .withString(ExtraConstant.STRING_KEY, item.type)
                        .withString(ExtraConstant.STRING_KEY1, item.content)
                        .withString(ExtraConstant.STRING_KEY2, item.entity)
                        .withString(ExtraConstant.STRING_KEY3, item.typeDesc)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else if (TextUtils.equals(NotifySubType.COMPLAINT.name(), item.type) || TextUtils.equals(NotifySubType.COMPLAINT_RECEIVER.name(), item.type) || TextUtils.equals(NotifySubType.COMPLAINT_INITIATOR.name(), item.type)) {
                // For complaints the entity's targetIds value is the id passed to the complaint
                // detail screen, despite the variable name.
                String houseId = ServiceComponentUtil.getTargetIds(item.entity, "targetIds");
                if (!TextUtils.isEmpty(houseId)) {
                    // personType "COMPLAINANT" selects MYCOMPLAIN; any other value, including a
                    // missing one, selects BECOMPLAIN.
                    String personType = ServiceComponentUtil.getTargetIds(item.entity, "personType");
                    ARouter.getInstance().build("/house/QFHouseComplainDetailActivity")
                            .withString(ExtraConstant.STRING_KEY, houseId)
                            .withSerializable(ExtraConstant.OBJECT_KEY, TextUtils.equals(personType, "COMPLAINANT") ? ComplainTypeEnum.MYCOMPLAIN : ComplainTypeEnum.BECOMPLAIN)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.SURVEY_RECEIVED.name(), item.type) || TextUtils.equals(NotifySubType.SURVEY_APPOINT_CLOSUB_TYPE.name(), item.type) || TextUtils.equals(NotifySubType.SURVEY_APPOINT_CLOSE.name(), item.type)) {
                // Survey notifications open an appointment detail page in React Native, keyed by
                // the entity's targetIds value.
                String surveyAppointmentId = ServiceComponentUtil.getTargetIds(item.entity, "targetIds");
                if (!TextUtils.isEmpty(surveyAppointmentId)) {
                    // The bundle carries the current session, login user, cek token and domain
                    // along with the scene name, so the React Native page gets the session it
                    // needs from this bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId",ServiceComponentUtil.getSessionId());
                    bundle.putString("personId",ServiceComponentUtil.getLoginUserId());
                    bundle.putString("sceneType","AppointmentDetail");
                    bundle.putString("domain",UrlConstant.BROKER_RN_PREFIX);
                    bundle.putString("id",surveyAppointmentId);
                    bundle.putString("cekToken",ServiceComponentUtil.getCekToken());
                    RNSystemUtil.gotoBrokerOldRN(bundle);
                }
            } else if (TextUtils.equals(NotifySubType.DELEGATION_NOTIFY.name(), item.type) || TextUtils.equals(NotifySubType.DELEGATION.name(), item.type)) {
                // Both delegation types open the same entrust list with a fixed "0" argument and
                // no item-specific data.
                RNSystemUtil.gotoEntrustList("0");
            } else if (TextUtils.equals(NotifySubType.RESERVATION_ONLINE.name(), item.type)) {
                // Passes allotId, the item's createTime and reservationId to LoadDataHelper, which
                // decides what to open; missing ids are not checked here.
                LoadDataHelper.getReservationStatus(ServiceComponentUtil.getTargetIds(item.entity, "allotId"), item.createTime, ServiceComponentUtil.getTargetIds(item.entity, "reservationId"));
            } else if (TextUtils.equals(NotifySubType.MAINTAINASSIGN.name(), item.type)) {
                // Requires a non-empty targetIds value; otherwise the tap is ignored.
                String targetId = ServiceComponentUtil.getTargetIds(item.entity, "targetIds");
                if (!TextUtils.isEmpty(targetId))
                    ARouter.getInstance().build("/message/beMaintain")
                            .withString(ExtraConstant.STRING_KEY, targetId)
                            .navigation();
            } else if (TextUtils.equals(NotifySubType.TRANSFER_RESOURCE.name(), item.type)) {
                // Requires a non-empty targetIds value; otherwise the tap is ignored.
                String targetId = ServiceComponentUtil.getTargetIds(item.entity, "targetIds");
                if (!TextUtils.isEmpty(targetId))
                    ARouter.getInstance().build("/house/resginReceive")
                            .withString(ExtraConstant.STRING_KEY, targetId)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
            } else if (TextUtils.equals(NotifySubType.HOUSEKEY.name(), item.type)) {
                // Key notifications open the general key management screen without any id from the
                // item.
                ARouter.getInstance().build("/tools/QFToolsKeyManageActivity").navigation();
            } else if (TextUtils.equals(item.type, NotifySubType.APPROVAL_COMPLETE.name()) || TextUtils.equals(item.type, NotifySubType.APPROVAL_REVOCATION.name()) || TextUtils.equals(item.type, NotifySubType.VIP_EXPIRE_REMIND.name()))
                ToastHelper.ToastLg("请登录电脑端查看详情", this);
        }
    }

    /**
     * 获取房源详情id
     */
    private void getDetailId(String houseId) {
        // Resolves a houseId to the house detail screen's id and navigates only when the call
        // succeeds with a non-empty id; errors and empty results leave the user on this list
        // silently.
        AndroidNetworking.get(UrlConstant.HOUSE_GET_DETAIL_ID)
                .addQueryParameter("id", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.HouseDetailIdBean>>() {
                        },
                        new ParsedRequestListener<ReturnResult<CommonModelWrapper.HouseDetailIdBean>>() {

                            @Override
                            public void onResponse(ReturnResult<CommonModelWrapper.HouseDetailIdBean> result) {
                                if (result.isSucceed() && result.result != null && !TextUtils.isEmpty(result.result.id)) {
                                    ARouter.getInstance().build("/house/detail")
                                            .withString(ExtraConstant.STRING_KEY, result.result.id).navigation();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        });
    }

    //region -------------view初始化区域 以及初始化 后台获取数据 刷新问题

    /**
     * 初始化界面
     */
    private void initViews() {
        // Must run before loadSubType's callback and onCreate's setText, both of which use
        // tvTopTitle.
        tvTopTitle = findViewById(R.id.tvTopTitle);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smart_refresh);
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        mRecyclerView = findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // Builds the paging helper for NOTIFY_LIST; the item click listener is attached right
        // after this by reading the adapter back from mRecyclerView.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<MessageModelWrapper.MessageItem>(this,
                UrlConstant.NOTIFY_LIST,
                smartRefreshLayout,
                mRecyclerView,
                findViewById(R.id.ll_content),
                1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                // The notify list endpoint is called with GET, and getParams supplies its query
                // parameters.
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(NotifyListActivity.this);

            }

            @Override
            public Type getParseType() {
                // The response is parsed as a ReturnResult wrapping an ItemPageMode of
                // MessageItem.
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<MessageModelWrapper.MessageItem>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Called for every page request, so a changed moduleType takes effect on the next
                // load.
                Map<String, String> params = new HashMap<>();
                // page is the helper's current page counter, not a field of this activity.
                params.put("currentPage", String.valueOf(page));
                params.put("baseType", String.valueOf(baseType));
                // An empty moduleType, as set by choosing the all entry, omits the parameter so
                // the list shows every sub-type of baseType.
                if (!TextUtils.isEmpty(moduleType))
                    params.put("moduleType", String.valueOf(moduleType));
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top).build();
            }

            @Override
            public RecyclerViewBaseAdapter<MessageModelWrapper.MessageItem> genListViewAdapter() {
                // The application context is used for the adapter, and rows are bound by
                // ItemAdapter below.
                return new ItemAdapter(getApplicationContext(), R.layout.message_item_notify);
            }

            @Override
            protected void onLoadDataComplete(List<MessageModelWrapper.MessageItem> newItems) {

                // super runs first so the helper handles the new page before those same items are
                // reported as read.
                super.onLoadDataComplete(newItems);
                // Each loaded page is marked read as soon as it arrives, whether or not the user
                // looks at it.
                postReadMsg(newItems);
            }
        };


        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);
    }


    private void loadData() {
        // The adapter is cleared before the first page is loaded again, so after a sub-type switch
        // rows from the previous filter do not stay in the list.
        xListViewHelper.getmAdapter().reset();//重置
        xListViewHelper.setListView();//加载起始页
    }
    //endregion

    //region 已读
    private void postReadMsg(List<MessageModelWrapper.MessageItem> newItems) {
        // A null or empty page sends no request and posts no event.
        if (newItems == null || newItems.size() == 0)
            return;
        // The ids are collected in the order the page delivered them; duplicates are not removed.
        List<String> idList = new ArrayList<>();
        for (MessageModelWrapper.MessageItem item : newItems) {
            idList.add(item.id);
        }
        ServiceModelWrapper.IdsForm bean = new ServiceModelWrapper.IdsForm();
        bean.ids = idList;
        AndroidNetworking.post(UrlConstant.NOTIFY_READ)
                .addApplicationJsonBody(bean)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ServiceModelWrapper.IdsForm>>() {
                        },
                        new ParsedRequestListener<ReturnResult<ServiceModelWrapper.IdsForm>>() {

                            @Override
                            public void onResponse(ReturnResult<ServiceModelWrapper.IdsForm> result) {
                                // Only a successful reply posts MessageReadEvent, so other
                                // subscribers refresh unread state after the server has accepted
                                // it; failures are ignored.
                                if (result.isSucceed()) {
                                    EventBus.getDefault().post(new EventMessage.MessageReadEvent());
                                }
                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        });
    }
    //endregion

    //region -------------popup
    private void showMorePopup() {
        // The popup is created once; later taps reuse it along with its adapter and listener.
        if (mCirclePop == null) {
            mCirclePop = EasyPopup.create()
                    .setContentView(this, R.layout.message_popup_category)
                    .setAnimationStyle(R.style.res_top_popup_anim)
                    //是否允许点击PopupWindow之外的地方消失
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(true)
                    .setHeight(ConvertUtils.dp2px(330))
                    //控制PopupWindow变暗的透明度
                    .setDimValue(0.5f)
                    .setOnViewListener(new EasyPopup.OnViewListener() {
                        @Override
                        public void initViews(View view, EasyPopup easyPopup) {
                            RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
                            // The adapter holds subTypeList as it is at first open; the selected
                            // entry is then tracked by the adapter's switchSelectedState.
                            final MessagePopupCateoryAdapter adapter = new MessagePopupCateoryAdapter(getApplicationContext(), R.layout.message_item_popup_category, subTypeList);
                            RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getApplicationContext())
                                    .size(1)
                                    .colorResId(R.color.res_color_divider)
                                    .build();
                            mRecyclerView.addItemDecoration(itemDecoration);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(NotifyListActivity.this));
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                    ((MessagePopupCateoryAdapter) adapter).switchSelectedState(position);
                                    // The tapped entry's description becomes the title, and its
                                    // type becomes the new moduleType filter.
                                    MessageModelWrapper.MessageSubType messageSubType = (MessageModelWrapper.MessageSubType) adapter.getItem(position);
                                    tvTopTitle.setText(messageSubType.typeDesc);
                                    // For the all entry this is the empty string, which getParams
                                    // treats as no filter.
                                    moduleType = messageSubType.type;
                                    // The popup is dismissed before reloading so the refreshed
                                    // list is visible.
                                    mCirclePop.dismiss();
                                    // Reloads from the first page with the new moduleType.
                                    loadData();
                                }
                            });
                        }
                    })
                    .apply();
        }
        mCirclePop.showAtAnchorView(tvTopTitle, 2, 0);
    }
    //endregion

    class ItemAdapter extends RecyclerViewBaseAdapter<MessageModelWrapper.MessageItem> {
        public ItemAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public ItemAdapter(Context context, int layoutResId, List<MessageModelWrapper.MessageItem> data) {
            super(context, layoutResId, data);
        }

        /**
         * Binds title, content and relative time for each row and hides the detail area for types
         * that have no detail screen.
         */
        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            MessageModelWrapper.MessageItem item = getItem(position);
            holder.setText(R.id.tv_msg_title, item.typeDesc);
            holder.setText(R.id.tv_msg_text, item.content);
            // createTime is treated as epoch milliseconds and shown as an interval relative to
            // now.
            holder.setText(R.id.tv_msg_date, DateTimeUtils.getInterval(new Date(item.createTime), false));
            // rl_detail is shown for every type except those listed in notShowDetail.
            holder.setVisible(R.id.rl_detail, !notShowDetail(item.type));
        }
    }

    /**
     * True for six approval and VIP types; three of them only toast on tap and the other three
     * match no tap branch, so their rows show no detail area.
     */
    private boolean notShowDetail(String type) {
        return TextUtils.equals(type, NotifySubType.APPROVAL_BACKLOG.name())
                || TextUtils.equals(type, NotifySubType.APPROVAL_REFUSE.name())
                || TextUtils.equals(type, NotifySubType.APPROVAL_COMPLETE.name())
                || TextUtils.equals(type, NotifySubType.APPROVAL_REVOCATION.name())
                || TextUtils.equals(type, NotifySubType.VIP_EXPIRE_REMIND.name())
                || TextUtils.equals(type, NotifySubType.VIP_PERSON_UPDATE.name());
    }
}
