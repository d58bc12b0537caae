/*
 * Shows a store's key-box slots as a paged five-column grid, filtered by the key-box type passed
 * in the arguments and by a delayed key-number search. Tapping a slot opens a detail dialog whose
 * action depends on the slot state: INBOX opens a second dialog to mark the slot broken and move
 * its key to an empty slot, EMPTY is marked broken at once, and BROKEN is restored. Each
 * successful change calls loadData, which resets the adapter and has the refresh helper fetch
 * again. The fields dialog, transferKeyDialog and houseKeyDto carry state from the dialog-building
 * methods to their click handlers.
 */
package com.calriria.agent.tools.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.exception.ServerDataExcepton;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.widget.popup.QuickPop;
import com.calriria.agent.common.widget.popup.QuickPopBuilder;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsKeyBoxAdapter;
import com.calriria.agent.tools.bean.HouseKeyDto;
import com.calriria.agent.tools.qenum.KeyBoxTypeEnum;
import com.calriria.agent.tools.ui.view.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钥匙盒
 */
public class QFToolsKeyBoxFragment extends BaseHideFragment implements RecyclerViewBaseAdapter.OnItemClickListener {

    /**
     * Grid of slots; its adapter is installed by the refresh helper built in initView and is read
     * back from the view there.
     */
    RecyclerView mRecyclerView;

    private EditText edtSearch;
    private Activity activity;

    /**
     * Debounces the search box: each text change removes the pending reload and afterTextChanged
     * posts it again DELAY ms later. Typing three characters quickly therefore sends one request,
     * 400 ms after the last keystroke.
     */
    Handler handler = new Handler();
    static final int DELAY = 400;
    /**
     * Latest search text, read by the helper's getParams; when empty, no keyNumber filter is sent.
     */
    String keyword;
    /**
     * Detail dialog for the tapped slot; the transfer dialog's confirm handler also dismisses it,
     * so it must be built first.
     */
    EasyDialog dialog;
    /**
     * Transfer dialog for an INBOX slot; showSetBrokenDialogData later fills its transfer field
     * from the empty-slot response.
     */
    EasyDialog transferKeyDialog;
    /**
     * Most recent drop-down of empty slots, dismissed when an entry is picked.
     */
    QuickPop pop;
    /**
     * Empty slot chosen as the transfer target. It is null until the empty-slot list arrives or
     * the user picks an entry.
     */
    HouseKeyDto houseKeyDto;

    /**
     * new Instance
     */
    public static Fragment newInstance(KeyBoxTypeEnum type) {
        // The type is stored under OBJECT_KEY and read back in initView; a null type would make
        // getParams throw when it calls type.name().
        Fragment fragment = new QFToolsKeyBoxFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.OBJECT_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a BaseActivity, or this cast throws ClassCastException; the
        // stored activity is used for requests, dialogs and layout managers.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_fragment_key_box, null);
        // initView must run before loadData, because loadData uses the helper that initView
        // creates.
        initView(view);
        initListener();
        loadData();
        // If the inflated view already has a parent, it is detached before the fragment manager
        // attaches it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    QFOkHttpSmartRefreshLayout xListViewHelper;

    //获取控件
    private void initView(View view) {
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Read once and captured by getParams, so the filter stays fixed for this fragment's life.
        final KeyBoxTypeEnum type = (KeyBoxTypeEnum) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);
        // Helper that owns paging and parsing for the grid; the overrides below give its layout,
        // parse type, HTTP method, query, spacing and adapter.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseKeyDto>(activity, UrlConstant.LIST_HOUSE_KEY_DTO,
                (SmartRefreshLayout) view.findViewById(R.id.smart_refresh),
                mRecyclerView,
                (SmartRefreshLayout) view.findViewById(R.id.smart_refresh),
                1,
                40) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new GridLayoutManager(activity, 5);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseKeyDto>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("storeId", ServiceComponentUtil.getLoginStoreId());
                // The type ALL sends no state filter; any other type sends its enum name, so INBOX
                // sends state=INBOX.
                if (!TextUtils.equals("ALL", type.name())) {
                    parms.put("state", type.name());
                }
                if (!TextUtils.isEmpty(keyword))
                    parms.put("keyNumber", keyword);
                // page and minPageSize are fields of the helper, so paging values come from its
                // state, not from this fragment.
                parms.put("currentPage", String.valueOf(page));
                parms.put("pageSize", String.valueOf(minPageSize));
                return parms;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                // 10 dp between cells, converted to pixels for the screen density, with 5 columns
                // to match the GridLayoutManager.
                return new GridSpacingItemDecoration(5, DisplayUtil.dip2px(activity, 10), false);
            }

            @Override
            public RecyclerViewBaseAdapter<HouseKeyDto> genListViewAdapter() {
                return new QFToolsKeyBoxAdapter(activity, R.layout.tools_item_key_box);
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // A null parse result is turned into a ServerDataExcepton with the common
                // server-error text, so it goes down the same error path as a failed request.
                if (data == null) {
                    handleException(new ServerDataExcepton(context.getString(R.string.common_server_error)));
                } else {
                    super.onParseComplete(data);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }

        };

        ((RecyclerViewBaseAdapter) mRecyclerView.getAdapter()).setOnItemClickListener(this);

    }

    /**
     * Wires the search box to the delayed reload.
     */
    private void initListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(delayInputKey);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored before the reload is posted, so the run always queries the
                // latest text.
                keyword = edtSearch.getText().toString();
                handler.postDelayed(delayInputKey, DELAY);
            }
        });
    }

    /**
     * Reloads from page one with the current keyword when the delay ends.
     */
    Runnable delayInputKey = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The adapter item at the tapped position is a HouseKeyDto from the grid.
        final HouseKeyDto item = (HouseKeyDto) adapter.getItem(position);
        showDialog(item);
    }

    private void loadData() {
        // Resets the adapter, then has the helper request again with the current getParams values.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    public void showDialog(final HouseKeyDto item) {
        // Width is 75% of the screen, e.g. 810 px on a 1080 px screen; tapping outside closes the
        // dialog.
        dialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_key_box_mark)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .cancelTouchout(true)
                .build();
        final TextView tvKeyNumber = (TextView) dialog.findView(R.id.tv_key_number);
        TextView tvState = (TextView) dialog.findView(R.id.tv_state);
        TextView tvGardenName = (TextView) dialog.findView(R.id.tv_garden_name);
        TextView tvBuilding = (TextView) dialog.findView(R.id.tv_building);
        TextView tvMark = (TextView) dialog.findView(R.id.tv_mark);
        tvKeyNumber.setText("钥匙编号：" + item.keyNumber);

        // A state other than INBOX, EMPTY or BROKEN leaves the layout's default texts, and the
        // mark button then does nothing.
        if (TextUtils.equals("INBOX", item.state)) {
            tvState.setText("状态：有钥匙");
            tvGardenName.setVisibility(View.VISIBLE);
            tvBuilding.setVisibility(View.VISIBLE);
            tvGardenName.setText(item.gardenName);
            tvBuilding.setText(item.buildingName + " " + item.unitName + " " + item.roomNumber);
            tvMark.setText("标记已损坏");
        } else if (TextUtils.equals("EMPTY", item.state)) {
            tvState.setText("状态：空置");
            tvGardenName.setVisibility(View.GONE);
            tvBuilding.setVisibility(View.GONE);
            tvMark.setText("标记已损坏");
        } else if (TextUtils.equals("BROKEN", item.state)) {
            tvState.setText("状态：已损坏");
            tvGardenName.setVisibility(View.GONE);
            tvBuilding.setVisibility(View.GONE);
            tvMark.setText("恢复使用");
        }
        dialog.findView(R.id.tv_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("INBOX", item.state)) {
                    // The transfer dialog must be built before the empty-slot request, because its
                    // response writes into transferKeyDialog. The detail dialog stays open until
                    // confirm.
                    showSetBrokenDialog(item);
                    getEmptyKeynumbers(item);
                } else if (TextUtils.equals("EMPTY", item.state)) {
                    dialog.dismiss();
                    // An EMPTY slot has no key to move, so no transfer target is sent; setBroken
                    // leaves the null transferId out of the body.
                    setBroken(item.id, null);
                } else if (TextUtils.equals("BROKEN", item.state)) {
                    dialog.dismiss();
                    setBrokenRecover(item.id);
                }
            }
        });

        dialog.show();
    }

    /**
     * Fetches up to 999 empty slots of the login store in one page. If none come back, the
     * transfer field stays unfilled, houseKeyDto stays null, and confirm only closes the dialogs.
     */
    private void getEmptyKeynumbers(final HouseKeyDto item) {
        QFBaseOkhttpRequest<CommonModelWrapper.PageMode<HouseKeyDto>> request = new QFBaseOkhttpRequest<CommonModelWrapper.PageMode<HouseKeyDto>>(activity, UrlConstant.LIST_HOUSE_KEY_DTO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseKeyDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("storeId", ServiceComponentUtil.getLoginStoreId());
                parms.put("state", "EMPTY");
                parms.put("currentPage", "1");
                parms.put("pageSize", "999");
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PageMode<HouseKeyDto>> result) {
                // Fills the transfer dialog only on success with a non-empty list.
                if (result.isSucceed() && result.result != null && !ArrayUtils.isEmpty(result.result.data)) {
                    showSetBrokenDialogData(result.result.data);
                }
            }
        };
        request.execute();
    }

    public void showSetBrokenDialog(final HouseKeyDto item) {
        // Cleared so a target picked for an earlier slot is not reused before this slot's empty
        // list arrives.
        houseKeyDto = null;
        transferKeyDialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_set_broken_transfer_key)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        TextView tvKeynumber = (TextView) transferKeyDialog.findView(R.id.tv_keynumber);
        TextView tvGarden = (TextView) transferKeyDialog.findView(R.id.tv_garden);
        TextView tvTransferKeynumber = (TextView) transferKeyDialog.findView(R.id.tv_transfer_keynumber);
        tvKeynumber.setText("已损坏钥匙编号：" + item.keyNumber);
        // Garden, building, unit and room are joined with no separator.
        tvGarden.setText("位置已存放钥匙：" + item.gardenName + item.buildingName + item.unitName + item.roomNumber);
        transferKeyDialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only the transfer dialog, so the detail dialog is still shown.
                transferKeyDialog.dismiss();
            }
        });
        transferKeyDialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferKeyDialog.dismiss();
                // Confirm closes both dialogs; the request is sent only if a transfer target is
                // known.
                dialog.dismiss();
                // houseKeyDto holds the slot shown in the transfer field: the first empty slot,
                // or the one picked from the drop-down. It is cleared when this dialog opens.
                if (houseKeyDto != null) {
                    setBroken(item.id, houseKeyDto.id);
                }
            }
        });
        transferKeyDialog.show();
    }

    private void showSetBrokenDialogData(final List<HouseKeyDto> list) {
        // Looks the field up through transferKeyDialog, so a response that arrives after another
        // INBOX tap fills the newest dialog.
        final TextView tvTransferKeynumber = (TextView) transferKeyDialog.findView(R.id.tv_transfer_keynumber);
        // Shows and selects the first empty slot; the caller already made sure the list is not
        // empty.
        houseKeyDto = list.get(0);
        tvTransferKeynumber.setText(list.get(0).keyNumber);

        tvTransferKeynumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unfoldKeynumber(tvTransferKeynumber, list);
            }
        });
    }

    /**
     * Builds a new drop-down on each tap, as wide as the transfer field, listing all empty slots
     * from the last response.
     */
    private void unfoldKeynumber(final TextView textView, List<HouseKeyDto> list) {
        QuickPopBuilder popBuilder = QuickPopBuilder.create(getContext())
                .setContentView(R.layout.tools_view_key_clear_key_spinner);
        pop = popBuilder.setWidth(textView.getWidth()).create();


        RecyclerView mRecyclerView = (RecyclerView) pop.getView(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChoiceCauseAdapter adapter = new ChoiceCauseAdapter(getContext(), R.layout.tools_view_key_clear_key_spinner_textview, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Overwrites the default first slot, so confirm sends the picked slot's id.
                houseKeyDto = (HouseKeyDto) adapter.getItem(position);
                textView.setText(houseKeyDto.keyNumber);
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        pop.showAsDropDown(textView);
    }


    /**
     * Binds each empty slot's key number into the drop-down row; tvKeynumber holds only the row
     * bound last.
     */
    class ChoiceCauseAdapter extends RecyclerViewBaseAdapter {

        TextView tvKeynumber;

        public ChoiceCauseAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder viewHolder, int i) {
            HouseKeyDto item = (HouseKeyDto) getItem(i);
            tvKeynumber = (TextView) viewHolder.getView(R.id.tvChoiceCause);
            tvKeynumber.setText(item.keyNumber);
        }
    }


    /**
     * Marks brokenId broken and, when transferId is not empty, moves its key to that slot.
     * setBroken("12", null) sends the body {"brokenId":"12"}.
     */
    private void setBroken(final String brokenId, final String transferId) {
        new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.SET_BROKEN) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                if (!TextUtils.isEmpty(brokenId))
                    jsonParams.put("brokenId", brokenId);
                if (!TextUtils.isEmpty(transferId))
                    jsonParams.put("transferId", transferId);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters; the request data comes from getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // Reloads the grid only when the call succeeds and the server returns true.
                if (result.isSucceed() && result.result) {
                    loadData();
                }
            }
        }.execute();
    }

    /**
     * Restores a BROKEN slot by sending {"id": id} as the JSON body.
     */
    private void setBrokenRecover(final String id) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.SET_BROKEN_RECOVER) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("id", id);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // Reloads only on success with a true result, so a failure leaves the grid
                // unchanged.
                if (result.isSucceed() && result.result) {
                    loadData();
                }
            }
        };
        request.execute();
    }

}
