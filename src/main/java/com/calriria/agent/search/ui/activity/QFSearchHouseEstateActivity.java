/*
 * Lets the user pick up to a caller-given number of estates and returns the picks as the activity
 * result, starting from the picks passed in the launching intent. One ArrayList, gardenBeans, is
 * handed to three adapters: a horizontal strip of picks, a vertical list of picks (both with
 * remove actions), and the search result list, which gets it alongside its own results. Typing in
 * the search box hides the picks panel and sends a GET search for each change; the results fill
 * the search list, and tapping a result toggles it in gardenBeans. After every change the other
 * adapters are refreshed and the submit label is recoloured.
 */
package com.calriria.agent.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.adapter.QFSearchHouseEstateAdapter;
import com.calriria.agent.search.ui.adapter.QFSelectHouseEstateAdapter;
import com.calriria.agent.search.ui.adapter.QFSelectHouseEstateDelectAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached through the ARouter path /search/estate; callers pass the starting picks under
 * ExtraConstant.LIST_KEY and the limit under ExtraConstant.INT_KEY, and read the result under
 * ExtraConstant.OBJECT_KEY.
 */
@Route(path = "/search/estate")
public class QFSearchHouseEstateActivity extends BaseActivity {

  EditText edt_search;
  TextView tv_eatate;
  RecyclerView selectedRcy;
  RecyclerView searchRcy;
  RecyclerView horizontalRecycleView;
  QFSearchHouseEstateAdapter searchAdapter;
  QFSelectHouseEstateAdapter selectAdapter;
  QFSelectHouseEstateDelectAdapter horizontalEstateAdapter;
  /**
   * Current picks, passed to all three adapters; the code changes this instance in place and never
   * assigns a new list to it.
   */
  ArrayList<SearchGardenBean> gardenBeans = new ArrayList<>();
  LinearLayout llySelect;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_activity_house_estate);
    // Entries are copied into gardenBeans, so later removals edit gardenBeans, not tempList.
    ArrayList<SearchGardenBean> tempList =
        (ArrayList<SearchGardenBean>) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
    // Selection limit, 5 when the caller passes none.
    final int size = getIntent().getIntExtra(ExtraConstant.INT_KEY, 5);

    if (!ArrayUtils.isEmpty(tempList)) {
      gardenBeans.addAll(tempList);
    }

    // The submit label colour shows whether anything is picked: res_color_33 with picks,
    // res_color_85 with none; the same check is repeated after every change below.
    if (!ArrayUtils.isEmpty(gardenBeans)) {
      ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_33));
    } else {
      ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
    }

    edt_search = (EditText) findViewById(R.id.edt_search);
    tv_eatate = (TextView) findViewById(R.id.tv_eatate);
    llySelect = (LinearLayout) findViewById(R.id.llySelect);
    findViewById(R.id.icon_clear).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        edt_search.setText("");
      }
    });
    findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With nothing picked the tap is ignored, so this path never returns an empty result.
        if (ArrayUtils.isEmpty(gardenBeans)) {
          return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.OBJECT_KEY, gardenBeans);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
    ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.res_complete);
    findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);

    selectedRcy = (RecyclerView) findViewById(R.id.selectedRcy);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    selectedRcy.setLayoutManager(manager);

    searchRcy = (RecyclerView) findViewById(R.id.searchRcy);
    LinearLayoutManager manager1 = new LinearLayoutManager(this);
    manager1.setOrientation(LinearLayoutManager.VERTICAL);
    searchRcy.setLayoutManager(manager1);

    horizontalRecycleView = (RecyclerView) findViewById(R.id.horizontalRecycleView);
    LinearLayoutManager manager2 = new LinearLayoutManager(this);
    manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
    horizontalRecycleView.setLayoutManager(manager2);
    horizontalRecycleView.setVisibility(View.VISIBLE);

    horizontalEstateAdapter = new QFSelectHouseEstateDelectAdapter(this,
        R.layout.search_item_selecte_house_estate_horizontal, gardenBeans);
    horizontalRecycleView.setAdapter(horizontalEstateAdapter);
    // The listener reads selectAdapter and searchAdapter, which are assigned further down in
    // onCreate; it works because removal taps can only arrive after onCreate has finished.
    horizontalEstateAdapter.setOnRemoveGardenBeanListener(
        new QFSelectHouseEstateDelectAdapter.OnRemoveGardenBeanListener() {
          @Override public void onRemoveGardenBeanListener(SearchGardenBean t, int position) {
            // Only the strip's adapter removes the entry; the other two adapters, built on the
            // same gardenBeans, are just refreshed.
            horizontalEstateAdapter.remove(position);
            selectAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            if (!ArrayUtils.isEmpty(gardenBeans)) {
              ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
                  getResources().getColor(R.color.res_color_33));
            } else {
              ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
                  getResources().getColor(R.color.res_color_85));
            }
          }
        });

    selectAdapter = new QFSelectHouseEstateAdapter(this, R.layout.search_item_selecte_house_estate,
        gardenBeans);
    selectedRcy.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    selectedRcy.setAdapter(selectAdapter);
    selectAdapter.setOnRemoveGardenBeanListener(
        new QFSelectHouseEstateAdapter.OnRemoveGardenBeanListener() {
          @Override public void onRemoveGardenBeanListener(SearchGardenBean t, int position) {
            // Mirror of the strip's listener: here the vertical adapter removes the entry and the
            // strip and search adapters are refreshed.
            horizontalEstateAdapter.notifyDataSetChanged();
            selectAdapter.remove(position);
            searchAdapter.notifyDataSetChanged();

            if (!ArrayUtils.isEmpty(gardenBeans)) {
              ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
                  getResources().getColor(R.color.res_color_33));
            } else {
              ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
                  getResources().getColor(R.color.res_color_85));
            }
          }
        });

    searchAdapter = new QFSearchHouseEstateAdapter(this, R.layout.search_item_search_house_estate,
        new ArrayList<SearchGardenBean>(), gardenBeans);
    searchRcy.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    searchRcy.setAdapter(searchAdapter);
    searchAdapter.setOnSelectGardenBeanListener(new QFSearchHouseEstateAdapter.OnSelectGardenBeanListener() {
      @Override public void onSelectGardenBeanListener(SearchGardenBean bean, int position) {
        // Tapping a result toggles it: any pick with the same id is removed first, and
        // hasSearchGardenBean records that it was picked so it is not added back.
        boolean hasSearchGardenBean = false;
        if (!ArrayUtils.isEmpty(gardenBeans)) {
          SearchGardenBean searchGardenBean;
          for (int i = 0; i < gardenBeans.size(); i++) {
            searchGardenBean = gardenBeans.get(i);
            if (searchGardenBean.id.equals(bean.id)) {
              hasSearchGardenBean = true;

              gardenBeans.remove(searchGardenBean);
            }
          }
        }
        // The limit is checked after the removal, so deselecting still works when the list is
        // full. With size 5: five picks plus a new estate tapped gives 5 <= 5, so a toast appears
        // and nothing changes; five picks with one of them tapped drops to four, 5 <= 4 is false,
        // nothing is added, and the lists refresh.
        if (size <= gardenBeans.size()) {
          EasyToastUtil.showShort(QFSearchHouseEstateActivity.this,
              "最多只能添加" + size + "个小区");
        } else {
          if (!hasSearchGardenBean) {

            gardenBeans.add(bean);
          }

          // selectAdapter is notified too, though its list is hidden while search results are shown.
          selectAdapter.notifyDataSetChanged();
          horizontalEstateAdapter.notifyDataSetChanged();
          searchAdapter.notifyDataSetChanged();
        }

        if (!ArrayUtils.isEmpty(gardenBeans)) {
          ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
              getResources().getColor(R.color.res_color_33));
        } else {
          ((TextView) findViewById(R.id.tvSubmit)).setTextColor(
              getResources().getColor(R.color.res_color_85));
        }
      }
    });

    edt_search.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Each change with non-empty text sends a new request with no delay between keystrokes;
      // clearing the box shows the picks panel again but leaves the last results in the search
      // adapter.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          llySelect.setVisibility(View.GONE);
          searchRcy.setVisibility(View.VISIBLE);
          searchEstate(s.toString());
        } else {
          llySelect.setVisibility(View.VISIBLE);
          searchRcy.setVisibility(View.GONE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Fetches estates matching keyword from UrlConstant.SEARCH_GARDEN and replaces the search list's
   * data only when the response succeeds with a non-null result; otherwise the list keeps what it
   * showed.
   */
  private void searchEstate(final String keyword) {
    QFBaseOkhttpRequest<List<SearchGardenBean>> request =
        new QFBaseOkhttpRequest<List<SearchGardenBean>>(this, UrlConstant.SEARCH_GARDEN) {
          @Override protected HttpMethod getHttpMethod() {
            return HttpMethod.GET;
          }

          @Override public Type getParseType() {
            // The TypeToken subclass keeps the full generic type ReturnResult of List of
            // SearchGardenBean for Gson, which a plain class literal would lose to erasure.
            return new TypeToken<ReturnResult<List<SearchGardenBean>>>() {
            }.getType();
          }

          @Override public Map<String, String> getParams() {
            Map<String, String> parms = new HashMap<>();
            parms.put("keyword", keyword);
            // Sent as the string "false" along with the keyword.
            parms.put("permission", "false");
            return parms;
          }

          @Override protected void onNormalResult(ReturnResult<List<SearchGardenBean>> data) {
            super.onNormalResult(data);
            if (data.isSucceed() && data.result != null) {
              searchAdapter.setmObjects(data.result);
            }
          }
        };
    request.execute();
  }
}
