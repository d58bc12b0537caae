/*
 * Lets the signed-in agent build a share of several house listings. The header shows the agent's
 * card: name, phone and photo, plus tags fetched from the server. The list starts with the house
 * passed in the launching intent, and houses are added through a picker screen or removed one by
 * one. Once two or more are listed, their ids are posted to the server and a hybrid share page
 * opens with the returned value. mSelectHouseList is the shared state: onActivityResult merges
 * into it, the delete and clear buttons shrink it, and setHousedata rebuilds the rows from it. An
 * EventBus subscription, registered in onCreate and dropped in onDestroy, reloads the card tags
 * after an edit event.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.BusinessCardBean;
import com.calriria.agent.house.qenum.CardEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One click listener serves the toolbar, the card buttons and the add and clear buttons,
 * dispatching on the clicked view's id in onClick.
 */
public class QFHouseShareMutiHouseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the house picker; onActivityResult ignores results that do not carry it.
     */
    private static final int RQ_HOUSE = 100;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;
    private LinearLayout mLlMainBusiness;
    private LinearLayout mLlMainGarden;
    private TextView mTvModifyCard;

    private TextView mTvClear;
    private TextView mTvCount;
    private LinearLayout mLlEmptyHouse;
    private ScrollView mSvHouse;
    /**
     * Holds one inflated row per selected house; setHousedata empties it before adding the rows
     * again.
     */
    private LinearLayout MllMainRecommendHouse;

    //名片业务、片区
    private ArrayList<BusinessCardBean> businessList = new ArrayList<>();
    /**
     * Both tag lists are appended to by setCardData on every card load and are not cleared there.
     */
    private ArrayList<BusinessCardBean> areaList = new ArrayList<>();

    /**
     * Houses chosen for the share, in display order; ids are kept distinct by the merge in
     * onActivityResult, and entry 0 is the one handed to the share page.
     */
    private List<HouseListItemDto> mSelectHouseList = new ArrayList<>();

    /**
     * Read once when the activity object is built; null means no signed-in user, and most uses
     * below check for that.
     */
    LoginUser user = ServiceComponentUtil.getLoginUser();

    /**
     * Only used as the denominator of the count label, for example "3/6".
     */
    private int maxCount = 6;

    private HouseDetailBean houseDetailBean;
    /**
     * Cover image url from the launching intent, shown on the row for the house seeded from the
     * intent.
     */
    String firsrImageUrl;
    /**
     * Listing kind from the intent; addHouseItem compares it with "SALE" to choose sale or rent
     * pricing, and it is also sent to the picker and to the share page.
     */
    String houseState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_share_muti_house);
        EventBus.getDefault().register(this);
        // Must run before initHouseData, which builds the first row from these extras, and
        // initView must run before any request or row touches the bound views.
        getInitData();
        initView();
        getNewBusinessCard();
        initHouseData();
    }

    /**
     * Reads the three launch extras; when the detail object is missing, no house is seeded and the
     * list starts empty.
     */
    private void getInitData() {
        houseDetailBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        firsrImageUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {
        findViewById(R.id.tvTopTitle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("多房源分享");

        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        ((TextView) findViewById(R.id.tvSubmit)).setText("预览");  //预览
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        findViewById(R.id.iv_message).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_message).setOnClickListener(this);
        findViewById(R.id.iv_call).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_call).setOnClickListener(this);

        findViewById(R.id.tv_add_house).setOnClickListener(this);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mLlMainBusiness = findViewById(R.id.ll_main_business_tag);
        mLlMainGarden = findViewById(R.id.ll_main_garden_tag);
        mTvModifyCard = findViewById(R.id.tv_modify_card);
        mTvModifyCard.setVisibility(View.VISIBLE);
        mTvModifyCard.setOnClickListener(this);

        mTvClear = findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mTvCount = findViewById(R.id.tv_count);
        mSvHouse = findViewById(R.id.sv_house);
        MllMainRecommendHouse = findViewById(R.id.ll_main_recommend_house);
        mLlEmptyHouse = findViewById(R.id.ll_empty_house);


        // Without a logged-in user the header keeps whatever the layout shows by default.
        if (user != null) {
            mTvName.setText(user.name);
            mTvPhone.setText(StringUtils.formatPhoneType(user.phone));
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(mIvHead, user.photoUrl)
                    .error(R.drawable.res_default_head)
                    .placeholder(R.drawable.res_default_head)
                    .build());

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取最新名片数据
     */
    private void getNewBusinessCard() {
        // Loads the agent's card tags by person id; a successful reply rebuilds both tag rows
        // through setCardData.
        QFBaseOkhttpRequest<List<BusinessCardBean>> request = new QFBaseOkhttpRequest<List<BusinessCardBean>>(this, UrlConstant.BUSINESSCARDDATA_GETBYPERSONID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<BusinessCardBean>>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // With no user, an empty id is sent rather than skipping the request.
                params.put("id", user != null ? user.id : "");
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<BusinessCardBean>> result) {
                // Only a successful reply with a non-null list reaches setCardData; otherwise the
                // current tags stay on screen.
                if (result.isSucceed() && result != null && result.result != null) {
                    setCardData(result.result);
                }
            }
        };

        request.execute();
    }

    /**
     * Empties both tag rows first, so a reload after a card edit does not stack duplicates. It
     * then inflates one label per bean: AREA beans go to the business row, GARDEN beans to the
     * garden row, and any other type is skipped.
     */
    private void setCardData(List<BusinessCardBean> result) {
        mLlMainBusiness.removeAllViews();
        mLlMainGarden.removeAllViews();
        if (!ArrayUtils.isEmpty(result)) {
            for (BusinessCardBean cardBean : result) {
                if (CardEnum.AREA.name().equals(cardBean.getType())) {
                    businessList.add(cardBean);
                    View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText(cardBean.getTargetName());
                    mLlMainBusiness.addView(view);

                } else if (CardEnum.GARDEN.name().equals(cardBean.getType())) {
                    areaList.add(cardBean);
                    View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText(cardBean.getTargetName());
                    mLlMainGarden.addView(view);

                }
            }
        }
    }

    /**
     * Converts the detail passed in into a list entry so the screen opens with that house already
     * listed; nothing happens when no detail was given.
     */
    private void initHouseData() {
        if (houseDetailBean != null) {
            HouseListItemDto itemDto = new HouseListItemDto();
            itemDto.id = houseDetailBean.id;
            itemDto.coverUrl = firsrImageUrl;
            itemDto.gardenName = houseDetailBean.gardenName;
            itemDto.businessAreaName = houseDetailBean.businessName;
            // A null or zero price leaves salePrice unset, and addHouseItem then leaves the price
            // text untouched.
            if (houseDetailBean.price != null && houseDetailBean.price !=0) {
                itemDto.salePrice = String.valueOf(MathUtils.plainDescDouble(houseDetailBean.price, 0));
            }

            if (houseDetailBean.houseStateDto!=null){
                itemDto.houseStatus = houseDetailBean.houseStateDto.id;
            }
            // String.valueOf on a null Double gives "null", so buildArea can hold that text when
            // the detail lacks it. A missing rent leaves rentPrice unset.
            if (houseDetailBean.rent != null) {
                itemDto.rentPrice = String.valueOf(houseDetailBean.rent);
            }
            itemDto.bedRoom = houseDetailBean.bedRoom;
            itemDto.livingRoom = houseDetailBean.livingRoom;
            itemDto.geographicalRegionName = houseDetailBean.regionName;
            itemDto.buildArea = String.valueOf(houseDetailBean.buildArea);
            if (houseDetailBean.directionDto!=null){
                itemDto.direction = houseDetailBean.directionDto.name;

            }

            // Null fields fall back to 0 here, so the positive checks below simply skip the unit
            // prices.
            double price = 0;
            double buildArea = 0;

            if (houseDetailBean.price!=null){
                price = houseDetailBean.price;
            }
            if (houseDetailBean.buildArea!=null){
                buildArea = houseDetailBean.buildArea;
            }
            double rent = 0;
            if (houseDetailBean.rent!=null){
                rent = houseDetailBean.rent;
            }

            // Unit prices are only worked out when both values are positive, so there is never a
            // division by zero. The price is in 万: price 300 over 100 ㎡ gives 30000.
            if (price > 0 && buildArea > 0) {
                itemDto.saleUnitPrice = MathUtils.plainDescDouble(price * 10000 / buildArea, 0);
            }
            if (rent > 0 && buildArea > 0) {
                // Rent per square metre, for example rent 6000 over 100 ㎡ gives 60.
                itemDto.rentUnitPrice = MathUtils.plainDescDouble(rent / buildArea, 0);
            }

            // Added to the list before addHouseItem runs, so its size check sees this entry; with
            // one house the preview stays grey.
            mSelectHouseList.add(itemDto);
            addHouseItem(itemDto,true);
            mTvCount.setText("1/" + maxCount);
        }
    }


    @Override
    public void onClick(View v) {
        // Opens the SMS composer addressed to the logged-in user's phone with an empty body;
        // without a user or phone the tap does nothing.
        if (v.getId() == R.id.iv_message) {
            if (user == null || TextUtils.isEmpty(user.phone)) {
                return;
            }
            Uri uri = Uri.parse("smsto:" + user.phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
            startActivity(intent);

        } else if (v.getId() == R.id.iv_call) {
            if (user == null || TextUtils.isEmpty(user.phone)) {
                return;
            }
            // ACTION_DIAL only fills the number into the dialer, and the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.phone));
            startActivity(intent);
        } else if (v.getId() == R.id.tv_modify_card) {
            // The card editor gets the user id; the subscriber at the end of this class reloads
            // the tags when a ModifyCardSuccessEvent arrives.
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY2, user != null ? user.id : "");
            SystemUtil.gotoActivity(this, QFHouseEditNameCardActivity.class, false, params);
        } else if (v.getId() == R.id.tvSubmit) {
            // A share needs at least two houses, so with zero or one listed the tap is ignored.
            if (mSelectHouseList == null || mSelectHouseList.isEmpty() || mSelectHouseList.size() < 2) {
                return;
            }
            if (validate()) {
                saveMutilpleHouseShare();
            }
        } else if (v.getId() == R.id.tv_add_house) {
            chooseProperty();

        } else if (v.getId() == R.id.tv_clear) {
            // Switches to the empty state and empties the list; the old rows stay inside the
            // hidden scroll view until the next setHousedata call removes them.
            mTvClear.setVisibility(View.GONE);
            mSvHouse.setVisibility(View.GONE);
            mLlEmptyHouse.setVisibility(View.VISIBLE);
            mTvCount.setText("0/" + maxCount);

            if (mSelectHouseList != null && !mSelectHouseList.isEmpty()) {
                mSelectHouseList.clear();
            }
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));

        }
    }

    /**
     * Shows a toast and returns false when no house is selected.
     */
    private boolean validate() {
        if (mSelectHouseList.isEmpty()) {
            EasyToastUtil.showShort(this, "请选择推荐房源");
            return false;
        }
        return true;
    }

    /**
     * Posts the comma-joined ids of all listed houses. On success the returned string, the login
     * user id and houseState are formatted into the MUTIL_HOUSE_SHARE template, and the share
     * route opens with that url, the user's photo, the first listed house and houseState.
     */
    private void saveMutilpleHouseShare() {
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.MUTILHOUSESHARE_SAVE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseIds", generateHouseIds());
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed() && !result.result.isEmpty()) {
                    String url = String.format(UrlConstant.MUTIL_HOUSE_SHARE, ServiceComponentUtil.getLoginUserId(), result.result, houseState);
                    Bundle bundle = new Bundle();
                    bundle.putString(ExtraConstant.STRING_KEY, url);
                    bundle.putString(ExtraConstant.STRING_KEY1, user.photoUrl);
                    // The first listed house is the one passed along to the share page.
                    bundle.putSerializable(ExtraConstant.OBJECT_KEY, (Serializable) mSelectHouseList.get(0));
                    bundle.putString(ExtraConstant.STRING_KEY2,houseState);
                    ARouter.getInstance().build("/hybrid/shareMutiHouse").with(bundle).navigation();

                }
            }
        };

        request.execute();


    }

    /**
     * Joins ids in list order with commas, for example ids a, b and c give "a,b,c"; an empty list
     * gives "".
     */
    private String generateHouseIds() {
        if (!mSelectHouseList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectHouseList.size(); i++) {
                sb.append(i == 0 ? mSelectHouseList.get(i).id : "," + mSelectHouseList.get(i).id);
            }
            return sb.toString();
        }
        return "";
    }


    /**
     * Starts the picker with the listing kind, a limit of 6 and the ids already chosen; the picked
     * houses come back through onActivityResult.
     */
    private void chooseProperty() {
        ArrayList<String> mSelectHouseIdList = new ArrayList<>();
        if (!mSelectHouseList.isEmpty()) {
            for (HouseListItemDto bean : mSelectHouseList) {
                mSelectHouseIdList.add(bean.id);
            }
        }
        int maxCount = 6;
        HashMap<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, houseState);
        params.put(ExtraConstant.INT_KEY, maxCount);
        params.put(ExtraConstant.LIST_KEY,  mSelectHouseIdList);
        SystemUtil.gotoActivityForResult(this, QFHouseShareAddHouseActivity.class, false, params, RQ_HOUSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == RQ_HOUSE) {
            ArrayList<HouseListItemDto> houseList = (ArrayList<HouseListItemDto>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            // Each returned house is appended unless an entry with the same id is already listed.
            // For example, selected [A, B] and picked [B, C] give [A, B, C], keeping the existing
            // order.
            for (int i = 0; i < houseList.size(); i++) {
                HouseListItemDto houseBean = houseList.get(i);
                boolean contain = false;

                for (int j = 0; j < mSelectHouseList.size(); j++) {
                    HouseListItemDto selectHouseBean = mSelectHouseList.get(j);
                    if (TextUtils.equals(houseBean.id, selectHouseBean.id)) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    mSelectHouseList.add(houseBean);
                }
            }

            // Rebuilds every row from the merged list rather than adding only the new ones.
            setHousedata();
        }

    }

    /**
     * Redraws all rows from mSelectHouseList and updates the count. The clear button is hidden
     * first and shown again by addHouseItem, so it is only visible while at least one row exists.
     */
    private void setHousedata() {
        if (mSelectHouseList == null || mSelectHouseList.isEmpty() || mSelectHouseList.size() < 2){
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        }
        mTvClear.setVisibility(View.GONE);
        MllMainRecommendHouse.removeAllViews();
        // The empty state is only hidden here; showing it for an empty list is left to the clear
        // and delete paths.
        if (mSelectHouseList != null && !mSelectHouseList.isEmpty()) {
            mSvHouse.setVisibility(View.VISIBLE);
            mLlEmptyHouse.setVisibility(View.GONE);
            for (HouseListItemDto houseBean : mSelectHouseList) {
                addHouseItem(houseBean,false);
            }
        }
        mTvCount.setText(mSelectHouseList.size() + "/" + maxCount);

    }

    /**
     * flag is true only for the house seeded from the intent, whose image comes from firsrImageUrl
     * instead of its coverUrl.
     */
    private void addHouseItem(HouseListItemDto houseBean,boolean flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.house_item_recommend_house, null);
        RelativeLayout llHouse = view.findViewById(R.id.ll_house);
        ImageView ivHouse = view.findViewById(R.id.iv_house);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvFormat = view.findViewById(R.id.tv_format);
        TextView tvBusiness = view.findViewById(R.id.tv_business);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvUnitPrice = view.findViewById(R.id.tv_unit_price);
        ImageButton ibDetete = view.findViewById(R.id.ib_delete);

        // The house id is kept in the view tag so the click handlers can read it back without
        // holding the bean.
        llHouse.setTag(houseBean.id);
        llHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Serializable> params = new HashMap<>();
                params.put(ExtraConstant.STRING_KEY, (String) view.getTag());
                SystemUtil.gotoActivity(QFHouseShareMutiHouseActivity.this, QFHouseDetailActivity.class, false, params);

            }
        });

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ivHouse, flag ? firsrImageUrl : houseBean.coverUrl)
                .error(R.drawable.res_house_list_error)
                .placeholder(R.drawable.res_house_list_default)
                .build());

        tvName.setText(houseBean.gardenName);
        tvFormat.setText(getFormatHouse(houseBean));
        // String concatenation turns a null region or area name into the text "null".
        tvBusiness.setText(houseBean.geographicalRegionName + "-" + houseBean.businessAreaName);

        // Sale listings show the total in 万 and the price per ㎡; any other houseState shows the
        // monthly rent and hides the unit price.
        if (TextUtils.equals(houseState, "SALE")) {
            if (!TextUtils.isEmpty(houseBean.salePrice)) {
                tvPrice.setText(MathUtils.plainDescDouble(Double.parseDouble(houseBean.salePrice), 0) + "万");
            }
            tvUnitPrice.setVisibility(View.VISIBLE);
            EasyViewUtil.setText(tvUnitPrice, TextUtils.isEmpty(houseBean.saleUnitPrice) ? "" : MathUtils.plainDescDouble(Double.parseDouble(houseBean.saleUnitPrice), 0) + "元/㎡", "");
        } else {
            if (!TextUtils.isEmpty(houseBean.rentPrice)) {
                tvPrice.setText(MathUtils.plainDescDouble(Double.parseDouble(houseBean.rentPrice), 0) + "元/月");
            }
            tvUnitPrice.setVisibility(View.GONE);
        }

        // The delete button carries the same id tag so removeHouseItem can find the entry to drop.
        ibDetete.setTag(houseBean.id);
        ibDetete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeHouseItem(view);
            }
        });

        MllMainRecommendHouse.addView(view);
        mTvClear.setVisibility(View.VISIBLE);
        // Turns the preview dark once two or more houses are listed; the count comes from the
        // list, not from the number of rows drawn so far.
        if (mSelectHouseList != null && mSelectHouseList.size() >= 2) {
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_33));
        }

    }

    /**
     * For example, bedRoom 3, livingRoom 2, buildArea "89.5" and direction 南 give "3房2厅  89.5㎡
     * 南"; a null field shows as "null".
     */
    private String getFormatHouse(HouseListItemDto houseBean) {
        return houseBean.bedRoom + "房" + houseBean.livingRoom + "厅  " + houseBean.buildArea + "㎡  " + houseBean.direction;
    }

    /**
     * Removes the first entry whose id matches the button's tag. The break is needed because
     * removing from a list inside a for-each loop would throw ConcurrentModificationException on
     * the next iteration.
     */
    private void removeHouseItem(View view) {
        String id = (String) view.getTag();
        for (HouseListItemDto houseBean : mSelectHouseList) {
            if (TextUtils.equals(id, houseBean.id)) {
                mSelectHouseList.remove(houseBean);
                break;
            }
        }

        // setHousedata only changes visibility for a non-empty list, so the empty state has to be
        // switched on here.
        if (mSelectHouseList.size() == 0) {
            mSvHouse.setVisibility(View.GONE);
            mLlEmptyHouse.setVisibility(View.VISIBLE);
        }

        setHousedata();
    }


    /**
     * Reloads the card tags after an edit; setCardData empties both rows first, so repeated events
     * do not duplicate the labels.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.ModifyCardSuccessEvent event) {
        getNewBusinessCard();
    }
}
