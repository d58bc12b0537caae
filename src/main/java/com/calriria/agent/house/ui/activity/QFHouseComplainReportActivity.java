/*
 * Lets a user file a complaint by picking a complaint type, then an item loaded for that type,
 * then the records that item's relevanceData and secondRelevance call for (a house with follow-up,
 * lead or survey-image records, a customer, a new house or a trade record), the person complained
 * about, an explanation and evidence media. Each choice is made in a picker activity launched with
 * a request code, and onActivityResult stores the result in a field and shows or hides the
 * matching rows. Changing the type, item or house calls clearData, so dependent picks must be made
 * again in order: type, item, house, records, person. Picking follow, lead or image records asks
 * the server for the complained-about persons and locks that row. Saving runs the check methods in
 * sequence and then posts all fields as one JSON body.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.popup.QuickPop;
import com.calriria.agent.common.widget.popup.QuickPopBuilder;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.ComplainItemBean;
import com.calriria.agent.house.bean.ComplainTypeBean;
import com.calriria.agent.house.bean.ComplaintCustomerModel;
import com.calriria.agent.house.bean.QFHouseComplainPersonBean;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.bean.QFHouseLeadBean;
import com.calriria.agent.house.qenum.RelevanceDataEnum;
import com.calriria.agent.house.qenum.SecondRelevanceDataEnum;
import com.calriria.agent.service.bean.ComplaintTradeBean;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.NewHouseViewBean;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.ui.activity.QFServiceSelectNewHouseActivity;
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
 * 发起投诉
 */
public class QFHouseComplainReportActivity extends QFUploadPicVideoAudioBaseActivity implements View.OnClickListener {

    /**
     * Request codes 100 to 109, each distinct; onActivityResult compares the returned requestCode
     * against them to decide which field the result fills.
     */
    private static int REQUEST_SELECT_HOUSE = 100;
    private static int REQUEST_SELECT_FOLLOW = 101;
    private static int REQUEST_SELECT_LEAD = 102;
    private static int REQUEST_SELECT_PICTURE = 103;
    private static int REQUEST_SELECT_PEOPLE = 104;
    private static int REQUEST_SELECT_CUSTOMER = 105;
    private static int REQUEST_SELECT_NEW_HOUSE = 106;
    private static int REQUEST_SELECT_TRANSACTION_REPORT = 107;
    private static int REQUEST_SELECT_COMPLAIN_TYPE = 108;
    private static int REQUEST_SELECT_COMPLAIN_ITEM = 109;
    /**
     * Filled by getComplaintType when the response succeeds with a non-empty list, otherwise left
     * as the empty list; handed to the single-choice picker as its options.
     */
    ArrayList<ComplainTypeBean> complaintTypeList = new ArrayList<>();
    /**
     * Replaced by selectComplainItem's response on success; read by the item picker to list
     * options and to find the current selection's index.
     */
    ArrayList<ComplainItemBean> complainItemList = new ArrayList<>();
    //投诉类型
    ComplainTypeBean complainType;
    //投诉事项
    ComplainItemBean complainItem;
    /**
     * Row containers; the two ending in 1 hold the inflated follow and lead cards, the others are
     * hidden when a new type or item is chosen and shown again according to the item's relevance
     * fields.
     */
    private LinearLayout llComplainItem;
    private LinearLayout llComplainHouse;
    private LinearLayout llHouseNumber;
    private LinearLayout llComplainFollow;
    private LinearLayout llComplainFollow1;
    private LinearLayout llComplainLead;
    private LinearLayout llComplainLead1;
    private LinearLayout llComplainPicture;
    private LinearLayout llComplainCustomer;
    private LinearLayout llNewHouse;
    private LinearLayout llTransactionNumber;
    private LinearLayout llComplainType;
    private TextView tvComplainCustomer;
    private TextView tvNewHouse;
    private TextView tvTransactionNumber;
    private TextView tvComplainType;
    private TextView tvComplainItem;
    private TextView tvComplainHouse;
    private TextView tvHouseNumber;
    private TextView tvBeComplainPeople;
    /**
     * Follow-up records returned by the follow picker; drawn as cards by setFollowData, sent as
     * comma-joined ids to the person lookup and as followIds on save, and emptied in place by
     * clearData.
     */
    private ArrayList<QFHouseFollowBean> selectFollowList;
    private ArrayList<QFHouseLeadBean> selectLeadList;
    /**
     * Persons complained about; replaced either by the one person picked manually or by the list
     * from getComplaintPerson. Saving is refused while it is empty, and doSave sends every entry's
     * personId and personRoles.
     */
    List<QFHouseComplainPersonBean> complainPersonList = new ArrayList<>();
    /**
     * Upper bounds checked before opening the follow, lead and survey-image pickers and passed to
     * them as INT_KEY: 10 follow records, 10 lead records, 9 survey images.
     */
    int maxFollowCount = 10;
    int maxLeadCount = 10;
    int maxShikanCount = 9;
    /**
     * Starts as the launch intent's STRING_KEY, is overwritten by the house picker and by a picked
     * person's non-empty houseBizType, and is sent as houseBizType on save and to the person
     * picker.
     */
    String houseState;
    /**
     * Optional house passed in by the caller; when present, initData copies its fields into
     * houseListItemDto so the screen opens with the house preselected.
     */
    private HouseDetailBean houseBean;
    /**
     * Organisation id taken from the logged-in user or chosen in the city dialog; sent as cuOrgId
     * when loading complaint items.
     */
    String cuId;
    /**
     * City companies returned by getOrgData; set only by a non-empty response and shown in the
     * drop-down opened from the city dialog.
     */
    List<OrgBean> cityCompanyList;
    EasyDialog selectCityDialog;
    private HouseListItemDto houseListItemDto;
    /**
     * Survey images chosen for the complaint, kept apart from the evidence pictures in
     * snplAddPictures; split by type into indoorImageIds and layoutImageIds on save.
     */
    ArrayList<CommonModelWrapper.SurveyImageBean> selectImageList;
    /**
     * Grid that shows selectImageList; a tap opens the preview editor and a long-press style child
     * click asks to delete the image.
     */
    protected BGASortableNinePhotoLayout snplAddComplainPictures;
    /**
     * Customer contact shown in the customer row and passed back to the customer picker as the
     * current choice; checkItem requires it for CUSTOMER items.
     */
    ComplaintCustomerModel.ContactsBean contactsBean;
    /**
     * Customer record returned together with contactsBean; its id is what doSave sends as
     * customerId.
     */
    ComplaintCustomerModel complaintCustomer;
    NewHouseViewBean newHouseViewBean;
    ComplaintTradeBean complaintTradeBean;
    /**
     * Drop-down for city companies, rebuilt on each opening so the item click can dismiss the one
     * currently shown.
     */
    QuickPop pop;

    /**
     * The layout must be set before initView looks up views, and initData writes into those views.
     * getComplaintType runs asynchronously, so the type picker shows an empty list if it is opened
     * before the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_add_complain);
        initView();
        initData();
        initListener();
        getComplaintType();
    }

    @Override
    protected void initView() {
        // The base class sets up its own views and listeners first; the explanation box and
        // evidence grids used later by this screen belong to that base.
        super.initView();
        ((TextView) findViewById(R.id.tvTopTitle)).setText("发起投诉");
        findViewById(R.id.tv_save).setOnClickListener(this);
        llComplainItem = (LinearLayout) findViewById(R.id.ll_complain_item);
        llComplainHouse = (LinearLayout) findViewById(R.id.ll_complain_house);
        llHouseNumber = (LinearLayout) findViewById(R.id.ll_house_number);
        llComplainFollow = (LinearLayout) findViewById(R.id.ll_complain_follow);
        llComplainFollow1 = (LinearLayout) findViewById(R.id.ll_complain_follow1);
        llComplainLead = (LinearLayout) findViewById(R.id.ll_complain_lead);
        llComplainLead1 = (LinearLayout) findViewById(R.id.ll_complain_lead1);
        llComplainPicture = (LinearLayout) findViewById(R.id.ll_complain_picture);
        llComplainCustomer = (LinearLayout) findViewById(R.id.ll_complain_customer);
        llNewHouse = (LinearLayout) findViewById(R.id.ll_new_house);
        llTransactionNumber = (LinearLayout) findViewById(R.id.ll_transaction_number);
        llComplainType = (LinearLayout) findViewById(R.id.ll_complain_type);
        tvComplainCustomer = (TextView) findViewById(R.id.tv_complain_customer);
        tvNewHouse = (TextView) findViewById(R.id.tv_new_house);
        tvTransactionNumber = (TextView) findViewById(R.id.tv_transaction_number);
        tvComplainType = (TextView) findViewById(R.id.tv_complain_type);
        tvComplainItem = (TextView) findViewById(R.id.tv_complain_item);
        tvComplainHouse = (TextView) findViewById(R.id.tv_complain_house);
        tvHouseNumber = (TextView) findViewById(R.id.tv_house_number);
        tvBeComplainPeople = (TextView) findViewById(R.id.tv_be_complain_people);
        snplAddComplainPictures = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_add_complain_picture);
        //投诉房源
        findViewById(R.id.ll_complain_house).setOnClickListener(this);
        //添加跟进
        findViewById(R.id.ll_add_complain_follow).setOnClickListener(this);
        //添加带看
        findViewById(R.id.ll_add_complain_lead).setOnClickListener(this);
        //添加实勘图
        findViewById(R.id.ll_add_complain_picture).setOnClickListener(this);
        //选择被投诉人
        findViewById(R.id.ll_be_complain_people).setOnClickListener(this);
        //选择投诉客户
        findViewById(R.id.ll_complain_customer).setOnClickListener(this);
        //选择新房
        findViewById(R.id.ll_new_house).setOnClickListener(this);
        //选择交易报告
        findViewById(R.id.ll_transaction_number).setOnClickListener(this);
        //选择投诉类型
        findViewById(R.id.ll_complain_type).setOnClickListener(this);
        //选择投诉事项
        findViewById(R.id.ll_complain_item).setOnClickListener(this);

        // The nine-photo grid here shows survey images chosen through the picker row, not files
        // added from the grid itself.
        snplAddComplainPictures.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

            }

            @Override
            public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                // Items in this grid are SurveyImageBean instances set from selectImageList or
                // from a PhotoChangeEvent, so the cast holds for data set by this screen.
                CommonModelWrapper.SurveyImageBean item = (CommonModelWrapper.SurveyImageBean) sortableNinePhotoLayout.getData().get(position);
                showDeleteShikanPicDialog(item, position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                // Marks this grid as the source of the preview, so that onEventMainThread applies
                // the returned PhotoChangeEvent here and not to the evidence pictures.
                snplAddComplainPictures.setTag(true);
                Intent photoPickerPreviewIntent = new Intent(QFHouseComplainReportActivity.this, PhotoViewEditActivity.class);
                photoPickerPreviewIntent.putExtra(ExtraConstant.LIST_KEY, (Serializable) snplAddComplainPictures.getData());
                photoPickerPreviewIntent.putExtra(ExtraConstant.INT_KEY, position);
                photoPickerPreviewIntent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
                startActivity(photoPickerPreviewIntent);
            }
        });
    }

    /**
     * Points the base class's uploads at the complaint-proof endpoints and caps evidence pictures
     * at 9, matching the subtitle shown next to them.
     */
    private void initData() {
        imageUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_PHOTO;
        videoUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_VIDEO;
        audioUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_AUDIO;
        maxPicCount = 9;
        ((TextView) findViewById(R.id.tvPicSubTitle)).setText("(最多9张)");
        Intent intent = getIntent();
        houseState = intent.getStringExtra(ExtraConstant.STRING_KEY);
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // Pre-fills the house rows from the launch intent. The label joins the non-empty parts;
        // with garden A, building B, unit C and room 101 the steps give A/, A/B, A/BC/ and finally
        // A/BC/101, while an empty unit gives A/B/101 because the building part then carries its
        // own slash.
        if (houseBean != null) {
            houseListItemDto = new HouseListItemDto();
            houseListItemDto.id = houseBean.houseId;
            houseListItemDto.roomId = houseBean.roomId;
            houseListItemDto.gardenName = houseBean.gardenName;
            houseListItemDto.buildingName = houseBean.buildingName;
            houseListItemDto.unitName = houseBean.unitName;
            houseListItemDto.roomNum = houseBean.roomNumber;
            houseListItemDto.roomCode = houseBean.roomCode;
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(houseBean.gardenName)) {
                stringBuilder.append(houseBean.gardenName + "/");
            }
            if (!TextUtils.isEmpty(houseBean.buildingName)) {
                stringBuilder.append(houseBean.buildingName + (TextUtils.isEmpty(houseBean.unitName) ? "/" : ""));
            }
            if (!TextUtils.isEmpty(houseBean.unitName)) {
                stringBuilder.append(houseBean.unitName + "/");
            }
            if (!TextUtils.isEmpty(houseBean.roomNumber)) {
                stringBuilder.append(houseBean.roomNumber);
            }
            llComplainHouse.setVisibility(View.VISIBLE);
            llHouseNumber.setVisibility(View.VISIBLE);
            tvComplainHouse.setText(stringBuilder.toString());
            tvHouseNumber.setText(houseBean.roomCode);
        }

        //如果所属城市没有查出来先让选择所属城市
        LoginUser loginUserBean = ServiceComponentUtil.getLoginUser();
        // With no cuid on the logged-in user, the org list is requested with that same cuId as
        // parentId and the city dialog opens so a company can be chosen before complaint items are
        // loaded.
        if (loginUserBean != null) {
            cuId = loginUserBean.cuid;
            if (TextUtils.isEmpty(loginUserBean.cuid)) {
                getOrgData(cuId);
                showSelectCityDialog();
            }
        }
    }

    @Override
    protected void initListener() {
        // The base listeners are installed first; the explanation text itself is read only when
        // saving and when checking for unsaved input on exit.
        super.initListener();
        etComplainExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Modal dialog for choosing a city company. Touching outside does not close it; confirm closes
     * it only once cuId is set, cancel closes it at once, and tapping the city text opens the
     * drop-down with whatever cityCompanyList holds at that moment.
     */
    public void showSelectCityDialog() {
        selectCityDialog = new EasyDialog.Builder(this)
                .view(R.layout.house_dialog_complain_select_city)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .cancelTouchout(false)
                .build();

        TextView tvCity = (TextView) selectCityDialog.findView(R.id.tv_city);
        //取消按钮
        selectCityDialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCityDialog.dismiss();
            }
        });
        //点击确定按钮
        selectCityDialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the dialog open and shows a toast until a company has been picked,
                // which the drop-down does by setting cuId.
                if (TextUtils.isEmpty(cuId)) {
                    ToastHelper.ToastLg("请先选择城市公司", QFHouseComplainReportActivity.this);
                    return;
                }
                selectCityDialog.dismiss();
            }
        });
        //展开城市公司列表
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfoldCityList(tvCity, cityCompanyList);
            }
        });
        selectCityDialog.show();
    }

    /**
     * GET request for the child organisations of the given parent. A failed or empty response
     * leaves cityCompanyList unchanged.
     */
    private void getOrgData(String cuId) {
        QFBaseOkhttpRequest<List<OrgBean>> request = new QFBaseOkhttpRequest<List<OrgBean>>(this, UrlConstant.ORG_CHILDREN) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("parentId", cuId);
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<OrgBean>> data) {
                if (data != null && !ArrayUtils.isEmpty(data.result)) {
                    cityCompanyList = data.result;
                }

            }
        };
        request.execute();
    }

    /**
     * 展开城市
     */
    private void unfoldCityList(TextView tvCity, List<OrgBean> cityCompanyList) {
        // Builds a new drop-down as wide as the city text, with a background level of 0, and
        // anchors it below that text. Picking a row stores the company id in cuId, shows its name
        // and closes the drop-down.
        QuickPopBuilder popBuilder = QuickPopBuilder.create(this).setContentView(R.layout.house_view_select_city);
        popBuilder.setBackGroundLevel(0.0f);
        pop = popBuilder
                .setWidth(tvCity.getWidth())
                .create();
        RecyclerView mRecyclerView = (RecyclerView) pop.getView(R.id.recyclerView); // 获取View示例，进行特殊视图的处理，例如recyclerview的数据填充
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
        selectCityCompanyAdapter adapter = new selectCityCompanyAdapter(this, R.layout.house_view_select_city_textview, cityCompanyList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                OrgBean bean = (OrgBean) adapter.getItem(position);
                cuId = bean.id;
                tvCity.setText(bean.name);
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        pop.showAsDropDown(tvCity);
    }

    //多公司里面的公司名称
    class selectCityCompanyAdapter extends RecyclerViewBaseAdapter {
        TextView tvCity;

        public selectCityCompanyAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);

        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {
            final OrgBean item = (OrgBean) getItem(position);

            tvCity = (TextView) helper.getView(R.id.tv_city_company);
            tvCity.setText(item.name);
        }

    }

    /**
     * 删除实勘图片对话框
     */
    protected void showDeleteShikanPicDialog(CommonModelWrapper.SurveyImageBean item, int position) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        EasyDialog dialog =
                builder.view(R.layout.res_single_center_confirm)
                        .build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("确定要删除此图片吗?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!ArrayUtils.isEmpty(selectImageList)) {
                    // Stops right after removing, since continuing a for-each loop over a list
                    // that was just changed would throw ConcurrentModificationException.
                    for (CommonModelWrapper.SurveyImageBean imageBean : selectImageList) {
                        if (TextUtils.equals(item.id, imageBean.id)) {
                            selectImageList.remove(imageBean);
                            break;
                        }
                    }
                }
                snplAddComplainPictures.removeItem(position);
                if (ArrayUtils.isEmpty(selectImageList)) {
                    setLayoutBottom(snplAddComplainPictures, 0);
                }
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 投诉类型
     */
    private void getComplaintType() {
        QFBaseOkhttpRequest<List<ComplainTypeBean>> request = new QFBaseOkhttpRequest<List<ComplainTypeBean>>(QFHouseComplainReportActivity.this, UrlConstant.LIST_COMPLAINT_TYPE_DTO) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<ComplainTypeBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<ComplainTypeBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && !ArrayUtils.isEmpty(data.result)) {
                    complaintTypeList = (ArrayList<ComplainTypeBean>) data.result;
                }
            }
        };
        request.execute();
    }

    /**
     * 投诉事项
     */
    private void selectComplainItem(String id) {
        QFBaseOkhttpRequest<List<ComplainItemBean>> request = new QFBaseOkhttpRequest<List<ComplainItemBean>>(this, UrlConstant.LIST_COMPLAINT_ITEM_DTO) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<ComplainItemBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("complaintTypeId", complainType != null ? complainType.id : "");
                params.put("cuOrgId", cuId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<ComplainItemBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    complainItemList = (ArrayList<ComplainItemBean>) data.result;
                }
            }
        };
        request.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //投诉类型
        if (v.getId() == R.id.ll_complain_type) {
            Map<String, Serializable> parameters = new HashMap<>();
            // Preselects the current type in the picker; if the chosen type is the third entry of
            // the list the index sent is 2, and with no match or no choice it stays 0.
            int position = 0;
            if (complainType != null && !ArrayUtils.isEmpty(complaintTypeList)) {
                for (int i = 0; i < complaintTypeList.size(); i++) {
                    if (TextUtils.equals(complainType.id, complaintTypeList.get(i).id)) {
                        position = i;
                        break;
                    }
                }
            }
            parameters.put(ExtraConstant.STRING_KEY, "投诉类型");
            parameters.put(ExtraConstant.LIST_KEY, complaintTypeList);
            parameters.put(ExtraConstant.INT_KEY, position);
            SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, parameters, REQUEST_SELECT_COMPLAIN_TYPE);

            //投诉事项
        } else if (v.getId() == R.id.ll_complain_item) {
            // Items depend on the type, so the item picker stays closed until a type is chosen.
            if (complainType == null) {
                ToastHelper.ToastLg("请选择投诉类型", this);
                return;
            }
            Map<String, Serializable> parameters = new HashMap<>();
            int position = 0;
            if (complainItem != null && !ArrayUtils.isEmpty(complainItemList)) {
                for (int i = 0; i < complainItemList.size(); i++) {
                    if (TextUtils.equals(complainItem.id, complainItemList.get(i).id)) {
                        position = i;
                        break;
                    }
                }
            }
            parameters.put(ExtraConstant.STRING_KEY, "投诉事项");
            parameters.put(ExtraConstant.LIST_KEY, complainItemList);
            parameters.put(ExtraConstant.INT_KEY, position);
            SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, parameters, REQUEST_SELECT_COMPLAIN_ITEM);
            //选择房源
        } else if (v.getId() == R.id.ll_complain_house) {
            // checkTypeAndItem returns true when something is missing, so the early return blocks
            // the picker. The house picker receives the item id and a true flag.
            if (checkTypeAndItem()) return;
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, complainItem.id);
            parameters.put(ExtraConstant.BOOLEAN_KEY, true);
            SystemUtil.gotoActivityForResult(this, QFSelectHouseListActivity.class, false, parameters, REQUEST_SELECT_HOUSE);
            //选择跟进
        } else if (v.getId() == R.id.ll_add_complain_follow) {
            // Follow-up records need a type, an item and a house, and the current count must be
            // below the cap; with 10 already chosen and a cap of 10 the toast is shown instead.
            if (checkTypeAndItem()) return;
            if (houseListItemDto == null) {
                ToastHelper.ToastLg("请选择投诉房源", this);
                return;
            }
            if (!ArrayUtils.isEmpty(selectFollowList) && selectFollowList.size() >= maxFollowCount) {
                ToastHelper.ToastLg(getString(R.string.house_select_max_follow, maxFollowCount), this);
                return;
            }
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, houseListItemDto.id);
            parameters.put(ExtraConstant.STRING_KEY1, houseListItemDto.roomId);
            // The current selection goes to the picker so it can be shown there and the result
            // replaces it as a whole.
            parameters.put(ExtraConstant.OBJECT_KEY, selectFollowList);
            parameters.put(ExtraConstant.INT_KEY, maxFollowCount);
            SystemUtil.gotoActivityForResult(this, QFSelectFollowupActivity.class, false, parameters, REQUEST_SELECT_FOLLOW);
            //选择带看
        } else if (v.getId() == R.id.ll_add_complain_lead) {
            if (checkTypeAndItem()) return;
            if (houseListItemDto == null) {
                ToastHelper.ToastLg("请选择投诉房源", this);
                return;
            }
            if (!ArrayUtils.isEmpty(selectLeadList) && selectLeadList.size() >= maxLeadCount) {
                ToastHelper.ToastLg(getString(R.string.house_select_max_lead, maxFollowCount), this);
                return;
            }
            // The lead picker receives the house id and the cap but not the current selection.
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, houseListItemDto.id);
            parameters.put(ExtraConstant.INT_KEY, maxLeadCount);
            SystemUtil.gotoActivityForResult(this, QFHouseSelectLeadActivity.class, false, parameters, REQUEST_SELECT_LEAD);
            //选择图片
        } else if (v.getId() == R.id.ll_add_complain_picture) {
            if (checkTypeAndItem()) return;
            if (houseListItemDto == null) {
                ToastHelper.ToastLg("请选择投诉房源", this);
                return;
            }
            if (!ArrayUtils.isEmpty(selectImageList) && selectImageList.size() >= maxShikanCount) {
                ToastHelper.ToastLg(getString(R.string.house_select_max_shikan_pic, maxShikanCount), this);
                return;
            }
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, houseListItemDto.id);
            parameters.put(ExtraConstant.OBJECT_KEY, selectImageList);
            parameters.put(ExtraConstant.INT_KEY, maxShikanCount);
            SystemUtil.gotoActivityForResult(this, QFSelectShikanPictureActivity.class, false, parameters, REQUEST_SELECT_PICTURE);
            //选择被投诉人
        } else if (v.getId() == R.id.ll_be_complain_people) {
            // Manual choice of the complained-about person requires the same preconditions as
            // saving up to that point; the house id and house state are added when known.
            if (checkBeforeCpmplainPerson()) return;
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, complainItem.id);
            if (houseListItemDto != null) {
                parameters.put(ExtraConstant.STRING_KEY1, houseListItemDto.id);
            }
            if (!TextUtils.isEmpty(houseState)) {
                parameters.put(ExtraConstant.STRING_KEY2, houseState);
            }
            SystemUtil.gotoActivityForResult(this, QFHouseSelectComplainPersonActivity.class, false, parameters, REQUEST_SELECT_PEOPLE);
            //选择客户
        } else if (v.getId() == R.id.ll_complain_customer) {
            // The current contact is passed so the customer picker can show it as selected.
            if (checkTypeAndItem()) return;
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.OBJECT_KEY, contactsBean);
            SystemUtil.gotoActivityForResult(this, QFHouseComplainCustomerActivity.class, false, parameters, REQUEST_SELECT_CUSTOMER);
            //选择新房
        } else if (v.getId() == R.id.ll_new_house) {
            // The new-house and trade pickers open without any checks and with no parameters.
            SystemUtil.gotoActivityForResult(this, QFServiceSelectNewHouseActivity.class, false, null, REQUEST_SELECT_NEW_HOUSE);
            //选择交易报告或交易列表
        } else if (v.getId() == R.id.ll_transaction_number) {
            SystemUtil.gotoActivityForResult(this, QFHouseComplainTransactionReportActivity.class, false, null, REQUEST_SELECT_TRANSACTION_REPORT);
        } else if (v.getId() == R.id.tv_save) {//保存
            // Save runs in this order: double-tap filter, relevance checks, a non-empty person
            // list, the base class's valid and validExplain, then the evidence rule. checkItem
            // runs before validEvidence so that complainItem is known to be set when validEvidence
            // reads it.
            if (ClickFilter.isFastDoubleClick()) return;
            if (checkItem()) return;
            if (ArrayUtils.isEmpty(complainPersonList)) {
                ToastHelper.ToastLg("请选择被投诉人", this);
                return;
            }
            if (!valid() || !validExplain() || !validEvidence()) {
                return;
            }
            doSave();
        }
    }

    /**
     * 投诉证据验证
     */
    private boolean validEvidence() {
        if (TextUtils.equals("YES", complainItem.evidence)) {
            if (ArrayUtils.isEmpty(snplAddPictures.getData()) && ArrayUtils.isEmpty(snplAddVideos.getData()) && llAudios.getChildCount() == 0) {
                ToastHelper.ToastLg("至少选择一项投诉证据", this);
                return false;
            }
        }
        return true;
    }

    /**
     * 禁止点击验证
     */
    private boolean checkTypeAndItem() {
        if (complainType == null) {
            ToastHelper.ToastLg("请选择投诉类型", this);
            return true;
        }
        if (complainItem == null) {
            ToastHelper.ToastLg("请选择投诉事项", this);
            return true;
        }
        return false;
    }

    /**
     * 验证
     */
    private boolean checkItem() {
        if (checkBeforeCpmplainPerson()) return true;
        if (TextUtils.equals(RelevanceDataEnum.CUSTOMER.name(), complainItem.relevanceData)) {
            if (contactsBean == null) {
                ToastHelper.ToastLg("请选择投诉客户", this);
                return true;
            }
        } else if (TextUtils.equals(RelevanceDataEnum.NEWHOUSE.name(), complainItem.relevanceData)) {
            if (newHouseViewBean == null) {
                ToastHelper.ToastLg("请选择新房", this);
                return true;
            }
        } else if (TextUtils.equals(RelevanceDataEnum.TRANSACTION.name(), complainItem.relevanceData)) {
            if (complaintTradeBean == null) {
                ToastHelper.ToastLg("请选择交易报告", this);
                return true;
            }
        }
        return false;
    }

    /**
     * 验证
     */
    private boolean checkBeforeCpmplainPerson() {
        if (complainType == null) {
            ToastHelper.ToastLg("请选择投诉类型", this);
            return true;
        }

        if (complainItem == null) {
            ToastHelper.ToastLg("请选择投诉事项", this);
            return true;
        }
        if (TextUtils.equals(RelevanceDataEnum.HOUSE.name(), complainItem.relevanceData)) {
            if (houseListItemDto == null) {
                ToastHelper.ToastLg("请选择投诉房源", this);
                return true;
            }
            if (TextUtils.equals(SecondRelevanceDataEnum.FOLLOWRECORD.name(), complainItem.secondRelevance)) {
                if (ArrayUtils.isEmpty(selectFollowList)) {
                    ToastHelper.ToastLg("请选择投诉跟进", this);
                    return true;
                }
            } else if (TextUtils.equals(SecondRelevanceDataEnum.LEADRECORD.name(), complainItem.secondRelevance)) {
                if (ArrayUtils.isEmpty(selectLeadList)) {
                    ToastHelper.ToastLg("请选择投诉带看", this);
                    return true;
                }
            } else if (TextUtils.equals(SecondRelevanceDataEnum.SURVEYIMAGE.name(), complainItem.secondRelevance)) {
                if (ArrayUtils.isEmpty(selectImageList)) {
                    ToastHelper.ToastLg("请选择投诉图片", this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts the complaint as JSON built in getUpJson from the current fields. On success the
     * screen shows a toast, posts AddComplain on EventBus for any subscriber to react to, and
     * closes; any other result leaves the form open.
     */
    private void doSave() {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ADD_COMPLAINT) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();
                jsonparams.put("complaintTypeId", complainType.id);
                jsonparams.put("complaintItemId", complainItem.id);
                // Each person becomes a pair of personId and personRoles, sent as
                // beComplaintPersonIds.
                ArrayList<CommonModelWrapper.CommonModel> personIds = new ArrayList<>();
                for (QFHouseComplainPersonBean complainPersonBean : complainPersonList) {
                    personIds.add(new CommonModelWrapper.CommonModel(complainPersonBean.personId, complainPersonBean.personRoles));
                }
                jsonparams.put("beComplaintPersonIds", personIds);
                if (!TextUtils.isEmpty(etComplainExplain.getText().toString())) {
                    jsonparams.put("explain", etComplainExplain.getText().toString().trim());
                }

                // HOUSE and NONE items both send houseBizType and, when a house was picked,
                // houseId. The record ids sent depend on secondRelevance, and survey images are
                // split into indoor and layout lists.
                if (TextUtils.equals(RelevanceDataEnum.HOUSE.name(), complainItem.relevanceData)
                        || TextUtils.equals(RelevanceDataEnum.NONE.name(), complainItem.relevanceData)) {
                    jsonparams.put("houseBizType", houseState);
                    if (houseListItemDto != null) {
                        jsonparams.put("houseId", houseListItemDto.id);
                    }
                    if (TextUtils.equals(SecondRelevanceDataEnum.FOLLOWRECORD.name(), complainItem.secondRelevance)) {
                        jsonparams.put("followIds", generateFollowIdList());
                    } else if (TextUtils.equals(SecondRelevanceDataEnum.LEADRECORD.name(), complainItem.secondRelevance)) {
                        jsonparams.put("leadIds", generateLeadIdList());
                    } else if (TextUtils.equals(SecondRelevanceDataEnum.SURVEYIMAGE.name(), complainItem.secondRelevance)) {
                        jsonparams.put("indoorImageIds", generateIndoorImageIdList());
                        jsonparams.put("layoutImageIds", generateLayoutImageIdList());
                    }
                } else if (TextUtils.equals(RelevanceDataEnum.CUSTOMER.name(), complainItem.relevanceData)) {
                    // The customer id comes from complaintCustomer, the record returned next to
                    // the contact.
                    jsonparams.put("customerId", complaintCustomer.id);
                } else if (TextUtils.equals(RelevanceDataEnum.NEWHOUSE.name(), complainItem.relevanceData)) {
                    jsonparams.put("newHouseId", newHouseViewBean.id);
                } else if (TextUtils.equals(RelevanceDataEnum.TRANSACTION.name(), complainItem.relevanceData)) {
                    jsonparams.put("ticketId", complaintTradeBean.id);
                }
                // Evidence pictures and videos are the base class's uploaded items; each is cast
                // to UploadBean and only its url is sent.
                if (!ArrayUtils.isEmpty(snplAddPictures.getData())) {
                    ArrayList<CommonModelWrapper.UploadPicBean> imageUrls = new ArrayList<>();
                    for (ImageProvider item : snplAddPictures.getData()) {
                        UploadBean bean = (UploadBean) item;
                        imageUrls.add(new CommonModelWrapper.UploadPicBean(bean.url));
                    }
                    jsonparams.put("imageUrls", imageUrls);
                }
                if (!ArrayUtils.isEmpty(snplAddVideos.getData())) {
                    ArrayList<CommonModelWrapper.UploadVideoBean> videoUrls = new ArrayList<>();
                    for (ImageProvider item : snplAddVideos.getData()) {
                        UploadBean bean = (UploadBean) item;
                        videoUrls.add(new CommonModelWrapper.UploadVideoBean(bean.url));
                    }
                    jsonparams.put("videoUrls", videoUrls);
                }
                // Each audio row carries its UploadBean as the view tag; the url and its duration,
                // cut to an int, are sent together.
                if (llAudios.getChildCount() != 0) {
                    ArrayList<CommonModelWrapper.UploadAudioBean> audioUrls = new ArrayList<>();
                    for (int i = 0; i < llAudios.getChildCount(); i++) {
                        View view = llAudios.getChildAt(i);
                        UploadBean bean = (UploadBean) view.getTag();
                        audioUrls.add(new CommonModelWrapper.UploadAudioBean(bean.url, (int) getDuration(bean.url)));
                    }
                    jsonparams.put("audioUrls", audioUrls);
                }

                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // Success requires both a succeeded response and a true result; a null or false
                // result counts as failure.
                if (data.isSucceed() && data.result != null && data.result) {
                    ToastHelper.ToastLg("提交成功，你可以在举报投诉中查看核查进度", QFHouseComplainReportActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddComplain());
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * 生成follow集合
     */
    private ArrayList<String> generateFollowIdList() {
        ArrayList<String> ids = new ArrayList<>();
        if (selectFollowList == null) return ids;
        for (QFHouseFollowBean followBean : selectFollowList) {
            ids.add(followBean.id);
        }
        return ids;
    }

    /**
     * 生成Lead集合
     */
    private ArrayList<String> generateLeadIdList() {
        ArrayList<String> ids = new ArrayList<>();
        if (selectLeadList == null) return ids;
        for (QFHouseLeadBean leadBean : selectLeadList) {
            ids.add(leadBean.id);
        }
        return ids;
    }

    /**
     * 生成室内图id集合
     */
    private ArrayList<String> generateIndoorImageIdList() {
        ArrayList<String> ids = new ArrayList<>();
        if (selectImageList == null) return ids;
        for (CommonModelWrapper.SurveyImageBean surveyImageBean : selectImageList) {
            if (TextUtils.equals("INDOOR", surveyImageBean.type)) {
                ids.add(surveyImageBean.id);
            }
        }
        return ids;
    }

    /**
     * 生成户型图id集合
     */
    private ArrayList<String> generateLayoutImageIdList() {
        ArrayList<String> ids = new ArrayList<>();
        if (selectImageList == null) return ids;
        for (CommonModelWrapper.SurveyImageBean surveyImageBean : selectImageList) {
            if (TextUtils.equals("LAYOUT", surveyImageBean.type)) {
                ids.add(surveyImageBean.id);
            }
        }
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; every branch below runs only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            // A new type drops the chosen item and all dependent picks, reloads the items for that
            // type and hides every relevance row until an item is chosen.
            if (requestCode == REQUEST_SELECT_COMPLAIN_TYPE) {
                //投诉类型
                complainType = (ComplainTypeBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                tvComplainType.setText(complainType.name);
                complainItem = null;
                tvComplainItem.setText("");
                clearData();
                selectComplainItem(complainType.id);
                //隐藏相关数据
                llComplainHouse.setVisibility(View.GONE);
                llHouseNumber.setVisibility(View.GONE);
                llComplainFollow.setVisibility(View.GONE);
                llComplainLead.setVisibility(View.GONE);
                llComplainPicture.setVisibility(View.GONE);
                llComplainCustomer.setVisibility(View.GONE);
                llNewHouse.setVisibility(View.GONE);
                llTransactionNumber.setVisibility(View.GONE);

            } else if (requestCode == REQUEST_SELECT_COMPLAIN_ITEM) {
                // A new item drops dependent picks and hides every row, then shows those its
                // relevance asks for: the house row for HOUSE or NONE plus the follow, lead or
                // picture row named by secondRelevance, or the customer, new-house or trade row.
                complainItem = (ComplainItemBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                tvComplainItem.setText(complainItem.name);
                clearData();
                llComplainHouse.setVisibility(View.GONE);
                llHouseNumber.setVisibility(View.GONE);
                llComplainFollow.setVisibility(View.GONE);
                llComplainLead.setVisibility(View.GONE);
                llComplainPicture.setVisibility(View.GONE);
                llComplainCustomer.setVisibility(View.GONE);
                llNewHouse.setVisibility(View.GONE);
                llTransactionNumber.setVisibility(View.GONE);
                if (TextUtils.equals(RelevanceDataEnum.HOUSE.name(), complainItem.relevanceData)
                        || TextUtils.equals(RelevanceDataEnum.NONE.name(), complainItem.relevanceData)) {
                    llComplainHouse.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(SecondRelevanceDataEnum.FOLLOWRECORD.name(), complainItem.secondRelevance)) {
                        llComplainFollow.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(SecondRelevanceDataEnum.LEADRECORD.name(), complainItem.secondRelevance)) {
                        llComplainLead.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(SecondRelevanceDataEnum.SURVEYIMAGE.name(), complainItem.secondRelevance)) {
                        llComplainPicture.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals(RelevanceDataEnum.CUSTOMER.name(), complainItem.relevanceData)) {
                    llComplainCustomer.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(RelevanceDataEnum.NEWHOUSE.name(), complainItem.relevanceData)) {
                    llNewHouse.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(RelevanceDataEnum.TRANSACTION.name(), complainItem.relevanceData)) {
                    llTransactionNumber.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_SELECT_HOUSE) {
                //房源
                if (data != null) {
                    // The house label is built in the same way as in initData. Records and persons
                    // tied to the previous house are cleared afterwards.
                    houseState = data.getStringExtra(ExtraConstant.STRING_KEY);
                    houseListItemDto = (HouseListItemDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(houseListItemDto.gardenName)) {
                        stringBuilder.append(houseListItemDto.gardenName + "/");
                    }
                    if (!TextUtils.isEmpty(houseListItemDto.buildingName)) {
                        stringBuilder.append(houseListItemDto.buildingName + (TextUtils.isEmpty(houseListItemDto.unitName) ? "/" : ""));
                    }
                    if (!TextUtils.isEmpty(houseListItemDto.unitName)) {
                        stringBuilder.append(houseListItemDto.unitName + "/");
                    }
                    if (!TextUtils.isEmpty(houseListItemDto.roomNum)) {
                        stringBuilder.append(houseListItemDto.roomNum);
                    }
                    tvComplainHouse.setText(stringBuilder.toString());
                    llHouseNumber.setVisibility(View.VISIBLE);
                    tvHouseNumber.setText(houseListItemDto.roomCode);
                    clearData();
                }
            } else if (requestCode == REQUEST_SELECT_FOLLOW) {
                //跟进
                if (data != null) {
                    // New follow-up records redraw the cards and refresh the complained-about
                    // persons from the server.
                    selectFollowList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                    setFollowData();
                    getComplaintPerson();
                }
            } else if (requestCode == REQUEST_SELECT_LEAD) {
                //带看
                if (data != null) {
                    // New lead records redraw the cards and refresh the complained-about persons
                    // from the server.
                    selectLeadList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                    setLeadData();
                    getComplaintPerson();
                }
            } else if (requestCode == REQUEST_SELECT_PICTURE) {
                //实勘图片
                if (data != null) {
                    // New survey images refill the grid and refresh the complained-about persons
                    // from the server.
                    selectImageList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                    setShikanPicData();
                    getComplaintPerson();
                }
            } else if (requestCode == REQUEST_SELECT_PEOPLE) {
                //被投诉人
                QFHouseComplainPersonBean personBean = (QFHouseComplainPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // A picked person with a house business type overrides houseState, and that person
                // becomes the only entry in the list.
                if (personBean != null && !TextUtils.isEmpty(personBean.houseBizType)) {
                    houseState = personBean.houseBizType;
                }
                complainPersonList.clear();
                complainPersonList.add(personBean);
                tvBeComplainPeople.setText(personBean.personName);
            } else if (requestCode == REQUEST_SELECT_CUSTOMER) {
                //客户
                contactsBean = (ComplaintCustomerModel.ContactsBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                complaintCustomer = (ComplaintCustomerModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY1);
                tvComplainCustomer.setText(contactsBean.name);
            } else if (requestCode == REQUEST_SELECT_NEW_HOUSE) {
                //选择新房
                newHouseViewBean = (NewHouseViewBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // The new house's expandName is shown; its id is sent as newHouseId on save.
                tvNewHouse.setText(newHouseViewBean.expandName);
            } else if (requestCode == REQUEST_SELECT_TRANSACTION_REPORT) {
                //选择交易报告或交易列表
                complaintTradeBean = (ComplaintTradeBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // The trade record's tradeNumber is shown; its id is sent as ticketId on save.
                tvTransactionNumber.setText(complaintTradeBean.tradeNumber);
            }
        }
    }

    /**
     * 被投诉人
     */
    private void getComplaintPerson() {
        QFBaseOkhttpRequest<CommonModelWrapper.PageMode<QFHouseComplainPersonBean>> request = new QFBaseOkhttpRequest<CommonModelWrapper.PageMode<QFHouseComplainPersonBean>>(QFHouseComplainReportActivity.this, UrlConstant.GET_LIST_BE_COMPLAINT_PERSON) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<QFHouseComplainPersonBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return buildParms(1, 99);
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PageMode<QFHouseComplainPersonBean>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null && !ArrayUtils.isEmpty(data.result.data)) {
                    complainPersonList = data.result.data;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < complainPersonList.size(); i++) {
                        stringBuilder.append(i == 0 ? complainPersonList.get(i).personName : "," + complainPersonList.get(i).personName);
                    }
                    tvBeComplainPeople.setText(stringBuilder.toString());
                    setBeComplainPeopleEnable(false);

                }
            }
        };
        request.execute();
    }

    /**
     * 设置被投诉人点击
     */
    private void setBeComplainPeopleEnable(boolean isEnable) {
        findViewById(R.id.ll_be_complain_people).setOnClickListener(isEnable ? this : null);
        findViewById(R.id.iv_be_complain_arrow).setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Query for the person lookup. complainItem and houseListItemDto must be set, since both are
     * read directly. For HOUSE items the chosen follow or lead ids are joined by commas, so ids f1
     * and f2 become f1,f2; survey images add no ids, only the item and house.
     */
    private Map<String, String> buildParms(int currentPage, int pagesize) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(complainItem.id)) {
            params.put("complaintItemId", complainItem.id);
        }
        if (!TextUtils.isEmpty(houseListItemDto.id)) {
            params.put("houseId", houseListItemDto.id);
        }
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pagesize));
        if (TextUtils.equals(RelevanceDataEnum.HOUSE.name(), complainItem.relevanceData)) {
            if (TextUtils.equals(SecondRelevanceDataEnum.FOLLOWRECORD.name(), complainItem.secondRelevance)) {
                if (!ArrayUtils.isEmpty(selectFollowList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < selectFollowList.size(); i++) {

                        if (i == 0) {
                            stringBuilder.append(selectFollowList.get(i).id);
                        } else {
                            stringBuilder.append("," + selectFollowList.get(i).id);
                        }
                    }
                    params.put("followIds", stringBuilder.toString());
                }
            } else if (TextUtils.equals(SecondRelevanceDataEnum.LEADRECORD.name(), complainItem.secondRelevance)) {
                if (!ArrayUtils.isEmpty(selectLeadList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < selectLeadList.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(selectLeadList.get(i).id);
                        } else {

                            stringBuilder.append("," + selectLeadList.get(i).id);
                        }
                    }
                    params.put("leadIds", stringBuilder.toString());
                }
            }
        }
        return params;
    }


    @Override
    public void onNinePhotoClick(int position) {

    }

    @Override
    public void onVideoItemClick(int position) {

    }

    /**
     * Empties the dependent selections in place, removes their cards, empties the image grid,
     * clears the person text and unlocks manual person choice. Lists that are already empty are
     * left untouched.
     */
    private void clearData() {
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            selectFollowList.clear();
            llComplainFollow1.removeAllViews();
        }
        if (!ArrayUtils.isEmpty(selectLeadList)) {
            selectLeadList.clear();
            llComplainLead1.removeAllViews();
        }
        if (!ArrayUtils.isEmpty(selectImageList)) {
            selectImageList.clear();
            snplAddComplainPictures.setData(selectImageList);
        }
        if (!ArrayUtils.isEmpty(complainPersonList)) {
            complainPersonList.clear();
            tvBeComplainPeople.setText("");
        }
        setBeComplainPeopleEnable(true);
    }

    /**
     * 跟进
     */
    private void setFollowData() {
        llComplainFollow1.removeAllViews();
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            for (int i = 0; i < selectFollowList.size(); i++) {
                final QFHouseFollowBean item = selectFollowList.get(i);
                View view = View.inflate(this, R.layout.house_item_add_complain_follow, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(item.followPersonName);
                ((TextView) view.findViewById(R.id.tv_store)).setText(item.followPersonOrgName);
                ((TextView) view.findViewById(R.id.tv_desc)).setText(item.textContent);
                ((TextView) view.findViewById(R.id.tv_date)).setText(item.followDateStr);
                view.findViewById(R.id.iv_delete).setTag(item);
                llComplainFollow1.addView(view);
                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing from the list and the view at the same index works because
                        // cards are added in list order and both are changed together; deleting
                        // the second of three records removes index 1 from each.
                        int position = 0;
                        QFHouseFollowBean bean = (QFHouseFollowBean) view.getTag();
                        for (int i = 0; i < selectFollowList.size(); i++) {
                            QFHouseFollowBean followBean = selectFollowList.get(i);
                            if (TextUtils.equals(followBean.id, bean.id)) {
                                position = i;
                                selectFollowList.remove(followBean);
                                break;
                            }
                        }
                        llComplainFollow1.removeViewAt(position);
                        if (ArrayUtils.isEmpty(selectFollowList)) {
                            setLayoutBottom(llComplainFollow1, 0);
                        }
                    }
                });
            }
            setLayoutBottom(llComplainFollow1, 5);
        } else {
            setLayoutBottom(llComplainFollow1, 0);
        }
    }

    /**
     * Sets a view's bottom margin from a dp value converted by DisplayUtil.dip2px; the view's
     * layout params must be LinearLayout params for the cast to hold.
     */
    private void setLayoutBottom(View view, int marginDp) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, marginDp);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds one card per lead record in list order; deletion keeps list and cards aligned by
     * index as with follow-up cards, and the margin is 5 dp with cards and 0 dp without.
     */
    private void setLeadData() {
        llComplainLead1.removeAllViews();
        if (!ArrayUtils.isEmpty(selectLeadList)) {
            for (int i = 0; i < selectLeadList.size(); i++) {
                final QFHouseLeadBean item = selectLeadList.get(i);
                View view = View.inflate(this, R.layout.house_item_add_complain_lead, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(item.personName);
                ((TextView) view.findViewById(R.id.tv_store)).setText(item.personOrgName);
                ((TextView) view.findViewById(R.id.tv_date)).setText(item.leadTime);
                view.findViewById(R.id.iv_delete).setTag(item);
                llComplainLead1.addView(view);
                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = 0;
                        QFHouseLeadBean bean = (QFHouseLeadBean) view.getTag();
                        for (int i = 0; i < selectLeadList.size(); i++) {
                            QFHouseLeadBean leadBean = selectLeadList.get(i);
                            if (TextUtils.equals(leadBean.id, bean.id)) {
                                position = i;
                                selectLeadList.remove(leadBean);
                                break;
                            }
                        }
                        llComplainLead1.removeViewAt(position);
                        if (ArrayUtils.isEmpty(selectLeadList)) {
                            setLayoutBottom(llComplainLead1, 0);
                        }
                    }
                });
            }
            setLayoutBottom(llComplainLead1, 5);
        } else {
            setLayoutBottom(llComplainLead1, 0);
        }
    }

    /**
     * Shows the chosen survey images, with a 10 dp bottom margin when there are any and 0 dp
     * otherwise.
     */
    private void setShikanPicData() {
        snplAddComplainPictures.setData(selectImageList);
        if (!ArrayUtils.isEmpty(selectImageList)) {
            setLayoutBottom(snplAddComplainPictures, 10);
        } else {
            setLayoutBottom(snplAddComplainPictures, 0);
        }
    }

    /**
     * Both back paths ask for confirmation while hasInputData reports entered data; otherwise they
     * go back directly.
     */
    @Override
    public void onBackPressed() {
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick(View view) {
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackClick(view);
        }
    }

    /**
     * True when any tracked input exists: type, item, persons, explanation, evidence pictures or
     * videos, a house, or follow and lead records in a visible row. Because && binds tighter than
     * ||, each visibility test pairs with its own list. Survey images, audio, customer, new house
     * and trade picks are not part of the check.
     */
    private boolean hasInputData() {
        return (complainType != null
                || complainItem != null
                || !ArrayUtils.isEmpty(complainPersonList)
                || !TextUtils.isEmpty(etComplainExplain.getText().toString())
                || !ArrayUtils.isEmpty(snplAddPictures.getData())
                || !ArrayUtils.isEmpty(snplAddVideos.getData())
                || houseListItemDto != null
                || llComplainFollow.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(selectFollowList)
                || llComplainLead.getVisibility() == View.VISIBLE && !ArrayUtils.isEmpty(selectLeadList));
    }

    /**
     * Confirming leaves through SystemUtil.goBack, bypassing the input check in the back handlers;
     * cancelling closes the dialog and keeps the form.
     */
    private void showExitNotifyDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        EasyDialog dialog = builder.view(R.layout.res_single_center_confirm)
                .build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("退出此次编辑?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SystemUtil.goBack(QFHouseComplainReportActivity.this);
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    @Subscribe
    public void onEventMainThread(EventMessage.PhotoChangeEvent event) {
        // The tags record which grid opened the preview editor, so a change event is applied to
        // that grid alone; with neither tag set the event is ignored.
        Boolean flag = (Boolean) snplAddComplainPictures.getTag();
        Boolean uploadFlag = (Boolean) snplAddPictures.getTag();
        if (flag != null && flag) {
            snplAddComplainPictures.setTag(false);
            // The survey grid is refreshed only when the count changed or a side is null. Deleting
            // 2 of 5 images in the preview gives 3 against 5 and triggers a refresh, while a
            // change that keeps the count leaves the grid as it was. selectImageList is then
            // rebuilt from the grid so save and delete work on the same items.
            if (snplAddComplainPictures.getData() == null
                    || event.dataList == null
                    || snplAddComplainPictures.getData().size() != event.dataList.size()) {
                snplAddComplainPictures.setData(event.dataList);
                snplAddComplainPictures.getAdapter().notifyDataSetChanged();
                selectImageList = new ArrayList<>();
                if (!ArrayUtils.isEmpty(snplAddComplainPictures.getData())) {
                    for (ImageProvider item : snplAddComplainPictures.getData()) {
                        selectImageList.add((CommonModelWrapper.SurveyImageBean) item);
                    }
                }
            }
        } else if (uploadFlag != null && uploadFlag) {
            // Evidence pictures go back to the base class's handling after the flag is reset.
            snplAddPictures.setTag(false);
            super.onEventMainThread(event);
        }
    }
}
