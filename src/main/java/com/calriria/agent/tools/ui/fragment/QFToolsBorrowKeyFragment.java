/*
 * Lists the current user's borrowed keys in a paged, pull-to-refresh list whose loading and
 * parsing are delegated to a QFOkHttpSmartRefreshLayout built in initView. The list is requested
 * on creation and requested again whenever the fragment becomes visible. Adapter callbacks open
 * either a key detail dialog or a dialog showing a QR code built from the key and store ids. When
 * created with the QR flag, the fragment fetches the key record matching the passed store and key
 * ids and asks for confirmation. Confirming posts a subtenancy request, and on success the list is
 * reloaded through the helper.
 */
package com.calriria.agent.tools.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.QRCode;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsBorrowKeyAdapter;
import com.calriria.agent.tools.bean.BorrowKeyListDto;
import com.calriria.agent.tools.bean.KeyManageListDto;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives item and button clicks from QFToolsBorrowKeyAdapter through its ItemClickListener
 * interface.
 */
public class QFToolsBorrowKeyFragment extends BaseHideFragment implements QFToolsBorrowKeyAdapter.ItemClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the adapter, dialogs and
     * requests; the host must be a BaseActivity or the cast fails.
     */
    private BaseActivity activity;

    private RecyclerView mRecyclerView;

    private View rootView;

    private SmartRefreshLayout smartRefreshLayout;

    private TextView tvCount;

    QFToolsBorrowKeyAdapter qfToolsBorrowKeyAdapter;

    /**
     * Owns paging, the list request and the adapter; created in initView and must exist before
     * loadData is called.
     */
    QFOkHttpSmartRefreshLayout<BorrowKeyListDto> xListViewHelper;

    public static Fragment newInstance(boolean isQrcode, String storeId, String houseKeyId) {
        Fragment fragment = new QFToolsBorrowKeyFragment();
        Bundle args = new Bundle();
        // The flag is stored as a serializable Boolean, which getBoolean reads back unchanged.
        args.putSerializable(ExtraConstant.BOOLEAN_KEY, isQrcode);
        args.putString(ExtraConstant.STRING_KEY, storeId);
        args.putString(ExtraConstant.STRING_KEY1, houseKeyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the view is not attached here and the container supplies the
        // layout params later.
        View rootView = inflater.inflate(R.layout.tools_fragment_borrow_key, null);
        // initView must run before loadData because loadData dereferences xListViewHelper, which
        // initView creates.
        initView(rootView);
        loadData();

        // 判断是否从二维码进
        boolean isQrcode = getArguments().getBoolean(ExtraConstant.BOOLEAN_KEY);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        String storeId = getArguments().getString(ExtraConstant.STRING_KEY);
        String houseKeyId = getArguments().getString(ExtraConstant.STRING_KEY1);

        if (isQrcode) {
            //通过二维码获取钥匙信息，并显示确认弹框
            getKeyById(storeId, houseKeyId);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers a fresh load so returned or newly borrowed keys show up.
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        // The helper's adapter is reset first, then setListView starts the listing again.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View rootView) {
        this.rootView = rootView.findViewById(R.id.rootView);
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.res_color_F0));
        // The request targets the borrow-history endpoint and fills the refresh layout and
        // recycler view found just above.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<BorrowKeyListDto>(getActivity(), UrlConstant.LIST_MY_KEY_BORROW_HISTORY_DTO, smartRefreshLayout, mRecyclerView, smartRefreshLayout, 1, 20) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The page size and page number come from the helper's own counters, so each page
                // request reflects its current paging state.
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(page));
                // Comma-separated state filter sent with every page request; changing it changes
                // which keys appear.
                params.put("stateString", "BORROW,TIMEOUT_RETURN");
                return params;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFToolsBorrowKeyFragment.this.getActivity())
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsBorrowKeyFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type, which erasure
                // would otherwise lose, so the response parses into pages of BorrowKeyListDto.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<BorrowKeyListDto>>>() {
                }.getType();
            }

            @Override
            public RecyclerViewBaseAdapter<BorrowKeyListDto> genListViewAdapter() {
                // The adapter is kept in a field, and this fragment is passed as its click
                // listener, which routes taps to onKeyClick and onButtonClick.
                qfToolsBorrowKeyAdapter = new QFToolsBorrowKeyAdapter(QFToolsBorrowKeyFragment.this.activity, R.layout.tools_item_key_manage, QFToolsBorrowKeyFragment.this);
                return qfToolsBorrowKeyAdapter;
            }

        };
    }

    @Override
    public void onKeyClick(BorrowKeyListDto dto) {
        final Dialog dialog = new Dialog(activity, R.style.res_common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tools_dialog_store_key_msg);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog width is 90% of the screen, e.g. 972 px on a 1080 px wide screen, and the
        // height wraps its content.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView tvKeyPerson = dialog.findViewById(R.id.tv_key_person);
        TextView tvKeyType = dialog.findViewById(R.id.tv_key_type);
        TextView tvKeyCount = dialog.findViewById(R.id.tv_key_count);
        TextView tvHasEntrance = dialog.findViewById(R.id.tv_has_entrance);
        TextView tvEntryTime = dialog.findViewById(R.id.tv_entry_time);
        TextView tvRemark = dialog.findViewById(R.id.tv_remark);
        // Each line is a formatted string resource filled with one field from the DTO.
        tvKeyPerson.setText(activity.getString(R.string.tools_key_person_phone, dto.keyPersonName + " " + dto.keyPersonPhone));
        tvKeyType.setText(activity.getString(R.string.tools_key_person_type, "实体钥匙"));
        tvKeyCount.setText(activity.getString(R.string.tools_key_count, dto.keyCount));
        // Only the exact value "YES" selects the first label; any other value, including null,
        // selects the second.
        tvHasEntrance.setText(activity.getString(R.string.tools_key_has_entrance_card, TextUtils.equals("YES", dto.hasEntranceCard) ? "是" : "否"));
        tvEntryTime.setText(activity.getString(R.string.tools_key_entry_time, dto.houseKeyTime));
        tvRemark.setText(activity.getString(R.string.tools_key_remark, dto.createTime));
        dialog.show();

    }

    @Override
    public void onButtonClick(BorrowKeyListDto dto) {
        showSubtenancyKeyDialog(dto);
    }

    private void showSubtenancyKeyDialog(BorrowKeyListDto dto) {

        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_subtenancy_qrcode)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        TextView tvGarden = dialog.findView(R.id.tv_garden);
        // The location parts are joined with no separator, and a null part appears as the text
        // "null".
        tvGarden.setText(dto.gardenName + dto.buildingName + dto.unitName + dto.roomNumber);
        // The payload has the form houseKeyId:<id>&storeId:<id>; for example, key 12 in store 3
        // gives houseKeyId:12&storeId:3.
        String houseKeyId = "houseKeyId:" + dto.houseKeyId + "&" + "storeId:" + dto.keyStoreId;
        // The QR bitmap is 250 dp converted to pixels for this device.
        Bitmap bitmap = QRCode.createQRCode(houseKeyId, DisplayUtil.dip2px(activity, 250));
        ImageView imageView = dialog.findView(R.id.iv_qrcode);
        imageView.setImageBitmap(bitmap);
        dialog.findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getKeyById(String storeId, String houseKeyId) {
        // Fetches the first page of up to 20 key history records, filtered by the ids supplied to
        // the fragment.
        QFBaseOkhttpRequest<CommonModelWrapper.PageMode<KeyManageListDto>> request = new QFBaseOkhttpRequest<CommonModelWrapper.PageMode<KeyManageListDto>>(activity, UrlConstant.LIST_KEY_HISTORY_DTO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<KeyManageListDto>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pageSize", "20");
                params.put("currentPage", "1");
                // Empty or null ids are left out, so that filter is not sent.
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("storeId", storeId);
                }
                if (!TextUtils.isEmpty(houseKeyId)) {
                    params.put("houseKeyId", houseKeyId);
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PageMode<KeyManageListDto>> result) {
                // Only the first returned record is shown; a failed result or an empty page shows
                // no dialog.
                if (result.isSucceed() && result.result != null && !ArrayUtils.isEmpty(result.result.data)) {
                    showSubtenancyKeyConfirmDialog(result.result.data.get(0));
                }
            }
        };
        request.execute();
    }

    // 显示（二维码传来的）钥匙信息 确认弹框
    private void showSubtenancyKeyConfirmDialog(final KeyManageListDto item) {

        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_subtenancy_key_confirm) //设置布局
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)) // 设置宽度
                .build();

        TextView tvGarden = dialog.findView(R.id.tv_garden);
        TextView tvKeyNumber = dialog.findView(R.id.tv_key_number);
        TextView tvStore = dialog.findView(R.id.tv_store);
        TextView tvState = dialog.findView(R.id.tv_state);
        TextView tvBorrowPerson = dialog.findView(R.id.tv_borrow_person);
        TextView tvBorrowTime = dialog.findView(R.id.tv_borrow_time);
        tvKeyNumber.setText(item.keyNumber);
        tvState.setText(item.stateName);
        // Spaces separate the garden from the building/unit part and from the room number, but not
        // building from unit.
        tvGarden.setText(item.gardenName + " " + item.buildingName + item.unitName + " " + item.roomNumber);
        tvStore.setText("所在门店 : " + item.storeName);
        tvBorrowPerson.setText("借出人 : " + item.borrowPersonName + " " + item.borrowPersonPhone);
        tvBorrowTime.setText("借出时间 : " + item.borrowTime);
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog closes, and its result arrives
                // asynchronously in onNormalResult.
                subtenancyKey(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //钥匙转借
    private void subtenancyKey(final KeyManageListDto item) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.SUBTENANCY_KEY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }


            @Override
            protected String getUpJson() {
                // The body is sent as JSON: storeId, the key's houseKeyId under "id", and
                // subtenancy set to true.
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("storeId", item.storeId);
                jsonParams.put("id", item.houseKeyId);
                jsonParams.put("subtenancy", true);
                Gson gson = new Gson();
                String json = gson.toJson(jsonParams);
                return json;
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent; all request data is in the JSON body.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastLg("钥匙转借操作成功！", QFToolsBorrowKeyFragment.this.activity);
                    // A successful subtenancy reloads the list through the helper so the newly
                    // borrowed key appears.
                    xListViewHelper.loadData();
                }
            }
        };
        request.execute();
    }

}
