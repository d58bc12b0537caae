/*
 * Loads the logged-in agent's business card, lets the user edit its main business areas and
 * familiar gardens (at most two of each), and saves the result. onCreate reads two intent extras,
 * fills the header from the login user, then fetches the stored card entries. The entries are
 * split by type into two selection lists, and each list drives two rows: an editable row with
 * delete icons and a read-only tag row. Areas are picked in a wheel dialog and gardens on a routed
 * search screen that returns through onActivityResult; every change rebuilds both rows from its
 * list. Saving checks that both lists are non-empty, then sends the new entries plus comma-joined
 * ids to delete, posts events and finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.model.WheelAreaBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CircleImageView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.BusinessCardBean;
import com.calriria.agent.house.qenum.CardEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SearchGardenBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.fragment.WheelSelectAreaDialogFragment;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @class: QFHouseEditNameCardActivity
 * @description: 修改名片界面
 */
@Route(path = "/house/editNameCard")
public class QFHouseEditNameCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in the constructor and used for the header, the request id parameter and every
     * saved card entry; the header and the fetch guard against null.
     */
    private LoginUser user;
    private TextView mTvAddBusiness;
    private TextView mTvAddHouse;
    private LinearLayout mLlMainBusiness;
    private LinearLayout mLlMainHouse;
    private CircleImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;
    private LinearLayout mLlMainBusinessTags;
    private LinearLayout mLlMainGardenTags;
    /**
     * Current area selection; each entry keeps the target id, name, city and parent id so the
     * wheel dialog can be preselected from it.
     */
    private ArrayList<BusinessCardBean> mSelectChildBusinessList = new ArrayList<>();
    /**
     * Current garden selection; onActivityResult replaces this reference with the list the search
     * screen returns.
     */
    private ArrayList<SearchGardenBean> mSelectHouseList = new ArrayList<>();
    /**
     * Entries as fetched from the server; kept unchanged as the baseline for the ids sent in
     * deleteIds.
     */
    private ArrayList<BusinessCardBean> initCardList = new ArrayList<>();
    /**
     * Rebuilt from both selections on each save and read by getDeleteIds right after.
     */
    private ArrayList<BusinessCardBean> saveCardList = new ArrayList<>();
    /**
     * Request code for the garden search screen, matched in onActivityResult.
     */
    private static final int rc_garden = 100;
    /**
     * Optional extra; when non-empty, a successful save posts a share event carrying it together
     * with content.
     */
    String callBack;
    String content;

    public QFHouseEditNameCardActivity() {
        user = ServiceComponentUtil.getLoginUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_edit_name_card);
        initData();
        initView();
        // The fetch comes after initView because its result inflates into the layouts found there.
        getNewBusinessCard();
    }

    private void initData() {
        callBack = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        content = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("修改名片");
        ((TextView) findViewById(R.id.tvSubmit)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("保存");
        ((TextView) findViewById(R.id.tvSubmit)).setOnClickListener(this);
        mTvAddBusiness = (TextView) findViewById(R.id.tv_add_business);
        mTvAddBusiness.setOnClickListener(this);
        mTvAddHouse = (TextView) findViewById(R.id.tv_add_house);
        mTvAddHouse.setOnClickListener(this);
        mLlMainBusiness = (LinearLayout) findViewById(R.id.ll_main_business);
        mLlMainHouse = (LinearLayout) findViewById(R.id.ll_main_house);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mLlMainBusinessTags = (LinearLayout) findViewById(R.id.ll_main_business_tag);
        mLlMainGardenTags = (LinearLayout) findViewById(R.id.ll_main_garden_tag);
        if (user != null) {
            mTvName.setText(user.name);
            mTvPhone.setText(StringUtils.formatPhoneType(user.phone));
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(mIvHead, user.photoUrl)
                    .error(R.drawable.res_default_head).placeholder(R.drawable.res_default_head).build());
        }
    }

    /**
     * GET request with the user id; on success the entries are kept as the baseline and rendered.
     * When user is null the params map stays empty.
     */
    private void getNewBusinessCard() {
        QFBaseOkhttpRequest<List<BusinessCardBean>> request = new QFBaseOkhttpRequest<List<BusinessCardBean>>(this
                , UrlConstant.BUSINESSCARDDATA_GETBYPERSONID) {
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
                if (user != null) {
                    params.put("id", user.id);
                }
                return params;
            }
            @Override
            protected void onNormalResult(ReturnResult<List<BusinessCardBean>> result) {
                if (result.isSucceed()) {
                    // Only a successful result with a non-null list is used; otherwise the screen
                    // keeps its empty selections.
                    if (result != null && result.result != null) {
                        initCardList.addAll(result.result);
                        setCardData(initCardList);
                    }
                }
            }

        };
        request.execute();
    }

    /**
     * Routes each entry by its type string: AREA entries go to the area list and both area rows,
     * GARDEN entries become a SearchGardenBean (target id and name) in the garden list and both
     * garden rows. Entries of any other type are skipped.
     */
    private void setCardData(List<BusinessCardBean> result) {
        if (!ArrayUtils.isEmpty(result)) {
            for (BusinessCardBean cardBean : result) {
                if (CardEnum.AREA.name().equals(cardBean.getType())) {
                    addBusinessItem(cardBean);
                    mSelectChildBusinessList.add(cardBean);
                    View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText(cardBean.getTargetName());
                    mLlMainBusinessTags.addView(view);
                } else if (CardEnum.GARDEN.name().equals(cardBean.getType())) {
                    addHouseItem(new SearchGardenBean(cardBean.getTargetId(), cardBean.getTargetName()));
                    // A second SearchGardenBean with the same id and name is built for the list,
                    // separate from the one given to the row.
                    mSelectHouseList.add(new SearchGardenBean(cardBean.getTargetId(), cardBean.getTargetName()));
                    View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText(cardBean.getTargetName());
                    mLlMainGardenTags.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both add buttons refuse once their list holds two entries and show a toast instead of
        // opening a picker.
        if (id == R.id.tv_add_business) {
            // 添加商圈
            if (!mSelectChildBusinessList.isEmpty() && mSelectChildBusinessList.size() >= 2) {
                EasyToastUtil.showShort(QFHouseEditNameCardActivity.this, "最多可添加2个商圈");
                return;
            }

            ArrayList<KeyNameBean> cityList = new ArrayList<>();
            // With no stored city list, a single entry is built from the user's city (used as both
            // key and name) and the first local city name, or "" when that list is empty.
            if (ArrayUtils.isEmpty(ServiceComponentUtil.getLoginUserCityList())) {
                cityList.add(new KeyNameBean(
                        user.getCity(), user.getCity(), !ArrayUtils.isEmpty(user.cuLocalCityName) ? user.cuLocalCityName.get(0) : "")
                );
            } else {
                cityList = ServiceComponentUtil.getLoginUserCityList();
            }
            // The current area list preselects the dialog, and 2 caps how many areas can be
            // chosen.
            showSelectAreaAndGetData(cityList, mSelectChildBusinessList, 2);
        } else if (id == R.id.tv_add_house) {
            if (!mSelectHouseList.isEmpty() && mSelectHouseList.size() >= 2) {
                EasyToastUtil.showShort(QFHouseEditNameCardActivity.this, "最多添加2个小区");
                return;
            }
            // Passes the current gardens and a limit of 2 to the search screen; its result comes
            // back under rc_garden.
            ARouter.getInstance().build("/search/estate")
                    .withSerializable(ExtraConstant.LIST_KEY, mSelectHouseList)
                    .withInt(ExtraConstant.INT_KEY, 2)
                    .navigation(QFHouseEditNameCardActivity.this, rc_garden);
        } else if (id == R.id.tvSubmit) {
            // Nothing is sent unless both lists hold at least one entry.
            if (!validate()) return;
            editCard();
        }
    }

    /**
     * Checks areas first, then gardens, so only one toast shows per tap.
     */
    private boolean validate() {
        if(mSelectChildBusinessList.isEmpty()){
            EasyToastUtil.showShort(QFHouseEditNameCardActivity.this, "请选择主营商圈");
            return false;
        }
        if(mSelectHouseList.isEmpty()){
            EasyToastUtil.showShort(QFHouseEditNameCardActivity.this, "请选择熟悉楼盘");
            return false;
        }
        return true;
    }

    private void editCard() {
        // The body comes from getUpJson, and getParams returns null instead of a map. On success
        // it posts ModifyCardSuccessEvent, posts ModifyCardShareHouseEvent as well when callBack
        // was given, and closes the screen; on failure the screen stays open.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this
                , UrlConstant.BUSINESSCARDDATA_EDIT_UPDATE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }
            @Override
            protected String getUpJson() {
                return buildParams();
            }
            @Override
            public Map<String, String> getParams() {
                return null;
            }
            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastLg("保存成功", QFHouseEditNameCardActivity.this);
                    EventBus.getDefault().post(new EventMessage.ModifyCardSuccessEvent());
                    // callBack and content are sent only together; content alone never triggers
                    // the share event.
                    if (!TextUtils.isEmpty(callBack)) {
                        EventBus.getDefault().post(new EventMessage.ModifyCardShareHouseEvent(callBack, content));
                    }
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * The two values are computed in put order: the form list rebuilds saveCardList first, and
     * only then does getDeleteIds read it.
     */
    private String buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("businessCardDataFormList", getbusinessCardDataFormList());
        params.put("deleteIds", getDeleteIds());
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * Appends the id of each fetched entry that saveCardList does not contain; if saveCardList is
     * empty, every fetched id is appended. Ids are joined with commas.
     */
    private String getDeleteIds() {
        StringBuffer sb = new StringBuffer();
        if (!ArrayUtils.isEmpty(initCardList)) {
            for (BusinessCardBean cardBean : initCardList) {
                if (ArrayUtils.isEmpty(saveCardList)) {
                    sb.append(cardBean.getId());
                    sb.append(",");
                } else {
                    if (!saveCardList.contains(cardBean.getId())) {
                        sb.append(cardBean.getId());
                        sb.append(",");
                    }
                }
            }
            // Drops the trailing comma; e.g. fetched ids a and b with nothing saved give "a," "b,"
            // → "a,b". With no fetched entries the result is "".
            if (!TextUtils.isEmpty(sb.toString())) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Rebuilds saveCardList as new entries owned by user.id: areas first, typed AREA, then
     * gardens, typed GARDEN. For example, two areas and one garden give three entries in the order
     * AREA, AREA, GARDEN.
     */
    private ArrayList getbusinessCardDataFormList() {
        saveCardList.clear();
        if (!mSelectChildBusinessList.isEmpty()) {
            for (int i = 0; i < mSelectChildBusinessList.size(); i++) {
                BusinessCardBean item = mSelectChildBusinessList.get(i);
                BusinessCardBean cardBean = new BusinessCardBean(
                        user.id, item.getTargetId(), item.getTargetName(), CardEnum.AREA.name());
                saveCardList.add(cardBean);
            }
        }
        if (!mSelectHouseList.isEmpty()) {
            for (int i = 0; i < mSelectHouseList.size(); i++) {
                SearchGardenBean bean = mSelectHouseList.get(i);
                BusinessCardBean cardBean = new BusinessCardBean(user.id, bean.id, bean.name, CardEnum.GARDEN.name());
                saveCardList.add(cardBean);
            }
        }
        return saveCardList;
    }

    /**
     * 以已选商圈预选，弹出商圈选择框，选择完成后刷新已选商圈。
     */
    private void showSelectAreaAndGetData(ArrayList list, ArrayList<BusinessCardBean> businessList, int maxSize) {
        // Groups the selected areas into parent WheelAreaBeans, each holding the card's city and
        // parent id and carrying child beans with the target id and name. The dialog is
        // preselected from this grouping.
        ArrayList<WheelAreaBean> wheelAreaBeans = new ArrayList<>();
        if (!ArrayUtils.isEmpty(businessList)) {
            for (BusinessCardBean cardBean : businessList) {
                if (ArrayUtils.isEmpty(wheelAreaBeans)) {
                    WheelAreaBean areaBean = new WheelAreaBean();
                    areaBean.cityId = cardBean.getTargetCity();
                    areaBean.id = cardBean.getTargetParentId();
                    WheelAreaBean business = new WheelAreaBean();
                    business.id = cardBean.getTargetId();
                    business.name = cardBean.getTargetName();
                    areaBean.getChildList().add(business);
                    wheelAreaBeans.add(areaBean);
                } else {
                    for (WheelAreaBean wheelAreaBean : wheelAreaBeans) {
                        if (wheelAreaBean.id.equals(cardBean.getTargetId())) {
                            WheelAreaBean business = new WheelAreaBean();
                            business.id = cardBean.getTargetId();
                            business.name = cardBean.getTargetName();
                            wheelAreaBean.getChildList().add(business);
                        } else {
                            WheelAreaBean areaBean = new WheelAreaBean();
                            areaBean.cityId = cardBean.getTargetCity();
                            areaBean.id = cardBean.getTargetParentId();
                            WheelAreaBean business = new WheelAreaBean();
                            business.id = cardBean.getTargetId();
                            business.name = cardBean.getTargetName();
                            areaBean.getChildList().add(business);
                            wheelAreaBeans.add(areaBean);
                        }
                    }
                }
            }
        }
        // Opens the dialog with the city list, the preselected grouping and maxSize; the result
        // arrives in OnDialogComplete.
        WheelSelectAreaDialogFragment.newInstance(
                list, wheelAreaBeans, maxSize, false
        ).setOnDialogCompleteLinstner(new WheelSelectAreaDialogFragment.OnDialogCompleteLinstner() {
            @Override
            public void OnDialogComplete(ArrayList<WheelAreaBean> sites) {
                // The old selection is dropped first, so the dialog's result replaces it rather
                // than adding to it.
                mSelectChildBusinessList.clear();
                if (!ArrayUtils.isEmpty(sites)) {
                    for (WheelAreaBean areaBeans : sites) {
                        if (!ArrayUtils.isEmpty(areaBeans.getChildList())) {
                            for (WheelAreaBean bussines : areaBeans.getChildList()) {
                                // Each chosen child becomes an AREA entry that carries its
                                // parent's cityId and id, so reopening the dialog can rebuild the
                                // same grouping.
                                mSelectChildBusinessList.add(new BusinessCardBean(
                                        bussines.id, bussines.name,
                                        CardEnum.AREA.name(), areaBeans.cityId, areaBeans.id));
                            }

                        }
                    }
                    // Rows are rebuilt only when the dialog returns a non-empty list.
                    setBusinessData();
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Rebuilds the editable area row from the list, then the tag row, so both always match
     * mSelectChildBusinessList.
     */
    private void setBusinessData() {
        mLlMainBusiness.removeAllViews();
        if (!mSelectChildBusinessList.isEmpty()) {
            for (BusinessCardBean businessChildItem : mSelectChildBusinessList) {
                addBusinessItem(businessChildItem);
            }
        }
        refreshBusinessData();
    }

    /**
     * Clears the tag row and inflates one name tag per selected area, in list order.
     */
    private void refreshBusinessData() {
        mLlMainBusinessTags.removeAllViews();
        for (int i = 0; i < mSelectChildBusinessList.size(); i++) {
            BusinessCardBean mainBusinessItem = mSelectChildBusinessList.get(i);
            View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(mainBusinessItem.getTargetName());
            mLlMainBusinessTags.addView(view);
        }
    }

    /**
     * Adds one editable row for an area; the delete icon's tag holds the area's target id, which
     * removeBusinessItem uses to find the entry.
     */
    private void addBusinessItem(BusinessCardBean businessChildItem) {
        View view = LayoutInflater.from(QFHouseEditNameCardActivity.this).inflate(R.layout.house_item_main_business, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivDetete = (ImageView) view.findViewById(R.id.iv_delete);
        tvName.setText(businessChildItem.getTargetName());
        ivDetete.setTag(businessChildItem.getTargetId());
        ivDetete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBusinessItem(view);
            }
        });
        mLlMainBusiness.addView(view);
    }

    /**
     * Removes the first area whose target id matches the icon's tag and rebuilds both rows.
     * initCardList is left as is; the deletion reaches the server only as an id in deleteIds at
     * save time.
     */
    private void removeBusinessItem(View view) {
        String id = (String) view.getTag();
        for (BusinessCardBean businessChildItem : mSelectChildBusinessList) {
            if (TextUtils.equals(id, businessChildItem.getTargetId())) {
                mSelectChildBusinessList.remove(businessChildItem);
                // Stopping here is needed: going on in the for-each after remove would throw
                // ConcurrentModificationException.
                break;
            }
        }
        setBusinessData();
    }

    /**
     * Garden counterpart of setBusinessData: rebuilds the editable row, then the tag row.
     */
    private void setHouseData() {
        mLlMainHouse.removeAllViews();
        if (!mSelectHouseList.isEmpty()) {
            for (SearchGardenBean searchGardenBean : mSelectHouseList) {
                addHouseItem(searchGardenBean);
            }
        }
        refreshGardenData();
    }

    /**
     * Reuses the area row layout; the delete icon is tagged with the garden id.
     */
    private void addHouseItem(SearchGardenBean searchGardenBean) {
        View view = LayoutInflater.from(QFHouseEditNameCardActivity.this).inflate(R.layout.house_item_main_business, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivDetete = view.findViewById(R.id.iv_delete);
        tvName.setText(searchGardenBean.name);
        ivDetete.setTag(searchGardenBean.id);
        ivDetete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeHouseItem(view);
            }
        });
        mLlMainHouse.addView(view);
    }

    /**
     * Removes the first garden with the tagged id; the break keeps the for-each from iterating
     * again after the removal.
     */
    private void removeHouseItem(View view) {
        String id = (String) view.getTag();
        for (SearchGardenBean searchGardenBean : mSelectHouseList) {
            if (TextUtils.equals(id, searchGardenBean.id)) {
                mSelectHouseList.remove(searchGardenBean);
                break;
            }
        }
        setHouseData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == rc_garden) {
                // The returned list replaces the field outright, and rows are rebuilt only when
                // that list is non-empty.
                mSelectHouseList = (ArrayList<SearchGardenBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                if (mSelectHouseList != null && !mSelectHouseList.isEmpty()) {
                    setHouseData();
                    refreshGardenData();
                }
            }
        }
    }

    /**
     * Clears the garden tag row and inflates one name tag per selected garden, in list order.
     */
    private void refreshGardenData() {
        mLlMainGardenTags.removeAllViews();
        for (int i = 0; i < mSelectHouseList.size(); i++) {
            SearchGardenBean searchGardenBean = mSelectHouseList.get(i);
            View view = View.inflate(this, R.layout.house_item_share_poster_name, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(searchGardenBean.name);
            mLlMainGardenTags.addView(view);
        }
    }


}
