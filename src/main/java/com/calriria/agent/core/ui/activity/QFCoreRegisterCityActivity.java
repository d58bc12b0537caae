/*
 * Lets the user pick a city and hands its id and name back to the caller as an activity result. On
 * creation it binds the views and loads hot cities into a TagView. It also asks for fine-location
 * permission; when granted, a location fix yields a city name, the server turns that name into a
 * code, and a tappable located-city row appears. Typing in the search box, debounced by 800 ms,
 * swaps the hot-city panel for a list of server search results. A hot-city tag tap, a result-row
 * tap and a located-row tap all end in onReturnData, which sets RESULT_OK and finishes.
 */
package com.calriria.agent.core.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.BaiduManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class QFCoreRegisterCityActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private LinearLayout llHotCity;
    private TextView tvLocating;
    private TagView tagView;
    private RecyclerView rvSearchResult;
    private SearchAdapter searchAdapter;
    /**
     * Row that stays hidden until locateCityToPinyin has a code. That method sets the row's tag
     * and its click listener together, so onClick can always cast the tag when the row is tapped.
     */
    private View locateCityView;


    /**
     * Adapter for the search results. Each row shows only the KeyModel name; the key is read back
     * from the adapter item in the click listener set up in initView.
     */
    class SearchAdapter extends RecyclerViewBaseAdapter<CommonModelWrapper.KeyModel> {

        public SearchAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Binds just the name into tv_title; the row layout comes from the resource id given to
         * the constructor.
         */
        @Override
        public void onBindItemHolder(BaseViewHolder helper, final int position) {
            CommonModelWrapper.KeyModel keyModel = getItem(position);
            helper.setText(R.id.tv_title, keyModel.name);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_register_city);
        // initView must run before the two requests below, because their callbacks write to
        // tagView and tvLocating and would hit null fields otherwise.
        initView();
        loadHostCity();
        reqPermissions();
    }

    /**
     * The subscription is disposed at ON_DESTROY, so a late permission answer never touches a
     * destroyed screen. On denial no location is attempted, and the locating label only shows the
     * failure text.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request("android.permission.ACCESS_FINE_LOCATION")
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            startLocation();
                        } else {
                            tvLocating.setText("定位失败");
                        }
                    }
                });
    }

    /**
     * Registers the result listener on the shared location manager and then starts it. The success
     * callback carries no city, so the city is read from preferences under locate_city. A missing
     * or empty value is treated the same as a failed fix.
     */
    private void startLocation() {
        BaiduManager.getInstance().setLocateResult(new BaiduManager.LocateResultListener() {
            @Override
            public void onSuccess() {
                String city = SharedPreferencesUtils.get("locate_city", "");
                if (TextUtils.isEmpty(city)) {
                    tvLocating.setText("定位失败");
                } else {
                    locateCityToPinyin(city);
                }
            }

            @Override
            public void onFail() {
                tvLocating.setText("定位失败");
            }
        });
        BaiduManager.getInstance().start();
    }

    /**
     * Sends the located city name to CITY_NAME_TO_CODE. Only a successful response with a
     * non-empty result shows the located row; an error flag or an empty code shows the failure
     * text. A network error only shows a toast and leaves the locating label as it was.
     */
    private void locateCityToPinyin(final String city) {
        AndroidNetworking.get(UrlConstant.CITY_NAME_TO_CODE)
                .addQueryParameter("name", city)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            if (TextUtils.isEmpty(result.result)) {
                                tvLocating.setText("定位失败");
                            } else {
                                tvLocating.setVisibility(View.GONE);
                                locateCityView.setVisibility(View.VISIBLE);
                                ((TextView) locateCityView.findViewById(R.id.tv_locate_city)).setText(city);
                                // The server code and the displayed city name are stored on the
                                // view. onClick returns this code as the id, not the city name.
                                locateCityView.setTag(new CommonModelWrapper.CommonModel(result.result, city));
                                locateCityView.setOnClickListener(QFCoreRegisterCityActivity.this);
                            }
                        } else {
                            tvLocating.setText("定位失败");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("获取小区信息失败", getApplicationContext());
                    }
                });
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        llHotCity = (LinearLayout) findViewById(R.id.ll_hot_city);
        tvLocating = (TextView) findViewById(R.id.tv_locating);
        tagView = (TagView) findViewById(R.id.tagview);
        rvSearchResult = (RecyclerView) findViewById(R.id.rv_search_result);
        locateCityView = findViewById(R.id.ll_locate_city);

        // The adapter is built with the application context. The item layout core_item_text must
        // contain tv_title for onBindItemHolder.
        searchAdapter = new SearchAdapter(getApplicationContext(), R.layout.core_item_text);
        // Adds a 1 px divider between result rows, inset on both sides by res_margin_top.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getApplicationContext())
                .size(1)
                .colorResId(R.color.res_color_divider)
                .margin(getResources().getDimensionPixelSize(R.dimen.res_margin_top),
                        getResources().getDimensionPixelSize(R.dimen.res_margin_top))
                .build();
        rvSearchResult.addItemDecoration(itemDecoration);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResult.setAdapter(searchAdapter);

        // RxTextView emits the current text on subscribe, so an empty box first calls
        // showView(false) and the hot cities stay visible. debounce only lets a value through
        // after 800 ms without a change, so quickly typing "a" then "ab" triggers one search for
        // "ab". debounce delivers on a background scheduler, so observeOn is needed before the
        // view changes. With no event given, AutoDispose ends the stream at the lifecycle event
        // that matches the current one, which from onCreate is ON_DESTROY.
        RxTextView.textChanges(etSearch)
                .debounce(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (TextUtils.isEmpty(charSequence)) {
                            showView(false);
                        } else {
                            showView(true);
                            doSearch(charSequence.toString());
                        }
                    }
                });

        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagBean tag) {
                // tag.value holds the KeyModel key set in loadHostCity. String.valueOf turns it
                // into the id string the caller expects.
                onReturnData(String.valueOf(tag.value), tag.text);
            }
        });

        searchAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter helper, View view, int position) {
                CommonModelWrapper.KeyModel keyModel = (CommonModelWrapper.KeyModel) helper.getItem(position);
                onReturnData(keyModel.key, keyModel.name);
            }
        });
    }

    /**
     * Fetches the hot-city list once. concatMap keeps the server order while turning each KeyModel
     * into a TagBean with size 14, the res_color_33 text colour and the city background. toList
     * collects all of them so setTags runs once with the full set. A null or empty list leaves the
     * tag view unchanged, a server failure shows its error, and a network error is ignored.
     */
    private void loadHostCity() {
        AndroidNetworking.get(UrlConstant.HOST_CITY).build().getAsParsed(new TypeToken<ReturnResult<List<CommonModelWrapper.KeyModel>>>() {
        }, new ParsedRequestListener<ReturnResult<List<CommonModelWrapper.KeyModel>>>() {
            @Override
            public void onResponse(ReturnResult<List<CommonModelWrapper.KeyModel>> result) {
                if (result.isSucceed()) {
                    if (result.result != null && result.result.size() > 0) {
                        Observable.fromIterable(result.result)
                                .concatMap(new Function<CommonModelWrapper.KeyModel, ObservableSource<TagBean>>() {
                                    @Override
                                    public ObservableSource<TagBean> apply(CommonModelWrapper.KeyModel item) throws Exception {
                                        TagBean bean = CommonComponentUtils.createTag(item.name, 14, R.color.res_color_33, R.drawable.core_shape_city_bg);
                                        bean.value = item.key;
                                        return Observable.just(bean);
                                    }
                                })
                                .toList()
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(QFCoreRegisterCityActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new Consumer<List<TagBean>>() {
                                    @Override
                                    public void accept(List<TagBean> dataList) throws Exception {
                                        tagView.setTags(dataList);
                                    }
                                });
                    }
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    /**
     * The adapter is cleared before the request so old results vanish while this one is in flight.
     * At most 20 matches are asked for. A non-empty answer replaces the list; an empty answer
     * leaves it cleared.
     */
    private void doSearch(String key) {
        searchAdapter.clear();
        AndroidNetworking.get(UrlConstant.SEARCH_CITY).addQueryParameter("pageSize", String.valueOf(20)).addQueryParameter("keyword", key).build().getAsParsed(new TypeToken<ReturnResult<List<CommonModelWrapper.KeyModel>>>() {
        }, new ParsedRequestListener<ReturnResult<List<CommonModelWrapper.KeyModel>>>() {
            @Override
            public void onResponse(ReturnResult<List<CommonModelWrapper.KeyModel>> result) {
                if (result.isSucceed()) {
                    if (result.result != null && result.result.size() > 0) {
                        searchAdapter.setmObjects(result.result);
                    }
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    /**
     * The id goes under STRING_KEY and the name under STRING_KEY1. Every selection path ends here,
     * so changing these keys changes what every caller reads.
     */
    private void onReturnData(String id, String name) {
        Intent intent = new Intent();
        intent.putExtra(ExtraConstant.STRING_KEY, id);
        intent.putExtra(ExtraConstant.STRING_KEY1, name);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Shows either the search results or the hot-city panel, never both at once.
     */
    protected void showView(boolean canShowSearchResult) {
        rvSearchResult.setVisibility(canShowSearchResult ? View.VISIBLE : View.GONE);
        llHotCity.setVisibility(canShowSearchResult ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the located-city row registers this listener. Its tag is always a CommonModel set
        // in locateCityToPinyin.
        if (v.getId() == R.id.ll_locate_city) {
            CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) v.getTag();
            onReturnData(commonModel.id, commonModel.name);
        }
    }
}
