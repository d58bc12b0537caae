/*
 * Shows the logged-in user's message-notification switches and saves each change to the server.
 * There is one master toggle plus a list of per-type toggles grouped under section headers.
 * onCreate binds the views and fetches the switch groups. buildData takes the group named MASTER
 * for the top toggle and flattens every other group into a header row followed by its item rows. A
 * toggle click goes through changeSwitch2Server, and onChangedValue then shows a toast, rewrites
 * the cached row values and refreshes the list, so the adapter's row objects are the state these
 * steps share.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseSectionQuickAdapter;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.CoreModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息通知
 */
public class QFCoreMsgSwitchActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Created only in buildData, after a successful and non-empty fetch; until then it is null,
     * which is why getAllSwitch and onChangedValue check it before reading rows.
     */
    MsgSwitchAdapter msgSwitchAdapter;
    ToggleButton masterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_msg_switch);
        initView();
        // Must run after initView, because buildData writes to masterBtn and mRecyclerView from
        // the response callback.
        loadSwitch();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("消息通知");
        masterBtn = (ToggleButton) findViewById(R.id.tb_master);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * 加载现在的消息通知
     */
    private void loadSwitch() {
        // Fetches the switch groups for the current login user. A successful result goes to
        // buildData and a failed result shows its own error; a null result changes nothing on
        // screen.
        AndroidNetworking.get(UrlConstant.MSG_SIWTCH_GROUP_LIST)
                .addQueryParameter("creatorId",ServiceComponentUtil.getLoginUserId())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<CoreModelWrapper.MsgGroupSwitch>>>() {
                }, new ParsedRequestListener<ReturnResult<List<CoreModelWrapper.MsgGroupSwitch>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<CoreModelWrapper.MsgGroupSwitch>> result) {
                        if (result != null && result.isSucceed()) {
                            buildData(result.result);
                        } else if (result != null) {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * 筛选出总开关和分类列表
     */
    private void buildData(List<CoreModelWrapper.MsgGroupSwitch> groupSwitchList) {
        // A null or empty list returns before the adapter exists, so the list stays blank and the
        // master toggle keeps its layout state and gets no listener.
        if (groupSwitchList == null || groupSwitchList.size() == 0) {
            return;
        }

        List<CoreModelWrapper.MsgSwitchSection> otherList = new ArrayList<>();
        CoreModelWrapper.MsgSwitchItem masterItem = null;
        for (CoreModelWrapper.MsgGroupSwitch groupSwitch : groupSwitchList) {
            // A MASTER group supplies only its first switch item, and it never becomes a list row;
            // if several MASTER groups arrive, the last one wins.
            if (TextUtils.equals(groupSwitch.groupName, "MASTER")) {
                masterItem = groupSwitch.notifySwitchDtos != null && groupSwitch.notifySwitchDtos.size() > 0 ?
                        groupSwitch.notifySwitchDtos.get(0) : null;
                continue;
            }

            // The header row uses the group description; a group whose item list is null still
            // adds its header, just with no rows under it.
            otherList.add(new CoreModelWrapper.MsgSwitchSection(groupSwitch.description));
            if (groupSwitch.notifySwitchDtos == null) {
                continue;
            }
            for (CoreModelWrapper.MsgSwitchItem item : groupSwitch.notifySwitchDtos) {
                otherList.add(new CoreModelWrapper.MsgSwitchSection(item));
            }
        }

        // The master shows as on unless a master item exists with value NO. With no MASTER group,
        // or a value of YES or anything else, it is checked.
        boolean master = masterItem == null || !TextUtils.equals(masterItem.value, "NO");
        masterBtn.setChecked(master);

        msgSwitchAdapter = new MsgSwitchAdapter(getApplicationContext(), R.layout.core_item_msg_switch,
                R.layout.core_item_msg_switch_section, new IClickListener() {
            @Override
            public void clickPosition(Object object, int postion) {
                // postion comes from the tag that onBindItemHolder puts on the toggle. The toggle
                // has already flipped when the click arrives, so isChecked is the requested new
                // value.
                CoreModelWrapper.MsgSwitchSection item = msgSwitchAdapter.getItem(postion);
                changeSwitch2Server(item.data.type, ((CompoundButton) object).isChecked(), item.data.id);
            }
        });

        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getApplicationContext())
                .size(1)
                .colorResId(R.color.res_color_divider)
                .build();
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(msgSwitchAdapter);

        // The rows are added after setAdapter, so the adapter's own add call is what brings them
        // onto the screen.
        msgSwitchAdapter.addAll(otherList);

        // Without a MASTER item the top toggle gets no listener, so tapping it only changes how it
        // looks.
        if (masterItem != null) {
            final CoreModelWrapper.MsgSwitchItem finalMasterItem = masterItem;
            masterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSwitch2Server(finalMasterItem.type, masterBtn.isChecked(), finalMasterItem.id);
                }
            });
        }

    }

    /**
     * 修改某个开关状态
     */
    private void changeSwitch2Server(final String type, final boolean switchValue, String id) {

        List<CoreModelWrapper.MsgSwitchItem> dataList = new ArrayList<>();
        // MASTER expands into the master entry plus every item row, so the server sets all
        // switches in one request. Any other type sends a single item with YES or NO.
        if (TextUtils.equals(type, "MASTER")) {
            dataList = getAllSwitch(switchValue);
        } else {
            dataList.add(new CoreModelWrapper.MsgSwitchItem(type, switchValue ? "YES" : "NO", id));
        }

        CoreModelWrapper.MsgSwitchSave quickCommit = new CoreModelWrapper.MsgSwitchSave();
        quickCommit.notifySwitchFormList = dataList;
        AndroidNetworking.post(UrlConstant.MSG_SIWTCH_MODIFY)
                .addApplicationJsonBody(quickCommit)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        // A null result or an unsuccessful one is treated the same as a network
                        // error, as a failure.
                        onChangedValue(type, switchValue, result != null && result.isSucceed());
                    }

                    @Override
                    public void onError(ANError anError) {
                        onChangedValue(type, switchValue, false);
                    }
                });
    }

    /**
     * 总开关及全部子开关统一设为同一个值
     */
    private List<CoreModelWrapper.MsgSwitchItem> getAllSwitch(boolean masterValue) {
        // Builds the master entry first with an empty id, then one entry per non-header row, all
        // with the same value. For example, two groups of three items give seven entries.
        List<CoreModelWrapper.MsgSwitchItem> dataList = new ArrayList<>();

        String value = masterValue ? "YES" : "NO";
        dataList.add(new CoreModelWrapper.MsgSwitchItem("MASTER", value, ""));

        if (msgSwitchAdapter != null && msgSwitchAdapter.getItemCount() > 0) {
            for (CoreModelWrapper.MsgSwitchSection item : msgSwitchAdapter.getmObjects()) {
                if (!item.isHeader) {
                    dataList.add(new CoreModelWrapper.MsgSwitchItem(item.data.type, value, item.data.id));
                }
            }
        }

        return dataList;
    }

    private void onChangedValue(String type, boolean switchValue, boolean isSuccess) {
        // The toast is shown before any row is touched, whichever branch follows.
        ToastHelper.ToastSht(isSuccess ? "修改成功" : "修改失败", getApplicationContext());
        // On success every item row takes the new value. On failure every row is set to the
        // opposite, which is the value the master was switched away from.
        if (TextUtils.equals(type, "MASTER")) { //总开关
            if (isSuccess) {
                if (msgSwitchAdapter != null && msgSwitchAdapter.getItemCount() > 0) {
                    for (CoreModelWrapper.MsgSwitchSection item : msgSwitchAdapter.getmObjects()) {
                        if (!item.isHeader) {
                            item.data.value = switchValue ? "YES" : "NO";
                        }
                    }
                    // Rebinds all rows, so each toggle redraws from the rewritten value strings.
                    msgSwitchAdapter.notifyDataSetChanged();
                }
            } else {
                if (msgSwitchAdapter != null && msgSwitchAdapter.getItemCount() > 0) {
                    for (CoreModelWrapper.MsgSwitchSection item : msgSwitchAdapter.getmObjects()) {
                        if (!item.isHeader) {
                            item.data.value = switchValue ? "NO" : "YES";
                        }
                    }
                    msgSwitchAdapter.notifyDataSetChanged();
                }
            }
        } else { //子开关
            // A child change updates only the first row whose type matches: to the new value on
            // success, to the opposite value on failure; rows are matched by type, not id.
            if (msgSwitchAdapter != null && msgSwitchAdapter.getItemCount() > 0) {
                for (CoreModelWrapper.MsgSwitchSection item : msgSwitchAdapter.getmObjects()) {
                    if (!item.isHeader && TextUtils.equals(type, item.data.type)) {
                        item.data.value = switchValue == isSuccess ? "YES" : "NO";
                        break;
                    }
                }
                msgSwitchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Section adapter: headers are bound by convertHead and item rows by onBindItemHolder. Toggle
     * clicks come back to the activity through the IClickListener, carrying the row position.
     */
    private static class MsgSwitchAdapter extends BaseSectionQuickAdapter<CoreModelWrapper.MsgSwitchSection> implements View.OnClickListener {

        private final IClickListener clickListener;

        public MsgSwitchAdapter(Context context, int layoutResId, int sectionHeadResId, IClickListener listener) {
            super(context, layoutResId, sectionHeadResId);
            clickListener = listener;
        }

        @Override
        protected void convertHead(BaseViewHolder helper, CoreModelWrapper.MsgSwitchSection item) {
            helper.setText(R.id.iv_head, item.getHeader());
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            CoreModelWrapper.MsgSwitchSection item = getItem(position);
            holder.setText(R.id.tv_name, item.data.title);
            ToggleButton tbMsg = (ToggleButton) holder.getView(R.id.tb_msg);
            // Any value other than NO, including null, shows as on, the same rule the master
            // toggle uses.
            tbMsg.setChecked(!TextUtils.equals(item.data.value, "NO"));

            // The stored position is read back in onClick; since every bind rewrites it, a
            // recycled view always carries its current row.
            holder.setTag(R.id.tb_msg, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            // 1092 is the section header view type
            if (viewType != 1092) {
                View itemView = viewHolder.getView(R.id.tb_msg);
                // The listener is attached once per created holder rather than on every bind, with
                // the adapter itself as the handler.
                itemView.setOnClickListener(this);
            }

            return viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // A toggle with no tag falls back to position 0.
                Integer position = v.getTag() == null ? 0 : (Integer) v.getTag();
                clickListener.clickPosition(v, position);
            }
        }
    }
}
