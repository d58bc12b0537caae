/*
 * Shows the items bundled into one combined notification as a list. It reads four string extras,
 * puts the description and title on screen, then fills a RecyclerView in one of two ways chosen by
 * the type extra. For a maintenance batch it parses JSON taken from the entity extra on the spot.
 * For a will-to-public notice it posts the target ids to the server and adds the parsed details
 * when the reply arrives. Tapping a row uses the same type to cast the item and open the house or
 * customer detail screen.
 */
package com.calriria.agent.message.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.NotifySubType;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/message/Combinelist")
public class CombineMessageListActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener {
    /**
     * Holds the name of a NotifySubType constant, compared as a string; it decides both how
     * fillData loads rows and how onItemClick casts and routes them, and any other value or null
     * leaves the list empty and clicks inert.
     */
    private String type;
    private String content;
    /**
     * Raw payload passed to ServiceComponentUtil.getTargetIds, which pulls either the
     * entityFormList JSON array or the targetIds string out of it depending on the type.
     */
    private String entitiy;
    private String typeDesc;

    private RecyclerView meRecyclerView;
    /**
     * Holds IDisplay rows whose concrete class depends on type, so anything that reads items back
     * must cast using the same type check.
     */
    private ItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_combine_list);
        // Order matters: initData fills the fields that initView writes to the screen, and
        // initView creates the adapter that fillData and the later network reply add rows to.
        initData();
        initView();
        fillData();
    }

    private void initData() {
        type = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        content = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        entitiy = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        typeDesc = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
    }

    private void initView() {
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvDesc.setText(content);
        TextView tvTitle = findViewById(R.id.tvTopTitle);
        tvTitle.setText(typeDesc);

        meRecyclerView = findViewById(R.id.recycler_view);
        adapter = new ItemAdapter(getApplicationContext(), R.layout.message_item_combine_message);
        // Builds a one-pixel horizontal divider from the shared application context, using the
        // divider colour resource.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .build();
        meRecyclerView.addItemDecoration(itemDecoration);
        meRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        meRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // The item is cast to a concrete class only inside the branch whose type matches, because
        // the adapter stores rows only as IDisplay.
        IDisplay item = (IDisplay) adapter.getItem(position);
        if (TextUtils.equals(type, NotifySubType.MAINTAINBATCH.name())) {
            ARouter.getInstance().build("/house/detail")
                    .withString(ExtraConstant.STRING_KEY, ((MessageModelWrapper.MaintainItem) item).houseId)
                    .navigation();
        } else if (TextUtils.equals(type, NotifySubType.WILL_TO_PUBLIC.name())) {
            ServiceModelWrapper.PrivateWillToPublicDetail detail = (ServiceModelWrapper.PrivateWillToPublicDetail) item;
            // Only a delete flag of exactly "Y" blocks navigation with a toast; any other value,
            // including null, opens the customer detail screen with the record id.
            if (TextUtils.equals(detail.delete, "Y")) {
                ToastHelper.ToastSht("该客户已删除，无法查看详情", getApplicationContext());
                return;
            }

            ARouter.getInstance().build("/customer/QFCustomerDetailActivity").withString(ExtraConstant.STRING_KEY, detail.id)
                    .navigation();
        }
    }

    private void fillData() {
        // An empty or null entity skips loading entirely, so the screen shows only the title and
        // description.
        if (!TextUtils.isEmpty(entitiy)) {
            if (TextUtils.equals(type, NotifySubType.MAINTAINBATCH.name())) {
                String entityFormList = ServiceComponentUtil.getTargetIds(entitiy, "entityFormList");
                if (!TextUtils.isEmpty(entityFormList)) {
                    // The TypeToken keeps the generic element type, so Gson builds MaintainItem
                    // objects rather than generic maps, and the parsed list goes straight into the
                    // adapter.
                    List<MessageModelWrapper.MaintainItem> maintainItemList = new Gson().fromJson(entityFormList,
                            new TypeToken<List<MessageModelWrapper.MaintainItem>>() {}.getType());
                    adapter.addAll(maintainItemList);
                }
            } else if (TextUtils.equals(type, NotifySubType.WILL_TO_PUBLIC.name())) {
                String ids = ServiceComponentUtil.getTargetIds(entitiy, "targetIds");
                if (!TextUtils.isEmpty(ids)) {
                    // Here rows are added asynchronously, after the server replies, unlike the
                    // maintenance branch, which fills the adapter immediately.
                    loadWillToPublicDetial(ids);
                }
            }
        }
    }

    private void loadWillToPublicDetial(String ids) {
        // Splits the comma-separated ids, e.g. "12,34" gives ["12","34"], and these strings become
        // the ids list of the JSON request body.
        String[] idArr = TextUtils.split(ids, ",");
        ServiceModelWrapper.IdsForm idsForm = new ServiceModelWrapper.IdsForm();
        List<String> list = new ArrayList<>();
        list.addAll(new ArrayList(Arrays.asList(idArr)));
        idsForm.ids = list;

        // Posts the ids form as a JSON body and parses the reply into a ReturnResult wrapping a
        // list of will-to-public details.
        AndroidNetworking.post(UrlConstant.CUSTOMER_WILL_TO_UBLIC_DETAIL)
                .addApplicationJsonBody(idsForm)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<ServiceModelWrapper.PrivateWillToPublicDetail>>>() {},
                        new ParsedRequestListener<ReturnResult<List<ServiceModelWrapper.PrivateWillToPublicDetail>>>() {
                            @Override
                            public void onResponse(ReturnResult<List<ServiceModelWrapper.PrivateWillToPublicDetail>> response) {
                                // A successful reply with a null or empty result adds nothing and
                                // shows no message, while a failed reply leaves error display to
                                // ReturnResult.showError.
                                if (response.isSucceed()) {
                                    if (response.result != null && response.result.size() > 0) {
                                        adapter.addAll(response.result);
                                    }
                                } else {
                                    response.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network or parse failures show only a generic short toast; the
                                // list stays as it was.
                                ToastHelper.ToastSht("出错了", getApplicationContext());
                            }
                        });
    }

    /**
     * Row adapter that shows only each item's display name, so both item classes can share one
     * layout.
     */
    class ItemAdapter extends RecyclerViewBaseAdapter<IDisplay> {
        public ItemAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            IDisplay item = getItem(position);
            helper.setText(R.id.tv_title, item.getDisplayName());
        }
    }
}
