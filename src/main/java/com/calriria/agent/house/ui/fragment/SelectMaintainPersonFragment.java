/*
 * Shows a paged list of maintenance people for one house and one tab, and lets the user pick one.
 * newInstance stores the house id, the tab and an optional preselected person id in the arguments,
 * which onCreateView reads before initView runs. initView builds a loading and error layer and an
 * anonymous QFOkHttpSmartRefreshLayout. That helper sends GET requests with parameters from
 * buildParms, parses a ReturnResult<AssignMaintainPersonBean>, and passes the tab's page through
 * onParseComplete and processData into onLoadDataComplete. The current selection lives in
 * selectedBean and is applied again to every loaded page. The host activity is told about each
 * selection toggle and about keyword search results.
 */
package com.calriria.agent.house.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.SelectMaintainPersonAdapter;
import com.calriria.agent.house.bean.AssignMaintainPersonBean;
import com.calriria.agent.house.callback.SelectMaintainErrorCallback;
import com.calriria.agent.house.qenum.MaintainPersonTabEnum;
import com.calriria.agent.house.ui.activity.QFSelectMaintainPersonActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick handles taps on the error layout's message and button ids.
 */
public class SelectMaintainPersonFragment extends BaseVPFragment implements View.OnClickListener {

    /**
     * Set by casting the Context in onAttach, so the host must be a QFSelectMaintainPersonActivity
     * or attaching throws ClassCastException.
     */
    private QFSelectMaintainPersonActivity mActivity;
    /**
     * Created in initView. loadData, clickDeleteButton and clearSelectState all need it, so they
     * can only be called after onCreateView has run.
     */
    private QFOkHttpSmartRefreshLayout xListViewHelper;
    private SelectMaintainPersonAdapter selectMaintainPersonAdapter;
    String houseId;
    /**
     * The last search text. buildParms sends it only when it is non-empty.
     */
    String keyword;
    /**
     * Holds the adapter's whole list after each page load. onLoadDataComplete uses it to show the
     * error layer when nothing has been loaded.
     */
    ArrayList<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean> maintainPersonList;
    /**
     * The item the user last toggled on, or null when none is selected. It is matched by id
     * against each new page.
     */
    AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean selectedBean;
    String tab;

    /**
     * Leaves STRING_KEY2 unset, so selectedPersonId reads back as null and no item is preselected.
     */
    public static Fragment newInstance(String houseId, String tab) {
        SelectMaintainPersonFragment fragment = new SelectMaintainPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, houseId);
        bundle.putString(ExtraConstant.STRING_KEY1, tab);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Any loaded item whose id equals selectedPersonId is marked selected.
     */
    public static Fragment newInstance(String houseId, String tab, String selectedPersonId) {
        SelectMaintainPersonFragment fragment = new SelectMaintainPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, houseId);
        bundle.putString(ExtraConstant.STRING_KEY1, tab);
        bundle.putString(ExtraConstant.STRING_KEY2, selectedPersonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (QFSelectMaintainPersonActivity) context;
    }

    /**
     * Read from the arguments once. clickDeleteButton and clearSelectState do not reset it, so a
     * later load selects that item again.
     */
    String selectedPersonId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null root, so its parent is normally null. The check below
        // detaches it if a parent exists, so the returned view can be added to the fragment's
        // container.
        View view = inflater.inflate(R.layout.house_fragment_select_maintain_person, null);
        // These reads assume the fragment was made through newInstance. Without arguments
        // getArguments() returns null.
        houseId = getArguments().getString(ExtraConstant.STRING_KEY);
        tab = getArguments().getString(ExtraConstant.STRING_KEY1);
        selectedPersonId = getArguments().getString(ExtraConstant.STRING_KEY2);
        initView(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private SmartRefreshLayout mRrfreshLayout;

    /**
     * Wraps ll_content and switches it between the loading callback, SelectMaintainErrorCallback
     * and the real content.
     */
    private LoadService loadService;

    private void initView(View view) {
        mRrfreshLayout = view.findViewById(R.id.smart_refresh);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);

        //加载显示View
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new SelectMaintainErrorCallback())
                .addCallback(new CommonLoadingCallback())
                .build();

        // Reloading from the error layer repeats the last search by reusing the current keyword.
        loadService = loadSir.register(view.findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadData(keyword);
            }
        });
        // The loading layer stays until a response arrives and processData or onLoadDataComplete
        // replaces it.
        loadService.showCallback(CommonLoadingCallback.class);


        // Results reach the list in this order: onParseComplete, then processData, then
        // onLoadDataComplete.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean>(mActivity, UrlConstant.MAINTAIN_SELECT_PERSON, mRrfreshLayout, mRecyclerView, view.findViewById(R.id.ll_content), 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(mActivity);
            }


            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type for Gson. A plain
                // class literal would lose AssignMaintainPersonBean to erasure.
                return new TypeToken<ReturnResult<AssignMaintainPersonBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // page is the helper's current page. The map is rebuilt for every request, so a
                // keyword changed by loadData applies to the next request.
                return buildParms(page, 20);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(mActivity)
                        .size(1)
                        .colorResId(R.color.res_color_divider)
                        .marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter genListViewAdapter() {
                selectMaintainPersonAdapter = new SelectMaintainPersonAdapter(mActivity, mRecyclerView, R.layout.house_item_select_maintain_person, new SelectMaintainPersonAdapter.IImageButtonCliclListener() {
                    @Override
                    public void onImageButtonClick(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean bean) {
                        // The adapter has already flipped bean.isSelected. If the bean is now
                        // selected it becomes the single remembered selection. If it is now
                        // deselected the remembered selection is cleared. In both cases the
                        // activity is told.
                        if (bean.isSelected) {
                            selectedBean = bean;
                        } else {
                            selectedBean = null;
                        }

                        mActivity.refreshSelectView(bean);
                    }
                });
                return selectMaintainPersonAdapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {

                // A response can arrive after the fragment is detached. Returning early avoids
                // touching views or calling getString on a detached host.
                if (!ViewUtils.isFragmentAttach(SelectMaintainPersonFragment.this)) {
                    return;
                }
                // A null response goes through handleException with the common data-exception
                // message, which the helper is expected to turn into an error state.
                if (data == null) {
                    //数据返回是空，显示异常布局
                    handleException(new ServerDataExcepton(mActivity.getString(R.string.common_data_exception)));
                    return;
                }

                if (data.isSucceed()) {
                    // A successful response with no result body shows the error layer and empties
                    // the list.
                    if (data.result != null) {
                        processData((AssignMaintainPersonBean) data.result);
                    } else {
                        loadService.showCallback(SelectMaintainErrorCallback.class);
                        xListViewHelper.getmAdapter().reset();
                    }
                } else {
                    // When the server does not report success, commonHandlerError handles the
                    // result.
                    commonHandlerError(data);
                }
            }

            private void processData(AssignMaintainPersonBean result) {

                if (!ViewUtils.isFragmentAttach(SelectMaintainPersonFragment.this)) {
                    return;
                }

                // The tab is compared with the RESP enum's name. Any other value, including null,
                // takes the nearPage branch.
                if (TextUtils.equals(MaintainPersonTabEnum.RESP.name(), tab)) {
                    //显示出来
                    if (result != null && result.respPage != null && !ArrayUtils.isEmpty(result.respPage.data)) {
                        loadService.showSuccess();
                        onLoadDataComplete(result.respPage.data);
                        // The activity only hears about keyword searches. It gets true when this
                        // tab found items, and false when a refresh found none.
                        if (!TextUtils.isEmpty(keyword)) {
                            mActivity.setRespPageEmptyData(true);
                        }
                    } else if (!refresh) {
                        onLoadDataComplete(new ArrayList<>());
                    } else {
                        // For example, a refresh with keyword "ab" on the RESP tab that returns no
                        // data shows the error layer, resets the adapter and calls
                        // setRespPageEmptyData(false).
                        loadService.showCallback(SelectMaintainErrorCallback.class);
                        xListViewHelper.getmAdapter().reset();
                        if (!TextUtils.isEmpty(keyword)) {
                            mActivity.setRespPageEmptyData(false);
                        }
                    }
                } else {
                    // This branch mirrors the RESP branch but reads nearPage and reports through
                    // setNearPageEmptyData.
                    if (result != null && result.nearPage != null && !ArrayUtils.isEmpty(result.nearPage.data)) {
                        loadService.showSuccess();
                        onLoadDataComplete(result.nearPage.data);
                        if (!TextUtils.isEmpty(keyword)) {
                            mActivity.setNearPageEmptyData(true);
                        }
                    } else if (!refresh) {
                        onLoadDataComplete(new ArrayList<>());
                    } else {
                        loadService.showCallback(SelectMaintainErrorCallback.class);
                        xListViewHelper.getmAdapter().reset();
                        if (!TextUtils.isEmpty(keyword)) {
                            mActivity.setNearPageEmptyData(false);
                        }
                    }
                }
            }

            @Override
            protected void onLoadDataComplete(List newItems) {
                //遍历newItems，比较当前选择的，对比并设置对应项为选择状态
                for (AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean itemBean : (List<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean>) newItems) {
                    // && binds tighter than ||, so an item is marked if its id matches
                    // selectedBean's id, or if it matches a non-empty selectedPersonId. Items are
                    // only ever set to true here; they are never cleared.
                    if (selectedBean != null && TextUtils.equals(selectedBean.id, itemBean.id) || !TextUtils.isEmpty(selectedPersonId) && TextUtils.equals(selectedPersonId, itemBean.id)) {
                        itemBean.isSelected = true;
                    }
                }
                // Marking happens before super adds the items, so the adapter shows the selection
                // on first display.
                super.onLoadDataComplete(newItems);

                // The cast requires the adapter's list to be an ArrayList.
                maintainPersonList = (ArrayList<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean>) getmAdapter().getmObjects();
                // This checks the whole list, not just the new page. For example, loading more
                // with an empty page into an empty adapter still ends on the error layer.
                if (maintainPersonList == null || maintainPersonList.size() <= 0) {
                    loadService.showCallback(SelectMaintainErrorCallback.class);
                    xListViewHelper.getmAdapter().reset();
                }
            }

        };

        loadData(keyword);
    }

    /**
     * For example, page 2 with an empty keyword gives currentPage=2, pageSize=20, houseId and tab,
     * and no keyword entry.
     */
    protected Map<String, String> buildParms(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("houseId", houseId);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("tab", tab);
        return params;
    }


    /**
     * The keyword is stored before loading so buildParms sends it. The adapter is reset first so
     * results from the old search are not kept, then setListView starts the load.
     */
    public void loadData(String keyword) {
        this.keyword = keyword;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    @Override
    public void onClick(View v) {
        // The message view opens the explanation dialog. The button clears the activity's search
        // input and reloads with an empty keyword, which drops the keyword parameter.
        if (v.getId() == R.id.exception_message) {
            showReasonDialog();
        } else if (v.getId() == R.id.exception_button) {
            mActivity.clearInput();
            keyword = "";
            loadData(keyword);
        }
    }

    /**
     * The dialog closes through its OK button or by a touch outside it.
     */
    protected void showReasonDialog() {

        final Dialog mReasonDialog = new Dialog(mActivity, R.style.res_common_dialog);
        mReasonDialog.setCanceledOnTouchOutside(true);
        mReasonDialog.setContentView(R.layout.house_dialog_maintain_person_reason);

        TextView mBtnOk = (TextView) mReasonDialog.findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReasonDialog.dismiss();
            }
        });
        if (!mReasonDialog.isShowing()) {
            mReasonDialog.show();
        }
        if (!mReasonDialog.isShowing()) {
            mReasonDialog.show();
        }
    }

    /**
     * Clears the remembered selection and unmarks every loaded item, then redraws the list.
     */
    public void clickDeleteButton() {
        selectedBean = null;
        List<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean> objects = selectMaintainPersonAdapter.getmObjects();
        for(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean item:objects){
            item.isSelected = false;
        }
        selectMaintainPersonAdapter.notifyDataSetChanged();
    }

    /**
     * Unmarks the loaded items but keeps selectedBean. The next page load marks its matching item
     * again.
     */
    public void clearSelectState() {
        List<AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean> objects = selectMaintainPersonAdapter.getmObjects();
        for(AssignMaintainPersonBean.MaintainPersonPageBean.ItemsBean item:objects){
            item.isSelected = false;
        }
        selectMaintainPersonAdapter.notifyDataSetChanged();
    }
}
