/*
 * Lets a user pick keys from one store's key list and borrow them all in a single request. The
 * store id rides in the arguments bundle and is read back by the tab-count request, the paged list
 * request and the borrow request. The key-number and room fields feed the list filters through a
 * 400 ms debounce on a shared Handler. The garden field instead runs a garden search, whose popup
 * supplies the garden and building filters. Picks live in selectKeyList, which drives the ticks on
 * loaded rows, the removable strip in llSelectKey and the count text; a successful borrow shows a
 * summary dialog, then empties all three.
 */
package com.calriria.agent.tools.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsQRCodeStoreKeyAdapter;
import com.calriria.agent.tools.bean.KeyManageListDto;
import com.calriria.agent.tools.ui.view.KeySearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the confirm button, as the search popup's confirm callback and as
 * the adapter's checkbox callback.
 */
public class QFToolsQRCodeBorrowKeyFragment extends Fragment implements View.OnClickListener, KeySearchView.OnConfirmClickListener, QFToolsQRCodeStoreKeyAdapter.ItemClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so view setup and every request can use it;
     * a host that is not a BaseActivity fails there with ClassCastException.
     */
    private BaseActivity activity;
    private View rootView;
    private TextView tvRemind, tvCountRemind, tvConfirm;
    private LinearLayout llRemind, llContent, llSelectKey;
    private EditText etKeynumber, etGardenBuilding, etRoomNumber;
    private SmartRefreshLayout smartRefreshLayout;

    QFOkHttpSmartRefreshLayout<KeyManageListDto> xListViewHelper;

    /**
     * Popups indexed by position, where a menu view's Integer tag is its index here; only
     * keySearchView is ever added, at index 0, matching the tag 0 set on etGardenBuilding.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index of the popup now shown, or -1 for none; set by showSelectMenu and reset by
     * clearSelectedMenu from the popup's show and dismiss callbacks.
     */
    private Integer selectPos = -1;

    KeySearchView keySearchView;

    String keyword;
    /**
     * Filter values read by the list request's getParams each time it builds a request; null or
     * empty ones are left out of the query.
     */
    String keyNumber;
    String roomNum;
    String gardenId;
    String buildingId;
    /**
     * Tab checked in rgClassifyCount; stays null until a tab is checked, and while null the list
     * request carries no classify parameter.
     */
    CommonModelWrapper.CommonKeyCountModel keyCountBean;
    private RecyclerView mRecyclerView;
    private RadioGroup rgClassifyCount;
    View view;
    QFToolsQRCodeStoreKeyAdapter qfToolsQRCodeStoreKeyAdapter;
    /**
     * Keys picked for borrowing, kept across reloads and filter changes; rows are matched to it by
     * id, while the borrow request sends each entry's houseKeyId.
     */
    List<KeyManageListDto> selectKeyList = new ArrayList<>();

    /**
     * Keeping the id in the arguments bundle lets the framework restore it when it recreates the
     * fragment; each request reads it back with getString.
     */
    public static Fragment newInstance(String storeId) {
        Fragment fragment = new QFToolsQRCodeBorrowKeyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.STRING_KEY, storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned to the field before initView runs, because initView and the radio-group
        // listener both look up views through this field.
        view = inflater.inflate(R.layout.tools_fragment_qrcode_borrow_key, null);

        initView(view);
        initListener();
        initSearchView();
        // The tab buttons arrive asynchronously, after initListener has already registered the
        // group listener that reacts to their checking.
        getClassifyCount();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    /**
     * Fetches per-classify key counts for the store with a GET and, on a successful non-null
     * reply, builds the tab buttons from them.
     */
    private void getClassifyCount() {
        QFBaseOkhttpRequest<List<CommonModelWrapper.CommonKeyCountModel>> request = new QFBaseOkhttpRequest<List<CommonModelWrapper.CommonKeyCountModel>>(activity, UrlConstant.GET_KEY_HISTORY_CLASSIFY_COUNT) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<CommonModelWrapper.CommonKeyCountModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("storeId", getArguments().getString(ExtraConstant.STRING_KEY));

                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.CommonKeyCountModel>> result) {

                if (result.isSucceed() && result.result != null) {
                    // The cast relies on the parsed List being an ArrayList, which is what Gson
                    // builds for a List target type.
                    ArrayList<CommonModelWrapper.CommonKeyCountModel> commonKeyCountList = (ArrayList<CommonModelWrapper.CommonKeyCountModel>) result.result;
                    initCount(commonKeyCountList);
                }
            }
        };

        request.execute();
    }

    /**
     * Adds one RadioButton per wanted classify entry, in response order, tagging each with its
     * model so the group listener can read the id and count back.
     */
    private void initCount(ArrayList<CommonModelWrapper.CommonKeyCountModel> commonKeyCountList) {

        for (int i = 0; i < commonKeyCountList.size(); i++) {
            CommonModelWrapper.CommonKeyCountModel commonKeyCountModel = commonKeyCountList.get(i);
            // Only these two ids get a button; any other classify id in the reply is skipped. For
            // example, entries ALL_KEY with keyCount 12 and IN_STORE with 5 give buttons labelled
            // with 12 and 5 respectively.
            if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id) || TextUtils.equals("IN_STORE", commonKeyCountModel.id)) {
                RadioButton radioButton = (RadioButton) View.inflate(activity, R.layout.tools_item_key_classify_count, null);
                if (TextUtils.equals("IN_STORE", commonKeyCountModel.id)) {
                    radioButton.setText("可借 " + commonKeyCountModel.keyCount);
                } else if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id)) {
                    radioButton.setText("全部 " + commonKeyCountModel.keyCount);
                }
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each button sits 15 dp to the right of the previous one, converted to pixels for
                // this screen's density.
                layoutParams.leftMargin = DisplayUtil.dip2px(activity, 15);
                radioButton.setTag(commonKeyCountModel);
                rgClassifyCount.addView(radioButton, layoutParams);

                if (TextUtils.equals("IN_STORE", commonKeyCountModel.id)) {
                    // Checked only after addView so the group sees the change; its listener then
                    // bolds this button, sets keyCountBean and runs the first list load with the
                    // IN_STORE classify.
                    radioButton.setChecked(true);
                    radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        }
    }

    private void initListener() {

        // Debounces the garden field: each keystroke cancels the pending search, so a search runs
        // only once the text has stayed unchanged for DELAY ms.
        etGardenBuilding.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Non-empty text schedules a garden search. Emptied text closes the popup, drops
                // the garden and building filters and reloads at once, without waiting for the
                // delay.
                if (!TextUtils.isEmpty(editable.toString())) {
                    keyword = etGardenBuilding.getText().toString();
                    handler.postDelayed(delayInputRun, DELAY);
                } else {
                    if (keySearchView != null) {
                        keySearchView.dismiss();
                    }
                    keyword = "";
                    gardenId = null;
                    buildingId = null;
                    loadData();
                }
            }
        });


        // Key-number edits reschedule a list reload. Empty text still reloads, and getParams then
        // omits keyNumber.
        etKeynumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancels the reload left by the last edit to either this field or the room field,
                // since both share delayInputKey.
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyNumber = etKeynumber.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });

        // Shares delayInputKey with the key-number field, so edits to both within DELAY ms lead to
        // a single reload carrying both values.
        etRoomNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                handler.removeCallbacks(delayInputKey);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                roomNum = etRoomNumber.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });

        rgClassifyCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Resolves the checked button by the id the group reports; buttons inflated in
                // initCount have no id of their own in that code, so this depends on the id the
                // group gives them when they are added.
                RadioButton radioButton = view.findViewById(radioGroup.getCheckedRadioButtonId());
                // Resets every child to normal weight before bolding the checked one, so only the
                // active tab ever appears bold.
                for (int j = 0; j < rgClassifyCount.getChildCount(); j++) {
                    ((RadioButton) rgClassifyCount.getChildAt(j)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The tag set in initCount supplies the classify id both for the adapter's key
                // type and for the next request's classify parameter.
                keyCountBean = (CommonModelWrapper.CommonKeyCountModel) radioButton.getTag();
                qfToolsQRCodeStoreKeyAdapter.setKeyType(keyCountBean.id);
                loadData();
            }
        });
    }

    /**
     * Searches gardens matching keyword, taking at most 20 results with permission set to false,
     * and hands the results to the garden popup.
     */
    private void doSearch() {
        QFBaseOkhttpRequest<List<SearchGardenBean>> request = new QFBaseOkhttpRequest<List<SearchGardenBean>>(activity, UrlConstant.SEARCH_GARDEN) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<SearchGardenBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("keyword", keyword);
                parms.put("permission", "false");
                parms.put("size", "20");

                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<SearchGardenBean>> data) {
                super.onNormalResult(data);
                // Skips the reply if the popup was never built, since the code after this line
                // writes into it.
                if (keySearchView == null) return;

                if (data.isSucceed() && data.result != null) {

                    ArrayList<SearchGardenBean> searchGardenList = (ArrayList<SearchGardenBean>) data.result;

                    // Puts a bean that has only its name set at index 0, so the list given to the
                    // search view always starts with that entry ahead of the search results.
                    SearchGardenBean searchGardenBean = new SearchGardenBean();
                    searchGardenBean.name = "小区";
                    searchGardenList.add(0, searchGardenBean);

                    // Position 0 is keySearchView's slot in popupViews; the popup is shown first
                    // and its list is filled afterwards.
                    showQFKeySearchPopDialog(etGardenBuilding, 0);
                    keySearchView.setGardenList(searchGardenList);
                }
            }
        };

        request.execute();
    }

    /**
     * Builds the garden popup once, anchored under the garden field. Its show and dismiss
     * callbacks keep the field's selected state and selectPos in step with it.
     */
    private void initSearchView() {
        if (keySearchView == null) {
            keySearchView = new KeySearchView(activity);
            new XPopup.Builder(activity)
                    .atView(etGardenBuilding)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(etGardenBuilding);
                        }

                        @Override
                        public void onDismiss() {
                            // On dismiss the popup drops its results, clears the field's selected
                            // flag, calls hide on the popup when it implements ViewBaseAction, and
                            // resets selectPos to -1.
                            keySearchView.clearData();
                            clearSelectedMenu(etGardenBuilding);
                        }
                    })
                    .asCustom(keySearchView);
            // Stops the popup from taking focus when shown, so the garden field keeps focus and
            // typing can go on while results are on screen.
            keySearchView.popupInfo.isRequestFocus = false;
            keySearchView.setOnSelectListener(this);
            // Added as the first and only entry, which makes its index 0 match etGardenBuilding's
            // tag.
            popupViews.add(keySearchView);
        }
    }

    /**
     * Empties the adapter's items, then asks the helper to load again; getParams reads the current
     * filter fields each time, so the new request carries the latest filters.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View view) {

        etKeynumber = view.findViewById(R.id.et_keynumber);
        etGardenBuilding = view.findViewById(R.id.et_garden_building);
        etRoomNumber = view.findViewById(R.id.et_room_number);
        llRemind = view.findViewById(R.id.ll_remind);
        tvRemind = view.findViewById(R.id.tv_remind);
        tvCountRemind = view.findViewById(R.id.tv_count_remind);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        llContent = view.findViewById(R.id.ll_content);
        llSelectKey = view.findViewById(R.id.ll_select_key);
        rootView = view.findViewById(R.id.rootView);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Same root as the parameter, since onCreateView stores it in the field before calling
        // this method.
        rgClassifyCount = this.view.findViewById(R.id.rg_classify_count);

        smartRefreshLayout.setBackgroundColor(activity.getResources().getColor(R.color.res_color_F0));
        // Pull-to-refresh is turned off; reloads come from filter and tab changes and from a
        // successful borrow.
        smartRefreshLayout.setEnableRefresh(false);
        tvCountRemind.setText(activity.getResources().getString(R.string.tools_qrcode_select_borrow_count, 0));

        tvConfirm.setText("确定借出");
        tvConfirm.setOnClickListener(this);

        // Marks the garden field as menu 0, the index of keySearchView in popupViews, which
        // showSelectMenu and clearSelectedMenu read back.
        etGardenBuilding.setTag(0);

        String storeId = getArguments().getString(ExtraConstant.STRING_KEY);

        // Paged key-history list for the store; the anonymous subclass supplies the request
        // filters, the adapter and the step that restores selection ticks on each load.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<KeyManageListDto>(getActivity(), UrlConstant.LIST_KEY_HISTORY_DTO, smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // minPageSize and page come from the helper, so paging stays under its control
                // while this method adds the filters.
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(page));
                params.put("storeId", storeId);

                // Each filter is sent only when present; for example, keyNumber "A12" with no
                // garden chosen gives a query with keyNumber but without gardenId or buildingId.
                if(keyCountBean != null){
                    params.put("classify", keyCountBean.id);
                }

                if (!TextUtils.isEmpty(keyNumber)) {
                    params.put("keyNumber", keyNumber);
                }

                if (!TextUtils.isEmpty(gardenId)) {
                    params.put("gardenId", gardenId);
                }

                if (!TextUtils.isEmpty(buildingId)) {
                    params.put("buildingId", buildingId);
                }

                if (!TextUtils.isEmpty(roomNum)) {
                    params.put("roomNum", roomNum);
                }

                return params;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }


            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<KeyManageListDto>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(getActivity())
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<KeyManageListDto> genListViewAdapter() {

                // The adapter is stored in a field because the tab listener, showSelectKeys and
                // the strip's delete icon all call it directly.
                qfToolsQRCodeStoreKeyAdapter = new QFToolsQRCodeStoreKeyAdapter(activity, R.layout.tools_item_qrcode_key, QFToolsQRCodeBorrowKeyFragment.this);
                return qfToolsQRCodeStoreKeyAdapter;
            }

            @Override
            protected void onLoadDataComplete(List<KeyManageListDto> newItems) {

                // Marks each newly loaded row selected when its id is already in selectKeyList, so
                // ticks survive reloads, filter changes and new pages; this compares every pick
                // against every new row.
                if (!ArrayUtils.isEmpty(selectKeyList) && !ArrayUtils.isEmpty(newItems)) {
                    for (KeyManageListDto keyManageListDto : selectKeyList) {
                        for (KeyManageListDto newItem : newItems) {
                            if (TextUtils.equals(keyManageListDto.id, newItem.id)) {
                                newItem.isSelected = true;
                            }
                        }
                    }
                }
                super.onLoadDataComplete(newItems);
            }
        };
    }

    /**
     * Shared by both debounce runnables, and DELAY is the quiet time in milliseconds before they
     * run.
     */
    Handler handler = new Handler();
    final static int DELAY = 400;

    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            doSearch();
        }
    };

    /**
     * One reload runnable shared by the key-number and room fields, so a pending reload from
     * either field is replaced rather than queued twice.
     */
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * Closes whichever popups are open; the host is expected to call this when back is pressed.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id ==  R.id.tv_confirm) {
            // Confirm does nothing while no key is picked.
            if(!ArrayUtils.isEmpty(selectKeyList)){
                borrowKey();
            }
        }
    }

    /**
     * Sends the picked keys as a JSON body and, on success, reloads the list, shows a summary and
     * clears every trace of the selection.
     */
    private void borrowKey() {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.BORROW_KEY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {

                List<String> idList = new ArrayList<>();
                for(KeyManageListDto keyManageListDto : selectKeyList){
                    // The body lists houseKeyId values, while selection matching elsewhere uses
                    // id.
                    idList.add(keyManageListDto.houseKeyId);
                }

                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("ids", idList);
                jsonParams.put("storeId", getArguments().getString(ExtraConstant.STRING_KEY));
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // Returning null leaves the request with no form or query parameters; all data
                // goes in the JSON body built above.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {

                // The dialog must be built before selectKeyList.clear(), since it reads the list's
                // size and entries; clearing first would show a count of 0 and no houses.
                if (result.isSucceed()) {
                    loadData();

                    showBorrowKeySuccessDialog();

                    tvCountRemind.setText(activity.getResources().getString(R.string.tools_qrcode_select_borrow_count,
                            0));

                    selectKeyList.clear();
                    llSelectKey.removeAllViews();
                    llSelectKey.setVisibility(View.GONE);
                }
            }
        };

        request.execute();
    }

    /**
     * Shows a dialog 75% of the screen wide, stating how many keys were borrowed and listing one
     * line per borrowed house.
     */
    private void showBorrowKeySuccessDialog() {

        final EasyDialog dialog = new EasyDialog.Builder(activity).view(R.layout.tools_dialog_borrow_key_success)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();

        TextView tvContent = dialog.findView(R.id.tv_content);
        LinearLayout llHouse = dialog.findView(R.id.ll_house);

        String content = activity.getString(R.string.tools_borrow_key_success_count, selectKeyList.size());
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(content);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.res_color_F74C31));
        // Colours the first occurrence of the count's digits in the text; for 3 keys, the span
        // runs from indexOf("3") to that index plus 1.
        spanableInfo.setSpan(spanColor, content.indexOf(String.valueOf(selectKeyList.size())),
                content.indexOf(String.valueOf(selectKeyList.size())) + String.valueOf(selectKeyList.size()).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanableInfo);

        for (KeyManageListDto keyManageListDto : selectKeyList) {
            // Each line reads garden/buildingunit/room, with building and unit names joined with
            // no separator between them.
            View view = View.inflate(activity, R.layout.tools_item_borrow_key_success, null);
            ((TextView) view.findViewById(R.id.tv_house)).setText(keyManageListDto.gardenName + "/" +
                    keyManageListDto.buildingName + keyManageListDto.unitName + "/" +
                    keyManageListDto.roomNumber);
            llHouse.addView(view);
        }

        dialog.findView(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * If a different popup is open, it closes that one first and then toggles the requested one;
     * otherwise it shows the requested popup directly. With the single popup registered here,
     * selectPos is only -1 or 0, so position 0 always takes the direct branch.
     */
    private void showQFKeySearchPopDialog(final View menuView, final int position) {
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            BasePopupView popupView = popupViews.get(position);
            popupView.show();
        }
    }

    /**
     * Like showQFKeySearchPopDialog, but the direct branch also toggles: a menu that is already
     * selected closes its popup instead of reopening it.
     */
    private void showQFPopDialog(final View menuView, final int position) {
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), position);
        }
    }

    /**
     * Shows or dismisses the popup at the given index in popupViews.
     */
    private void doShowPop(boolean isShow, int position) {
        if (isShow) {
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }

    /**
     * The Integer tag on the menu view is its popupViews index; a view without a tag would fail
     * the unboxing here.
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }

    /**
     * Records the menu's tag as the open popup's index so a later request for another index closes
     * this one first.
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    private void hideView(Integer position) {
        View popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) popupView;
            viewBaseAction.hide();
        }
    }

    @Override
    public void onConfirmClick(String gardenId, String buildingId) {

        // Dismissing fires the popup's onDismiss callback, which clears its data and the garden
        // field's selected state before the filters change.
        keySearchView.dismiss();
        this.gardenId = gardenId;
        this.buildingId = buildingId;
        loadData();
    }

    @Override
    public void onCheckboxClick(KeyManageListDto item, boolean isChecked) {

        // Unticking removes the first pick with the same id and its strip view; ticking appends
        // the item with no duplicate check, so the caller is expected to send a tick only for an
        // unticked row.
        if (!isChecked) {
            for (KeyManageListDto keyManageListDto : selectKeyList) {
                if (TextUtils.equals(item.id, keyManageListDto.id)) {
                    // The break leaves the loop right after the removal; iterating an ArrayList
                    // further after a removal like this would throw
                    // ConcurrentModificationException.
                    selectKeyList.remove(keyManageListDto);
                    deleteSelectKeyView(item);
                    break;
                }
            }
        } else {
            selectKeyList.add(item);
            addSelectKeyView(item);
        }

        showSelectKeys();
    }

    /**
     * The list's ticks, the strip and the count follow selectKeyList after a pick is added or
     * removed, from a row's checkbox or from the strip's delete icon.
     */
    private void showSelectKeys() {
        // Only hides the strip; showing it again is left to addSelectKeyView when a pick is added.
        if (ArrayUtils.isEmpty(selectKeyList)) {
            llSelectKey.setVisibility(View.GONE);
        }

        qfToolsQRCodeStoreKeyAdapter.setSelectKeyList(selectKeyList);
        tvCountRemind.setText(activity.getResources().getString(R.string.tools_qrcode_select_borrow_count,
                 selectKeyList.size()));
    }

    /**
     * Adds a strip row for a pick, labelled garden, building plus unit, and room separated by
     * spaces, with a delete icon that undoes the pick.
     */
    private void addSelectKeyView(KeyManageListDto item) {
        llSelectKey.setVisibility(View.VISIBLE);
        View view = View.inflate(activity, R.layout.tools_item_borrow_key, null);
        TextView tvHouse = view.findViewById(R.id.tv_house);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);

        tvHouse.setText(item.gardenName + " " +
                item.buildingName + item.unitName + " " +
                item.roomNumber);

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item comes from the icon's tag, set below before the row is added, so it is
                // present by the time the icon can be clicked.
                KeyManageListDto keyManageListDto = (KeyManageListDto) view.getTag();
                deleteSelectKeyView(keyManageListDto);

                // Clears the tick on the matching loaded row, if any, so the list no longer shows
                // a pick that has been removed from the strip.
                List<KeyManageListDto> keyManageListDtos = qfToolsQRCodeStoreKeyAdapter.getmObjects();
                for (KeyManageListDto keyManageListDto1 : keyManageListDtos) {
                    if (TextUtils.equals(keyManageListDto.id, keyManageListDto1.id)) {
                        keyManageListDto1.isSelected = false;
                        qfToolsQRCodeStoreKeyAdapter.notifyDataSetChanged();
                    }
                }

                showSelectKeys();
            }
        });

        // The row's own tag lets deleteSelectKeyView find this row by item id.
        view.setTag(item);
        ivDelete.setTag(item);
        llSelectKey.addView(view);
    }

    /**
     * Removes the first strip row and then the first pick whose id matches, and does nothing when
     * the strip is empty. When reached from onCheckboxClick, the pick is already gone, so the
     * second loop finds nothing.
     */
    private void deleteSelectKeyView(KeyManageListDto item) {
        int childCount = llSelectKey.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = llSelectKey.getChildAt(i);
                KeyManageListDto keyManageListDto = (KeyManageListDto) view.getTag();
                if (TextUtils.equals(item.id, keyManageListDto.id)) {
                    llSelectKey.removeView(view);
                    break;
                }
            }

            for (KeyManageListDto keyManageListDto : selectKeyList) {
                if (TextUtils.equals(item.id, keyManageListDto.id)) {
                    selectKeyList.remove(keyManageListDto);
                    break;
                }
            }
        }
    }
}
