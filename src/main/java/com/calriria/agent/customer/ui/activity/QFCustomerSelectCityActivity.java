/*
 * Lets the user pick up to three cities from a grouped list and hands the picks back to the
 * caller. onCreate seeds selectList from the incoming LIST_KEY extra and starts getAllCity. Its
 * reply first appends the user's local cities through addHotCity. sortResult then sorts the
 * fetched cities, inserts first-letter heading rows and appends them to cityList, the same list
 * the adapter shows. Rows with an empty name act as headings: the adapter hides their checkbox and
 * onItemClick ignores them, while city rows are coloured and toggled by membership in selectList,
 * which onClick returns with RESULT_OK.
 */
package com.calriria.agent.customer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFCustomerSelectCityActivity extends BaseActivity implements RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener {
    QFCustomerSelectCityAdapter adapter;
    RecyclerView recycleView;
    /**
     * Holds heading rows and city rows in display order; the adapter is built on this same list,
     * so appending to it and calling notifyDataSetChanged shows new rows without a new adapter.
     */
    ArrayList cityList = new ArrayList();
    /**
     * Current picks, capped at three by onItemClick; rows are matched with List.contains, so
     * matching depends on KeyNameBean.equals.
     */
    ArrayList<KeyNameBean> selectList = new ArrayList<>();
    /**
     * Read once when the activity object is constructed; addHotCity reads its local-city fields.
     */
    LoginUser user = ServiceComponentUtil.getLoginUser();
    TextView tvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_select_city);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.res_complete);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        tvTopTitle.setText("选择城市");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        // Cities chosen earlier arrive under LIST_KEY and start out selected; a null or empty
        // extra leaves the selection empty.
        ArrayList<KeyNameBean> self_Scope = getIntent().getParcelableArrayListExtra(ExtraConstant.LIST_KEY);
        if (!ArrayUtils.isEmpty(self_Scope)) {
            selectList.addAll(self_Scope);
        }
        // Started before the adapter field below is assigned; the reply ends in sortResult, which
        // calls adapter.notifyDataSetChanged, so the reply handler relies on that field being set
        // by then.
        getAllCity();
        adapter = new QFCustomerSelectCityAdapter(this, R.layout.customer_item_selecte_city_key, cityList);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    public class QFCustomerSelectCityAdapter extends RecyclerViewBaseAdapter {
        TextView tv_cityKey;
        TextView tv_cityName;
        ImageView ivCheck;

        public QFCustomerSelectCityAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            KeyNameBean bean = (KeyNameBean) getItem(position);
            tv_cityKey = (TextView) holder.getView(R.id.tv_cityKey);
            tv_cityName = (TextView) holder.getView(R.id.tv_cityName);
            ivCheck = (ImageView) holder.getView(R.id.ivCheck);
            // All three views are made visible first because a recycled holder may still carry the
            // GONE state left by a heading row.
            tv_cityName.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.VISIBLE);
            tv_cityKey.setVisibility(View.VISIBLE);
            tv_cityKey.setText(bean.getKey());
            tv_cityName.setText(bean.getName());
            // A row with an empty name is a heading: only its key text stays visible and the name
            // and checkbox are hidden, while a city row shows its name and hides the key.
            tv_cityKey.setVisibility(TextUtils.isEmpty(bean.getName()) ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(bean.getName())) {
                tv_cityName.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
            }
            // Colour and checkbox icon are recomputed from selectList on every bind rather than
            // kept in the view, so a notifyDataSetChanged is enough to refresh them.
            tv_cityName.setTextColor(getResources().getColor(selectList.contains(bean) ? R.color.res_color_main : R.color.res_color_33));
            ivCheck.setImageResource(selectList.contains(bean) ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        }
    }

    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        KeyNameBean bean = (KeyNameBean) adapter.getItem(position);
        // Heading rows have no name and cannot be picked.
        if (TextUtils.isEmpty(bean.getName())) {
            return;
        }
        if (selectList.contains(bean)) {
            selectList.remove(bean);
        } else {
            // A fourth pick is refused with a toast (最多添加3个城市, at most three cities) and the
            // selection is left unchanged; deselecting has no such check.
            if (!ArrayUtils.isEmpty(selectList) && selectList.size() == 3) {
                ToastHelper.ToastSht("最多添加3个城市", this);
                return;
            }
            selectList.add(bean);
        }
        // setSelected changes the tapped row at once; notifyDataSetChanged then rebinds every row,
        // whose look comes from selectList.
        view.findViewById(R.id.tv_cityName).setSelected(selectList.contains(bean));
        view.findViewById(R.id.ivCheck).setSelected(selectList.contains(bean));
        adapter.notifyDataSetChanged();


    }

    /**
     * Requests HOST_CITY with no parameters; on a successful reply with a non-null result it
     * appends the hot-city block and then starts getAllCity, without reading the reply's own list.
     */
    private void getHotCity() {
        QFBaseOkhttpRequest<List<KeyNameBean>> request = new QFBaseOkhttpRequest<List<KeyNameBean>>(this, UrlConstant.HOST_CITY) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<KeyNameBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<KeyNameBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    addHotCity();
                    getAllCity();
                }
            }
        };
        request.execute();
    }

    private void addHotCity() {
        // Adds nothing unless a user is logged in and both the local-city code string and the name
        // list are non-empty.
        if (user != null && !TextUtils.isEmpty(user.cuLocalCity) && !ArrayUtils.isEmpty(user.cuLocalCityName)) {
            cityList.add(new KeyNameBean("", "热门", ""));
            // With exactly one name, the whole cuLocalCity string is used as that entry's code
            // without splitting.
            if (user.cuLocalCityName.size() == 1) {
                cityList.add(new KeyNameBean("", user.cuLocalCity, user.cuLocalCityName.get(0)));
            } else if (user.cuLocalCity.contains(",")) {
                String[] scope = user.cuLocalCity.split(",");
                for (int i = 0; i < scope.length; i++) {
                    try {
                        cityList.add(new KeyNameBean("", scope[i], user.cuLocalCityName.get(i)));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    private void getAllCity() {
        QFBaseOkhttpRequest<List<KeyNameBean>> request = new QFBaseOkhttpRequest<List<KeyNameBean>>(this, UrlConstant.SEARCH_CITY) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<KeyNameBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A page size of 1000 asks for the whole list in a single request; no further
                // pages are requested.
                params.put("pageSize", "1000");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<KeyNameBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    // Hot cities are appended before the sorted list, so they sit at the top of
                    // cityList.
                    addHotCity();
                    List<KeyNameBean> all_citys = data.result;
                    sortResult(all_citys);
                }
            }
        };
        request.execute();
    }

    private void sortResult(List<KeyNameBean> result) {
        // The cast requires the parsed list to be a java.util.ArrayList; any other List type would
        // throw ClassCastException here.
        ArrayList<KeyNameBean> allCitys = (ArrayList) result;
        Collections.sort(allCitys, new Comparator<KeyNameBean>() {
            public int compare(KeyNameBean o1, KeyNameBean o2) {
                try {
                    // Orders by key with String.compareTo; if either key is empty the pair counts
                    // as equal, and any exception is printed and also yields 0.
                    if (!TextUtils.isEmpty(o1.getKey()) && !TextUtils.isEmpty(o2.getKey()) && !"".equals(o1) && !"".equals(o2)) {
                        if (o1.getKey().compareTo(o2.getKey()) > 0) {
                            return 1;
                        } else if (o1.getKey().compareTo(o2.getKey()) < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        // Inserts a heading before each run of keys sharing a first character. allCitys.size() is
        // read on every pass because the list grows; after an insert the next index lands on the
        // same city, whose first character now matches the heading, so no second heading is added.
        // Example: baoding, beijing, changsha becomes b, baoding, beijing, c, changsha.
        for (int i = 0; i < allCitys.size(); ++i) {
            KeyNameBean bean = allCitys.get(i);
            KeyNameBean preBean;
            String key;
            if (i == 0) {
                key = bean.getKey();
                // Every key must be non-empty here, since substring(0, 1) throws on an empty
                // string.
                String groupkey = key.substring(0, 1);
                KeyNameBean groupbean = new KeyNameBean(groupkey);
                allCitys.add(i, groupbean);
            } else {
                preBean = allCitys.get(i - 1);
                key = bean.getKey().substring(0, 1);
                String preKey = preBean.getKey().substring(0, 1);
                // Only a strictly greater first character starts a new group; in a sorted list
                // equal characters stay in the current group.
                if (key.compareTo(preKey) > 0) {
                    KeyNameBean groupbean = new KeyNameBean(key);
                    allCitys.add(i, groupbean);
                }
            }
        }

        cityList.addAll(allCitys);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Any click returns the current selection, even an empty one; only the submit view has
        // this listener.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, selectList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
