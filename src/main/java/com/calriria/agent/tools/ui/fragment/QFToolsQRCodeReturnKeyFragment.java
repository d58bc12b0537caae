/*
 * Shows the store's keys that are currently borrowed as a paged list, lets the user tick several
 * of them, and sends the ticked ones back in one return request. The store id comes in through the
 * fragment arguments and is read again for both the list query and the return body. The list
 * helper built in initView feeds the adapter, and the adapter reports ticks back through
 * onCheckboxClick. selectKeyList is the shared selection state: it drives the row of chips above
 * the list, the count text, the return request and the success dialog, and it is re-applied to
 * each loaded page.
 */
package com.calriria.agent.tools.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsQRCodeReturnKeyAdapter;
import com.calriria.agent.tools.bean.BorrowKeyListDto;
import com.calriria.agent.tools.bean.KeyManageListDto;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the confirm button's click listener and as the adapter's checkbox listener, so every
 * selection change enters through onCheckboxClick.
 */
public class QFToolsQRCodeReturnKeyFragment extends Fragment implements View.OnClickListener, QFToolsQRCodeReturnKeyAdapter.ItemClickListener {
    private BaseActivity activity;
    private TextView tvCountRemind;
    private TextView tvConfirm;
    private LinearLayout llSelectKey;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Paging helper that owns the request, the refresh layout and the adapter; it is created in
     * initView, so loadData can only run after that.
     */
    QFOkHttpSmartRefreshLayout<BorrowKeyListDto> xListViewHelper;
    QFToolsQRCodeReturnKeyAdapter qfToolsQRCodeReturnKeyAdapter;
    /**
     * Keys the user has ticked, matched by id and kept across page loads; it is emptied only after
     * a successful return.
     */
    List<BorrowKeyListDto> selectKeyList = new ArrayList<>();

    /**
     * The store id is stored under STRING_KEY, and getParams and getUpJson read it back with
     * getString, so a fragment created without these arguments cannot build either request.
     */
    public static Fragment newInstance(String storeId) {
        Fragment fragment = new QFToolsQRCodeReturnKeyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.STRING_KEY, storeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_fragment_qrcode_return_key, null);
        initView(view);
        // initView must run first because it creates xListViewHelper, which loadData dereferences.
        loadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws; it runs before onCreateView, so
        // initView can use activity.
        activity = (BaseActivity) context;
    }

    private void loadData() {
        // Resets the adapter and then starts the list load; used on first display and again after
        // a successful return, so the list is fetched anew with the same BORROW filter.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View parent) {
        tvCountRemind = parent.findViewById(R.id.tv_count_remind);
        tvConfirm = parent.findViewById(R.id.tv_confirm);
        llSelectKey = parent.findViewById(R.id.ll_select_key);
        smartRefreshLayout = parent.findViewById(R.id.smart_refresh);
        mRecyclerView = parent.findViewById(R.id.recycler_view);

        smartRefreshLayout.setBackgroundColor(activity.getResources().getColor(R.color.res_color_F0));
        // Pull-to-refresh is turned off, which leaves loadData as the only way this code reloads
        // the list.
        smartRefreshLayout.setEnableRefresh(false);

        // The count starts at zero, matching the empty selectKeyList.
        tvCountRemind.setText(activity.getResources().getString(R.string.tools_qrcode_select_return_count, (0)));
        tvConfirm.setText("确定归还");

        tvConfirm.setOnClickListener(this);
        xListViewHelper = new QFOkHttpSmartRefreshLayout<BorrowKeyListDto>(getActivity(), UrlConstant.LIST_MY_KEY_BORROW_HISTORY_DTO,
                smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // minPageSize and page are fields of the helper, so each request asks for the
                // helper's current page.
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(page));
                params.put("storeId", QFToolsQRCodeReturnKeyFragment.this.getArguments().getString(ExtraConstant.STRING_KEY));
                // Only keys in the BORROW state are requested, which are the ones that can be
                // returned.
                params.put("state", "BORROW");
                return params;
            }


            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsQRCodeReturnKeyFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<BorrowKeyListDto>>>() {
                }.getType();
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFToolsQRCodeReturnKeyFragment.this.getActivity())
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter<BorrowKeyListDto> genListViewAdapter() {
                // The fragment is passed in as the item listener, and the adapter is also kept in
                // a field so the chip delete handler can reach its items.
                qfToolsQRCodeReturnKeyAdapter = new QFToolsQRCodeReturnKeyAdapter(QFToolsQRCodeReturnKeyFragment.this.activity, R.layout.tools_item_qrcode_key, QFToolsQRCodeReturnKeyFragment.this);
                return qfToolsQRCodeReturnKeyAdapter;
            }

            @Override
            protected void onLoadDataComplete(List<BorrowKeyListDto> newItems) {
                // New page items are fresh objects, so ticks would be lost on load; each new item
                // whose id matches a selected key is marked selected again. For example, with A
                // selected and a page of [A, B], A comes back ticked and B stays unticked.
                if (!ArrayUtils.isEmpty(selectKeyList) && !ArrayUtils.isEmpty(newItems)) {
                    for (BorrowKeyListDto keyManageListDto : selectKeyList) {
                        for (BorrowKeyListDto newItem : newItems) {
                            if (TextUtils.equals(keyManageListDto.id,newItem.id)) {
                                newItem.isSelected = true;
                            }
                        }
                    }
                }
                // The marking must happen before super hands the items on, so they appear with the
                // right tick state.
                super.onLoadDataComplete(newItems);
            }
        };
    }


    @Override
    public void onCheckboxClick(BorrowKeyListDto item, boolean checked) {
        // Unticking removes the stored entry with the same id and its chip; break stops the
        // for-each right after the removal, before the iterator can be advanced over a changed
        // list.
        if (!checked) {
            for (BorrowKeyListDto borrowKeyListDto : selectKeyList) {
                if (TextUtils.equals(item.id, borrowKeyListDto.id)) {
                    selectKeyList.remove(borrowKeyListDto);
                    deleteSelectKeyView(item);
                    break;
                }
            }
        } else {
            // Ticking appends the item and adds a chip for it.
            selectKeyList.add(item);
            addSelectKeyView(item);
        }

        // With nothing left selected, the chip row is hidden.
        if (ArrayUtils.isEmpty(selectKeyList)) {
            llSelectKey.setVisibility(View.GONE);
        }
        // The adapter receives the updated list after each change.
        qfToolsQRCodeReturnKeyAdapter.setSelectKeyList(selectKeyList);
        tvCountRemind.setText(activity.getResources().getString(R.string.tools_qrcode_select_borrow_count, (selectKeyList.size())));
    }

    private void addSelectKeyView(BorrowKeyListDto item) {
        llSelectKey.setVisibility(View.VISIBLE);
        // Each selected key gets its own chip view, appended to llSelectKey in selection order.
        View view = View.inflate(activity, R.layout.tools_item_borrow_key, null);
        TextView tvHouse = view.findViewById(R.id.tv_house);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        // Label is garden, a space, building and unit joined, a space, then room.
        tvHouse.setText(item.gardenName + " " + item.buildingName + item.unitName + " " + item.roomNumber);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item comes from the delete icon's tag, set below, and not from the enclosing
                // parameter.
                BorrowKeyListDto borrowKeyListDto = (BorrowKeyListDto) view.getTag();
                deleteSelectKeyView(borrowKeyListDto);

                // Every adapter item with the same id is unticked, and the list is redrawn so its
                // checkbox clears.
                List<BorrowKeyListDto> borrowKeyListDtos = qfToolsQRCodeReturnKeyAdapter.getmObjects();
                for (BorrowKeyListDto listDto : borrowKeyListDtos) {
                    if (TextUtils.equals(listDto.id, borrowKeyListDto.id)) {
                        listDto.isSelected = false;
                        qfToolsQRCodeReturnKeyAdapter.notifyDataSetChanged();
                    }
                }
                qfToolsQRCodeReturnKeyAdapter.setSelectKeyList(selectKeyList);
            }
        });
        // The row tag lets deleteSelectKeyView find this chip by id, and the icon tag lets the
        // click handler above get the item back.
        view.setTag(item);
        ivDelete.setTag(item);
        llSelectKey.addView(view);
    }

    private void deleteSelectKeyView(BorrowKeyListDto item) {
        // Both the chip and the list entry are removed only when at least one chip exists.
        int childCount = llSelectKey.getChildCount();
        if (childCount > 0) {
            // Stops at the first chip whose tag id matches, so only one chip is removed for each
            // call.
            for (int i = 0; i < childCount; i++) {
                View view = llSelectKey.getChildAt(i);
                KeyManageListDto keyManageListDto = (KeyManageListDto) view.getTag();
                if (TextUtils.equals(item.id,keyManageListDto.id)) {
                    llSelectKey.removeView(view);
                    break;
                }
            }
            // Removes the first selected entry with the same id, then returns at once so the
            // for-each never continues over the changed list.
            for (BorrowKeyListDto manageListDto : selectKeyList) {
                if (TextUtils.equals(item.id, manageListDto.id)) {
                    selectKeyList.remove(manageListDto);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // Tapping confirm with nothing selected sends no request.
            if (!ArrayUtils.isEmpty(selectKeyList)) {
                returnKey();
            }
        }
    }

    private void returnKey() {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.RETURN_KEY) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The body carries houseKeyId values, while matching elsewhere uses id; for two
                // keys it looks like {"ids":[k1,k2],"storeId":s}.
                List<String> idList = new ArrayList<>();
                for (BorrowKeyListDto keyManageListDto : selectKeyList) {
                    idList.add(keyManageListDto.houseKeyId);
                }
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("ids", idList);
                jsonParams.put("storeId", QFToolsQRCodeReturnKeyFragment.this.getArguments().getString(ExtraConstant.STRING_KEY));
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters; the data goes in the JSON built by getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                // On failure nothing is changed, so the selection stays for another try.
                if (result.isSucceed()) {
                    loadData();
                    // The dialog must be built before selectKeyList is cleared, because it reads
                    // the count and the houses from that list.
                    showRetuenKeySuccessDialog();
                    tvCountRemind.setText(QFToolsQRCodeReturnKeyFragment.this.activity.getResources().getString(R.string.tools_qrcode_select_return_count, (0)));
                    selectKeyList.clear();
                    llSelectKey.removeAllViews();
                    llSelectKey.setVisibility(View.GONE);
                }
            }
        };
        request.execute();
    }

    private void showRetuenKeySuccessDialog() {
        // The dialog is 75 percent of the screen width, for example 810 px on a 1080 px screen.
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_borrow_key_success)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        TextView tvTitle = (TextView) dialog.findView(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
        LinearLayout llHouse = (LinearLayout) dialog.findView(R.id.ll_house);
        tvTitle.setText("归还钥匙");
        String content = activity.getString(R.string.tools_return_key_success_count, selectKeyList.size());
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(content);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.res_color_F74C31));
        // Colours the first place where the count's digits appear in the text; for 12 keys the
        // span covers the two characters starting at the first "12".
        spanableInfo.setSpan(spanColor, content.indexOf(String.valueOf(selectKeyList.size())),
                content.indexOf(String.valueOf(selectKeyList.size())) + String.valueOf(selectKeyList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanableInfo);

        // Lists each returned key as garden/building+unit/room.
        for (BorrowKeyListDto keyManageListDto : selectKeyList) {
            View view = View.inflate(activity, R.layout.tools_item_borrow_key_success, null);
            TextView textView = view.findViewById(R.id.tv_house);
            textView.setText(keyManageListDto.gardenName + "/" + keyManageListDto.buildingName + keyManageListDto.unitName + "/" + keyManageListDto.roomNumber);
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
}
