/*
 * Runs the first step of publishing a house listing. It loads the listing's init data from the
 * server, or takes it from the intent. It fills the garden header, the rent-only section, the
 * title and the editable comment rows, then validates them and hands everything to
 * QFPublishHouseImageActivity. roomForm collects the user's choices, houseCommentMap mirrors the
 * current comment rows, and cacheComment keeps text from rows that were removed. observerHashMap
 * and sensitiveMap track the debounced sensitive-word check for each EditText. setContentView must
 * run before initData, and initView must run before fillData; a FabuHouseFinish event closes the
 * screen.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.callback.DebouncedOnClickListener;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.RxViewExtend;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.FJEditTextCount;
import com.calriria.agent.common.widget.TagView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.PublishRoomDto;
import com.calriria.agent.house.bean.PublishRoomForm;
import com.calriria.agent.house.ui.view.HouseCommentPopup;
import com.calriria.agent.house.util.HouseComponetUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.util.SensitiveFilterBiz;
import com.calriria.agent.service.util.ServiceComponentUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发房源基本信息
 */
public class QFPublishHouseActivity extends BaseActivity
        implements View.OnClickListener{

    /**
     * Request codes passed to the single-select and facility-select screens, and matched in
     * onActivityResult to tell the two results apart.
     */
    private static int REQUEST_SELECT_PAY = 0x000064;
    private static int REQUEST_SELECT_FACILITY = 0x000065;

    private ScrollView svFangyuanO2oEdit;
    private TextView tvJoinxiaoqu;
    private TextView tvJoincommonInfo;

    private ImageView imgArrowLease;
    private LinearLayout llSheshiRentwayLease;
    private RelativeLayout rlayRentway;
    private TextView inputLease;
    private TextView inputRentway;
    private TagView shesiWrapView;
    private FJEditTextCount inputFangyuanTitle;

    private LinearLayout mllHouseComment;

    private LoadService loadService;
    private LayoutInflater mInflater = null;
    /**
     * Overwritten in initData from the intent or roomDetail, and set back to SALE when empty; the
     * screen only branches on RENT versus SALE names.
     */
    private String mBizType = HouseState.SALE.name();
    private String houseId;
    private String fromReason;

    /**
     * Collects rent type, lease and facilities while editing, then ids and title in gotoNext, and
     * is sent to the image step as a Serializable extra.
     */
    private PublishRoomForm roomForm = new PublishRoomForm();

    /**
     * Comes from the intent or from a successful init request; it stays null until then, and
     * clicks, validation and gotoNext read it.
     */
    private PublishRoomDto roomDetail;

    /**
     * Comment text keyed by evaluation type, one entry per row; verfiyData refreshes it from the
     * live rows before checking, and it is sent to the next screen.
     */
    private HashMap<String, String> houseCommentMap = new HashMap<>();
    /**
     * Keeps typed text per evaluation type across row removal and popup reselection, so a re-added
     * type shows the earlier text instead of the server description.
     */
    HashMap<String, String> cacheComment = new HashMap<>();
    private HouseCommentPopup commentPopup;

    /**
     * One debounced text-change subscription per EditText, kept so it can be disposed when its row
     * goes away or the activity is destroyed.
     */
    private HashMap<EditText, DisposableObserver> observerHashMap = new HashMap<>();
    /**
     * true means the last check found sensitive words; false means the field is registered but not
     * flagged; no entry means the last check was clean or failed.
     */
    private HashMap<EditText, Boolean> sensitiveMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData registers LoadSir on R.id.ll_root, so the layout must be set first; initView
        // must precede fillData because fillData writes into the views it looks up.
        setContentView(R.layout.house_activity_publish);

        mInflater = LayoutInflater.from(this);
        initData();
        initView();

        // Unregistered in onDestroy; while registered, a FabuHouseFinish event posted by a later
        // step closes this screen.
        EventBus.getDefault().register(this);

        // A DTO passed by the caller fills the form at once with no request; otherwise the loading
        // callback shows until the init request answers.
        if (roomDetail != null) {
            loadService.showSuccess();
            fillData(roomDetail);
        } else {
            loadNewZipRequest();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.FabuHouseFinish event) {
        // Runs on the main thread whenever any FabuHouseFinish event is posted while this activity
        // is registered.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposes every remaining debounce subscription, so no pending five-second check touches
        // a destroyed screen.
        for (Map.Entry<EditText, DisposableObserver> entry : observerHashMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().dispose();
            }
        }
        sensitiveMap.clear();

    }

    private void initData() {
        mBizType = getIntent().getStringExtra("houseStatus");
        houseId = getIntent().getStringExtra("houseId");
        fromReason = getIntent().getStringExtra("fromReason");
        roomDetail = (PublishRoomDto)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);

        // A passed DTO wins over the separate extras: its houseId and bizType replace them.
        if(roomDetail != null){
            houseId = roomDetail.houseId;
            mBizType = roomDetail.bizType;
        }

        // Example: an intent with no houseStatus and no DTO leaves mBizType null, so it becomes
        // "SALE" and the rent-only section stays hidden.
        if (TextUtils.isEmpty(mBizType)) {
            mBizType = HouseState.SALE.name();
        }

        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        // Tapping reload on the loading layout sends the init request again with the same houseId
        // and mBizType.
        loadService = loadSir.register(findViewById(R.id.ll_root), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadNewZipRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of a picker, leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PAY) {
                // The single-select screen returns one id/name model: its name is shown and its id
                // becomes the lease code.
                CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                inputLease.setText(item.name);
                roomForm.lease = item.id;
            } else if (requestCode == REQUEST_SELECT_FACILITY) {
                // The facility screen returns the whole list with selected flags; it replaces
                // roomForm's list, and the tags are redrawn from it.
                ArrayList<PublishRoomDto.PublishFacilityDto> facilityDtos = (ArrayList<PublishRoomDto.PublishFacilityDto>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                roomForm.facilityList = facilityDtos;
                fillFacility(roomForm.facilityList);
            }
        }
    }

    /**
     * Posts houseId, houseStatus and source "APP" as JSON. Success stores the DTO and fills the
     * form; a non-success result calls showError. Both outcomes and a network error hide the
     * loading state, and an error leaves roomDetail unchanged.
     */
    private void loadNewZipRequest() {
        loadService.showCallback(CommonLoadingCallback.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("houseId", houseId);
            jsonObject.put("houseStatus", mBizType);
            jsonObject.put("source", "APP");
        } catch (JSONException e) {
        }

        AndroidNetworking
                .post(UrlConstant.PUBLISH_VALTAVAN_INIT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<PublishRoomDto>>() {
                }, new ParsedRequestListener<ReturnResult<PublishRoomDto>>() {
                    @Override
                    public void onResponse(ReturnResult<PublishRoomDto> result) {
                        loadService.showSuccess();
                        if (result.isSucceed()) {
                            roomDetail = result.result;
                            fillData(roomDetail);
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadService.showSuccess();
                    }
                });
    }

    /**
     * Sets the garden name and description line for every listing. Only a RENT listing whose
     * propertyType is APARTMENT_RENT or SHOP_RENT reveals and wires the rent way, lease and
     * facility section. The title field and comment rows are set up in all cases.
     */
    private void fillData(final PublishRoomDto result) {
        tvJoinxiaoqu.setText(result.gardenName);
        tvJoincommonInfo.setText(HouseComponetUtil.formatPublishHouseDesc(result));

        if ((TextUtils.equals(HouseState.RENT.name(), mBizType)) && (
                TextUtils.equals("APARTMENT_RENT", result.propertyType) ||
                        TextUtils.equals("SHOP_RENT", result.propertyType))) {
            findViewById(R.id.llSheshiRentwayLease).setVisibility(View.VISIBLE);


            // A missing rent type defaults to ALLRENT and a missing lease to PAWN_TWO_PAY_ONE.
            // When findIdName finds no model for the code, the raw code is shown as the label.
            // Example: rentType null shows the ALLRENT entry's name, or "ALLRENT" if the list has
            // none, and roomForm.rentType becomes "ALLRENT".
            String rentType = TextUtils.isEmpty(result.rentType) ? "ALLRENT" : result.rentType;
            CommonModelWrapper.CommonModel rentModel = ServiceComponentUtil.findIdName(result.allRentTypeList, rentType);
            inputRentway.setText(rentModel == null ? rentType : rentModel.name);
            roomForm.rentType = rentType;

            findViewById(R.id.rlayRentway).setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Passes the label currently shown so the wheel can start on the current
                    // choice.
                    pickRentWheelData(result.allRentTypeList, inputRentway.getText().toString());
                }
            });

            String lease = TextUtils.isEmpty(result.lease) ? "PAWN_TWO_PAY_ONE" : result.lease;
            CommonModelWrapper.CommonModel leaseModel = ServiceComponentUtil.findIdName(result.allPaymentWayList, lease);
            inputLease.setText(leaseModel == null ? lease : leaseModel.name);
            roomForm.lease = lease;

            findViewById(R.id.rlayLease).setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Map<String, Serializable> parameters = new HashMap<>();
                    parameters.put(ExtraConstant.STRING_KEY, "选择付款方式");
                    parameters.put(ExtraConstant.LIST_KEY, (Serializable) result.allPaymentWayList);
                    // Sends a title, the options and the position of the current lease so the list
                    // can preselect it; the choice returns under REQUEST_SELECT_PAY.
                    parameters.put(ExtraConstant.INT_KEY, ServiceComponentUtil.findIdNamePosition(result.allPaymentWayList, roomForm.lease));
                    SystemUtil.gotoActivityForResult(QFPublishHouseActivity.this, QFServiceListSelectOneActivity.class, false, parameters, REQUEST_SELECT_PAY);
                }
            });

            findViewById(R.id.rlayShesi).setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Map<String, Serializable> parameters = new HashMap<>();
                    // Sends roomForm's list rather than the server's, so the picker starts from
                    // the user's latest selections.
                    parameters.put(ExtraConstant.LIST_KEY, (Serializable) roomForm.facilityList);

                    SystemUtil.gotoActivityForResult(QFPublishHouseActivity.this, QFFacilitySelectMultipleActivity.class, false, parameters, REQUEST_SELECT_FACILITY);
                }
            });

            // Seeds roomForm with the server's facilities; later picker results replace this list.
            roomForm.facilityList = result.facilityList;
            fillFacility(result.facilityList);

        }

        inputFangyuanTitle.getEditView().setText(result.title);
        // The tag "标题" names this field in the sensitive-word report; verfiyData looks for exactly
        // this string to choose the title message over the comment message.
        inputFangyuanTitle.getEditView().setTag("标题");
        addTextChanged(inputFangyuanTitle.getEditView());
        initHouseComment(result.publishEvaluationList);

    }

    /**
     * Adds a size-13 tag for each facility marked selected and skips the rest; when nothing is
     * selected, the tag view is set to an empty list.
     */
    private void fillFacility(List<PublishRoomDto.PublishFacilityDto> facilityList) {
        List<TagBean> tagList = new ArrayList<>();
        for (PublishRoomDto.PublishFacilityDto facilityDto : facilityList) {
            if (facilityDto.selected) {
                TagBean bean = CommonComponentUtils.createTag(facilityDto.facilityDesc, 13, R.color.res_color_7886A1, R.drawable.house_shape_facility_bg);
                tagList.add(bean);
            }
        }

        shesiWrapView.setTags(tagList);
    }

    /**
     * Before clearing the rows, each row's text watcher is stopped and its EditText tag cleared,
     * so it drops out of the sensitive report, and its text is saved in cacheComment.
     * houseCommentMap is then cleared and one row is added per item in list order. A null or empty
     * list leaves no rows.
     */
    private void initHouseComment(List<PublishRoomDto.PublishEvaluationDto> houseCommentList) {
        for (int i = 0; i < mllHouseComment.getChildCount(); i++) {
            View childView = mllHouseComment.getChildAt(i);
            FJEditTextCount editTextCount = childView.findViewById(R.id.inputFangyuanTitle);
            removeTextChanaged(editTextCount.getEditView());
            editTextCount.getEditView().setTag(null);
            // Rows carry their evaluation type as a tag from addHouseComment; untagged children
            // are not cached.
            if(childView.getTag() != null) {
                cacheComment.put((String) childView.getTag(), editTextCount.getText());
            }
        }

        mllHouseComment.removeAllViews();

        houseCommentMap.clear();

        if (houseCommentList != null && houseCommentList.size() > 0) {
            for (int i = 0; i < houseCommentList.size(); i++) {
                addHouseComment(houseCommentList.get(i), i);
            }
        }
    }


    /**
     * The picked item is cast to CommonModel; its name is shown and its id stored as
     * roomForm.rentType.
     */
    private void pickRentWheelData(List<? extends IDisplay> list, String selectText) {
        WheelPickerSingleDialogFragment.newInstance(list, selectText)
                .setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                    @Override
                    public void OnPickerClick(IDisplay data) {
                        CommonModelWrapper.CommonModel item = (CommonModelWrapper.CommonModel) data;
                        inputRentway.setText(item.name);
                        roomForm.rentType = item.id;
                    }
                })
                .show(getSupportFragmentManager(), "tag");
    }


    /**
     * Looks up the views fillData writes to, shows the header submit button as the next-step
     * button, and routes submit and add-comment taps to onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("发布房源");
        TextView btnSubmit = findViewById(R.id.tvSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText("下一步");

        svFangyuanO2oEdit = (ScrollView) findViewById(R.id.svFangyuanO2oEdit);
        tvJoinxiaoqu = (TextView) findViewById(R.id.tvJoinxiaoqu);
        tvJoincommonInfo = (TextView) findViewById(R.id.tvJoincommonInfo);
        inputRentway = (TextView) findViewById(R.id.inputRentway);
        inputLease = (TextView) findViewById(R.id.inputLease);
        shesiWrapView = (TagView) findViewById(R.id.shesiWrapView);
        inputFangyuanTitle = (FJEditTextCount) findViewById(R.id.inputFangyuanTitle);
        mllHouseComment = findViewById(R.id.rlHouseComment);

        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.ivAddHouseComment).setOnClickListener(this);

    }


    /**
     * Text changes pass through a 5000 ms debounce, so the check runs only after five seconds
     * without changes. Results are observed on the main thread because checkSensitiveWord updates
     * the view. Registering also sets the field's sensitiveMap entry to false.
     */
    private void addTextChanged(final EditText editText) {

        DisposableObserver observer = RxViewExtend.textChanges(editText)
                .debounce(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence o) {
                        checkSensitiveWord(editText);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        observerHashMap.put(editText, observer);
        sensitiveMap.put(editText, false);
    }


    /**
     * Disposes and forgets the field's observer and drops its flag, so a removed row no longer
     * counts in the sensitive-word check.
     */
    private void removeTextChanaged(final EditText editText) {
        DisposableObserver observer = observerHashMap.get(editText);
        if (observer != null) {
            observer.dispose();
            observerHashMap.remove(editText);
        }

        sensitiveMap.remove(editText);
    }

    /**
     * Empty text is not checked. When the filter returns words, the text is replaced by a
     * highlighted span and the field is flagged. An empty result clears the flag, and a failure
     * clears it and shows a toast.
     */
    private void checkSensitiveWord(final EditText editText) {
        final String word = editText.getText().toString();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        SensitiveFilterBiz.verfiySensitive(word, new SensitiveFilterBiz.SensitiveListener() {
            @Override
            public void onSensitive(List<String> sensitives) {
                if (sensitives.size() > 0) {
                    SpannableString ss = SensitiveFilterBiz.setSensitiveHighlight(word, sensitives);
                    editText.setText(ss);
                    sensitiveMap.put(editText, true);
                } else {
                    sensitiveMap.remove(editText);
                }
            }

            @Override
            public void onError(Exception ex) {
                sensitiveMap.remove(editText);
                ToastHelper.ToastSht("校验敏感词失败!!!", getApplicationContext());
            }
        });
    }

    /**
     * Runs the checks in a fixed order and returns false at the first failure, after showing its
     * toast. The title must be present, 10 to 25 characters with Chinese, and free of emoji. At
     * least one comment row must exist, houseCommentMap is refreshed, and then it needs three
     * valid comments, the required introduce or selling-point entry and no emoji. Rented
     * apartments need facilities, and no field may be flagged sensitive.
     */
    private boolean verfiyData() {
        String title = inputFangyuanTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastHelper.ToastSht("请输入标题!", getApplicationContext());
            return false;
        }
        // Counts characters of the trimmed title: 9 fails, 10 and 25 pass, 26 fails, and 12 Latin
        // characters fail for lack of Chinese.
        if (title.length() < 10 || title.length() > 25 || !StringUtils.containChineseChar(title)) {
            ToastHelper.ToastSht("请输入10-25个字符的标题，且包含中文字符!", getApplicationContext());
            return false;
        }

        if(StringUtils.isContainEmoji(title)){
            ToastHelper.ToastSht("标题不允许含有表情符号等特殊字符!", getApplicationContext());
            return false;
        }

        int totalCount = mllHouseComment.getChildCount();
        // Only the no-row case is caught here; the three-comment minimum is checked by
        // vaildHouseComment.
        if (totalCount <= 0) {
            ToastHelper.ToastSht("至少填写3项房评!", getApplicationContext());
            return false;
        }

        // Copies live row text into houseCommentMap under each row's type tag, replacing the text
        // stored when the row was added.
        for (int i = 0; i < totalCount; i++) {
            View childView = mllHouseComment.getChildAt(i);
            String key = (String)childView.getTag();
            FJEditTextCount editTextCount = childView.findViewById(R.id.inputFangyuanTitle);
            houseCommentMap.put(key, editTextCount.getText());
        }


        if (!vaildHouseComment()) {
            ToastHelper.ToastSht("最少需要填写3条大于10个字符的房评!", getApplicationContext());
            return false;
        }

        // The required type is INTRODUCE for RENT and SELLINGPOINT otherwise. The toast appears
        // only for rented or sold apartments; other property types return false with no message.
        if(!vaildContaininTroduce()){
            if(TextUtils.equals(HouseState.RENT.name(), mBizType) && TextUtils.equals("APARTMENT_RENT", roomDetail.propertyType)){
                ToastHelper.ToastSht("房源亮点为必填项!", getApplicationContext());
            }else if(TextUtils.equals(HouseState.SALE.name(), mBizType) && TextUtils.equals("APARTMENT_SALE", roomDetail.propertyType)){
                ToastHelper.ToastSht("房源卖点为必填项!", getApplicationContext());
            }
            return false;
        }

        if(!vaildEmoiHouseComment()){
            ToastHelper.ToastSht("房评不允许含有表情符号等特殊字符!", getApplicationContext());
            return false;
        }

        //出租公寓 设施不能为空
        if (TextUtils.equals(HouseState.RENT.name(), mBizType) && TextUtils.equals("APARTMENT_RENT", roomDetail.propertyType)) {

            // Only entries with selected true count, so a non-empty list with nothing selected
            // still fails.
            boolean hasFacility = false;
            if(roomForm.facilityList != null && roomForm.facilityList.size() > 0){
                List<PublishRoomDto.PublishFacilityDto> facilityList = new ArrayList<>();
                for(PublishRoomDto.PublishFacilityDto facilityBean : roomForm.facilityList){
                    if(facilityBean.selected){
                        facilityList.add(facilityBean);
                    }
                }

                hasFacility = facilityList.size() > 0 ;
            }
            if (!hasFacility) {
                ToastHelper.ToastSht("设施不能为空!", getApplicationContext());
                return false;
            }
        }


        /*如果有敏感词*/
        List<String> errorList = new ArrayList<>();
        // Gathers the tags of flagged fields; the title's tag is "标题" and each comment's tag is
        // its typeDesc. Fields whose tag was cleared are skipped.
        for (Map.Entry<EditText, Boolean> entry : sensitiveMap.entrySet()) {
            if (entry != null && (entry.getValue())) {
                String tag = (String) entry.getKey().getTag();
                if (tag != null && !TextUtils.isEmpty(tag)) {
                    errorList.add(tag);
                }
            }
        }

        if (errorList.size() > 0) {
            // If the title is among the flagged fields, its message wins over the comment message.
            if (errorList.contains("标题")) {
                ToastHelper.ToastSht("标题带有敏感词，已经标红，请修改", getApplicationContext());
            } else {
                ToastHelper.ToastSht("房评带有敏感词，已经标红，请修改", getApplicationContext());
            }
            return false;
        }

        return true;
    }

    /**
     * Counts comments between 10 and 200 characters inclusive. Example: lengths 12, 9 and 150 give
     * a count of 2 and fail; a fourth of 10 makes it pass.
     */
    private boolean vaildHouseComment() {
        int count = 0;
        for (Map.Entry<String, String> entry : houseCommentMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().length() >= 10 && entry.getValue().length() <= 200) {
                count++;
            }
        }
        return count >= 3;
    }

    /**
     * Passes when the map has a non-empty value under the required key; length is judged
     * separately by vaildHouseComment.
     */
    private boolean vaildContaininTroduce(){
        boolean contain = false;
        String key;
        if(TextUtils.equals(HouseState.RENT.name(), mBizType)){
            key = "INTRODUCE";
        }else{
            key = "SELLINGPOINT";
        }

        for (Map.Entry<String, String> entry : houseCommentMap.entrySet()) {
            if (TextUtils.equals(key, entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                contain = true;
            }
        }

        return contain;
    }


    /**
     * A single comment containing emoji fails the whole check.
     */
    private boolean vaildEmoiHouseComment(){
        for (Map.Entry<String, String> entry : houseCommentMap.entrySet()) {
            if (StringUtils.isContainEmoji(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Submit always goes through verfiyData before navigating.
        if (v.getId() == R.id.tvSubmit) {
            gotoNext();
        } else if (v.getId() == R.id.ivAddHouseComment && roomDetail != null) {
            // roomDetail is null until the init request has answered, so the tap does nothing
            // before then or after it failed.
            showCommentPopup(roomDetail.publishEvaluationList);
        }
    }

    /**
     * After validation, copies id and roomId from roomDetail, plus houseId, bizType and the
     * trimmed title, into roomForm. It then starts the image step with the DTO, the form, the
     * comment map and fromReason. This activity is not finished here; it waits for
     * FabuHouseFinish.
     */
    private void gotoNext() {

        if (!verfiyData()) {
            return;
        }
        roomForm.id = roomDetail.id;
        roomForm.houseId = houseId;
        roomForm.roomId = roomDetail.roomId;
        roomForm.bizType = mBizType;
        roomForm.title = inputFangyuanTitle.getText().toString().trim();

        Intent intent = new Intent(this, QFPublishHouseImageActivity.class);
        intent.putExtra(ExtraConstant.OBJECT_KEY, roomDetail);
        intent.putExtra(ExtraConstant.OBJECT_KEY1, roomForm);
        intent.putExtra("map_data", houseCommentMap);
        intent.putExtra("fromReason",fromReason);
        startActivity(intent);
    }

    /**
     * The popup is built once and reused; each show gives it roomDetail's evaluation list, and its
     * selection replaces all rows through initHouseComment.
     */
    private void showCommentPopup(final List<PublishRoomDto.PublishEvaluationDto> publishEvaluationList) {
        if (commentPopup == null) {
            commentPopup = HouseCommentPopup.create(this)
                    .setOnSelectListener(new HouseCommentPopup.OnSelectListener() {
                        @Override
                        public void onSelect(List<PublishRoomDto.PublishEvaluationDto> valueList) {
                            initHouseComment(valueList);
                        }
                    })
                    .apply();
        }

        commentPopup.setDataList(publishEvaluationList);
        commentPopup.showAtLocation(svFangyuanO2oEdit, Gravity.BOTTOM, 0, 0);

    }

    /**
     * A type that already has a row is skipped, which stops duplicates inside one list. The text
     * prefers cacheComment over the server description. The hint, label and EditText tag use
     * typeDesc, while the row tag uses type.
     */
    private void addHouseComment(PublishRoomDto.PublishEvaluationDto item, int position) {
        View oldView = mllHouseComment.findViewWithTag(item.type);
        if (oldView != null) {
            return;
        }
        View childView = mInflater.inflate(R.layout.house_item_house_comment, null);
        TextView tvKey = (TextView) childView.findViewById(R.id.tvKey);
        ImageView ivDelete = (ImageView) childView.findViewById(R.id.ivDelete);
        // Stores the type on the delete icon under a keyed tag, so the click handler can find the
        // row from the clicked view.
        ivDelete.setTag(R.id.res_house_comment_key, item.type);
        FJEditTextCount editTextCount = (FJEditTextCount) childView.findViewById(R.id.inputFangyuanTitle);
        editTextCount.setEtHint(getString(R.string.house_comment_hint, item.typeDesc));
        String inputComment = TextUtils.isEmpty(cacheComment.get(item.type)) ? item.description : cacheComment.get(item.type);
        editTextCount.getEditView().setText(inputComment);
        editTextCount.getEditView().setTag(item.typeDesc);

        addTextChanged(editTextCount.getEditView());

        tvKey.setText(item.typeDesc);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeHouseComment((String) view.getTag(R.id.res_house_comment_key));
            }
        });
        // Rows are added with indices 0, 1, 2 and so on in list order, so the layout keeps the
        // popup's order.
        mllHouseComment.addView(childView, position);
        // Seeds both maps with the shown text; verfiyData later overwrites houseCommentMap with
        // what was actually typed.
        houseCommentMap.put(item.type, inputComment);
        cacheComment.put(item.type, inputComment);
        // The type tag lets findViewWithTag locate this row for duplicate checks and removal.
        childView.setTag(item.type);
    }

    /**
     * Finds the row by type, stops its watcher, clears its tag, removes the row and its map entry,
     * and keeps non-empty text in cacheComment. The matching item in roomDetail's list is then
     * unchecked, so the list the popup gets next time shows that type as unchecked.
     */
    private void removeHouseComment(String tag) {
        View childView = mllHouseComment.findViewWithTag(tag);
        if (childView != null) {
            FJEditTextCount editTextCount = (FJEditTextCount) childView.findViewById(R.id.inputFangyuanTitle);
            editTextCount.getEditView().setTag(null);
            removeTextChanaged(editTextCount.getEditView());
            mllHouseComment.removeView(childView);
            houseCommentMap.remove(tag);
            if(!TextUtils.isEmpty(editTextCount.getText())) {
                cacheComment.put(tag, editTextCount.getText());
            }

            for (PublishRoomDto.PublishEvaluationDto item : roomDetail.publishEvaluationList) {
                if (TextUtils.equals(item.type, tag)) {
                    item.checked = false;
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Only defers to the default back handling; nothing typed on this screen is saved first.
        super.onBackPressed();
    }
}
