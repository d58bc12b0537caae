/*
 * An Android screen where an agent applies to turn a house's rent listing, sale listing or both
 * into invalid ones, giving a written reason and optional pictures, videos and audio handled by
 * the upload base activity. onCreate reads a HouseDetailBean from the intent, binds the views,
 * fills in the receivers, the address and the radio buttons that suit the house state, and then
 * attaches the listeners. A different house can be picked through the select-house screen, and its
 * data comes back in onActivityResult. The radio listeners reject choices that do not fit the
 * house state or its receivers, and restore the last accepted choice after a short delay. On
 * submit, check, valid and validExplain must all pass before doSave posts the JSON application to
 * INVALID_APPLY.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadBean;
import com.calriria.agent.house.qenum.ApplyTypeEnum;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.InvalidBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ExamineTypeEnum;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QFHouseChangeInvalidActivity extends QFUploadPicVideoAudioBaseActivity implements View.OnClickListener {

    /**
     * Comes from the intent extra and may be null, for example when the screen is opened without a
     * house. The house is then chosen through the select-house screen.
     */
    public HouseDetailBean houseBean;
    public RadioGroup mRadioGroup;
    public TextView tvApplyHouse, tvSaleMan, tvRentMan;
    public String roomId;
    /**
     * Compared against "SALE", "RENT" and "RENT_SALE". It is written by getInitData or
     * onActivityResult and decides which radio choices the listeners accept.
     */
    public String houseState;
    public String houseId;
    /**
     * type, originalId and originalType are filled by doSave just before the request is built, and
     * getUpJson reads them when it creates the body.
     */
    public String type;
    public String originalId;
    public String originalType;

    /**
     * Request code for the select-house screen; onActivityResult matches on it, value 101.
     */
    private static int REQUEST_SELECT_HOUSE = 101;

    private RadioButton rbRentInvalid, rbSaleInvalid,rbRentSaleInvalid;
    private String rentReceiveId;    //拓房人id
    private String saleReceiveId;    //拓房人id
    /**
     * Each receiver type is paired with the id above it and is sent as originalType.
     */
    private String rentReceiveType;
    private String saleReceiveType;
    /**
     * The last radio button the listeners accepted. checkRadioButton checks it again after a
     * rejected choice.
     */
    private int selectRbID;

    /**
     * Matches the 150-character LengthFilter, so the remaining-count display starts at 150 and
     * counts down to 0.
     */
    protected int maxRemindCount = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_change_invalid);

        // The order matters. initData needs houseBean from getInitData and the views from
        // initView. initListener reads the receiver ids set by initData to decide whether the
        // address can be tapped. Because the listeners are attached last, the buttons checked in
        // initData raise no toasts and do not update selectRbID.
        getInitData();
        initView();
        initData();
        initListener();
    }

    private void getInitData() {
        // When a bean is present, its state id is read through houseStateDto, so any bean passed
        // here must carry that object.
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        if(houseBean != null){
            houseState = houseBean.houseStateDto.id;
            houseId = houseBean.id;
        }
    }

    @Override
    public void initView() {
        super.initView();

        // tvEvidence and llAudios are not declared in this class, so they are base-class fields
        // bound here. valid(), onClick and doSave all read the children of llAudios.
        tvEvidence = findViewById(R.id.tvEvidence);
        llAudios = findViewById(R.id.lly_audio);

        rbRentInvalid = (RadioButton) findViewById(R.id.rb_rent_invalid);
        rbSaleInvalid = (RadioButton) findViewById(R.id.rb_sale_invalid);
        rbRentSaleInvalid = (RadioButton) findViewById(R.id.rb_rent_sale_invalid);
        snplAddPictures.setItemAnimateChange(false);
        snplAddVideos.setItemAnimateChange(false);

        //控制图片视频的上限
        snplAddPictures.setPlusEnable(false);
        snplAddVideos.setPlusEnable(false);

        // The lists start empty, not null, so the size checks in onClick and the event handlers
        // can call getData().size() straight away.
        snplAddPictures.setData(new ArrayList<>());
        snplAddVideos.setData(new ArrayList<>());

        ((TextView) findViewById(R.id.tvTopTitle)).setText("核销申请");

        ((TextView) findViewById(R.id.tvSubmit)).setText("提交");
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_3A));
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);

        mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
        tvApplyHouse = (TextView) findViewById(R.id.tvApplyHouse);
        tvSaleMan = (TextView) findViewById(R.id.tvSaleMan);
        tvRentMan = (TextView) findViewById(R.id.tvRentMan);
        // This is read before initData checks any button, so it holds the layout's default choice,
        // or -1 if none is checked. Later programmatic checks in initData do not change it.
        selectRbID = mRadioGroup.getCheckedRadioButtonId();

        tvExplain.setText("申请说明");
        etComplainExplain.setHint("必填,限制5-150字以内");
        tvRemind.setText("150");
        tvEvidence.setText("上传附件");
        // The filter caps input at 150 characters, so the counter in afterTextChanged cannot go
        // below 0 from typing. validExplain enforces the 5-character minimum.
        etComplainExplain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

        findViewById(R.id.tvSubmit).setOnClickListener(this);
        tvSaleMan.setOnClickListener(this);
        tvRentMan.setOnClickListener(this);

    }

    private void initData() {
        // Upload endpoints for this screen. Video and audio share INVALID_UPLOAD_FILE.
        imageUrl = UrlConstant.INVALID_UPLOAD_IMAGE;
        videoUrl = UrlConstant.INVALID_UPLOAD_FILE;
        audioUrl = UrlConstant.INVALID_UPLOAD_FILE;

        if(houseBean != null){
            roomId = houseBean.roomId;
            if(houseBean.saleReceive != null){
                saleReceiveId = houseBean.saleReceive.id;
                saleReceiveType = houseBean.saleReceive.receiveType;
                tvSaleMan.setText(houseBean.saleReceive.name);
            }
            if(houseBean.rentReceive != null){
                rentReceiveId = houseBean.rentReceive.id;
                rentReceiveType = houseBean.rentReceive.receiveType;
                tvRentMan.setText(houseBean.rentReceive.name);
            }
            // Hides the choices that do not fit the state and checks a default. SALE keeps only
            // the sale choice. RENT keeps only the rent choice. RENT_SALE keeps all three choices
            // and checks sale. Any other non-empty state leaves the buttons as the layout has
            // them.
            if (!TextUtils.isEmpty(houseState)) {
                if("SALE".equals(houseState)){
                    rbRentInvalid.setVisibility(View.GONE);
                    rbRentSaleInvalid.setVisibility(View.GONE);
                    findViewById(R.id.reportResouce).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                    mRadioGroup.check(rbSaleInvalid.getId());
                } else if("RENT".equals(houseState)){
                    rbSaleInvalid.setVisibility(View.GONE);
                    rbRentSaleInvalid.setVisibility(View.GONE);
                    findViewById(R.id.exchangeReport).setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    mRadioGroup.check(rbRentInvalid.getId());
                }else if("RENT_SALE".equals(houseState)){
                    findViewById(R.id.reportResouce).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                    mRadioGroup.check(rbSaleInvalid.getId());
                }

                // The combined choice is hidden only when both receiver ids are known and differ.
                // If either id is empty, it stays visible, and its listener rejects it on
                // selection.
                if(!TextUtils.isEmpty(saleReceiveId) && !TextUtils.isEmpty(rentReceiveId) && !saleReceiveId.equals(rentReceiveId)){
                    rbRentSaleInvalid.setVisibility(View.GONE);
                }
            }

            // The parts are joined with no separator and empty parts are skipped. For example,
            // garden "Park", building "B2", no unit and room "301" give "ParkB2301".
            StringBuffer stringBuffer = new StringBuffer();
            if(!TextUtils.isEmpty(houseBean.gardenName)){
                stringBuffer.append(houseBean.gardenName);
            }
            if(!TextUtils.isEmpty(houseBean.buildingName)){
                stringBuffer.append(houseBean.buildingName);
            }
            if(!TextUtils.isEmpty(houseBean.unitName)){
                stringBuffer.append(houseBean.unitName);
            }
            if(!TextUtils.isEmpty(houseBean.roomNumber)){
                stringBuffer.append(houseBean.roomNumber);
            }
            tvApplyHouse.setText(stringBuffer.toString());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The address becomes tappable, with its arrow icon shown, only when neither receiver id
        // is set. In practice that means no house came from the intent, or it had no receivers, so
        // the user must pick one.
        if(TextUtils.isEmpty(saleReceiveId) && TextUtils.isEmpty(rentReceiveId)){
            findViewById(R.id.ivIcon).setVisibility(View.VISIBLE);
            tvApplyHouse.setOnClickListener(this);
        }

        rbRentInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a newly checked button (b true) is handled, and only once a state is known.
                // Unchecking the previous button fires this listener with false, which is ignored.
                if(b && !TextUtils.isEmpty(houseState)){
                    if(houseState.equals("SALE")){
                        ToastHelper.ToastSht("不存在租拓房人,不能选择租盘核销",QFHouseChangeInvalidActivity.this);
                        checkRadioButton();
                    }else{
                        selectRbID = rbRentInvalid.getId();
                        // The rent choice shows reportResouce and line2 and hides exchangeReport
                        // and line1. The sale listener does the reverse, and the combined listener
                        // shows both.
                        findViewById(R.id.exchangeReport).setVisibility(View.GONE);
                        findViewById(R.id.line1).setVisibility(View.GONE);
                        findViewById(R.id.reportResouce).setVisibility(View.VISIBLE);
                        findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        rbSaleInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b && !TextUtils.isEmpty(houseState)){
                    if(houseState.equals("RENT")){
                        ToastHelper.ToastSht("不存在售拓房人,不能选择售盘核销",QFHouseChangeInvalidActivity.this);
                        checkRadioButton();
                    }else{
                        selectRbID = rbSaleInvalid.getId();
                        findViewById(R.id.reportResouce).setVisibility(View.GONE);
                        findViewById(R.id.line2).setVisibility(View.GONE);
                        findViewById(R.id.exchangeReport).setVisibility(View.VISIBLE);
                        findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        rbRentSaleInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b && !TextUtils.isEmpty(houseState)){
                    // Checks run in order: sale receiver missing, then rent receiver missing, then
                    // the two receivers differing. Only when both ids exist and are equal is the
                    // combined choice accepted.
                    if(TextUtils.isEmpty(saleReceiveId)){
                        ToastHelper.ToastSht("不存在售拓房人,不能选择租售转无效",QFHouseChangeInvalidActivity.this);
                        checkRadioButton();
                    }else if(TextUtils.isEmpty(rentReceiveId)){
                        ToastHelper.ToastSht("不存在租拓房人,不能选择租售转无效",QFHouseChangeInvalidActivity.this);
                        checkRadioButton();
                    }else if(!TextUtils.isEmpty(saleReceiveId) && !TextUtils.isEmpty(rentReceiveId) &&!saleReceiveId.equals(rentReceiveId)){
                        ToastHelper.ToastSht("租拓房人与售拓房人不为同一人,不能选择租售转无效",QFHouseChangeInvalidActivity.this);
                        checkRadioButton();
                    }else{
                        selectRbID = rbRentSaleInvalid.getId();
                        findViewById(R.id.reportResouce).setVisibility(View.VISIBLE);
                        findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        findViewById(R.id.exchangeReport).setVisibility(View.VISIBLE);
                        findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etComplainExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain. For example, 12 typed characters display
                // "138".
                tvRemind.setText(String.valueOf((maxRemindCount - s.length())));
            }
        });
    }

    /**
     * The re-check is posted 100 ms later, so it runs after the current checked-change callback
     * has returned rather than inside it. If selectRbID is still -1, RadioGroup.check(-1) clears
     * the selection, and doSave then asks the user to choose a type.
     */
    private void checkRadioButton() {//延时恢复之前选中的类型
        mRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadioGroup.check(selectRbID);
            }
        }, 100);
    }

    @Override
    protected boolean valid() {
        boolean isVaild = true;
        // Any picture or video still UPLOADING, or with no url yet, blocks submission. For
        // example, two finished pictures and one still uploading make this return false.
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty(((UploadBean) ip).url)) {
                isVaild = false;
                break;
            }
        }

        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty(((UploadBean) ip).url)) {
                isVaild = false;
                break;
            }
        }

        // Audio checking starts at child index 0, so every child of llAudios is checked here.
        for (int i = 0; i < llAudios.getChildCount(); i++) {
            LeaseUploadBean bean = (LeaseUploadBean) llAudios.getChildAt(i).getTag();
            // For audio, only the COMPRESSING state blocks. Each child's tag is cast to
            // LeaseUploadBean, so every view in llAudios must carry one.
            if (bean.getStatus() == UpLoadStatus.COMPRESSING) {
                isVaild = false;
                break;
            }
        }

        // A single toast covers every blocking case, whichever list triggered it.
        if (!isVaild) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", getApplicationContext());
            return false;
        }

        return true;
    }

    /**
     * Unlike valid(), a failed item without a url does not block.
     */
    @Override
    protected boolean validUploading() {
        boolean isVaild = true;
        for (ImageProvider ip : snplAddPictures.getData()) {
            // Pending is decided by isPending, which is defined outside this class. Videos also
            // fail on COMPRESSING in the loop below.
            if (isPending((UploadBean) ip)) {
                isVaild = false;
                break;
            }
        }

        for (ImageProvider ip : snplAddVideos.getData()) {
            if (isPending((UploadBean) ip)) {
                isVaild = false;
                break;
            }
        }

        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.COMPRESSING) {
                isVaild = false;
                break;
            }
        }

        if (!isVaild) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", getApplicationContext());
            return false;
        }

        return true;
    }

    @Override
    public void onNinePhotoClick(int position) {

    }

    @Override
    public void onVideoItemClick(int position) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.PhotoChangeEvent event) {
        // The list is replaced only when a side is null or the sizes differ. An event whose list
        // has the same size as the current one, even with different items, is ignored.
        if (snplAddPictures.getData() == null || event.dataList == null || snplAddPictures.getData().size() != event.dataList.size()) { //只有条目不相等时候才刷新
            snplAddPictures.setData(event.dataList);
            snplAddPictures.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.VideoChangeEvent event) {
        if (snplAddVideos.getData() == null || event.dataList == null || snplAddVideos.getData().size() != event.dataList.size()) { //只有条目不相等时候才刷新
            snplAddVideos.setData(event.dataList);
            snplAddVideos.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSubmit) {

            // Repeated taps that ClickFilter reports as too fast are dropped, so a double tap
            // cannot send two applications.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }

            // The checks short-circuit in order, and each shows its own toast. The first failure
            // stops the rest.
            if (check() && valid() && validExplain()) {
                doSave();
            }
        } else if (id == R.id.tvApplyHouse) {
            Map<String, Serializable> parameters = new HashMap<>();
            // Tells the select-house screen which kind of selection is wanted. The chosen house
            // comes back under REQUEST_SELECT_HOUSE.
            parameters.put(ExtraConstant.STRING_KEY, "PHONY_CHANGE_HOUSE"); // 请求类型
            parameters.put(ExtraConstant.BOOLEAN_KEY, true);
            SystemUtil.gotoActivityForResult(QFHouseChangeInvalidActivity.this, QFSelectHouseListActivity.class, false, parameters, REQUEST_SELECT_HOUSE);

        } else if (id == R.id.tvSaleMan) {
            // The person-detail route needs a receiver id. Without one, a toast is shown and
            // nothing opens.
            if (TextUtils.isEmpty(saleReceiveId)) {
                ToastHelper.ToastSht("拓房人id为空",this);
                return;
            }
            ARouter.getInstance().build("/core/personDetail").withString(ExtraConstant.STRING_KEY, saleReceiveId).navigation();
        } else if (id == R.id.tvRentMan) {
            if (TextUtils.isEmpty(rentReceiveId)) {
                ToastHelper.ToastSht("拓房人id为空",this);
                return;
            }
            ARouter.getInstance().build("/core/personDetail").withString(ExtraConstant.STRING_KEY, rentReceiveId).navigation();
        } else if (id == R.id.iv_add_pic) {
            // When the list is already at its limit, a tap only shows the limit toast. The plus
            // tile was disabled in initView, so this path is where the limits for pictures, videos
            // and audio are enforced.
            if (snplAddPictures.getData().size() >= maxPicCount) {
                ToastHelper.ToastLg("图片最多上传" + maxPicCount + "张", this);
                return;
            }
            showPicPopWindow();
        } else if (id == R.id.iv_add_videos) {
            if (snplAddVideos.getData().size() >= maxVidCount) {
                ToastHelper.ToastLg("视频最多上传" + maxVidCount + "张", this);
                return;
            }
            showVideoPopWindow();
        } else if (id == R.id.iv_add_audio) {
            if (llAudios.getChildCount() >= maxAudioCount) {
                ToastHelper.ToastLg("音频最多上传" + maxAudioCount + "份", this);
                return;
            }
            showAudioPopWindow();
        }
    }

    private boolean check() {
        // Both ids are needed. They come from the intent bean or from the select-house result. The
        // explain test here uses the untrimmed text, so whitespace alone passes this step.
        if (TextUtils.isEmpty(houseId) || TextUtils.isEmpty(roomId)) {
            ToastHelper.ToastSht("请选择投诉房源", this);
            return false;
        }
        if (TextUtils.isEmpty(etComplainExplain.getText().toString())) {
            ToastHelper.ToastSht("请输入申请原因", this);
            return false;
        }
        // checkUploadState is defined outside this class, and its result can also stop submission.
        if (!checkUploadState())
            return false;
        return true;
    }

    /**
     * 提交申请
     */
    private void doSave() {
        // The type is taken from the group's current check, not from selectRbID. If no button is
        // checked, the id is -1 and the request is not sent.
        int id = mRadioGroup.getCheckedRadioButtonId();
        if (id == R.id.rb_rent_invalid) {
            type = ExamineTypeEnum.RENT_INVALID.name();
            originalId = rentReceiveId;
            originalType = rentReceiveType;
        } else if (id == R.id.rb_sale_invalid){
            type = ExamineTypeEnum.SELL_INVALID.name();
            originalId = saleReceiveId;
            originalType = saleReceiveType;
        }else if (id == R.id.rb_rent_sale_invalid){
            type = ExamineTypeEnum.RENT_SELL_INVALID.name();
            // The combined type sends the sale receiver as the original. Its listener accepts that
            // choice only when the sale and rent ids are equal.
            originalId = saleReceiveId;
            originalType = saleReceiveType;
        } else {
            ToastHelper.ToastSht("请选择申请类型", this);
            return;
        }

        // The dialog opened here is closed in onNormalResult and in commonHandlerError.
        showRequestDialog("申请提交中,请稍后...");

        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.INVALID_APPLY) {
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();

                // The reason is trimmed only in the body. validExplain measured the untrimmed
                // text.
                if (!TextUtils.isEmpty(etComplainExplain.getText().toString())) {
                    jsonparams.put("applyReason", etComplainExplain.getText().toString().trim());
                }
                jsonparams.put("applyType", ApplyTypeEnum.EDIT_INVALID.name());
                jsonparams.put("houseId", houseId);
                jsonparams.put("type", type);
                jsonparams.put("originalId", originalId);
                jsonparams.put("originalType", originalType);
                jsonparams.put("roomId", roomId);
                jsonparams.put("houseState", houseState);

                //添加图片视频音频
                //申请房源详情
                ArrayList<InvalidBean.HouseApplyDetailDtosBean> houseApplyDetails = new ArrayList<>();

                // Attachments are listed as pictures, then videos, then audio. Each entry carries
                // the item's media type name and its uploaded url.
                if (!ArrayUtils.isEmpty(snplAddPictures.getData())) {
                    for (ImageProvider imageProvider : snplAddPictures.getData()) {
                        LeaseUploadBean uploadBean = (LeaseUploadBean) imageProvider;
                        houseApplyDetails.add(new InvalidBean.HouseApplyDetailDtosBean(uploadBean.mediaType.name(), uploadBean.url));
                    }
                }

                if (!ArrayUtils.isEmpty(snplAddVideos.getData())) {
                    for (ImageProvider imageProvider : snplAddVideos.getData()) {
                        LeaseUploadBean uploadBean = (LeaseUploadBean) imageProvider;
                        houseApplyDetails.add(new InvalidBean.HouseApplyDetailDtosBean(uploadBean.mediaType.name(), uploadBean.url));
                    }
                }

                if (llAudios.getChildCount() != 0) {
                    // As in valid(), every audio child is read here, starting at index 0. Each
                    // child's tag must be a LeaseUploadBean.
                    for (int i = 0; i < llAudios.getChildCount(); i++) {
                        LeaseUploadBean uploadBean = (LeaseUploadBean) llAudios.getChildAt(i).getTag();
                        houseApplyDetails.add(new InvalidBean.HouseApplyDetailDtosBean(uploadBean.mediaType.name(), uploadBean.url));
                    }
                }

                // The houseApplyDetails key is left out entirely when there are no attachments.
                if (!ArrayUtils.isEmpty(houseApplyDetails)) {
                    jsonparams.put("houseApplyDetails", houseApplyDetails);
                }

                return new Gson().toJson(jsonparams);
            }

            @Override
            public Type getParseType() {
                // The reply is parsed as ReturnResult<Boolean>.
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
                canceRequestDialog();
                // Success requires isSucceed() and a non-null result, so any returned Boolean
                // value passes. On success, AddInvalid is posted to EventBus, the house detail
                // screen opens with houseId, and this screen closes. Otherwise only the dialog is
                // dismissed, and the form stays filled.
                if (data.isSucceed() && data.result != null) {
                    ToastHelper.ToastLg("提交成功", QFHouseChangeInvalidActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddInvalid());

                    Intent intent = new Intent(QFHouseChangeInvalidActivity.this, QFHouseDetailActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, houseId);
                    startActivity(intent);

                    finish();
                }
            }

            @Override
            protected void commonHandlerError(ReturnResult data) {
                super.commonHandlerError(data);
                canceRequestDialog();
                // After dismissing the dialog, the error carried in the reply is shown to the
                // user.
                data.showError();
            }
        };
        request.execute();
    }

    @Override
    protected boolean validExplain() {
        // The length is measured on the raw text, spaces included. For example, "abcd" (4) fails
        // and "abcde" (5) passes. The upper bound of 150 is held by the LengthFilter.
        if (etComplainExplain.getText().toString().length() < 5) {
            ToastHelper.ToastLg("必填，限输入5-150字", getApplicationContext());
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_SELECT_HOUSE that carries an Intent is handled. All
        // receiver, address, state and id fields are overwritten from the returned
        // HouseListItemDto.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_HOUSE && data != null) {
                HouseListItemDto houseListItemDto = (HouseListItemDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                saleReceiveId = houseListItemDto.saleReceiveId;
                rentReceiveId = houseListItemDto.rentReceiveId;
                saleReceiveType = houseListItemDto.saleReceiveType;
                rentReceiveType = houseListItemDto.rentReceiveType;
                tvRentMan.setText(houseListItemDto.rentReceiveName);
                tvSaleMan.setText(houseListItemDto.saleReceiveName);

                StringBuffer stringBuffer = new StringBuffer();
                if(!TextUtils.isEmpty(houseListItemDto.gardenName)){
                    stringBuffer.append(houseListItemDto.gardenName);
                }
                if(!TextUtils.isEmpty(houseListItemDto.buildingName)){
                    stringBuffer.append(houseListItemDto.buildingName);
                }
                if(!TextUtils.isEmpty(houseListItemDto.unitName)){
                    stringBuffer.append(houseListItemDto.unitName);
                }
                if(!TextUtils.isEmpty(houseListItemDto.roomNum)){
                    stringBuffer.append(houseListItemDto.roomNum);
                }
                tvApplyHouse.setText(stringBuffer.toString());

                // houseState is updated before the group is checked below. The radio listeners,
                // now attached, fire on that check and test against the new state.
                houseState = houseListItemDto.houseStatus;
                roomId = houseListItemDto.roomId;
                houseId = houseListItemDto.id;

                // SALE checks the sale choice and RENT checks the rent choice, each with its
                // matching sections. For any other state the previous check and section visibility
                // stay as they were.
                if("SALE".equals(houseState)){
                    mRadioGroup.check(rbSaleInvalid.getId());
                    
                    findViewById(R.id.exchangeReport).setVisibility(View.VISIBLE);
                    findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    findViewById(R.id.reportResouce).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                }else if("RENT".equals(houseState)){
                    mRadioGroup.check(rbRentInvalid.getId());
        
                    findViewById(R.id.exchangeReport).setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    findViewById(R.id.reportResouce).setVisibility(View.VISIBLE);
                    findViewById(R.id.line2).setVisibility(View.VISIBLE);
                }

                // Whatever the state, both single choices become visible again and the combined
                // choice is hidden. The listeners still reject a single choice that does not fit
                // the state.
                rbSaleInvalid.setVisibility(View.VISIBLE);
                rbRentInvalid.setVisibility(View.VISIBLE);
                rbRentSaleInvalid.setVisibility(View.GONE);
            }
        }
    }
}
