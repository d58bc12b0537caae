/*
 * Shows the user's performance totals and a paged list of merit entries. initView sets the title
 * and an explanation button whose dialog text depends on the user's position flag. It also builds
 * a QFOkHttpSmartRefreshLayout subclass that supplies the GET parameters, parse type, layout
 * manager and adapter for the list. Responses arrive in onParseComplete, which fills the totals
 * header and passes the list rows to the helper. loadData resets the adapter and starts loading,
 * so it depends on initView having created the helper.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.PerformanceAdapter;
import com.calriria.agent.core.bean.MeritBean;
import com.calriria.agent.core.bean.PerformanceBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 我的业绩
 */
public class QFCorePerformanceActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    QFOkHttpSmartRefreshLayout<MeritBean> xListViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_performance);
        initView();
        loadData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("我的业绩");
        ((ImageButton) findViewById(R.id.btnDelete)).setImageResource(R.drawable.core_performance_explain);
        findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);

        // The llJingjiRen block is shown only when the position flag is AGENT.
        if (!TextUtils.equals(PositionFlagEnum.AGENT.name(), ServiceComponentUtil.getPositionFlag())) {
            findViewById(R.id.llJingjiRen).setVisibility(View.GONE);
        }

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each known position flag picks its own explanation. GENERALMANAGER and any
                // unrecognized flag choose no text.
                String tip = "";
                String jobFlag = ServiceComponentUtil.getPositionFlag();
                if (TextUtils.equals(PositionFlagEnum.AGENT.name(), jobFlag)) {
                    tip = "经纪人排名为经纪人在当前门店的业绩在所在大区的排名";
                } else if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), jobFlag)) {
                    tip = "分店排名为分店当月业绩在所在片区的排名";
                } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), jobFlag)) {
                    tip = "片区排名为片区当月业绩在所在大区的排名";
                } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), jobFlag)) {
                    tip = "大区排名为大区当月业绩在城市所有大区中的排名";
                } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), jobFlag)) {
                }

                final EasyDialog dialog = new EasyDialog.Builder(QFCorePerformanceActivity.this)
                        .view(R.layout.core_dialog_performance)
                        .widthpx(-1)
                        .heightpx(-1)
                        .build();

                TextView tvText = (TextView) dialog.findView(R.id.tvText);
                tvText.setText(tip);

                // The dialog closes on an outside touch, and also when rly_group is tapped.
                dialog.setCanceledOnTouchOutside(true);

                dialog.findView(R.id.rly_group).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);

        // getParams reads the helper's page and minPageSize fields each time it is called, so
        // every request carries the helper's current paging.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<MeritBean>(this, UrlConstant.GET_PERFORMANCE_SUMMARY,
                (SmartRefreshLayout) findViewById(R.id.smart_refresh),
                mRecyclerView,
                findViewById(R.id.ll_content),
                1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCorePerformanceActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<PerformanceBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The page values are sent as strings, because the parameter map is string to
                // string.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                return params;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onParseComplete(ReturnResult _data) {
                // A failed result is handed to commonHandlerError, and the totals header is left
                // unchanged.
                if (_data.isSucceed()) {
                    PerformanceBean data = (PerformanceBean) _data.result;
                    if (data != null) {
                        // The total is written only when it is positive, with decimals cut off,
                        // not rounded: 12345.67 shows as "12345元". A zero total leaves the text
                        // from the layout.
                        if (data.totalPerformance > 0.0) {
                            ((TextView) QFCorePerformanceActivity.this.findViewById(R.id.tvTotalMoney)).setText(new BigDecimal(data.totalPerformance)
                                    .setScale(0, RoundingMode.DOWN)
                                    .toString() + "元");
                        }

                        ((TextView) QFCorePerformanceActivity.this.findViewById(R.id.tvTotalCount)).setText(!TextUtils.isEmpty(data.saleTotal) ? data.saleTotal + "单" : "0单");

                        // A null or empty list skips onLoadDataComplete, so the helper receives no
                        // rows for this response.
                        if (!ArrayUtils.isEmpty(data.list)) {
                            onLoadDataComplete(data.list);
                        }
                    }
                } else {
                    commonHandlerError(_data);
                }
            }

            @Override
            public RecyclerViewBaseAdapter<MeritBean> genListViewAdapter() {
                return new PerformanceAdapter(QFCorePerformanceActivity.this.getApplicationContext(), R.layout.core_item_lv_merit);
            }
        };
    }

    private void loadData() {
        // The reset comes before setListView, so a fresh load starts from an empty adapter.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
