/*
 * Lists a store's house keys in a paged, filterable list and lets staff borrow, confirm deposit
 * of, or return a key through the server. onCreateView builds the views, wires the input watchers
 * and fetches the per-category key counts; that response creates the garden search popup and one
 * tab per counted category. Key number, room number, the garden and building picked in the popup,
 * and the checked tab are kept in fields that the list helper's getParams reads on every reload.
 * Text edits are debounced on one Handler before they search or reload, and each successful key
 * action reloads the list.
 */
package com.calriria.agent.tools.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsStoreKeyAdapter;
import com.calriria.agent.tools.bean.KeyManageListDto;
import com.calriria.agent.tools.ui.view.KeySearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's item listener (detail dialog and action button) and as the search popup's
 * confirm listener, so both call back into this fragment.
 */
public class QFToolsStoreKeyFragment extends BaseHideFragment implements QFToolsStoreKeyAdapter.ItemClickListener, KeySearchView.OnConfirmClickListener {


    /**
     * Root of the inflated layout; all findViewById lookups in this fragment go through it.
     */
    View view;
    private EditText etKeynumber;
    private EditText etGardenBuilding;
    private EditText etRoomNumber;
    private LinearLayout llRemind;
    private TextView tvRemind;
    private ImageView ivDelete;
    private LinearLayout llContent;
    private View rootView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Popups indexed by the tag on their anchor view; the garden search popup is added first, so
     * it sits at index 0, matching the garden field's tag.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index into popupViews of the popup whose anchor is marked selected, or -1 when none is
     * selected.
     */
    private Integer selectPos = -1;
    private RadioGroup rgClassifyCount;
    private TextView tvCount;
    private BaseActivity activity;
    KeySearchView keySearchView;
    /**
     * Single main-thread Handler that holds the pending debounce runnables, so removeCallbacks can
     * cancel one before it runs.
     */
    Handler handler = new Handler();
    /**
     * Debounce delay in milliseconds for text input.
     */
    final static int DELAY = 400;
    /**
     * Posted after the garden field changes; runs the garden search with whatever keyword is
     * current when it fires.
     */
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            doSearch();
        }
    };

    /**
     * Shared by the key number and room number fields, so edits in either field within the delay
     * collapse into one reload.
     */
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };
    /**
     * Paged list helper that queries the key list endpoint and fills the RecyclerView; its
     * getParams reads the filter fields below.
     */
    QFOkHttpSmartRefreshLayout<KeyManageListDto> xListViewHelper;
    QFToolsStoreKeyAdapter qfToolsStoreKeyAdapter;
    /**
     * Set only from the search popup's confirm callback and cleared when the garden field is
     * emptied; sent as a filter only when non-empty.
     */
    String gardenId;
    String buildingId;
    /**
     * Text sent to the garden search; updated from the garden field before each debounced search.
     */
    String keyword;
    String keyNumber;
    String roomNum;
    /**
     * Category of the checked tab; null means no classify parameter is sent.
     */
    CommonModelWrapper.CommonKeyCountModel keyCountBean;

    public static Fragment newInstance() {
        return new QFToolsStoreKeyFragment();
    }

    /**
     * Requires activity to be set already, which holds because onAttach runs before onCreateView;
     * initView reads its resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tools_fragment_store_key, null);
        initView();
        initListener();
        getClassifyCount();
        // The view is inflated with a null root, so it normally has no parent; if it has one it is
        // detached first, since a view cannot belong to two parents.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Keeps the host as BaseActivity for the requests, dialogs and adapter; the cast fails for any
     * other host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    /**
     * Reloads the list each time the fragment is shown again after being hidden, so results
     * changed elsewhere appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Looks up the views and builds the list helper; the helper is created here but loads nothing
     * until loadData runs.
     */
    private void initView() {
        etKeynumber = view.findViewById(R.id.et_keynumber);
        etGardenBuilding = view.findViewById(R.id.et_garden_building);
        etRoomNumber = view.findViewById(R.id.et_room_number);
        llRemind = view.findViewById(R.id.ll_remind);
        tvRemind = view.findViewById(R.id.tv_remind);
        ivDelete = view.findViewById(R.id.iv_delete);
        llContent = view.findViewById(R.id.ll_content);
        rootView = view.findViewById(R.id.rootView);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        rgClassifyCount = view.findViewById(R.id.rg_classify_count);
        smartRefreshLayout.setBackgroundColor(activity.getResources().getColor(R.color.res_color_F0));
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        // The tag is the popup index used by showSelectMenu and clearSelectedMenu, here 0 for the
        // garden search popup.
        etGardenBuilding.setTag(0);
        // The anonymous subclass supplies the request method, query, layout manager, parse type
        // and adapter, which the helper calls when it loads.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<KeyManageListDto>(getActivity(), UrlConstant.LIST_KEY_HISTORY_DTO, smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            // Built anew on every page request, so the current filter fields and page are read at
            // request time rather than when the helper is created.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Page size and current page come from the helper's own fields, so paging follows
                // whatever the helper has advanced to.
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(this.page));
                params.put("storeId", ServiceComponentUtil.getLoginStoreId());
                // Each optional filter is added only when non-empty; after the garden field is
                // cleared, gardenId and buildingId are null and drop out of the query.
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
                // For example, checking a tab whose model id is IN_STORE sends classify=IN_STORE.
                if (null != keyCountBean) {
                    params.put("classify", keyCountBean.id);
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

            // Keeps a reference to the adapter it creates and passes this fragment as the listener
            // for item and button clicks.
            @Override
            public RecyclerViewBaseAdapter<KeyManageListDto> genListViewAdapter() {
                qfToolsStoreKeyAdapter = new QFToolsStoreKeyAdapter(activity, R.layout.tools_item_key_manage, QFToolsStoreKeyFragment.this);
                return qfToolsStoreKeyAdapter;
            }
        };

    }

    /**
     * Wires the three text fields and the category tabs; each one either feeds a debounced
     * runnable or reloads directly.
     */
    private void initListener() {
        etGardenBuilding.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Cancels any search still pending from earlier typing, so only the last edit
                // within the delay triggers a request.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text searches after the delay; emptying the field instead closes the
                // popup, clears the garden and building filters and reloads at once without
                // waiting.
                if (!TextUtils.isEmpty(s.toString())) {
                    keyword = etGardenBuilding.getText().toString();
                    handler.postDelayed(delayInputRun, DELAY); //延迟发送输入内容
                } else {
                    if (null != keySearchView) {
                        keySearchView.dismiss();
                    }
                    keyword = "";
                    gardenId = null;
                    buildingId = null;
                    loadData();
                }
            }
        });
        etKeynumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the garden field, an empty value still schedules a reload, and getParams
                // then leaves keyNumber out.
                keyNumber = etKeynumber.getText().toString();
                handler.postDelayed(delayInputKey, DELAY); //延迟发送输入内容
            }
        });
        etRoomNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Removes the same runnable that the key number field posts, so typing in both
                // fields in quick succession gives one reload.
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable s) {
                roomNum = etRoomNumber.getText().toString();
                handler.postDelayed(delayInputKey, DELAY); //延迟发送输入内容
            }
        });
        // Acts as the single tab switch: styles the tabs, stores the chosen category and reloads.
        rgClassifyCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Looks up the checked button through the fragment root by its id.
                final RadioButton radioButton = view.findViewById(group.getCheckedRadioButtonId());
                for (int i = 0; i < rgClassifyCount.getChildCount(); i++) {
                    RadioButton tRadioButton = (RadioButton) rgClassifyCount.getChildAt(i);
                    tRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // All tabs are reset to normal first, so only the checked one ends up bold.
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The tag is the count model set in initCount; its id becomes the classify query
                // parameter.
                keyCountBean = (CommonModelWrapper.CommonKeyCountModel) radioButton.getTag();
                loadData();
            }
        });
    }

    /**
     * Asks the server for gardens matching keyword, limited to 20 results, and shows them in the
     * search popup.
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
                parms.put("permission", "true");
                parms.put("size", "20");
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<SearchGardenBean>> data) {
                super.onNormalResult(data);
                // The popup is created only after the category counts arrive, so a search that
                // completes earlier is ignored.
                if (null == keySearchView) return;
                if (data.isSucceed() && null != data.result) {
                    // Gson builds an ArrayList for List types, which lets the result be cast and
                    // have an entry inserted.
                    ArrayList<SearchGardenBean> searchGardenList = (ArrayList<SearchGardenBean>) data.result;
                    SearchGardenBean searchGardenBean = new SearchGardenBean();
                    searchGardenBean.name = "小区";
                    // Puts a placeholder entry with only a fixed name in front of the results, so
                    // the popup list starts with that label.
                    searchGardenList.add(0, searchGardenBean);
                    // Shows popup 0 anchored at the garden field, then gives it the list.
                    showQFKeySearchPopDialog(etGardenBuilding, 0);
                    keySearchView.setGardenList(searchGardenList);
                }
            }
        };
        request.execute();
    }

    /**
     * Fetches per-category key counts for the logged-in store; a successful, non-null result
     * builds the tabs and, the first time, the search popup.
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
                parms.put("storeId", ServiceComponentUtil.getLoginStoreId());
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<CommonModelWrapper.CommonKeyCountModel>> result) {
                if (result.isSucceed() && null != result.result) {
                    initCount((ArrayList<CommonModelWrapper.CommonKeyCountModel>) result.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Creates the garden search popup once and adds a tab for each of the three known category
     * ids; other ids in the response are skipped.
     */
    private void initCount(ArrayList<CommonModelWrapper.CommonKeyCountModel> commonKeyCountList) {
        // The null check keeps repeated calls from building a second popup or adding another entry
        // to popupViews.
        if (null == keySearchView) {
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
                            keySearchView.clearData();
                            clearSelectedMenu(etGardenBuilding);
                        }
                    })
                    .asCustom(keySearchView);
            // Keeps the popup from taking focus, so typing continues in the garden field while
            // results are shown.
            keySearchView.popupInfo.isRequestFocus = false;
            keySearchView.setOnSelectListener(this);
            popupViews.add(keySearchView);
        }
        for (int i = 0; i < commonKeyCountList.size(); i++) {
            CommonModelWrapper.CommonKeyCountModel commonKeyCountModel = commonKeyCountList.get(i);
            // Ids ALL_KEY, IN_STORE and BORROW each get a label followed by their count, for
            // example the ALL_KEY label then a space then 12.
            if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id) || TextUtils.equals("IN_STORE", commonKeyCountModel.id) || TextUtils.equals("BORROW", commonKeyCountModel.id)) {
                final RadioButton radioButton = (RadioButton) View.inflate(activity, R.layout.tools_item_key_classify_count, null);
                if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id)) {
                    radioButton.setText("全部 " + commonKeyCountModel.keyCount);
                } else if (TextUtils.equals("IN_STORE", commonKeyCountModel.id)) {
                    radioButton.setText("在店 " + commonKeyCountModel.keyCount);
                } else if (TextUtils.equals("BORROW", commonKeyCountModel.id)) {
                    radioButton.setText("借出 " + commonKeyCountModel.keyCount);
                }
                // Each tab wraps its content and is spaced 15 dp from the one to its left.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DisplayUtil.dip2px(activity, 15);
                // The tag carries the whole model so the change listener can read its id later.
                radioButton.setTag(commonKeyCountModel);
                rgClassifyCount.addView(radioButton, layoutParams);
                // The ALL_KEY tab is checked after it joins the group; this goes through the
                // group's change listener, which stores its model and reloads the list.
                if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id)) {
                    radioButton.setChecked(true);
                    radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        }
    }

    /**
     * Resets the helper's adapter and asks it to set up the list again, so each filter change
     * starts over from the helper's first page.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * Closes every popup that is showing; popups already hidden are skipped.
     */
    public void onPressBack() {
        if (null != popupViews) {
            for (BasePopupView popupView : popupViews) {
                if (popupView.isShow()) popupView.dismiss();
            }
        }
    }

    /**
     * Opens the popup at position, first closing another popup if a different one is marked
     * selected.
     */
    private void showQFKeySearchPopDialog(final View menuView, final int position) {
        // True when nothing is selected or the same popup is selected: with selectPos -1 and
        // position 0 the popup is shown directly.
        if (!(selectPos != -1 && selectPos != position)) {
            popupViews.get(position).show();
        } else {
            // The target popup is toggled only after the old one finishes closing, since onDismiss
            // resets selectPos and the anchor's selected state.
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        }
    }

    /**
     * Same as the search variant, except the direct path also toggles: shows the popup if its
     * anchor is not selected and closes it if it is.
     */
    private void showQFPopDialog(final View menuView, final int position) {
        if (!(selectPos != -1 && selectPos != position)) {
            doShowPop(!menuView.isSelected(), position);
        } else {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        }
    }

    /**
     * Shows or closes the popup at position in popupViews.
     */
    private void doShowPop(boolean show, int position) {
        if (show) {
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }


    /**
     * Runs from the popup's onDismiss: unmarks the anchor, hides the popup its tag points to, and
     * clears the selection index.
     */
    private void clearSelectedMenu(View menu) {
        if (null != menu) {
            menu.setSelected(false);
            hideView((Integer) menu.getTag());
            selectPos = -1;
        }
    }


    /**
     * Runs from the popup's onShow; the anchor's tag becomes selectPos, so the tag must be an
     * Integer index into popupViews.
     */
    private void showSelectMenu(View menu) {
        if (null != menu) {
            menu.setSelected(true);
            selectPos = (Integer) menu.getTag();
        }
    }

    /**
     * Hides the popup only if it implements ViewBaseAction; other popup types are left alone.
     */
    private void hideView(Integer position) {
        View popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }

    /**
     * Shows a centered dialog with the key's holder, type, count, entrance card, entry time and
     * remark.
     */
    @Override
    public void onKeyClick(KeyManageListDto item) {
        final Dialog dialog = new Dialog(activity, R.style.res_common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tools_dialog_store_key_msg);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window
                .getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is 90% of the screen, truncated: a 1080 px screen gives 972 px; height wraps the
        // content.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);      //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度
        window.setAttributes(lp);
        TextView tvKeyPerson = dialog.findViewById(R.id.tv_key_person);
        TextView tvKeyType = dialog.findViewById(R.id.tv_key_type);
        TextView tvKeyCount = dialog.findViewById(R.id.tv_key_count);
        TextView tvHasEntrance = dialog.findViewById(R.id.tv_has_entrance);
        TextView tvEntryTime = dialog.findViewById(R.id.tv_entry_time);
        TextView tvRemark = dialog.findViewById(R.id.tv_remark);

        tvKeyPerson.setText(activity.getString(R.string.tools_key_person_phone, item.personName + " " + item.personPhone));
        // Only keyType KEYNUMBER selects the first label; any other value, null included, shows
        // the second.
        tvKeyType.setText(activity.getString(R.string.tools_key_person_type, TextUtils.equals("KEYNUMBER",item.keyType)?"实体钥匙":"密码钥匙"));
        tvKeyCount.setText(activity.getString(R.string.tools_key_count, item.keyCount));
        // Only the exact value YES shows the yes label; anything else shows no.
        tvHasEntrance.setText(activity.getString(R.string.tools_key_has_entrance_card, TextUtils.equals("YES",item.hasEntranceCard)?"是":"否"));
        tvEntryTime.setText(activity.getString(R.string.tools_key_entry_time, item.createTime));
        tvRemark.setText(activity.getString(R.string.tools_key_remark, item.desc));
        dialog.show();
    }

    /**
     * Picks the action from the key's state; a state outside the four handled ones does nothing.
     */
    @Override
    public void onButtonClick(KeyManageListDto item) {
        if (TextUtils.equals("IN_STORE", item.state)) {
            showBorrowKeyDialog(item);
        } else if (TextUtils.equals("WAIT_DEPOSIT", item.state) || TextUtils.equals("TIMEOUT_DEPOSIT", item.state)) {
            showConfirmKeyDialog(item);
        } else if (TextUtils.equals("BORROW", item.state)) {
            showReturnKeyDialog(item);
        }
    }

    /**
     * Confirmation dialog for lending an in-store key; only the confirm button sends the request.
     */
    private void showBorrowKeyDialog(final KeyManageListDto item) {
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("钥匙借出");
        // Both content lines are made visible, but only tv_content is given text here.
        dialog.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content1).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(activity.getResources().getString(R.string.tools_key_confirm_borrow, item.gardenName + " " + item.buildingName + " " + item.roomNumber));
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("取消");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确认借出");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The request runs asynchronously, so the dialog closes at once and the list reloads only
        // when the server reports success.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrowKey(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for keys waiting for deposit or overdue for deposit; confirming sends
     * the deposit request.
     */
    private void showConfirmKeyDialog(final KeyManageListDto item) {
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("钥匙存放确认");
        dialog.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content1).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(activity.getResources().getString(R.string.tools_key_confirm_put_key, item.gardenName + " " + item.buildingName + " " + item.roomNumber));
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("取消");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确认存放");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sends the deposit request and closes right away; the reload follows on success.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmKey(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for a lent key; confirming sends the return request.
     */
    private void showReturnKeyDialog(final KeyManageListDto item) {
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("钥匙归还确认");
        dialog.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content1).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(activity.getResources().getString(R.string.tools_key_confirm_return_key, item.gardenName + " " + item.buildingName + " " + item.roomNumber));
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("取消");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确认归还");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sends the return request and closes right away; the reload follows on success.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnKey(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts a JSON body to lend one key, then shows a toast and reloads the list on success.
     */
    private void borrowKey(final KeyManageListDto item) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.BORROW_KEY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }


            // The key id goes into a one-element ids list, next to the house state, key number and
            // store id taken from the item.
            @Override
            protected String getUpJson() {
                List<String> idList = new ArrayList<>();
                idList.add(item.houseKeyId);
                Map<String, Object> jsonParams = new HashMap<String, Object>();
                jsonParams.put("houseState", item.houseStatusEnum);
                jsonParams.put("ids", idList);
                jsonParams.put("keyNumber", item.keyNumber);
                jsonParams.put("storeId", item.storeId);
                return new Gson().toJson(jsonParams);
            }

            // No form parameters are supplied; everything is sent in the JSON body from getUpJson.
            @Override
            public Map<String, String> getParams() {
                return null;
            }

            // On failure nothing else happens here beyond the base class's handling, and the list
            // is not reloaded.
            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    ToastHelper.ToastLg("钥匙借出操作成功！", activity);
                    loadData();
                }
            }
        };
        request.execute();
    }

    /**
     * Posts the deposit confirmation for one key, then shows a toast and reloads the list on
     * success.
     */
    private void confirmKey(final KeyManageListDto item) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.CONFIRM_KEY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }


            // Unlike borrow and return, the key id is sent as a single id field rather than in an
            // ids list.
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<String, Object>();
                jsonParams.put("houseState", item.houseStatusEnum);
                jsonParams.put("id", item.houseKeyId);
                jsonParams.put("keyNumber", item.keyNumber);
                jsonParams.put("storeId", item.storeId);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    ToastHelper.ToastLg("钥匙确认存放操作成功！", activity);
                    loadData();
                }
            }
        };
        request.execute();
    }

    /**
     * Posts a JSON body to return one key, then shows a toast and reloads the list on success.
     */
    private void returnKey(final KeyManageListDto item) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.RETURN_KEY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }


            // Only the store id and a one-element ids list are sent; house state and key number
            // are left out.
            @Override
            protected String getUpJson() {
                List<String> idList = new ArrayList<>();
                idList.add(item.houseKeyId);
                Map<String, Object> jsonParams = new HashMap<String, Object>();
                jsonParams.put("storeId", item.storeId);
                jsonParams.put("ids", idList);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    ToastHelper.ToastLg("钥匙归还操作成功！", activity);
                    loadData();
                }
            }
        };
        request.execute();
    }

    /**
     * Called by the search popup with the chosen garden and building; closes the popup, stores
     * both as filters and reloads the list, while the garden field keeps its typed text.
     */
    @Override
    public void onConfirmClick(String gardenId, String buildingId) {
        keySearchView.dismiss();
        this.gardenId = gardenId;
        this.buildingId = buildingId;
        loadData();
    }
}
