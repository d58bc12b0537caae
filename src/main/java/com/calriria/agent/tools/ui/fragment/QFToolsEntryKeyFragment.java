/*
 * Shows a paged list of key records from the server, filtered by a classification picked from
 * radio buttons that are built from a separate count request. The host activity is stored in
 * onAttach before onCreateView runs. onCreateView then sets up the paging helper, wires the radio
 * group and requests the counts. initCount adds the buttons and checks the ALL_KEY one, so the
 * group listener stores its model in keyCountBean and calls loadData; getParams reads that field
 * on every page request. The adapter calls back into this fragment for row actions: a detail
 * dialog, a password lookup, and a recycle confirmation whose request reloads the list on success.
 */
package com.calriria.agent.tools.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseHideFragment;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsEntryKeyAdapter;
import com.calriria.agent.tools.bean.KeyManageListDto;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's ItemClickListener, so the four on... callbacks below are entered from
 * list rows.
 */
public class QFToolsEntryKeyFragment extends BaseHideFragment implements QFToolsEntryKeyAdapter.ItemClickListener {
    /**
     * Set in onAttach and used as the Context for requests, dialogs and inflation, so every method
     * here needs the fragment to be attached.
     */
    private BaseActivity activity;
    /**
     * Paging helper built in initView; loadData goes through it, so loadData must not run before
     * initView.
     */
    QFOkHttpSmartRefreshLayout<KeyManageListDto> xListViewHelper;
    QFToolsEntryKeyAdapter qfToolsEntryKeyAdapter;
    View view;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private RadioGroup rgClassifyCount;
    private Integer selectPos = -1;
    /**
     * 钥匙状态和钥匙数量
     */
    CommonModelWrapper.CommonKeyCountModel keyCountBean;

    /**
     * Takes no arguments; the fragment needs none because all of its data comes from requests.
     */
    public static Fragment newInstance() {
        Fragment qfToolsEntryKeyFragment = new QFToolsEntryKeyFragment();
        return qfToolsEntryKeyFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because the listener is set on rgClassifyCount,
        // which initView assigns. getClassifyCount runs last so the listener is already in place
        // when the counts arrive and ALL_KEY is checked.
        view = inflater.inflate(R.layout.tools_fragment_entry_key, null);
        initView();
        initListener();
        getClassifyCount();
        ViewGroup parent = (ViewGroup) this.view.getParent();
        if (parent != null) {
            parent.removeView(this.view);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the list is rebuilt, so the rows reflect
        // the current keyCountBean and any changes made elsewhere.
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Resets the helper's adapter, then has the helper run setListView; the next request's params
     * come from getParams, so they pick up the latest keyCountBean.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView() {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        rgClassifyCount = (RadioGroup) view.findViewById(R.id.rg_classify_count);
        smartRefreshLayout.setBackgroundColor(activity.getResources().getColor(R.color.res_color_F0));

        smartRefreshLayout.setBackgroundColor(this.getResources().getColor(R.color.res_color_F0));
        // The anonymous subclass supplies the HTTP method, query params, layout manager, parse
        // type and adapter that the helper uses for each page of
        // UrlConstant.LIST_MY_KEY_HISTORY_DTO.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<KeyManageListDto>(this.getActivity(),
                UrlConstant.LIST_MY_KEY_HISTORY_DTO, smartRefreshLayout,
                mRecyclerView, smartRefreshLayout, 1, 20) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // minPageSize and page are fields of the helper, read at call time, so each page
                // request sends the helper's current page number.
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("currentPage", String.valueOf(page));
                // With ALL_KEY checked this sends classify=ALL_KEY; with IN_STORE checked it sends
                // classify=IN_STORE.
                if (keyCountBean != null) {
                    params.put("classify", keyCountBean.id);
                }
                return params;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFToolsEntryKeyFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                // The response wraps a page model of KeyManageListDto inside ReturnResult; the
                // anonymous TypeToken keeps those generic arguments for Gson.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<KeyManageListDto>>>() {
                }.getType();
            }

            @Override
            public RecyclerViewBaseAdapter<KeyManageListDto> genListViewAdapter() {
                // Passing this fragment as the listener routes row actions to onKeyClick,
                // onChangeStore, onCheckPasswordClick and onCallbackClick. The adapter is also
                // kept in a field.
                qfToolsEntryKeyAdapter = new QFToolsEntryKeyAdapter(QFToolsEntryKeyFragment.this.activity, R.layout.tools_item_key_manage, QFToolsEntryKeyFragment.this);
                return qfToolsEntryKeyAdapter;
            }


        };


    }

    private void initListener() {
        rgClassifyCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {


                // The checked button is looked up by the id the group reports, then its tag
                // becomes the filter.
                RadioButton rb = (RadioButton) view.findViewById(radioGroup.getCheckedRadioButtonId());

                // Every button is reset to normal weight first, so only the newly checked one ends
                // up bold.
                for (int z = 0; z < rgClassifyCount.getChildCount(); z++) {
                    RadioButton rbtn = (RadioButton) rgClassifyCount.getChildAt(z);
                    rbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The tag is the CommonKeyCountModel attached in initCount, so its id is what
                // getParams sends as classify.
                keyCountBean = (CommonModelWrapper.CommonKeyCountModel) rb.getTag();
                loadData();
            }
        });


    }

    private void getClassifyCount() {
        // Asks for key counts per classification for the logged-in store; the reply drives which
        // filter buttons exist.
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
                // On a failed result or a null list, no buttons are created, and the list request
                // keeps running without a classify filter.
                if (result.isSucceed() && result.result != null) {
                    // Gson builds List values as ArrayList, so this cast holds for the parsed
                    // result.
                    initCount((ArrayList<CommonModelWrapper.CommonKeyCountModel>) result.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Buttons are added in the order the server lists the models. Ids other than ALL_KEY, IN_STORE
     * and BORROW are skipped. If an id repeats, a second button is added for it.
     */
    private void initCount(ArrayList<CommonModelWrapper.CommonKeyCountModel> commonKeyCountList) {
        for (int a = 0; a < commonKeyCountList.size(); a++) {
            CommonModelWrapper.CommonKeyCountModel commonKeyCountModel = commonKeyCountList.get(a);
            if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id) || TextUtils.equals("IN_STORE", commonKeyCountModel.id) || TextUtils.equals("BORROW", commonKeyCountModel.id)) {
                // Each model gets its own inflated button, labelled with a fixed prefix plus its
                // keyCount; an ALL_KEY count of 12 is shown as the prefix followed by " 12".
                RadioButton radioButton = (RadioButton) View.inflate(activity, R.layout.tools_item_key_classify_count, null);
                if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id)) {
                    radioButton.setText("全部 " + commonKeyCountModel.keyCount);
                } else if (TextUtils.equals("IN_STORE", commonKeyCountModel.id)) {
                    radioButton.setText("在店 " + commonKeyCountModel.keyCount);
                } else if (TextUtils.equals("BORROW", commonKeyCountModel.id)) {
                    radioButton.setText("借出 " + commonKeyCountModel.keyCount);
                }
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 15dp is converted to pixels for the current screen density and used as the gap
                // to the left of each button.
                layoutParams.leftMargin = DisplayUtil.dip2px(activity, 15F);
                // The tag carries the whole model, so the check listener can recover the id
                // without a lookup.
                radioButton.setTag(commonKeyCountModel);
                rgClassifyCount.addView(radioButton, layoutParams);
                // The button is checked only after addView, so the group sees the change and its
                // listener runs: it stores this model and loads the list.
                if (TextUtils.equals("ALL_KEY", commonKeyCountModel.id)) {
                    radioButton.setChecked(true);
                    radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

        }
    }

    @Override
    public void onKeyClick(KeyManageListDto item) {
        // A plain Dialog that closes on an outside tap and shows every field of the row; it has no
        // actions.
        Dialog dialog = new Dialog(activity, R.style.res_common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tools_dialog_store_key_msg);

        // The window attributes are changed after setContentView and before show, so the dialog
        // opens centred at the adjusted size.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        window.setGravity(Gravity.CENTER);
        p.width = (int) (ScreenUtils.getScreenWidth() * 0.9); //宽度设置为屏幕0.9
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应内容
        window.setAttributes(p);

        TextView tvKeyPerson = (TextView) dialog.findViewById(R.id.tv_key_person);
        TextView tvKeyType = (TextView) dialog.findViewById(R.id.tv_key_type);
        TextView tvKeyCount = (TextView) dialog.findViewById(R.id.tv_key_count);
        TextView tvHasEntrance = (TextView) dialog.findViewById(R.id.tv_has_entrance);
        TextView tvEntryTime = (TextView) dialog.findViewById(R.id.tv_entry_time);
        TextView tvRemark = (TextView) dialog.findViewById(R.id.tv_remark);

        // Name and phone are joined with a space; a null field is printed as the text "null" by
        // string concatenation.
        tvKeyPerson.setText(activity.getString(R.string.tools_key_person_phone, item.personName + " " + item.personPhone));
        // Only keyType equal to "KEYNUMBER" gets the first label. Any other value, null included,
        // gets the second, because TextUtils.equals tolerates null.
        tvKeyType.setText(activity.getString(R.string.tools_key_person_type, (TextUtils.equals("KEYNUMBER", item.keyType) ? "实体钥匙" : "密码钥匙")));
        tvKeyCount.setText(activity.getString(R.string.tools_key_count, item.keyCount));
        // Only the exact value "YES" maps to the affirmative label; anything else, including null,
        // maps to the negative one.
        tvHasEntrance.setText(activity.getString(R.string.tools_key_has_entrance_card, (TextUtils.equals("YES", item.hasEntranceCard) ? "是" : "否")));
        tvEntryTime.setText(activity.getString(R.string.tools_key_entry_time, item.createTime));
        tvRemark.setText(activity.getString(R.string.tools_key_remark, item.desc));

        dialog.show();
    }

    @Override
    public void onChangeStore(KeyManageListDto item) {
        showChangeStoreDialog(item);
    }

    @Override
    public void onCheckPasswordClick(KeyManageListDto item) {
        checkPassword(item);
    }

    @Override
    public void onCallbackClick(KeyManageListDto item) {
        showCallbackDialog(item);
    }

    /**
     * Fetches the key's password by houseKeyId and shows it in a dialog only when the request
     * succeeds with a non-empty value; otherwise nothing is shown here.
     */
    private void checkPassword(KeyManageListDto item) {

        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.GET_PASSWORD_BY_KEY_ID) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", item.houseKeyId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed() && !TextUtils.isEmpty(result.result)) {
                    // The address parts are joined with no separator: gardenName "Park",
                    // buildingName "3", unitName "2" and roomNumber "101" give "Park32101".
                    String gardenName = item.gardenName + item.buildingName + item.unitName + item.roomNumber;
                    showPasswordDialog(gardenName, result.result);
                }
            }
        };
        request.execute();
    }

    /**
     * Builds a centred dialog at 75 percent of screen width from a shared confirm layout and fills
     * its title and both content lines.
     */
    private void showPasswordDialog(String gardenName, String password) {
        EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();

        ((TextView) dialog.findView(R.id.tv_title)).setText("查看密码");
        // Both content views are made visible here, because this dialog uses both of them, one for
        // the address and one for the password.
        dialog.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        dialog.findView(R.id.tv_content1).setVisibility(View.VISIBLE);

        ((TextView) dialog.findView(R.id.tv_content)).setText("钥匙房源 : " + gardenName);
        ((TextView) dialog.findView(R.id.tv_content1)).setText("钥匙密码 : " + password);

        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);

        ((TextView) dialog.findView(R.id.tv_cancel)).setText("关闭");
        // The confirm button only dismisses the dialog; nothing else happens when the password is
        // closed.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before recycling a key. Only the confirm button calls callbackKey, so
     * cancelling leaves the key unchanged.
     */
    private void showCallbackDialog(KeyManageListDto item) {
        EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_single_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();

        ((TextView) dialog.findView(R.id.tv_content)).setText("您确定要回收钥匙吗?钥匙回收后将取消您的钥匙人角色。");
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("确认回收");

        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so it closes at once,
                // whatever the request later returns.
                dialog.dismiss();
                callbackKey(item);
            }
        });
        dialog.show();
    }

    /**
     * Posts the recycle request for the row's key; on success it shows a toast and reloads the
     * list, so the recycled key's new state appears.
     */
    private void callbackKey(KeyManageListDto item) {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.CALLBACK_KEY) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The request body is a JSON object with four fields taken from the row: house
                // state, key id, key number and store id. Gson writes them from the map.
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("houseState", item.houseStatusEnum);
                jsonParams.put("id", item.houseKeyId);
                jsonParams.put("keyNumber", item.keyNumber);
                jsonParams.put("storeId", item.storeId);
                return new Gson().toJson(jsonParams);
            }

            @Override
            public Map<String, String> getParams() {
                // No query parameters are sent; all of the data for this request goes in the JSON
                // body built by getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {

                // A failed result shows nothing here and leaves the list as it is.
                if (result.isSucceed()) {
                    ToastHelper.ToastLg("钥匙回收操作成功！", QFToolsEntryKeyFragment.this.activity);
                    loadData();
                }
            }
        };
        request.execute();
    }

    /**
     * Opened from the adapter's change-store callback. It builds a dialog at 75 percent of screen
     * width and wires the store row, the number row and the two buttons.
     */
    private void showChangeStoreDialog(KeyManageListDto item) {

        EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.tools_dialog_change_store)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();

        LinearLayout ll_store = (LinearLayout) dialog.findViewById(R.id.tv_store);
        LinearLayout ll_number = (LinearLayout) dialog.findViewById(R.id.tv_number);

        dialog.findView(R.id.ll_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.findView(R.id.ll_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Cancel and confirm each dismiss the dialog.
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
