/*
 * Edits one of the three sale entrusts of a house code and posts the whole house code back to the
 * server; the index extra (1, 2 or 3) picks which entrust. onCreate binds the views and prefills
 * the form from the intent's house code through editedAgent and addPdfView, and only then attaches
 * listeners. Attachments start at the add button and go through a permission request, a bottom
 * popup and a PDF picker, camera or gallery. onActivityResult hands each result to uploadFile or
 * uploadImage, and each successful upload calls addPdfView, which keeps the llPdfs rows and
 * uploadPdfOrImageList in step, keyed by url. Save runs verify and then submitEditData, which
 * sends the edited entrust with the other two copied unchanged from the house code.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.EntrustUploadBean;
import com.calriria.agent.house.ui.fragment.WheelPickerTimeDialogFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is both click and checked-change listener, so onClick and onCheckedChanged dispatch
 * on view ids; the two checkboxes work as a pair in which checking one unchecks the other.
 */
public class QFHouseEntrusPeopleEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes given to startActivityForResult and PictureSelector; onActivityResult matches
     * on them to tell a PDF pick, a camera shot and a gallery pick apart.
     */
    private static final int RQ_CHOOSE_PDF = 100;
    private static final int RQ_CAMERA = 103;
    private static final int RQ_PHOTO_PICKED = 104;

    /**
     * Sent as the "return-data" extra of the camera intent; nothing in this class reassigns it, so
     * that extra goes as false.
     */
    boolean return_data = false;
    private LinearLayout llEntrust;
    private CheckBox cbValtavan;
    private CheckBox cbOther;
    private EditText etCompanyName;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private LinearLayout llPdfs;
    private TextView tvPeopleName;
    private ImageView ivAddPdf;
    private EditText etPeopleName;
    private EditText etDate;
    private LinearLayout llEntrustDays;

    /**
     * Replaced in initData by the STRING_KEY extra, which is null when the extra is absent;
     * submitEditData sends it as "type".
     */
    String houseState = HouseState.SALE.name();

    /**
     * The login user's company full name, or "" when there is no user or no name; onValtavanCheck
     * writes it into the company field, and onOtherCheck compares the field with it.
     */
    String valtavanCompanyName = "";
    /**
     * One entry per attachment row in llPdfs, matched to its row by url; generateUnilateralEntrust
     * turns it into the attachments of the submitted entrust.
     */
    ArrayList<CommonModelWrapper.EntrustUploadFileResult> uploadPdfOrImageList = new ArrayList<>();
    /**
     * Set on the io thread by uploadFile when the server accepts a PDF, then read on the main
     * thread by the success consumer that adds the row.
     */
    CommonModelWrapper.EntrustUploadFileResult uploadPdfResult;
    private LinearLayout llEntrustDate;
    private LinearLayout llStartDate;
    private LinearLayout llEndDate;
    /**
     * House code from the intent, possibly null; it supplies the id, code, validity, QR code and
     * the two entrusts that this screen does not edit.
     */
    private EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto> houseCode;
    /**
     * 1, 2 or 3 select the first, second or third entrust; with any other value no title or
     * section is set, editedAgent returns null and no entrust is built in submitEditData.
     */
    private int index;
    /**
     * Written by preparePhotoFile before the camera starts and read back in onActivityResult for
     * RQ_CAMERA.
     */
    private File photoFile;
    String houseId;
    String roomId;
    private static int MAX_PIC_COUNT = 1;
    /**
     * Cap on PDFs and images together: addPdfView hides the add button once the list reaches it,
     * and the gallery may select only the remaining slots.
     */
    private static int MAX_PDF_AND_PIC_COUNT = 10;
    boolean editIsMy;//是否是当前登录人上传的委托
    /**
     * Read from BOOLEAN_KEY2 in initData, where its own value, false, is the default when the
     * extra is absent.
     */
    boolean allEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData writes into the views, so initView must run first. Listeners are attached last
        // so that the setChecked calls in initData do not reach onCheckedChanged, which would
        // overwrite the prefilled company name with valtavanCompanyName.
        setContentView(R.layout.activity_house_entrust_people_edit);
        initView();
        initData();
        initListener();
    }


    /**
     * Binds every view field; each method below relies on these being set.
     */
    private void initView() {
        llEntrust = findViewById(R.id.ll_entrust);
        cbValtavan = findViewById(R.id.cb_valtavan);
        cbOther = findViewById(R.id.cb_other);
        etCompanyName = findViewById(R.id.et_company_name);
        llStartDate = findViewById(R.id.ll_start_date);
        tvStartDate = findViewById(R.id.tv_start_date);
        llEndDate = findViewById(R.id.ll_end_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        llPdfs = findViewById(R.id.ll_pdfs);
        ivAddPdf = findViewById(R.id.iv_add_pdf);
        tvPeopleName = findViewById(R.id.tv_people_name);
        etPeopleName = findViewById(R.id.et_people_name);
        etDate = findViewById(R.id.et_date);
        llEntrustDate = findViewById(R.id.ll_entrust_date);
        llEntrustDays = findViewById(R.id.ll_entrust_days);
    }

    private void initData() {
        // A missing user or an empty company name leaves valtavanCompanyName as "".
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (loginUser != null && !TextUtils.isEmpty(loginUser.belongCompanyFullName)) {
            valtavanCompanyName = loginUser.belongCompanyFullName;
        }

        // Defaults to the first entrust. The first shows a start/end date range; the second and
        // third show a days field instead.
        index = getIntent().getIntExtra(ExtraConstant.INT_KEY, 1);
        if (index == 1) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("第一委卖");
            llEntrustDate.setVisibility(View.VISIBLE);
            llEntrustDays.setVisibility(View.GONE);
        } else if (index == 2) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("第二委卖");
            llEntrustDate.setVisibility(View.GONE);
            llEntrustDays.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            ((TextView) findViewById(R.id.tvTopTitle)).setText("第三委卖");
            llEntrustDate.setVisibility(View.GONE);
            llEntrustDays.setVisibility(View.VISIBLE);
        }


        // The cast is unchecked; a missing extra leaves houseCode null, and the form then starts
        // empty.
        houseCode = (EntrustModuleInfo.EntrustModuleDto<EntrustModuleInfo.EntrustModuleHouseCodeDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        allEmpty = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY2, allEmpty);
        // True only when the house code names an upload person whose personId equals the logged-in
        // user's id.
        editIsMy = houseCode != null
                && houseCode.info != null
                && houseCode.info.uploadPerson != null
                && loginUser != null
                && loginUser.id.equals(houseCode.info.uploadPerson.personId);

        // Clears any rows before rebuilding them from the stored entrust, so the list and the rows
        // start from the same set.
        if (houseCode != null && houseCode.info != null) {
            llPdfs.removeAllViews();
            EntrustModuleInfo.AgentEntrust agentEntrust = editedAgent();
            if (agentEntrust != null) {
                etCompanyName.setText(agentEntrust.name);
                // The listeners are not attached yet, so this branch makes the same view changes
                // that onValtavanCheck would, but keeps the stored company name in the field
                // instead of valtavanCompanyName.
                if (TextUtils.equals("YES", agentEntrust.ourCompany)) {
                    cbValtavan.setChecked(true);
                    etCompanyName.setEnabled(false);
                    tvPeopleName.setVisibility(View.VISIBLE);
                    if (loginUser != null) {
                        tvPeopleName.setText(loginUser.name + "-" + loginUser.companyName);
                    }
                    etPeopleName.setVisibility(View.GONE);
                } else {
                    cbOther.setChecked(true);
                    etCompanyName.setEnabled(true);
                    tvPeopleName.setVisibility(View.GONE);
                    etPeopleName.setVisibility(View.VISIBLE);
                    etPeopleName.setText(agentEntrust.personName);
                }
                // The first entrust restores its date texts; the second and third restore the day
                // count, and a null count leaves the field empty.
                if (index == 1) {
                    if (!TextUtils.isEmpty(agentEntrust.beginDate)) {
                        tvStartDate.setText(agentEntrust.beginDate);
                    }
                    if (!TextUtils.isEmpty(agentEntrust.endDate)) {
                        tvEndDate.setText(agentEntrust.endDate);
                    }
                } else {
                    if (agentEntrust.agentDays != null) {
                        etDate.setText(String.valueOf(agentEntrust.agentDays));
                    }
                }
                // Each stored attachment keeps its server id and moduleId, which
                // generateAgentAttachments sends back so the server can match it; the local
                // uploadPdfResult here hides the field of the same name.
                if (!ArrayUtils.isEmpty(agentEntrust.agentAttachments)) {
                    for (CommonModelWrapper.AgentAttachment agentAttachment : agentEntrust.agentAttachments) {
                        CommonModelWrapper.EntrustUploadFileResult uploadPdfResult = new CommonModelWrapper.EntrustUploadFileResult();
                        uploadPdfResult.id = agentAttachment.id;
                        uploadPdfResult.moduleId = agentAttachment.moduleId;
                        uploadPdfResult.url = agentAttachment.url;
                        uploadPdfResult.fileName = agentAttachment.name;
                        addPdfView(agentAttachment.name, uploadPdfResult, agentAttachment.fileFormat);
                    }
                }
            }
        }
    }

    /**
     * Adds one attachment row and its list entry. The icon follows fileFormat, "pdf" or "photo";
     * any other value leaves the layout's default image. The url set as tag on both the row and
     * its delete button is the key used to remove them together.
     */
    private void addPdfView(String filename, CommonModelWrapper.EntrustUploadFileResult uploadPdfResult, String fileFormat) {
        uploadPdfResult.fileName = filename;
        View item = View.inflate(this, R.layout.house_item_entrust_pdf, null);
        ImageView iv_photo = item.findViewById(R.id.iv_photo);
        TextView tv_pdf = item.findViewById(R.id.tv_pdf);
        ImageView iv_delete_pdf = item.findViewById(R.id.iv_delete_pdf);
        if (TextUtils.equals("pdf", fileFormat)) {
            iv_photo.setImageDrawable(getResources().getDrawable(R.drawable.res_pdf_red));
        } else if (TextUtils.equals("photo", fileFormat)) {
            iv_photo.setImageDrawable(getResources().getDrawable(R.drawable.res_entrust_image));
        }
        tv_pdf.setText(filename);
        iv_delete_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAddPdf.setVisibility(View.VISIBLE);
                // The tag is the url set on the button below, shared with the row and the list
                // entry.
                String tag = (String) v.getTag();
                if (!ArrayUtils.isEmpty(uploadPdfOrImageList)) {
                    for (CommonModelWrapper.EntrustUploadFileResult entrustUploadFileResult : uploadPdfOrImageList) {
                        if (TextUtils.equals(tag, entrustUploadFileResult.url)) {
                            // The loop stops right after the removal because carrying on a
                            // for-each over a list just changed throws
                            // ConcurrentModificationException; with duplicate urls only the first
                            // match is removed.
                            uploadPdfOrImageList.remove(entrustUploadFileResult);
                            break;
                        }
                    }
                }
                // Removes only the first row whose tag matches; the break also keeps the index
                // loop from stepping over views shifted by the removal.
                for (int i = 0; i < llPdfs.getChildCount(); i++) {
                    View childAt = llPdfs.getChildAt(i);
                    if (TextUtils.equals(tag, (String) childAt.getTag())) {
                        llPdfs.removeView(childAt);
                        break;
                    }
                }
            }
        });
        item.setTag(uploadPdfResult.url);
        iv_delete_pdf.setTag(uploadPdfResult.url);
        llPdfs.addView(item);
        uploadPdfOrImageList.add(uploadPdfResult);
        // Example: with 9 attachments a 10th makes size 10, so the add button hides; deleting any
        // row shows it again. Restoring more than 10 stored attachments still adds every one.
        if (uploadPdfOrImageList.size() >= MAX_PDF_AND_PIC_COUNT) {
            ivAddPdf.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        findViewById(R.id.btnSave).setOnClickListener(this);
        cbValtavan.setOnCheckedChangeListener(this);
        cbOther.setOnCheckedChangeListener(this);

        llStartDate.setOnClickListener(this);
        llEndDate.setOnClickListener(this);
        ivAddPdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnSave || viewId == R.id.btnPass) {
            if (verify()) {
                submitEditData();
            }

        } else if (viewId == R.id.ll_start_date) {
            showDateWheelPickerAndGetData(tvStartDate, tvStartDate.getText().toString(), false);
        } else if (viewId == R.id.ll_end_date) {
            showDateWheelPickerAndGetData(tvEndDate, tvEndDate.getText().toString(), true);
        } else if (viewId == R.id.iv_add_pdf) {
            reqPermissions();
        }
    }

    /**
     * @param textView      需要更新时间的textview
     * @param selectDate    格式为 yyyy-MM-dd 的初始日期，为空时使用当天
     * @param needRightTime 是否需要判断选择的时间不小于当前时间,true = 要判断，false = 不需要判断
     */
    private void showDateWheelPickerAndGetData(final TextView textView, String selectDate, final boolean needRightTime) {
        // The picker opens on the field's current text, or on today as yyyy-MM-dd when the field
        // is empty.
        WheelPickerTimeDialogFragment.newInstance(TextUtils.isEmpty(selectDate) ?
                DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM-dd")
                :
                selectDate
        ).setOnPickerClickLinstner(new WheelPickerTimeDialogFragment.OnThreePickerClickListener() {
            @Override
            public void OnPickerClick(String data) {
                Date wheelPickerDay = DateTimeUtils.covertStr2Date(data, "yyyy-MM-dd");
                Date currentDay = DateTimeUtils.getCurrentDay();
                // With needRightTime set, a negative difference between today and the picked day
                // shows the toast and the field keeps its old text; otherwise the picked
                // yyyy-MM-dd string is written as is.
                if (needRightTime && DateTimeUtils.differentDays(currentDay, wheelPickerDay) < 0) {
                    ToastHelper.ToastSht("有效时间的选择不能小于当前时间", self);
                } else {
                    textView.setText(data);
                }

            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Opens a system chooser over openable content of type application/pdf; the chosen uri comes
     * back to onActivityResult under the given request code.
     */
    private void gotoSelectPdf(int requestCode) {
        Intent pdfIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pdfIntent.setType("application/pdf");
        pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pdfIntent, "Select PDF"), requestCode);
    }

    /**
     * The only check applies to the days field: when it is visible and not empty its value must be
     * 30 to 60 inclusive. Example: 29 or 61 turns the text red and shows a toast; 30, 45, 60 or an
     * empty field pass.
     */
    private boolean verify() {

        if (etDate.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(etDate.getText().toString().trim())
                && (Integer.parseInt(etDate.getText().toString().trim()) < 30 || Integer.parseInt(etDate.getText().toString().trim()) > 60)
        ) {
            etDate.setTextColor(getResources().getColor(R.color.res_color_F74C31));
            ToastHelper.ToastLg("请输入正确委卖期限", this);
            return false;
        }
        return true;
    }

    /**
     * Posts the house code as a JSON body built in getUpJson; getParams returns null because
     * nothing goes as form parameters.
     */
    private void submitEditData() {
        showRequestDialog("正在提交");
        QFBaseOkhttpRequest<Boolean> req = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ENTRUST_ADD_HOUSE_CODE) {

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
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                // The category value is fixed; houseId and roomId come from the intent extras and
                // may be null.
                params.put("category", "PAPER");//固定传参
                params.put("houseId", houseId);
                params.put("roomId", roomId);
                if (houseCode != null && houseCode.info != null) {
                    params.put("id", houseCode.info.id);
                    params.put("houseCode", houseCode.info.houseCode);
                    params.put("validTime", houseCode.info.validTimeStr);
                    params.put("qrCode", houseCode.info.qrCode);
                }

                params.put("type", houseState);

                // The server receives all three entrusts in one call: the one being edited is
                // rebuilt from the form, and the other two are copied from houseCode when present.
                // Example: index 2 sends secondAgent from generateUnilateralEntrust and firstAgent
                // and thirdAgent from houseCode.info.
                if (index == 1) {//当前正在录入第一委托，其他的二三委直接赋值
                    params.put("firstAgent", generateUnilateralEntrust());
                    if (houseCode != null && houseCode.info != null && houseCode.info.secondAgent != null) {
                        params.put("secondAgent", houseCode.info.secondAgent);
                    }
                    if (houseCode != null && houseCode.info != null && houseCode.info.thirdAgent != null) {
                        params.put("thirdAgent", houseCode.info.thirdAgent);
                    }
                } else if (index == 2) {//当前正在录入第二委托，其他的两条直接赋值
                    params.put("secondAgent", generateUnilateralEntrust());
                    if (houseCode != null && houseCode.info != null && houseCode.info.firstAgent != null) {
                        params.put("firstAgent", houseCode.info.firstAgent);
                    }
                    if (houseCode != null && houseCode.info != null && houseCode.info.thirdAgent != null) {
                        params.put("thirdAgent", houseCode.info.thirdAgent);
                    }
                } else if (index == 3) {//当前正在录入第三委托，其他的两条直接赋值
                    params.put("thirdAgent", generateUnilateralEntrust());
                    if (houseCode != null && houseCode.info != null && houseCode.info.firstAgent != null) {
                        params.put("firstAgent", houseCode.info.firstAgent);
                    }
                    if (houseCode != null && houseCode.info != null && houseCode.info.secondAgent != null) {
                        params.put("secondAgent", houseCode.info.secondAgent);
                    }
                }

                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                canceRequestDialog();
                // Success needs both the succeed flag and a non-null result; then a toast, an
                // AddEntrustSuccess event for other screens and finish. Any other result only
                // dismisses the dialog and the form stays open.
                if (result.isSucceed() && result.result != null) {
                    ToastHelper.ToastSht("提交成功", QFHouseEntrusPeopleEditActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddEntrustSuccess());
                    finish();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                // The dialog is dismissed before the base class handles the error.
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        req.execute();
    }

    /**
     * Maps each uploaded or restored file to an attachment with its url and file name. id and
     * moduleId are copied only when not empty, so rows restored in initData carry their server ids
     * and new uploads without ids go without them. An empty input gives an empty list.
     */
    private ArrayList<CommonModelWrapper.AgentAttachment> generateAgentAttachments(ArrayList<CommonModelWrapper.EntrustUploadFileResult> uploadPdfResultList) {
        ArrayList<CommonModelWrapper.AgentAttachment> AgentAttachmentList = new ArrayList<>();
        for (CommonModelWrapper.EntrustUploadFileResult entrustUploadFileResult : uploadPdfResultList) {
            CommonModelWrapper.AgentAttachment agentAttachment = new CommonModelWrapper.AgentAttachment();
            agentAttachment.url = entrustUploadFileResult.url;
            agentAttachment.name = entrustUploadFileResult.fileName;
            if (!TextUtils.isEmpty(entrustUploadFileResult.id)) {
                agentAttachment.id = entrustUploadFileResult.id;
            }
            if (!TextUtils.isEmpty(entrustUploadFileResult.moduleId)) {
                agentAttachment.moduleId = entrustUploadFileResult.moduleId;
            }
            AgentAttachmentList.add(agentAttachment);
        }
        return AgentAttachmentList;
    }

    /**
     * The agent of the house code that this screen edits: the first, second or third by index;
     * null when the house code has none.
     */
    private EntrustModuleInfo.AgentEntrust editedAgent() {
        if (houseCode == null || houseCode.info == null) {
            return null;
        }
        EntrustModuleInfo.AgentEntrust agentEntrust = null;
        if (index == 1) {
            agentEntrust = houseCode.info.firstAgent;
        } else if (index == 2) {
            agentEntrust = houseCode.info.secondAgent;
        } else if (index == 3) {
            agentEntrust = houseCode.info.thirdAgent;
        }
        return agentEntrust;
    }

    /**
     * Builds the entrust being edited from the form. Our company takes the person id and name from
     * the login user; another company takes the typed person name, left unset when blank. With
     * neither box checked the else branch runs and the entrust goes as another company.
     */
    private CommonModelWrapper.UnilateralEntrust generateUnilateralEntrust() {
        CommonModelWrapper.UnilateralEntrust unilateralEntrust = new CommonModelWrapper.UnilateralEntrust();
        if (cbValtavan.isChecked()) {
            unilateralEntrust.ourCompany = "YES";
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            if (loginUser != null) {
                unilateralEntrust.personId = ServiceComponentUtil.getLoginUserId();
                unilateralEntrust.personName = loginUser.name;
            }
        } else {
            unilateralEntrust.ourCompany = "NO";
            if (!TextUtils.isEmpty(etPeopleName.getText().toString())) {
                unilateralEntrust.personName = etPeopleName.getText().toString();//只有其他时取输入的人员名称
            }
        }
        EntrustModuleInfo.AgentEntrust editedAgent = editedAgent();
        // Reusing the stored entrust's id lets the server update that entrust; without a stored id
        // the id stays unset.
        if (editedAgent != null && !TextUtils.isEmpty(editedAgent.id)) {
            unilateralEntrust.id = editedAgent.id;
        }
        // The first entrust sends the date texts as they stand, possibly empty strings; the second
        // and third send the day count, parsed only when the field is not empty.
        if (index == 1) {
            unilateralEntrust.agentType = "FIRST";
            unilateralEntrust.beginDate = tvStartDate.getText().toString();//开始时间
            unilateralEntrust.endDate = tvEndDate.getText().toString();//结束时间
        } else if (index == 2) {
            unilateralEntrust.agentType = "SECOND";
            if (!TextUtils.isEmpty(etDate.getText().toString())) {
                unilateralEntrust.agentDays = Integer.parseInt(etDate.getText().toString());//委卖期限
            }
        } else if (index == 3) {
            unilateralEntrust.agentType = "THIRD";
            if (!TextUtils.isEmpty(etDate.getText().toString())) {
                unilateralEntrust.agentDays = Integer.parseInt(etDate.getText().toString());//委卖期限
            }
        }

        unilateralEntrust.name = etCompanyName.getText().toString();//公司名称
        unilateralEntrust.ourCompany = cbValtavan.isChecked() ? "YES" : "NO";
        // Attachments are set only when there is at least one row and one list entry; otherwise
        // the field stays unset.
        if (llPdfs.getChildCount() > 0 && !ArrayUtils.isEmpty(uploadPdfOrImageList)) {
            unilateralEntrust.agentAttachments = generateAgentAttachments(uploadPdfOrImageList);//文档上传
        }
        return unilateralEntrust;
    }

    /**
     * Asks for camera and storage write together; RxPermissions.request emits one boolean that is
     * true only when every permission is granted. AutoDispose ends the subscription at ON_DESTROY.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(QFHouseEntrusPeopleEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The first entrust may attach PDFs, gallery images or a camera shot;
                            // the second and third only images. A denial is only logged and
                            // nothing opens.
                            if (index == 1) {
                                showChoosePdfOrPicture(new ArrayList<BottomPopupBizEnum>(
                                        Arrays.asList(BottomPopupBizEnum.PDF, BottomPopupBizEnum.PHOTO, BottomPopupBizEnum.PICTURE)
                                ));
                            } else {
                                showChoosePdfOrPicture(new ArrayList<BottomPopupBizEnum>(
                                        Arrays.asList(BottomPopupBizEnum.PHOTO, BottomPopupBizEnum.PICTURE)
                                ));
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * Shows the choices in a bottom popup, dimmed to 0.4, anchored to the bottom of ll_content.
     */
    private void showChoosePdfOrPicture(ArrayList<BottomPopupBizEnum> list) {
        CommonSampleBottomPopup pdfOrImagePopup = CommonSampleBottomPopup.create(this)
                .setAnimationStyle(R.style.res_more_popwin_animation)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                    @Override
                    public void onSelect(IDisplay value) {
                        // PHOTO opens the gallery and PICTURE opens the camera; each passes its
                        // own request code so onActivityResult can tell the results apart.
                        if (value instanceof BottomPopupBizEnum) {
                            if (BottomPopupBizEnum.PDF.equals(value)) {
                                gotoSelectPdf(RQ_CHOOSE_PDF);
                            } else if (BottomPopupBizEnum.PICTURE.equals(value)) {
                                doTakePhoto(RQ_CAMERA);
                            } else if (BottomPopupBizEnum.PHOTO.equals(value)) {
                                doPickPhotoFromGallery(RQ_PHOTO_PICKED);
                            }
                        }

                    }
                })
                .apply();
        pdfOrImagePopup.setDataList(list);
        pdfOrImagePopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The camera writes its image to the uri built from photoFile, so onActivityResult reads the
     * file from there. When no camera app handles the intent the error is only logged.
     */
    protected void doTakePhoto(int request) {
        try {
            // Launch camera to take photo
            preparePhotoFile();
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileUtil.getCameraOutUri(this, photoFile));
            // A value of 0 asks for low quality in EXTRA_VIDEO_QUALITY.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * Acts only for RQ_PHOTO_PICKED. maxSelectNum is the remaining room under the cap: with 7
     * attachments at most 3 images can be picked. The gallery's own camera is off because the
     * camera has its own entry in the popup.
     */
    private void doPickPhotoFromGallery(int requestCode) {
        if (requestCode == RQ_PHOTO_PICKED) {
            int maxSelectNum = MAX_PDF_AND_PIC_COUNT - uploadPdfOrImageList.size();
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.common_picture_white_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .forResult(requestCode);
        }
    }

    /**
     * Names the file after the current time in seconds in PICTURE_DIR; when the SD card is not
     * mounted photoFile keeps whatever it held before.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or camera changes nothing. Camera and
     * gallery results both go to processImageFromGallery; the camera shot is first wrapped in a
     * one-item LocalMedia list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_CHOOSE_PDF) {
                managePdfOrImage(data);
            } else if (requestCode == RQ_CAMERA) {
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia media = new LocalMedia();
                // Reads the file that preparePhotoFile prepared before the camera was launched.
                media.setPath(photoFile.getAbsolutePath());
                list.add(media);
                processImageFromGallery(list);
            } else if (requestCode == RQ_PHOTO_PICKED) {
                // The gallery result can hold several images; an empty selection uploads nothing.
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (!ArrayUtils.isEmpty(selectList)) {
                    processImageFromGallery(selectList);
                }
            }
        }
    }

    private void managePdfOrImage(Intent data) {
        //获取文件Uri
        Uri uri = data.getData();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            return;
        }

        if (isQQMediaDocument(uri)) {
            String path = uri.getPath();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDirectory, path.substring("/QQBrowser".length(), path.length()));
        }
        // Above API 19 (KITKAT) the path is resolved through getPath, otherwise through
        // getRealPathFromURI.
        String path = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) { // api > 19  解析uri的方式
            path = com.calriria.agent.service.face.FileUtil.getPath(this, uri);
        } else {
            path = com.calriria.agent.service.face.FileUtil.getRealPathFromURI(this, uri);
        }

        // The file name is the text after the last "/", and only names ending in lowercase ".pdf"
        // are uploaded: "deal.pdf" goes, "deal.PDF" gets the toast. An empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            String pdfName = path.split("/")[path.split("/").length - 1];
            if (!TextUtils.isEmpty(pdfName) && pdfName.endsWith(".pdf")) {
                uploadFile(path, pdfName);
            } else {
                ToastHelper.ToastLg("请选择PDF格式文件进行上传！", this);
            }
        }

    }

    /**
     * True when the uri authority equals one fixed file provider authority.
     */
    public static boolean isQQMediaDocument(Uri uri) {
        return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
    }

    /**
     * Runs on the io thread: copies the chosen file to PDF_DIR under a name of seconds plus
     * ".pdf", uploads that copy synchronously as the multipart part "file", and deletes the copy
     * once the response has been handled.
     */
    public void uploadFile(final String path, final String fileName) {
        showRequestDialog("正在上传...");
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                File pdfFile = new File(FileAccessor.PDF_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".pdf");
                FileUtil.copyFile(path, pdfFile.getAbsolutePath(), false);
                ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>> anResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_FILE)
                        .addMultipartFile("file", pdfFile)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                int progress = (int) (100 * (bytesUploaded) / (totalBytes));
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>>() {
                        });
                // An upload counts only when the transport succeeded, the server reported success
                // and returned a non-empty url; anything else emits an IOException.
                if (anResponse != null && anResponse.isSuccess() && anResponse.getResult() != null && anResponse.getResult().isSucceed()
                        && anResponse.getResult().result != null && !TextUtils.isEmpty(anResponse.getResult().result.url)) {
                    // The main-thread consumer reads this field, not the emitted url, to build the
                    // row.
                    uploadPdfResult = anResponse.getResult().result;
                    e.onNext(anResponse.getResult().result.url);
                    e.onComplete();
                } else {
                    canceRequestDialog();
                    e.onError(new IOException("上传出现错误!"));
                }
                FileUtils.delete(pdfFile);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<String>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        canceRequestDialog();
                        addPdfView(fileName, uploadPdfResult, "pdf");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        canceRequestDialog();
                    }
                });
    }

    /**
     * A null or empty list does nothing. Each file becomes an EntrustUploadBean marked IMAGE and
     * NORMAL and gets its own upload request, so rows appear in the order the uploads finish.
     */
    private void processImageFromGallery(final ArrayList<LocalMedia> localMediaList) {
        if (localMediaList == null || localMediaList.isEmpty()) {
            return;
        }

        List<File> localFiles = new ArrayList<File>();
        for (LocalMedia localMedia : localMediaList) {
            localFiles.add(new File(localMedia.getPath()));
        }

        ArrayList<EntrustUploadBean> retList = new ArrayList<>(localFiles.size());

        for (int i = 0; i < localFiles.size(); i++) {
            EntrustUploadBean fileNeedUpload = new EntrustUploadBean(localFiles.get(i).getAbsolutePath());
            fileNeedUpload.mediaType = MediaType.IMAGE;
            fileNeedUpload.status = UpLoadStatus.NORMAL;
            retList.add(fileNeedUpload);
        }

        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
    }

    /**
     * Uploads the image; when its size reaches Constant.UPLOAD_MAX_IMAGE it is compressed first.
     *
     * @param media image to upload
     */
    private void uploadImage(EntrustUploadBean media) {
        // init source file
        Flowable<File> sourceFile;

        // copy to a new file when the path contains Chinese characters
        File file;
        // Paths with Chinese characters are copied on the calling thread to PICTURE_DIR under a
        // nanoTime name before the upload reads them.
        if (RegexUtil.ContainsZH(media.path)) {
            file = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.nanoTime()) + ".jpg");
            FileUtil.copyFile(media.path, file.getAbsolutePath(), false);
        } else {
            file = new File(media.path);
        }

        // compress the file while file size >= Constant.UPLOAD_MAX_IMAGE
        final boolean isNeedCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        if (isNeedCompress) {
            // The Compressor writes a smaller copy and emits it as a Flowable, so compressed and
            // uncompressed files feed the same chain.
            sourceFile = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            sourceFile = Flowable.just(file);
        }

        // real upload request
        final String api = UrlConstant.UPLOAD_IMAGE;
        // The map step uploads synchronously on the io thread; the result is handled on the main
        // thread.
        showRequestDialog("正在上传...");
        sourceFile
                .map(new Function<File, ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>>>() {
                    @Override
                    public ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>> apply(File file) throws Exception {
                        ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>> response =
                                AndroidNetworking.upload(api)
                                        .addMultipartFile("file", file)
                                        .build()
                                        .setUploadProgressListener(new UploadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesUploaded, long totalBytes) {

                                            }
                                        })
                                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>>() {
                                        });
                        if (isNeedCompress) { // the compressed file is deleted after the upload
                            FileUtils.delete(file);
                        }

                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>>>() {
                    @Override
                    public void accept(ANResponse<ReturnResult<CommonModelWrapper.EntrustUploadFileResult>> response) throws
                            Exception {
                        canceRequestDialog();
                        // A success builds a fresh result whose file name comes from the original
                        // media path, not from a copy, and whose url comes from the server; no id
                        // or moduleId is set, so the attachment is sent without them.
                        if (response != null && response.isSuccess() && response.getResult() != null && response.getResult().isSucceed()
                                && response.getResult().result != null && !TextUtils.isEmpty(response.getResult().result.url)) {
                            CommonModelWrapper.EntrustUploadFileResult entrustUploadFileResult = new CommonModelWrapper.EntrustUploadFileResult();
                            entrustUploadFileResult.fileName = FileUtil.getFullFileName(media.path);
                            entrustUploadFileResult.url = response.getResult().result.url;
                            addPdfView(entrustUploadFileResult.fileName, entrustUploadFileResult, "photo");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors dismiss the dialog and show their message as a toast only when it
                        // is not empty.
                        canceRequestDialog();
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastHelper.ToastSht(throwable.getMessage(), QFHouseEntrusPeopleEditActivity.this);
                        }
                    }
                });
    }


    /**
     * Closes the screen without asking; unsaved edits and uploaded attachments are not sent.
     */
    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int viewId = compoundButton.getId();
        if (viewId == R.id.cb_valtavan) {
            onValtavanCheck(isChecked, cbOther, etCompanyName);
        } else if (viewId == R.id.cb_other) {
            onOtherCheck(isChecked, cbValtavan, etCompanyName);
        }
    }

    /**
     * Checking locks the company field to the login user's company and shows the user label
     * instead of the person input. Unchecking clears and unlocks the field and shows the person
     * input again, which can leave neither box checked. The parameters are the same views as the
     * fields.
     */
    private void onValtavanCheck(boolean isChecked, CheckBox cbOther, EditText etCompanyName) {
        if (isChecked) {
            etCompanyName.setText(valtavanCompanyName);
            etCompanyName.setEnabled(false);
            tvPeopleName.setVisibility(View.VISIBLE);
            LoginUser loginUser = ServiceComponentUtil.getLoginUser();
            if (loginUser != null) {
                tvPeopleName.setText(loginUser.name + "-" + loginUser.companyName);
            }
            etPeopleName.setVisibility(View.GONE);
            if (cbOther.isChecked()) {
                cbOther.setChecked(false);
            }
        } else {
            etCompanyName.setText("");
            etCompanyName.setEnabled(true);
            tvPeopleName.setVisibility(View.GONE);
            etPeopleName.setVisibility(View.VISIBLE);
        }
    }

    private void onOtherCheck(boolean isChecked, CheckBox cbValtavan, EditText etCompanyName) {
        // Unchecking the other-company box does nothing here; only checking it changes the form.
        if (isChecked) {
            // The field is cleared only when it still holds our company name, so a name typed for
            // another company stays.
            if (TextUtils.equals(valtavanCompanyName, etCompanyName.getText().toString())) {
                etCompanyName.setText("");
                etCompanyName.setEnabled(true);
                tvPeopleName.setVisibility(View.GONE);
                etPeopleName.setVisibility(View.VISIBLE);
            }
            // Unchecking our company here calls onValtavanCheck with false, which clears the name and
            // shows the person input.
            if (cbValtavan.isChecked()) {
                cbValtavan.setChecked(false);

            }
        }
    }

}
