/*
 * Shows one customer's house cart in three tabs (sale, rent, new houses) and lets the agent pick
 * houses from those tabs and share them. onCreate reads the customer id from the intent, then
 * requests the cart counts through countCartHouse, which feeds refreshCount to build the tab
 * titles and bind the pager, and requests the customer detail for the title bar and the match
 * buttons. Public methods take in the full per-tab lists, single selections and deletions, and the
 * all-select boxes go through checkAll. Sharing runs createShare, then createRoomListVXCode, then
 * toShareWeiXin, and each step starts only after the previous response succeeds. EventBus cart
 * events re-run the count request.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.noober.background.view.BLTextView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.NoScrollViewPager;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.CreateShareBean;
import com.calriria.agent.house.bean.ShareRoomVXcode;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.ui.fragment.CustomerHouseCarFragment;
import com.calriria.agent.house.ui.fragment.CustomerNewHouseCarFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CountCartHouse;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.NewHouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/house/houseCar")
public class QFCustomeHouseCarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cache of the three tab fragments, keyed by page index: 0 is sale, 1 is rent and 2 is
     * new houses. checkAll, closeSwiplayout and setShareMode look fragments up here and cast them
     * by index, so each key must always hold the matching fragment type. onDestroy clears it.
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<Fragment>();

    /**
     * Read from the STRING_KEY intent extra. It is sent as privateCustomerId in the count request
     * and as id in the detail request, and it is handed to each tab fragment when getItem builds
     * it.
     */
    String customerId;
    private TextView tvCustomer, tvHouseCount;
    private BLTextView tvMatchHouse;
    private ScrollView svEmpty;
    private LinearLayout llHouseCart;
    private PagerSlidingTabStrip mTabStrip;
    private NoScrollViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Tab titles, index-matched to pages 0, 1 and 2. refreshCount and the delete methods overwrite
     * them with counts appended, so a saleTotal of 5 gives "二手房(5)". getCount returns this array's
     * length, so the array also fixes the page count at three.
     */
    private String[] mTitles = new String[]{"二手房", "租房", "新房"};
    private LinearLayout llAddShare, llSelectShare;
    private RelativeLayout rlAddHouseCart, rlShare;
    private CheckBox cbSelectAllSale, cbSelectAllRent, cbSelectAllNew;
    private TextView tvCancel, tvShare;
    /**
     * Full cart lists per tab, replaced by SetHouseCarList and SetNewHouseCarList and trimmed by
     * the delete methods. The add-house click passes sale and rent merged into one list, and new
     * houses as a separate list.
     */
    public ArrayList<HouseListItemDto> saleHouseCartList = new ArrayList<>();
    public ArrayList<HouseListItemDto> rentHouseCartList = new ArrayList<>();
    public ArrayList<NewHouseListItemDto> newHouseCartList = new ArrayList<>();
    /**
     * Starts as the OBJECT_KEY1 intent extra and is replaced by each successful count response.
     */
    CountCartHouse countCartHouse;
    /**
     * Stays null until the detail request succeeds. Until then the match and add-house clicks
     * return without doing anything.
     */
    CustomerDetailBean customerDetailBean;
    /**
     * Houses chosen for sharing. Sale and rent items share this list, so an item is identified by
     * its id together with its shareStatus. The share button shows the sum of this list's size and
     * addNewHouseCartList's size.
     */
    public ArrayList<HouseListItemDto> addHouseCartList = new ArrayList<>(); //二手房，租房
    public ArrayList<NewHouseListItemDto> addNewHouseCartList = new ArrayList<>();//新房
    private RelativeLayout rootView;
    /**
     * Local copies of the counts. The delete methods decrement them without a server round trip,
     * so they hold until the next countCartHouse response resets them through refreshCount.
     */
    int totalCount, saleTotal, rentTotal, newHouseTotal;
    UMShareHelper umShareHelper = new UMShareHelper(this);
    /**
     * Path returned by createRoomListVXCode and passed to shareMicroProgram in toShareWeiXin.
     */
    String roomVXpath; //获取房源列表微信小程序码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_house_car);
        // getInitData must run first because both requests below send customerId. initView must
        // run before initListener, which attaches listeners to the views initView looks up.
        getInitData();
        initView();
        initListener();
        countCartHouse();
        getCustomerDetail();
    }

    private void getInitData(){
        customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        countCartHouse = (CountCartHouse) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
    }

    private void initView() {
        // Registration here is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.tv_match_house).setOnClickListener(this);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        mPager = (NoScrollViewPager) findViewById(R.id.main_pager);
        svEmpty = findViewById(R.id.sv_empty);
        llHouseCart = findViewById(R.id.ll_house_cart);
        tvCustomer = findViewById(R.id.tv_customer);
        tvHouseCount = findViewById(R.id.tv_house_count);
        tvMatchHouse = findViewById(R.id.tv_match_house);
        //分享
        llAddShare = findViewById(R.id.ll_add_share);
        rlAddHouseCart = findViewById(R.id.rl_add_house_cart);
        rlShare = findViewById(R.id.rl_share);
        //分享选择
        llSelectShare = findViewById(R.id.ll_select_share);
        cbSelectAllSale = (CheckBox) findViewById(R.id.cb_select_all_sale);
        cbSelectAllRent = (CheckBox) findViewById(R.id.cb_select_all_rent);
        cbSelectAllNew = (CheckBox) findViewById(R.id.cb_select_all_new);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvShare = (TextView) findViewById(R.id.tv_share);

        rlAddHouseCart.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // With paging disabled, pages change only through taps on the tab strip.
        mPager.setPagingEnabled(false);//viewpager禁止滑动
        // The adapter is set now, but the tab strip is bound only in refreshCount through
        // setViewPager, so tabs appear only once a count response reports a total above zero.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Three pages with a limit of 2 keep every page attached. The fragments held in mCaches
        // therefore stay live for checkAll, closeSwiplayout and setShareMode.
        mPager.setOffscreenPageLimit(2); //三页都不会被回收.这么多fragment就会都被保存
    }

    private void initListener() {
        // Each all-select box maps to a fixed page index: 0 for sale, 1 for rent and 2 for new
        // houses. A setChecked call from code also fires these listeners when the state changes,
        // which the cancel click relies on.
        cbSelectAllSale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkAll(isChecked, 0);
            }
        });

        cbSelectAllRent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkAll(isChecked, 1);
            }
        });

        cbSelectAllNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkAll(isChecked, 2);
            }
        });

        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the all-select box for the shown page stays visible, using the same index
                // mapping as the share click.
                if (position == 0) {
                    cbSelectAllSale.setVisibility(View.VISIBLE);
                    cbSelectAllRent.setVisibility(View.GONE);
                    cbSelectAllNew.setVisibility(View.GONE);
                } else if (position == 1) {
                    cbSelectAllSale.setVisibility(View.GONE);
                    cbSelectAllRent.setVisibility(View.VISIBLE);
                    cbSelectAllNew.setVisibility(View.GONE);
                } else if (position == 2) {
                    cbSelectAllSale.setVisibility(View.GONE);
                    cbSelectAllRent.setVisibility(View.GONE);
                    cbSelectAllNew.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Any change in scroll state closes open swipe rows on every cached page.
                closeSwiplayout();
            }
        });
    }

    /**
     * 统计房车数量
     */
    private void countCartHouse() {
        // GET with the customer id. On success the result replaces the stored counts and
        // refreshCount redraws the tabs. On failure the server message is toasted if present, a
        // network error gives a generic toast, and the earlier counts and tabs are kept.
        AndroidNetworking.get(UrlConstant.COUNT_CART_HOUSE)
                .addQueryParameter("privateCustomerId", customerId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CountCartHouse>>() {
                }, new ParsedRequestListener<ReturnResult<CountCartHouse>>() {
                    @Override
                    public void onResponse(ReturnResult<CountCartHouse> response) {
                        if (response.isSucceed() && response.result != null) {
                            countCartHouse = response.result;
                            refreshCount();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastHelper.ToastSht(response.message, getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(getString(R.string.common_server_error), getApplicationContext());
                    }
                });
    }

    /**
     * 获取客户信息
     */
    public void getCustomerDetail() {
        // POST whose body is the JSON {"id": customerId} built in getUpJson, while getParams
        // returns null. On success the title becomes the contact name followed by "的配房车", and the
        // name is also shown in tvCustomer.
        QFBaseOkhttpRequest<CustomerDetailBean> requst = new QFBaseOkhttpRequest<CustomerDetailBean>(this, UrlConstant.CUSTOMER_INIT_PRIVATE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CustomerDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("id", customerId);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerDetailBean> returnResult) {
                super.onNormalResult(returnResult);
                if (returnResult.isSucceed() && returnResult.result != null) {
                    customerDetailBean = returnResult.result;
                    TextView tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
                    tvTopTitle.setText(customerDetailBean.contactName + "的配房车");
                    tvCustomer.setText(customerDetailBean.contactName);
                }
            }
        };

        requst.execute();
    }

    /**
     * 结合checked,全选保存集合；
     * 设置全选(注意新房)
     *
     * @param position
     */
    private void checkAll(boolean isChecked, int position) {
        if (position == 0 || position == 1) {
            CustomerHouseCarFragment houseCarFragment = (CustomerHouseCarFragment) mCaches.get(position);
            if (houseCarFragment != null) {
                houseCarFragment.selectAll(isChecked);
                if (isChecked) {
                    // When the selection is empty there is nothing to compare against, so the else
                    // branch appends the whole valid list in one step.
                    if (!ArrayUtils.isEmpty(addHouseCartList) && !ArrayUtils.isEmpty(houseCarFragment.validHouseCartList)) {
                        for (int i = 0; i < houseCarFragment.validHouseCartList.size(); i++) {
                            HouseListItemDto carHouse = houseCarFragment.validHouseCartList.get(i);
                            boolean isContains = false;
                            for (int j = 0; j < addHouseCartList.size(); j++) {
                                HouseListItemDto addedHouse = addHouseCartList.get(j);
                                if (TextUtils.equals(carHouse.shareStatus, addedHouse.shareStatus) && TextUtils.equals(carHouse.id, addedHouse.id)) {
                                    isContains = true;
                                    break;
                                }
                            }

                            if (!isContains) {
                                addHouseCartList.add(carHouse);
                            }
                        }
                    } else {
                        addHouseCartList.addAll(houseCarFragment.validHouseCartList);
                    }
                } else {
                    // Unchecking with an empty selection or an empty valid list leaves the
                    // selection as it is.
                    if (!ArrayUtils.isEmpty(addHouseCartList) && !ArrayUtils.isEmpty(houseCarFragment.validHouseCartList)) {
                        for (int i = 0; i < houseCarFragment.validHouseCartList.size(); i++) {
                            HouseListItemDto carHouse = houseCarFragment.validHouseCartList.get(i);
                            boolean isContains = false;
                            for (int j = 0; j < addHouseCartList.size(); j++) {
                                HouseListItemDto addedHouse = addHouseCartList.get(j);
                                if (TextUtils.equals(carHouse.shareStatus, addedHouse.shareStatus) && TextUtils.equals(carHouse.id, addedHouse.id)) {
                                    isContains = true;
                                    break;
                                }
                            }
                            if (isContains) {
                                addHouseCartList.remove(carHouse);
                            }
                        }
                    }
                }

                // The label counts both selection lists together and falls back to the plain word
                // when both are empty.
                if (ArrayUtils.isEmpty(addHouseCartList) && ArrayUtils.isEmpty(addNewHouseCartList)) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText("分享(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
                }
            }
        } else if (position == 2) {
            // The new-house branch follows the same steps against addNewHouseCartList, using
            // newHouseCartList on this activity for its bounds and its emptiness checks.
            CustomerNewHouseCarFragment newHouseCarFragment = (CustomerNewHouseCarFragment) mCaches.get(position);
            if (newHouseCarFragment != null) {
                newHouseCarFragment.selectAll(isChecked);
                if (isChecked) {
                    if (!ArrayUtils.isEmpty(addNewHouseCartList) && !ArrayUtils.isEmpty(newHouseCartList)) {
                        for (int i = 0; i < newHouseCartList.size(); i++) {
                            NewHouseListItemDto carHouse = newHouseCarFragment.newHouseCartList.get(i);
                            boolean isContains = false;
                            for (int j = 0; j < addNewHouseCartList.size(); j++) {
                                NewHouseListItemDto addedHouse = addNewHouseCartList.get(j);
                                if (TextUtils.equals(carHouse.shareStatus, addedHouse.shareStatus) && TextUtils.equals(carHouse.id, addedHouse.id)) {
                                    isContains = true;
                                    break;
                                }
                            }

                            if (!isContains) {
                                addNewHouseCartList.add(carHouse);
                            }
                        }
                    } else {
                        addNewHouseCartList.addAll(newHouseCartList);
                    }
                } else {
                    if (!ArrayUtils.isEmpty(addNewHouseCartList) && !ArrayUtils.isEmpty(newHouseCartList)) {
                        for (int i = 0; i < newHouseCartList.size(); i++) {
                            NewHouseListItemDto carHouse = newHouseCarFragment.newHouseCartList.get(i);
                            boolean isContains = false;
                            for (int j = 0; j < addNewHouseCartList.size(); j++) {
                                NewHouseListItemDto addedHouse = addNewHouseCartList.get(j);
                                if (TextUtils.equals(carHouse.shareStatus, addedHouse.shareStatus) && TextUtils.equals(carHouse.id, addedHouse.id)) {
                                    isContains = true;
                                    break;
                                }
                            }
                            if (isContains) {
                                addNewHouseCartList.remove(carHouse);
                            }
                        }
                    }
                }
                if (ArrayUtils.isEmpty(addHouseCartList) && ArrayUtils.isEmpty(addNewHouseCartList)) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText("分享(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
                }
            }
        }
    }

    private void refreshCount() {
        // A null count or a total of zero or less shows the empty view and hides the cart.
        // Otherwise the totals are stored and the titles are rebuilt. For example, total 7 with
        // sale 3, rent 2 and new 2 gives "7" and titles ending in (3), (2) and (2).
        if (countCartHouse == null || countCartHouse.total <= 0) {
            svEmpty.setVisibility(View.VISIBLE);
            llHouseCart.setVisibility(View.GONE);
        } else {
            svEmpty.setVisibility(View.GONE);
            llHouseCart.setVisibility(View.VISIBLE);
            tvHouseCount.setText(String.valueOf(countCartHouse.total));
            //标题
            saleTotal = countCartHouse.saleTotal;
            rentTotal = countCartHouse.rentTotal;
            newHouseTotal = countCartHouse.newHouseTotal;
            totalCount = countCartHouse.total;
            mTitles[0] = "二手房" + "(" + countCartHouse.saleTotal + ")";
            mTitles[1] = "租房" + "(" + countCartHouse.rentTotal + ")";
            mTitles[2] = "新房" + "(" + countCartHouse.newHouseTotal + ")";
            // Binding the pager again makes the strip read the new titles. Style, background and
            // underline are then set again after the rebind.
            mTabStrip.setViewPager(mPager);
            ViewUtils.setTabStyle(this, mTabStrip);
            mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));
            mTabStrip.setUnderlineHeight(0);
        }
    }

    /**
     * 刷新房车数
     */
    public void deleteRefreshCount(String shareStatus, HouseListItemDto deletedHouseItem) {
        // Adjusts the counts locally instead of asking the server. A shareStatus of "SALE" or
        // "RENT" picks which counter drops, and any other value lowers only the total. For
        // example, total 7 and sale 3 become 6 and "二手房(2)" after a SALE delete.
        totalCount--;
        tvHouseCount.setText(String.valueOf(totalCount));

        if (TextUtils.equals("SALE", shareStatus)) {
            saleTotal--;
            mTitles[0] = "二手房" + "(" + saleTotal + ")";
            mTitles[1] = "租房" + "(" + rentTotal + ")";
            mTitles[2] = "新房" + "(" + newHouseTotal + ")";
        } else if (TextUtils.equals("RENT", shareStatus)) {
            rentTotal--;
            mTitles[0] = "二手房" + "(" + saleTotal + ")";
            mTitles[1] = "租房" + "(" + rentTotal + ")";
            mTitles[2] = "新房" + "(" + newHouseTotal + ")";
        }
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));
        mTabStrip.setUnderlineHeight(0);

        // Removes the deleted house from the matching full list, found by the pair (shareStatus,
        // id). The loop breaks right after the removal, so the for-each iterator is never advanced
        // over the changed list.
        if (TextUtils.equals("SALE", shareStatus) && !ArrayUtils.isEmpty(saleHouseCartList)) {
            for (HouseListItemDto houseItem : saleHouseCartList) {
                if (TextUtils.equals(houseItem.shareStatus, deletedHouseItem.shareStatus)
                        && TextUtils.equals(houseItem.id, deletedHouseItem.id)) {
                    saleHouseCartList.remove(deletedHouseItem);
                    break;
                }
            }
        } else if (TextUtils.equals("RENT", shareStatus) && !ArrayUtils.isEmpty(rentHouseCartList)) {
            for (HouseListItemDto houseItem : rentHouseCartList) {
                if (TextUtils.equals(houseItem.shareStatus, deletedHouseItem.shareStatus)
                        && TextUtils.equals(houseItem.id, deletedHouseItem.id)) {
                    rentHouseCartList.remove(deletedHouseItem);
                    break;
                }
            }
        }

        // Announces the swipe deletion on the bus. None of the handlers in this class subscribes
        // to this event type.
        EventBus.getDefault().post(new EventMessage.SwipeDeleteHouseCarEvent());
    }

    /**
     * 刷新新房房车数
     */
    public void deleteNewRefreshCount(NewHouseListItemDto deletedHouseItem) {
        // Does the same as deleteRefreshCount for a new house: it lowers the total and
        // newHouseTotal, rebuilds all three titles and removes the house from newHouseCartList.
        totalCount--;
        tvHouseCount.setText(String.valueOf(totalCount));

        newHouseTotal--;
        mTitles[0] = "二手房" + "(" + saleTotal + ")";
        mTitles[1] = "租房" + "(" + rentTotal + ")";
        mTitles[2] = "新房" + "(" + newHouseTotal + ")";
        mTabStrip.setViewPager(mPager);
        ViewUtils.setTabStyle(this, mTabStrip);
        mTabStrip.setBackgroundColor(getResources().getColor(R.color.res_top_bg));
        mTabStrip.setUnderlineHeight(0);

        for (NewHouseListItemDto houseItem : newHouseCartList) {
            if (TextUtils.equals(houseItem.shareStatus, deletedHouseItem.shareStatus)
                    && TextUtils.equals(houseItem.id, deletedHouseItem.id)) {
                newHouseCartList.remove(deletedHouseItem);
                break;
            }
        }

        EventBus.getDefault().post(new EventMessage.SwipeDeleteHouseCarEvent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the match screen with only the customer detail, and only once that detail has
        // loaded.
        if (id == R.id.tv_match_house) {
            if (customerDetailBean == null) {
                return;
            }
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.OBJECT_KEY, customerDetailBean);
            SystemUtil.gotoActivity(this, QFCustomeMatchHouseActivity.class, false, params);
        } else if (id == R.id.rl_add_house_cart) {
            if (customerDetailBean == null) {
                return;
            }
            // Passes the customer detail, the sale and rent cart merged into one list, the
            // new-house cart and totalCount to the match screen.
            closeSwiplayout();
            ArrayList<HouseListItemDto> totalHouseCartList = new ArrayList<>();
            totalHouseCartList.addAll(saleHouseCartList);
            totalHouseCartList.addAll(rentHouseCartList);
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.OBJECT_KEY, customerDetailBean);
            params.put(ExtraConstant.OBJECT_KEY1, totalHouseCartList);
            params.put(ExtraConstant.OBJECT_KEY2, newHouseCartList);
            params.put(ExtraConstant.INT_KEY, totalCount);
            SystemUtil.gotoActivity(this, QFCustomeMatchHouseActivity.class, false, params);
        } else if (id == R.id.rl_share) {
            // Enters share mode: the add or share bar is replaced by the selection bar, the
            // all-select box for the current page is shown, and every cached fragment switches
            // into share mode.
            closeSwiplayout();
            llAddShare.setVisibility(View.GONE);
            llSelectShare.setVisibility(View.VISIBLE);
            if (mPager.getCurrentItem() == 0) {
                cbSelectAllSale.setVisibility(View.VISIBLE);
                cbSelectAllRent.setVisibility(View.GONE);
                cbSelectAllNew.setVisibility(View.GONE);
            } else if (mPager.getCurrentItem() == 1) {
                cbSelectAllSale.setVisibility(View.GONE);
                cbSelectAllRent.setVisibility(View.VISIBLE);
                cbSelectAllNew.setVisibility(View.GONE);
            } else if (mPager.getCurrentItem() == 2) {
                cbSelectAllSale.setVisibility(View.GONE);
                cbSelectAllRent.setVisibility(View.GONE);
                cbSelectAllNew.setVisibility(View.VISIBLE);
            }
            setShareMode(true);
        } else if (id == R.id.tv_cancel) {
            // Leaves share mode. Clearing each box fires checkAll(false, index) for any box that
            // was checked. Both selection lists are then cleared anyway, which also drops items
            // picked one by one.
            closeSwiplayout();
            llAddShare.setVisibility(View.VISIBLE);
            llSelectShare.setVisibility(View.GONE);
            setShareMode(false);
            //全选
            cbSelectAllSale.setChecked(false);
            cbSelectAllRent.setChecked(false);
            cbSelectAllNew.setChecked(false);

            tvShare.setText("分享");
            addHouseCartList.clear();
            addNewHouseCartList.clear();
        } else if (id == R.id.tv_share) {
            // At least one selected house is required before any share request starts.
            if (ArrayUtils.isEmpty(addHouseCartList) && ArrayUtils.isEmpty(addNewHouseCartList)) {
                ToastHelper.ToastLg("请选择要分享给客户的房源~", this);
                return;
            }
            createShare();
        }
    }

    private void closeSwiplayout() {
        // Slots are checked for null because fragments exist only after the pager has asked
        // getItem for that page. Each cast follows the index layout described on mCaches.
        if (mCaches.get(0) != null) {
            ((CustomerHouseCarFragment) mCaches.get(0)).closeSwipLayout();
        }

        if (mCaches.get(1) != null) {
            ((CustomerHouseCarFragment) mCaches.get(1)).closeSwipLayout();
        }

        if (mCaches.get(2) != null) {
            ((CustomerNewHouseCarFragment) mCaches.get(2)).closeSwipLayout();
        }
    }


    /**
     * 点击分享，设置选择模式/退出
     */
    private void setShareMode(boolean isShareMode) {
        // Leaving share mode also clears every cached fragment's own selection. Entering share
        // mode leaves those selections as they are.
        CustomerHouseCarFragment saleHouseCarFragment = (CustomerHouseCarFragment) mCaches.get(0);
        if (saleHouseCarFragment != null) {
            saleHouseCarFragment.setShareMode(isShareMode);
            if (!isShareMode) {
                saleHouseCarFragment.selectAll(false);
            }
        }

        CustomerHouseCarFragment rentHouseCarFragment = (CustomerHouseCarFragment) mCaches.get(1);
        if (rentHouseCarFragment != null) {
            rentHouseCarFragment.setShareMode(isShareMode);
            if (!isShareMode) {
                rentHouseCarFragment.selectAll(false);
            }
        }

        CustomerNewHouseCarFragment newHouseCarFragment = (CustomerNewHouseCarFragment) mCaches.get(2);
        if (newHouseCarFragment != null) {
            newHouseCarFragment.setShareMode(isShareMode);
            if (!isShareMode) {
                newHouseCarFragment.selectAll(false);
            }
        }
    }

    /**
     * 获取分享链接
     */
    private void createShare() {
        // The loading dialog opened here is closed only in the error paths or in
        // createRoomListVXCode's response, so it stays up across both requests. If the put throws,
        // the request is still sent, without ids.
        showRequestDialog("加载中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ids", generateIds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.CREATE_SHARE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CreateShareBean>>() {
                }, new ParsedRequestListener<ReturnResult<CreateShareBean>>() {
                    @Override
                    public void onResponse(ReturnResult<CreateShareBean> response) {
                        if (response.isSucceed() && response.result != null) {
                            createRoomListVXCode(response.result);
                        } else {
                            canceRequestDialog();
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastHelper.ToastSht(response.message, getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        ToastHelper.ToastSht(getString(R.string.common_server_error), getApplicationContext());
                    }
                });
    }

    /**
     * Builds the id array from houseCartId. Sale and rent items with inValid set are skipped,
     * while new-house items are added without that check. For example, three sale or rent picks
     * with one invalid plus one new house give three ids, and "3" is recorded by the click
     * statistic.
     */
    private JSONArray generateIds() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < addHouseCartList.size(); i++) {
            HouseListItemDto house = addHouseCartList.get(i);
            if (!house.inValid) {
                array.put(house.houseCartId);
            }
        }

        for (int i = 0; i < addNewHouseCartList.size(); i++) {
            NewHouseListItemDto house = addNewHouseCartList.get(i);
            array.put(house.houseCartId);
        }

        ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.HOUSE_CART_SHARE.name(), "houseCount", String.valueOf(array.length()));
        return array;
    }

    /**
     * 创建房源列表推广链接
     */
    private void createRoomListVXCode(CreateShareBean createShareBean) {
        // Marks the share as a mini program before the bean is posted as the JSON body.
        createShareBean.shareMode = ShareTypeEnum.MICRO_PROGRAM.name();
        AndroidNetworking.post("https://openapi.house-portal.example/openapi/marketing/createRoomListVXCode")
                .addApplicationJsonBody(createShareBean)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ShareRoomVXcode>>() {
                }, new ParsedRequestListener<ReturnResult<ShareRoomVXcode>>() {
                    @Override
                    public void onResponse(ReturnResult<ShareRoomVXcode> response) {
                        // The dialog is closed before the result is checked. Any failure shows a
                        // toast and no share is started.
                        canceRequestDialog();
                        if (response.isSucceed() && response.result != null) {
                            roomVXpath = response.result.roomVXpath;
                            toShareWeiXin();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastHelper.ToastSht(response.message, QFCustomeHouseCarActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    private void toShareWeiXin() {
        // The same generated message fills both text arguments. The dialog shown at start is
        // closed on every outcome: result, error or cancel.
        umShareHelper.shareMicroProgram(getShareUrl(), getShareImg(), genCircleMsg(), genCircleMsg(), roomVXpath, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showRequestDialog("启动微信中,请稍后...");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                canceRequestDialog();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                canceRequestDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                canceRequestDialog();
            }
        });
    }

    private String getShareUrl() {
        return "https://m.house-portal.example";
    }

    private String getShareImg() {
        // Passes the default drawable's resource id, as a string, through Scheme.DRAWABLE.wrap.
        return Scheme.DRAWABLE.wrap("" + R.drawable.res_qf_default);
    }

    private String genCircleMsg() {
        // When there is no login user, an empty name goes between the fixed prefix and suffix.
        LoginUser user = ServiceComponentUtil.getLoginUser();
        return new StringBuilder().append("家园地产-").append(user != null ? user.name : "").append("  为您精选优质好房").toString();
    }

    /**
     * 点击添加房源到分享列表
     *
     * @param position
     * @param isHouseChecked
     * @param itemDto
     */
    public void clickAddHouse(int position, boolean isHouseChecked, HouseListItemDto itemDto, String shareStatus) {
        // Checking adds the item only if the pair (id, shareStatus) is not already selected.
        // Unchecking removes it only if that pair is found. The label is updated in either case,
        // and after an add the list cannot be empty.
        if (isHouseChecked) {
            if (!containsItem(itemDto, shareStatus)) {
                addHouseCartList.add(itemDto);
                tvShare.setText("分享" + "(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
            }
        } else {
            if (containsItem(itemDto, shareStatus)) {
                addHouseCartList.remove(itemDto);
                if (ArrayUtils.isEmpty(addHouseCartList) && ArrayUtils.isEmpty(addNewHouseCartList)) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText("分享" + "(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
                }
            }
        }
    }

    /**
     * 点击添加房源到分享列表
     *
     * @param position
     * @param isHouseChecked
     * @param itemDto
     */
    public void clickAddNewHouse(int position, boolean isHouseChecked, NewHouseListItemDto itemDto, String shareStatus) {
        // Does the same as clickAddHouse for new houses, against addNewHouseCartList.
        if (isHouseChecked) {
            if (!containsItem(itemDto, shareStatus)) {
                addNewHouseCartList.add(itemDto);
                tvShare.setText("分享" + "(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
            }
        } else {
            if (containsItem(itemDto, shareStatus)) {
                addNewHouseCartList.remove(itemDto);
                if (ArrayUtils.isEmpty(addHouseCartList) && ArrayUtils.isEmpty(addNewHouseCartList)) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText("分享" + "(" + (addHouseCartList.size() + addNewHouseCartList.size()) + ")");
                }
            }
        }
    }

    /**
     * 是否包含该房源
     *
     * @param itemDto
     */
    private boolean containsItem(HouseListItemDto itemDto, String shareStatus) {
        // Compares against the shareStatus passed in, not the item's own field, so the caller's
        // status decides whether a sale or a rent entry matches.
        if (!ArrayUtils.isEmpty(addHouseCartList)) {
            for (HouseListItemDto house : addHouseCartList) {
                if (TextUtils.equals(itemDto.id, house.id) && TextUtils.equals(shareStatus, house.shareStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches new houses the same way, by id and the given shareStatus.
     */
    private boolean containsItem(NewHouseListItemDto itemDto, String shareStatus) {
        if (!ArrayUtils.isEmpty(addNewHouseCartList)) {
            for (NewHouseListItemDto house : addNewHouseCartList) {
                if (TextUtils.equals(itemDto.id, house.id) && TextUtils.equals(shareStatus, house.shareStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackClick(View v) {
        // Open swipe rows are closed before the screen is left. onBackPressed does the same.
        closeSwiplayout();
        super.onBackClick(v);
    }

    @Override
    public void onBackPressed() {
        closeSwiplayout();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity. Clearing the cache drops
        // the references to its fragments.
        EventBus.getDefault().unregister(this);
        if (mCaches != null) {
            mCaches.clear();
        }
    }

    public void SetHouseCarList(ArrayList<HouseListItemDto> houseCarList, String shareStatus){
        // Replaces the sale or rent list and writes shareStatus onto every item, which changes the
        // caller's objects, so that later (id, shareStatus) comparisons match. Any other status
        // leaves both lists as they were. A null or empty input leaves the chosen list empty.
        if (TextUtils.equals("SALE", shareStatus)) {
            saleHouseCartList.clear();
            if (!ArrayUtils.isEmpty(houseCarList)) {
                for (HouseListItemDto houseItem : houseCarList) {
                    houseItem.shareStatus = shareStatus;
                    saleHouseCartList.add(houseItem);
                }
            }
        } else if (TextUtils.equals("RENT", shareStatus)) {
            rentHouseCartList.clear();
            if (!ArrayUtils.isEmpty(houseCarList)) {
                for (HouseListItemDto houseItem : houseCarList) {
                    houseItem.shareStatus = shareStatus;
                    rentHouseCartList.add(houseItem);
                }
            }
        }
    }

    public void SetNewHouseCarList(ArrayList<NewHouseListItemDto> newHouseCarlist, String shareStatus){
        // Always replaces the new-house list and stamps the given status on each item, whatever
        // that status is.
        newHouseCartList.clear();
        if (!ArrayUtils.isEmpty(newHouseCarlist)) {
            for (NewHouseListItemDto houseItem : newHouseCarlist) {
                houseItem.shareStatus = shareStatus;
                newHouseCartList.add(houseItem);
            }
        }
    }

    /**
     * eventBus通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddHouseCarEvent event) {
        // Each of the four cart events reloads the counts. They run on the main thread because
        // refreshCount updates views.
        countCartHouse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DeleteHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddToHouseCarEvent event) {
        countCartHouse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DeleteFromHouseCarEvent event) {
        countCartHouse();
    }

    /**
     * State-saving pager adapter that serves fragments from mCaches instead of building a new
     * fragment on each request.
     */
    class FragmentPagerAdapter extends FragmentStatePagerAdapter {
        boolean isRefreshTitle = false;

        FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Sets the flag that makes getItem rebuild fragments and asks the pager to refresh its
         * pages.
         */
        public void setRefreshTitle() {
            isRefreshTitle = true;
            notifyDataSetChanged();
        }

        @Override
        public Parcelable saveState() {
            // Returning null gives the pager no saved adapter state to restore, so pages come back
            // only through getItem and mCaches.
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            // Cached fragments are reused across page requests within this activity instance.
            // A fragment is rebuilt only when the slot
            // is empty or isRefreshTitle is set. Once setRefreshTitle has run, every later getItem
            // call builds a new fragment, because the flag is never reset.
            Fragment fragment = mCaches.get(i);
            if (fragment == null || isRefreshTitle) {
                if (i == 0) {
                    fragment = CustomerHouseCarFragment.newInstance(customerId, "SALE");
                } else if (i == 1) {
                    fragment = CustomerHouseCarFragment.newInstance(customerId, "RENT");
                } else if (i == 2) {
                    fragment = CustomerNewHouseCarFragment.newInstance(customerId);
                }
                mCaches.put(i, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // mTitles is never set to null in this class, so this gives three pages.
            return mTitles != null ? mTitles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles != null ? mTitles[position] : super.getPageTitle(position);
        }
    }
}
