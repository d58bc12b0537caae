/*
 * A drop-down filter popup in which the user picks an area and then a store, or only a store,
 * depending on role. Vice presidents see the area list, and tapping an area requests that area's
 * stores and rebuilds the store list below it. Directors see only the store list passed to the
 * constructor. The choices are kept in fields that the caller reads through the getters once the
 * confirm callback fires. The buttons only notify OnSelectListener, and closing the popup notifies
 * OnDismissListener.
 */
package com.calriria.agent.core.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.CoreManagerDataSingleSelectAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.ArrayList;
import java.util.List;

public class CoreManagerPopupView extends PartShadowPopupView implements View.OnClickListener {

    /**
     * onClick does not close the popup, so the listener decides whether to dismiss it.
     */
    public interface OnSelectListener {

        void onCancelClick();

        /**
         * 确定
         */
        void onConfirmClick();
    }

    public interface OnDismissListener {

        /**
         * dismiss
         */
        void onDismiss();
    }

    private BaseActivity context;
    private LinearLayout llContent;
    private RecyclerView rvArea, rvStore;

    private OnDismissListener mOnDismissListener;
    private OnSelectListener mOnSelectListener;


    private TextView btnCancel, btnConfirm;

    /**
     * The empty list is replaced by the constructor argument, which may itself be null.
     */
    List<OrgBean> areaList = new ArrayList<>();

    CoreManagerDataSingleSelectAdapter areaAdapter;
    OrgBean selectedArea;


    /**
     * In the vice-president flow this is swapped for the query result each time an area is picked.
     */
    List<OrgBean> storeList;
    CoreManagerDataSingleSelectAdapter storeAdapter;
    OrgBean selectedStore;

    /**
     * Both lists are kept by reference. The views are built later, in onCreate, not here.
     */
    public CoreManagerPopupView(BaseActivity mContext, List<OrgBean> areaList, List<OrgBean> storeList) {
        super(mContext);
        this.context = mContext;
        this.areaList = areaList;
        this.storeList = storeList;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Returns null until an area is picked. The two click handlers clear each other's field, so at
     * most one of the two getters returns non-null.
     */
    public IDisplay getselectedArea(){
        return selectedArea;
    }

    public IDisplay getselectedStore(){
        return selectedStore;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.core_view_manager_data_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        llContent = findViewById(R.id.ll_content);
        rvArea = findViewById(R.id.rvArea);
        rvStore = findViewById(R.id.rvStore);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Users who are neither vice president nor director get no adapter, and both lists stay
        // empty.
        if(ServiceComponentUtil.isViceprisident()){
            rvArea.setVisibility(View.VISIBLE);
            buildFirstData();
        }else if(ServiceComponentUtil.isDirector()){
            rvArea.setVisibility(View.GONE);
            buildSecondData();
        }
    }

    public void buildFirstData(){
        // The current selectedArea is handed in so the adapter can mark it when the list is
        // rebuilt.
        areaAdapter = new CoreManagerDataSingleSelectAdapter(context, R.layout.core_item_signal_select, areaList, selectedArea, new CoreManagerDataSingleSelectAdapter.ItemClickListener() {

            @Override
            public void onItemClick(IDisplay orgBean) {
                // The old store is cleared before the new query, so a store from another area is
                // not kept with the new area.
                selectedStore = null;
                selectedArea = (OrgBean)orgBean;
                queryOrgPage();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvArea.setLayoutManager(layoutManager);
        rvArea.setAdapter(areaAdapter);
    }

    public void buildSecondData(){
        // Each call builds a new adapter and layout manager. This lets queryOrgPage show the new
        // stores by calling it again.
        storeAdapter = new CoreManagerDataSingleSelectAdapter(context, R.layout.core_item_signal_select, storeList, selectedStore,
                ServiceComponentUtil.isDirector(), new CoreManagerDataSingleSelectAdapter.ItemClickListener() {

            @Override
            public void onItemClick(IDisplay orgBean) {
                // Picking a store clears the area, so after a store tap in the vice-president flow
                // getselectedArea returns null.
                selectedArea = null;
                selectedStore = (OrgBean) orgBean;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvStore.setLayoutManager(layoutManager);
        rvStore.setAdapter(storeAdapter);
    }

    /**
     * Asks for page 1 with up to 999 stores under the selected area, scoped by the login user's
     * cuid. selectedArea must be non-null here, which holds because only the area click calls
     * this.
     */
    private void queryOrgPage() {
        AndroidNetworking.get(UrlConstant.QUERY_ORG_PAGE_FOR_APP)
                .addQueryParameter("currentPage", "1")
                .addQueryParameter("pageSize", "999")
                .addQueryParameter("showAllByParentId", "false")
                .addQueryParameter("cityOrgId", ServiceComponentUtil.getLoginUser().cuid)
                .addQueryParameter("parentId", selectedArea.id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {

                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>> response) {
                        // An empty response leaves the current store list as it is, and onError
                        // below does the same.
                        if (response == null || response.result == null) {
                            return;
                        }
                        // The list is replaced and the store view rebuilt; selectedStore stays
                        // null from the area click.
                        storeList = response.result.items;
                        buildSecondData();
                    }

                    @Override
                    public void onError(ANError error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onCancelClick();
            }
        } else if (v.getId() == R.id.btnConfirm) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmClick();
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}
