/*
 * Runs a two-mode screen for marking a house listing invalid. When the intent carries a house
 * detail object, it collects an invalidation application. When it carries only a check id, it
 * loads that pending request and lets the reviewer approve or reject it. Both modes share the
 * remark box, the voice-record picker and a photo grid; each image starts uploading as soon as it
 * is added, and its status and returned URL are written back to the grid item by index. Saving
 * first validates the chosen type and the upload state, then builds evidence entries from the
 * selected records and uploaded image URLs and posts a JSON form. On success it broadcasts an
 * event and closes.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.ExamineTypeEnum;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path. onCreate expects either a house detail object or a
 * check id in the extras and closes the screen when both are missing.
 */
@Route(path = "/house/houseInvaild")
public class QFHouseInvalidApplyOrAuditActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes that tell the gallery, camera and record-picker results apart in
     * onActivityResult. The two photo codes are also passed to reqPermissions to choose which
     * action runs once permission is granted.
     */
    private static final int RQ_PHOTO_PICKED = 1234;
    private static final int RQ_CAMERA = 1236;
    private static final int RQ_RECORD = 1238;
    /**
     * Upper bound on photos in the grid. pickImage subtracts the current count, so with 3 photos
     * already added the gallery allows at most 2 more.
     */
    private final static int MAX_PIC_COUNT = 5;
    /**
     * Id of the sale receive person, taken from the house detail. When it is empty, the combined
     * rent-sale option is refused and the jump to the person detail page is blocked.
     */
    private String saleReceiveId;
    private String saleReceiveType;
    private String rentReceiveId;
    private String rentReceiveType;
    public RadioGroup mRadioGroup;
    private RadioButton rbSaleInvalid;
    private RadioButton rbRentInvalid;
    private RadioButton rbRentSaleInvalid;
    /**
     * Id of the last radio button accepted by a check listener. checkRadioButton restores this
     * choice after a disallowed option is tapped. Until a listener fires, it holds the button the
     * layout had checked when initView ran.
     */
    private int selectRbID;
    private HouseDetailBean houseBean;
    /**
     * State id of the house. Only SALE, RENT and RENT_SALE change which invalid types are offered.
     */
    private String houseState;
    private TextView tvApplyHouse;
    private TextView tvSaleMan;
    private TextView tvRentMan;
    private EditText etComplainExplain;
    /**
     * Character limit for the remark. The counter shows what is left, e.g. 35 typed characters
     * leave 200 - 35 = 165.
     */
    private int maxRemindCount = 200;
    private TextView tvRemind;

    /**
     * Photo grid whose data list holds UploadBean items. Upload callbacks reach their item through
     * the bean's what value, used as an index into this list.
     */
    BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Target file for a camera capture. It is saved in onSaveInstanceState and restored in
     * onCreate, so the camera result can still be read if the activity is recreated while the
     * camera app is open.
     */
    private File photoFile;

    /**
     * Evidence section. It is shown at once in apply mode; in audit mode it is shown or hidden by
     * the audit choice.
     */
    private View evidenceView;
    /**
     * House id. In apply mode it comes from the house bean and is sent with the application; in
     * audit mode it comes from the loaded detail. In both modes it is passed to the record picker.
     */
    private String houseId;


    /**
     * ExamineTypeEnum name that check() sets from the checked radio button; doSave sends it as the
     * form type.
     */
    private String type;
    /**
     * Bottom popup for choosing camera or gallery. It is created on first use and reused
     * afterwards.
     */
    CommonSampleBottomPopup bizPopup;
    /**
     * Voice records returned by QFSelectRecordActivity. Each one becomes an AUDIO_FOLLOW evidence
     * entry.
     */
    private ArrayList<HouseModelWrapper.HouseEditInvalidRecord> selectRecordList;
    private String checkId;
    /**
     * Choices for the audit picker. Their ids, YES and NO, are what doAudit sends as auditType.
     */
    private List<CommonModelWrapper.CommonModel> auditList;
    /**
     * Current audit choice. It stays null until the reviewer picks one, and while it is null
     * doAudit refuses to submit.
     */
    private CommonModelWrapper.CommonModel auditBean;
    /**
     * Containers for the apply-only and audit-only fields. onCreate makes exactly one of them
     * visible.
     */
    private View applyView;
    private View auditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved by onSaveInstanceState, so a pending RQ_CAMERA result
        // can find its file after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        setContentView(R.layout.house_activity_invalid_apply);
        // initData and initView run before the mode branch because both branches use the views and
        // lists they set up.
        initData();
        initView();
        houseBean = (HouseDetailBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        checkId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // A house bean means apply mode. Otherwise a non-empty check id means audit mode.
        if (houseBean != null) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("核销申请");
            // houseState and houseId must be set before initApplyDataView, which reads houseState
            // to choose the radio options.
            houseState = houseBean.houseStateDto.id;
            houseId = houseBean.id;
            applyView.setVisibility(View.VISIBLE);
            evidenceView.setVisibility(View.VISIBLE);
            initApplyDataView();
        } else if (!TextUtils.isEmpty(checkId)) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("核销审核");
            // Only the audit fields are shown here. The evidence section appears later if the
            // reviewer picks a choice other than YES.
            auditView.setVisibility(View.VISIBLE);
            loadAuditData(checkId);
        } else {
            // Without either extra there is nothing to apply for or audit, so the screen closes.
            finish();
        }
        // Listeners are attached after the mode setup, so the check() calls made in
        // initApplyDataView do not trigger the radio listeners.
        initListener();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the camera file path is stored; onCreate reads it back.
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    private void initData() {
        // Builds the two fixed audit choices shown by chooseAuditList.
        auditList = new ArrayList<>();
        auditList.add(new CommonModelWrapper.CommonModel("YES", "同意核销"));
        auditList.add(new CommonModelWrapper.CommonModel("NO", "不同意核销"));
    }

    private void initView() {
        applyView = findViewById(R.id.ll_applay);
        auditView = findViewById(R.id.ll_audit);
        evidenceView = findViewById(R.id.ll_evidence);
        mRadioGroup = findViewById(R.id.mRadioGroup);
        rbRentInvalid = findViewById(R.id.rb_rent_invalid);
        rbSaleInvalid = findViewById(R.id.rb_sale_invalid);
        rbRentSaleInvalid = findViewById(R.id.rb_rent_sale_invalid);
        // Reads the button the layout checks by default as the first fallback for
        // checkRadioButton. Only the radio listeners update this value afterwards.
        selectRbID = mRadioGroup.getCheckedRadioButtonId();
        tvApplyHouse = findViewById(R.id.tvApplyHouse);
        tvSaleMan = findViewById(R.id.tvSaleMan);
        tvRentMan = findViewById(R.id.tvRentMan);
        etComplainExplain = findViewById(R.id.et_complain_explain);
        // The length limit here and the starting counter both come from maxRemindCount.
        etComplainExplain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxRemindCount)});
        tvRemind = findViewById(R.id.tv_remind);
        tvRemind.setText(String.valueOf(maxRemindCount));
        // The save button serves both modes; onClick sends it to doSave or doAudit depending on
        // houseBean.
        findViewById(R.id.btn_save).setOnClickListener(this);

        mPhotosSnpl = findViewById(R.id.snpl_add_photos);
        mPhotosSnpl.setItemAnimateChange(false);
        // The activity receives the grid's add-cell, item and child (delete) clicks through the
        // Delegate callbacks below.
        mPhotosSnpl.setDelegate(this);

    }

    /**
     * Fills the apply section from the house bean: the receive-person labels, the allowed invalid
     * types and the joined address.
     */
    private void initApplyDataView() {
        if (houseBean.saleReceive != null) {
            // A PERSON receive type shows the person's name with an arrow and makes the label open
            // that person's detail page. Any other type shows the organization name, or empty text
            // when no organization is attached.
            if (TextUtils.equals(houseBean.saleReceive.receiveType, "PERSON")) {
                tvSaleMan.setText(houseBean.saleReceive.name);
                findViewById(R.id.ivValtavanSaleArrow).setVisibility(View.VISIBLE);
                tvSaleMan.setOnClickListener(this);
            } else {
                tvSaleMan.setText(houseBean.saleReceive.orgBaseDto == null ? "" : houseBean.saleReceive.orgBaseDto.name);
            }
            // The id is stored whatever the receive type, so the rent-sale check later depends
            // only on the receive object having an id.
            saleReceiveId = houseBean.saleReceive.id;
        }
        if (houseBean.rentReceive != null) {
            if (TextUtils.equals(houseBean.rentReceive.receiveType, "PERSON")) {
                tvRentMan.setText(houseBean.rentReceive.name);
                findViewById(R.id.ivValtavanRentArrow).setVisibility(View.VISIBLE);
                tvRentMan.setOnClickListener(this);
            } else {
                tvRentMan.setText(houseBean.rentReceive.orgBaseDto == null ? "" : houseBean.rentReceive.orgBaseDto.name);
            }
            rentReceiveId = houseBean.rentReceive.id;
        }
        // SALE and RENT hide the two options that do not apply and the other side's report view,
        // then preselect the matching option. RENT_SALE keeps all three options and preselects the
        // combined one. Any other state keeps the layout's default.
        if (!TextUtils.isEmpty(houseState)) {
            if ("SALE".equals(houseState)) {
                rbRentInvalid.setVisibility(View.GONE);
                rbRentSaleInvalid.setVisibility(View.GONE);
                findViewById(R.id.reportResouce).setVisibility(View.GONE);
                mRadioGroup.check(rbSaleInvalid.getId());
            } else if ("RENT".equals(houseState)) {
                rbSaleInvalid.setVisibility(View.GONE);
                rbRentSaleInvalid.setVisibility(View.GONE);
                findViewById(R.id.exchangeReport).setVisibility(View.GONE);
                mRadioGroup.check(rbRentInvalid.getId());
            } else if ("RENT_SALE".equals(houseState)) {
                mRadioGroup.check(rbRentSaleInvalid.getId());
            }
        }
        // The address joins garden, building, unit and room with no separator and skips empty
        // parts. For example, garden "A", building "3", an empty unit and room "101" give "A3101".
        StringBuilder stringBuffer = new StringBuilder();
        if (!TextUtils.isEmpty(houseBean.gardenName)) {
            stringBuffer.append(houseBean.gardenName);
        }
        if (!TextUtils.isEmpty(houseBean.buildingName)) {
            stringBuffer.append(houseBean.buildingName);
        }
        if (!TextUtils.isEmpty(houseBean.unitName)) {
            stringBuffer.append(houseBean.unitName);
        }
        if (!TextUtils.isEmpty(houseBean.roomNumber)) {
            stringBuffer.append(houseBean.roomNumber);
        }
        tvApplyHouse.setText(stringBuffer.toString());

    }

    protected void initListener() {
        findViewById(R.id.tv_select_audio).setOnClickListener(this);
        // Rent option: on a SALE-only house it is refused with a toast and the previous choice is
        // restored. Otherwise it becomes the remembered choice and shows the rent report view in
        // place of the exchange view.
        rbRentInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && houseState.equals("SALE")) {
                    ToastHelper.ToastSht("不存在租拓房人,不能选择租盘核销", getApplicationContext());
                    checkRadioButton();
                } else {
                    selectRbID = rbRentInvalid.getId();
                    findViewById(R.id.exchangeReport).setVisibility(View.GONE);
                    findViewById(R.id.reportResouce).setVisibility(View.VISIBLE);
                }
            }
        });
        // Sale option: reacts only when checked and the house state is known. A RENT-only house
        // restores the previous choice; any other state records this one and shows the exchange
        // report view in place of the rent view.
        rbSaleInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !TextUtils.isEmpty(houseState)) {
                    if (houseState.equals("RENT")) {
                        ToastHelper.ToastSht("不存在售拓房人,不能选择售盘核销", getApplicationContext());
                        checkRadioButton();
                    } else {
                        selectRbID = rbSaleInvalid.getId();
                        findViewById(R.id.reportResouce).setVisibility(View.GONE);
                        findViewById(R.id.exchangeReport).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // The combined option needs both a sale and a rent receive id. The toast names the first
        // missing one and the previous choice comes back; otherwise both report views are shown.
        rbRentSaleInvalid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !TextUtils.isEmpty(houseState)) {
                    if (TextUtils.isEmpty(saleReceiveId)) {
                        ToastHelper.ToastSht("不存在售拓房人,不能选择租售转无效", getApplicationContext());
                        checkRadioButton();
                    } else if (TextUtils.isEmpty(rentReceiveId)) {
                        ToastHelper.ToastSht("不存在租拓房人,不能选择租售转无效", getApplicationContext());
                        checkRadioButton();
                    } else {
                        selectRbID = rbRentSaleInvalid.getId();
                        findViewById(R.id.reportResouce).setVisibility(View.VISIBLE);
                        findViewById(R.id.exchangeReport).setVisibility(View.VISIBLE);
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
                // Shows how many characters are left. The length filter set in initView keeps
                // input at 200 or fewer, so the count does not go below zero.
                tvRemind.setText(String.valueOf(maxRemindCount - s.length()));
            }
        });
        findViewById(R.id.ll_root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the root's bottom edge moves up by more than one pixel, the keyboard is
                // taken as opened and the save bar is hidden. Any other layout change shows it
                // again. For example, a bottom edge going from 1800 to 1000 gives -800 and hides
                // the bar.
                if (bottom - oldBottom < -1) {//软键盘显示隐藏按钮
                    ((ViewGroup) (findViewById(R.id.btn_save).getParent())).setVisibility(View.INVISIBLE);
                } else {//软键盘隐藏
                    ((ViewGroup) (findViewById(R.id.btn_save).getParent())).setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Restores the remembered button after a 100 ms delay, posted to the group rather than run
     * inside the listener that called this. The check therefore takes effect after the current
     * change has been processed.
     */
    private void checkRadioButton() {
        mRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRadioGroup.check(selectRbID);
            }
        }, 100);
    }

    private void loadAuditData(String checkId) {

        // Fetches the pending invalidation request by id. On success it fills the audit text views
        // and keeps the response's house id for the record picker.
        AndroidNetworking.get(UrlConstant.HOUSE_QUERY_INVAILD)
                .addQueryParameter("id", checkId)
                .addQueryParameter("receivePerson", String.valueOf(true))
                .addQueryParameter("look", String.valueOf(true))
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto>>() {
                        }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto>>() {
                            @Override
                            public void onResponse(ReturnResult<HouseModelWrapper.HouseEditInvalidDetailDto> result) {
                                // A failed result shows the server's error. A success with a null
                                // body leaves the views empty and the picker unconnected.
                                if (result.isSucceed()) {
                                    if (result.result != null) {
                                        houseId = result.result.houseId;
                                        ((TextView) findViewById(R.id.tv_house_audit)).setText(result.result.propertyAppInfo);
                                        ((TextView) findViewById(R.id.tv_audit_type)).setText(ExamineTypeEnum.getDescById(result.result.type));
                                        ((TextView) findViewById(R.id.tv_audit_desc)).setText(getAuditDesc(result.result));
                                        // The choice picker is only made tappable once data has
                                        // loaded, so no choice can be made for a request that
                                        // failed to load. Its label starts as a placeholder.
                                        findViewById(R.id.tv_audit).setOnClickListener(QFHouseInvalidApplyOrAuditActivity.this);
                                        ((TextView) findViewById(R.id.tv_audit)).setText("请选择");
                                    }
                                } else {
                                    result.showError();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                ToastHelper.ToastSht("查询核销信息失败", getApplicationContext());

                            }
                        });
    }


    /**
     * The description is the formatted apply time, then fixed wording around departTypeStr and
     * surplusDate. The time is left out when applyDate is null or not positive, e.g. an applyDate
     * of 0 gives only the wording and the two fields.
     */
    private String getAuditDesc(HouseModelWrapper.HouseEditInvalidDetailDto bean) {
        StringBuilder sb = new StringBuilder();
        if (bean.applyDate != null && bean.applyDate > 0) {
            sb.append(DateTimeUtils.covertLong2Date(bean.applyDate, "yyyy-MM-dd HH:mm:ss"));
        }
        sb.append("由");
        sb.append(bean.departTypeStr);
        sb.append(",剩余");
        sb.append(bean.surplusDate);
        return sb.toString();
    }


    /**
     * Posts the application. At least one evidence item, either a selected record or an uploaded
     * photo, is required; without one, a toast asks for evidence and nothing is sent.
     */
    private void doSave() {
        HouseModelWrapper.HouseEditInvalidForm form = new HouseModelWrapper.HouseEditInvalidForm();
        form.evidenceForms = getEvidence();
        if (form.evidenceForms != null && form.evidenceForms.size() > 0) {
            form.applyReason = etComplainExplain.getText().toString().trim();
            // This form always declares a PERSON department type and sends the type that check()
            // set just before onClick called this.
            form.departType = "PERSON";
            form.houseId = houseId;
            form.type = type;
            AndroidNetworking.post(UrlConstant.INVALID_APPLY)
                    .addApplicationJsonBody(form)
                    .build()
                    .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                            }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                                @Override
                                public void onResponse(ReturnResult<Boolean> result) {
                                    if (result.isSucceed()) {
                                        // On success, posts AddInvalid on the default EventBus for
                                        // any subscriber, then closes the screen.
                                        EventBus.getDefault().post(new EventMessage.AddInvalid());
                                        ToastHelper.ToastSht("核销成功", getApplicationContext());
                                        finish();
                                    } else {
                                        result.showError();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    ToastHelper.ToastSht("核销失败", getApplicationContext());
                                }
                            }
                    );
        } else {
            ToastHelper.ToastSht("请至少上传一类证据", getApplicationContext());
        }
    }

    private void doAudit() {
        // The reviewer must choose YES or NO before anything is sent.
        if (auditBean == null) {
            ToastHelper.ToastSht("请选择处理类型", getApplicationContext());
            return;
        }
        HouseModelWrapper.HouseEditInvalidAuditForm form = new HouseModelWrapper.HouseEditInvalidAuditForm();
        form.evidenceForms = getEvidence();
        // Evidence is only required when the audit is rejected
        if ((form.evidenceForms != null && form.evidenceForms.size() > 0) || !TextUtils.equals(auditBean.id, "NO")) {
            // checkId identifies the request under review; auditType carries the chosen YES or NO
            // id, and the remark box doubles as the audit remark.
            form.id = checkId;
            form.auditType = auditBean.id;
            form.auditRemark = etComplainExplain.getText().toString().trim();
            AndroidNetworking.post(UrlConstant.HOUSE_INVAILD)
                    .addApplicationJsonBody(form)
                    .build()
                    .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                            }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                                @Override
                                public void onResponse(ReturnResult<Boolean> result) {
                                    if (result.isSucceed()) {
                                        ToastHelper.ToastSht("操作成功", getApplicationContext());
                                        EventBus.getDefault().post(new EventMessage.TodoHandleEvent());
                                        finish();
                                    } else {
                                        result.showError();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    ToastHelper.ToastSht(getString(R.string.common_server_error), getApplicationContext());
                                }
                            }
                    );
        } else {
            ToastHelper.ToastSht("请至少上传一类证据", getApplicationContext());
        }
    }

    /**
     * Builds the evidence list: one AUDIO_FOLLOW entry per selected record holding its id, then
     * one IMAGE entry per grid item holding its uploaded URL. For example, 2 records and 3 photos
     * give 5 entries with the records first. When nothing is selected the result is an empty list,
     * not null.
     */
    private List<HouseModelWrapper.HouseEditInvalidEvidenceForm> getEvidence() {
        List<HouseModelWrapper.HouseEditInvalidEvidenceForm> retList = new ArrayList<>();
        if (selectRecordList != null && selectRecordList.size() > 0) {
            for (HouseModelWrapper.HouseEditInvalidRecord item : selectRecordList) {
                HouseModelWrapper.HouseEditInvalidEvidenceForm from = new HouseModelWrapper.HouseEditInvalidEvidenceForm();
                from.content = item.id;
                from.type = "AUDIO_FOLLOW";
                retList.add(from);
            }
        }
        ArrayList<ImageProvider> mediaList = mPhotosSnpl.getData();
        if (mediaList != null && mediaList.size() > 0) {
            for (ImageProvider item : mediaList) {
                // Grid items are added as UploadBean by processImageFromGallery, and this cast
                // relies on that. URLs are not checked here; check() has already refused to save
                // when any photo lacks one.
                UploadBean bean = (UploadBean) item;
                HouseModelWrapper.HouseEditInvalidEvidenceForm from = new HouseModelWrapper.HouseEditInvalidEvidenceForm();
                from.content = bean.url;
                from.type = "IMAGE";
                retList.add(from);
            }
        }
        return retList;
    }

    /**
     * In apply mode, maps the checked radio button to an ExamineTypeEnum name and stops with a
     * toast when type is still empty. Audit mode skips that step. Both modes then require the
     * photo uploads to be settled.
     */
    private boolean check() {
        if (houseBean != null) {
            int checkedId = mRadioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_rent_invalid) {
                type = ExamineTypeEnum.RENT_INVALID.name();
            } else if (checkedId == R.id.rb_sale_invalid) {
                type = ExamineTypeEnum.SELL_INVALID.name();
            } else if (checkedId == R.id.rb_rent_sale_invalid) {
                type = ExamineTypeEnum.RENT_SELL_INVALID.name();
            }
            if (TextUtils.isEmpty(type)) {
                ToastHelper.ToastSht("请选择申请类型", this);
                return false;
            }
        }
        return checkUploadState();
    }


    /**
     * Scans the grid three times in priority order: first for any upload still running, then for
     * any failed upload, then for any item without a URL. It returns false with a matching toast
     * at the first problem found. An empty grid passes. The third scan catches a bean whose
     * progress hit 100 percent but whose server response has not yet set the URL.
     */
    protected boolean checkUploadState() {
        boolean isVaild = true;
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            return false;
        }

        for (ImageProvider ip : mPhotosSnpl.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.FAIL) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("图片上传失败，请重新上传", getApplicationContext());
            return false;
        }

        for (ImageProvider ip : mPhotosSnpl.getData()) {
            if (TextUtils.isEmpty(((UploadBean) ip).url)) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("图片正在处理中", getApplicationContext());
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_save) {
            if (ClickFilter.isFastDoubleClick()) return;
            // Validation runs first. The form sent depends on the mode: the application when a
            // house bean exists, otherwise the audit.
            if (check()) {
                if (houseBean != null) {
                    doSave();
                } else {
                    doAudit();
                }
            }
        } else if (v.getId() == R.id.tvSaleMan) {
            gotoReceivePerson(true);
        } else if (v.getId() == R.id.tvRentMan) {
            gotoReceivePerson(false);
        } else if (v.getId() == R.id.tv_audit) {
            chooseAuditList((TextView) v);
        } else if (v.getId() == R.id.tv_select_audio) {
            // The current selection and house id go to the record picker as extras. The returned
            // list replaces the selection in onActivityResult under RQ_RECORD.
            Intent intent = new Intent(this, QFSelectRecordActivity.class);
            intent.putExtra(ExtraConstant.STRING_KEY, houseId);
            intent.putExtra(ExtraConstant.OBJECT_KEY, selectRecordList);
            startActivityForResult(intent, RQ_RECORD);
        }
    }

    /**
     * Shows a single-choice wheel picker over auditList with the current choice's name
     * preselected. Picking YES hides the evidence section and NO shows it, which matches doAudit:
     * evidence is demanded only for NO.
     */
    public void chooseAuditList(final TextView view) {
        WheelPickerSingleDialogFragment.newInstance(auditList, auditBean != null ? auditBean.getDisplayName() : "").setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay data) {
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) data;
                auditBean = commonModel;
                view.setText(commonModel.getDisplayName());
                if (TextUtils.equals(auditBean.id, "YES")) {
                    evidenceView.setVisibility(View.GONE);
                } else {
                    evidenceView.setVisibility(View.VISIBLE);
                }
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Opens the person detail page through ARouter for the sale or rent receive person. When that
     * person's id is empty, it only shows a toast.
     */
    private void gotoReceivePerson(boolean isSale) {
        if (isSale) {
            if (TextUtils.isEmpty(saleReceiveId)) {
                ToastHelper.ToastSht("拓房人id为空", this);
                return;
            }
        } else {
            if (TextUtils.isEmpty(rentReceiveId)) {
                ToastHelper.ToastSht("拓房人id为空", this);
                return;
            }
        }
        ARouter.getInstance()
                .build("/core/personDetail")
                .withString(ExtraConstant.STRING_KEY, isSale ? saleReceiveId : rentReceiveId)
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled picker or camera changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_PHOTO_PICKED) {
                // Gallery results are passed straight to upload processing; an empty selection is
                // ignored.
                ArrayList<LocalMedia> mediaList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(mediaList)) {
                    processImageFromGallery(mediaList);
                }
            } else if (requestCode == RQ_CAMERA) {
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // photoFile is set in preparePhotoFile only when the SD card is mounted. Without it,
                // this camera result would fail on a null file.
                localMedia.setPath(photoFile.getAbsolutePath());
                list.add(localMedia);
                processImageFromGallery(list);
            } else if (requestCode == RQ_RECORD) {
                // The returned list replaces the previous record selection. The label shows a
                // selected marker, or becomes empty when the list is empty or absent.
                if (data != null) {
                    selectRecordList = (ArrayList<HouseModelWrapper.HouseEditInvalidRecord>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                    TextView view = findViewById(R.id.tv_select_audio);
                    view.setText((selectRecordList == null || selectRecordList.size() <= 0) ? "" : "已选择");
                }
            }
        }
    }

    /**
     * Runs when the grid's add cell is tapped. It asks for storage permission and, if granted,
     * shows the camera/gallery popup with both choices. The subscription is disposed at ON_DESTROY
     * through AutoDispose.
     */
    private void reqPermissions() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE,
                                    BottomPopupBizEnum.PHOTO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });

    }

    /**
     * Names the capture file after the current time in whole seconds under the picture directory,
     * e.g. 1700000000123 ms gives 1700000000.jpg. When no SD card is mounted, photoFile keeps its
     * previous value.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR,
                    String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Starts the capture intent with output going to photoFile through a URI from FileUtil. When
     * no app handles the intent, the error is only logged and no result arrives.
     */
    protected void doTakePhoto() {
        try {
            //Launch camera to take photo
            preparePhotoFile();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra("android.intent.extra.videoQuality", 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, RQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }

    }

    /**
     * Opens the gallery for several images at once, limited to the slots left in the grid. Each
     * picked image must pass a 300 by 300 size check. The picker's own compression is off;
     * uploadImage compresses files at or above the size threshold itself.
     */
    private void pickImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(MAX_PIC_COUNT - mPhotosSnpl.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .setPhotoVerifiy(new WidthHeightPhotoVerifier(300, 300, "请上传不小于300*300的横向房源图片"))
                .forResult(RQ_PHOTO_PICKED);
    }

    /**
     * The popup is built once; each call swaps in the given option list and shows it at the bottom
     * of the root. PICTURE asks for camera and storage permission before taking a photo, and PHOTO
     * asks for storage before opening the gallery.
     */
    private void showChoosePicture(List<? extends IDisplay> list) {
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            BottomPopupBizEnum bizEnum = (BottomPopupBizEnum) value;
                            switch (bizEnum) {
                                case PICTURE:
                                    //Take a picture
                                    reqPermissions(RQ_CAMERA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                    break;
                                case PHOTO:
                                    //Choose from gallery.
                                    reqPermissions(RQ_PHOTO_PICKED, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Wraps each picked path in an UploadBean whose what is its future position in the grid,
     * appends them all, then starts one upload per bean. For example, with 2 photos already
     * present, 3 new ones get what 2, 3 and 4.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) return;
        List<File> files = new ArrayList<File>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<UploadBean> retList = new ArrayList<UploadBean>(files.size());
        int index = mPhotosSnpl.getData().size();
        for (int i = 0; i < files.size(); i++) {
            UploadBean bean = new UploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // Beans must be in the grid before their uploads start, because every upload callback
        // looks its item up by what.
        mPhotosSnpl.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
    }

    /**
     * Compresses the file when it is at least Constant.UPLOAD_MAX_IMAGE bytes, then uploads it on
     * an io thread with a blocking call and handles the parsed response on the main thread. The
     * URL is stored only when the server reports success with a non-empty URL; otherwise the item
     * is marked FAIL.
     */
    private void uploadImage(final UploadBean media) {
        final File file = new File(media.path);
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                        .addMultipartFile("file", file)
                        .build().setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // The percentage is computed in long arithmetic before the int
                                // cast, e.g. 512000 of 2048000 bytes gives 25.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                // Once every byte is sent, the item is marked SUCESS even though
                                // the response has not been parsed yet. Until then each progress
                                // call marks it UPLOADING with the current percentage.
                                if (bytesUploaded == totalBytes) {
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                } else {
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).progess = progress;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                }
                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // The file here is the map function's argument, which is the compressed copy when
                // needCompress is true. The picked original is left in place.
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse response) throws Exception {
                // Success requires the HTTP call, the server's result flag and a non-empty URL.
                // The URL is written without a notify, since the progress callback has already set
                // the status.
                if (response != null && response.isSuccess() && response.getResult() != null
                        && ((ReturnResult) response.getResult()).isSucceed()
                        && ((ReturnResult) response.getResult()).result != null
                        && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                } else {
                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                    mPhotosSnpl.notifyItemChanged(media.what);
                }
            }
        }, new Consumer<Throwable>() {
            // Compression or network exceptions mark the item FAIL, so checkUploadState blocks
            // saving while it stays in the grid.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                mPhotosSnpl.notifyItemChanged(media.what);
            }
        });
    }

    /**
     * Asks for confirmation before removing the item at position from the grid; the wording
     * depends on whether the item is a video or an image. Cancel only closes the dialog.
     */
    private void showPicConfirmCancelDialog(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final UploadBean item, final int position) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText(item.mediaType == MediaType.VIDEO ? "确定要删除此视频吗?" : "确定要删除此图片吗?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sortableNinePhotoLayout.removeItem(position);
            }
        });
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("再考虑一下");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tapping the add cell starts the permission request and the source-choice flow.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        reqPermissions();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Deletion is blocked while any upload is pending, because pending uploads look up their
        // grid item by index and removing one would shift those indexes.
        boolean isVaild = true;
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING
                    || (TextUtils.isEmpty(((UploadBean) ip).url) && ((UploadBean) ip).getStatus() != UpLoadStatus.FAIL)) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", getApplicationContext());
            return;
        }
        UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
        // Only an item that has a URL or has failed opens the delete confirmation.
        if (!TextUtils.isEmpty(item.url) || item.getStatus() == UpLoadStatus.FAIL) {
            showPicConfirmCancelDialog(sortableNinePhotoLayout, item, position);
        }

    }


    /**
     * Requests the given permissions together. When all are granted, it runs the action for the
     * request code: the camera for RQ_CAMERA, the gallery for RQ_PHOTO_PICKED, and nothing for any
     * other code. A denial is only logged.
     */
    protected void reqPermissions(final int requestcode, String[] permissions) {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (requestcode == RQ_CAMERA) {
                                doTakePhoto();
                            } else if (requestcode == RQ_PHOTO_PICKED) {
                                pickImage();
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }
}
