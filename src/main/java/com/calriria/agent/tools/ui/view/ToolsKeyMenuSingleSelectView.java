/*
 * A drop-down single-select list whose data can arrive after the popup opens, with a loading
 * state, an empty-text view and a select callback. When an adapter already exists, show clears it
 * and switches the content area to the loading indicator. The caller then supplies items through
 * setData, which ends loading, toggles the list and empty views, and hands the items to the
 * adapter. onCreate registers the loading layer, starts it in loading, and builds the adapter from
 * any data set before creation.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsKeyMenuSingleSelectAdapter;

import java.util.ArrayList;

public class ToolsKeyMenuSingleSelectView extends PartShadowPopupView {
    RecyclerView recyclerView;
    TextView tvEmpty;
    /**
     * A raw list, so any IDisplay list from setData fits; setData replaces the reference rather
     * than copying the list.
     */
    ArrayList data = new ArrayList<>();
    IDisplay selectData;
    private OnSelectListener mOnSelectListener;
    QFToolsKeyMenuSingleSelectAdapter adapter;
    private LoadService loadService;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public ToolsKeyMenuSingleSelectView(Context context) {
        super(context);
    }

    /**
     * The null checks let this run before onCreate has found the views; in that case only the
     * fields are set, and buildData uses them later.
     */
    public ToolsKeyMenuSingleSelectView setData(ArrayList<? extends IDisplay> dataList, IDisplay selectData) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        this.data = dataList;
        this.selectData = selectData;

        if (tvEmpty != null) {
            // When ArrayUtils.isEmpty reports the new data empty, the empty text shows and the
            // list hides; otherwise the reverse happens.
            tvEmpty.setVisibility(ArrayUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(ArrayUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
        }

        if (adapter != null) {
            adapter.setmObjects(this.data);
        }
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tools_view_key_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_result);
        tvEmpty = findViewById(R.id.tvEmpty);

        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                ToastHelper.ToastSht("数据加载失败", v.getContext());
            }
        });
        // Starts in loading, so a popup created without data stays on the loading indicator until
        // setData arrives.
        loadService.showCallback(CommonLoadingCallback.class);
        buildData();

    }

    public void buildData() {
        // With no data, the loading layer stays as it was and tvEmpty is left alone.
        if (!ArrayUtils.isEmpty(data)) {
            loadService.showSuccess();
            tvEmpty.setVisibility(View.GONE);
        }

        adapter = new QFToolsKeyMenuSingleSelectAdapter(getContext(), R.layout.tools_item_single_select, data, selectData,
                new QFToolsKeyMenuSingleSelectAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(IDisplay name) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onSelectValue(name);
                        }
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


    }

    @Override
    public BasePopupView show() {
        // Until buildData has run, adapter is null and this step is skipped; onCreate then enters
        // loading itself.
        if (adapter != null) {
            adapter.clear();
            loadService.showCallback(CommonLoadingCallback.class);
        }
        return super.show();
    }

    @Override
    protected void onShow() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Puts the layer back to its content state on close; the next show enters loading again
        // once an adapter exists.
        loadService.showSuccess();
    }

    public interface OnSelectListener {
        void onSelectValue(IDisplay value);
    }
}
