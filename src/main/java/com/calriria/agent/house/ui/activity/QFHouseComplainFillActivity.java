/*
 * Form for adding extra evidence to an existing complaint, or to an appeal against one. It builds
 * on an upload base activity that supplies the explanation box and the picture, video and audio
 * widgets. The intent supplies a bill id and a ComplainTypeEnum, and BECOMPLAIN switches the
 * title, label, submit URL and id key to the appeal variants. Typing updates a remaining-character
 * counter and the colour of the submit button. Submitting runs valid and validExplain, then posts
 * a JSON body with the explanation and the uploaded media; success, or status E1111, posts an
 * AddComplain event and closes the screen. Backing out with unsaved input first asks for
 * confirmation.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 申述投诉信息
 */

public class QFHouseComplainFillActivity extends QFUploadPicVideoAudioBaseActivity implements View.OnClickListener {

    /**
     * Upper bound used for the counter: 30 typed characters show 170 remaining.
     */
    protected int maxRemindCount = 200;
    ComplainTypeEnum complainType;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: initData writes into tvExplain, which initView
        // assigns, and initListener attaches to the explanation field prepared by the base
        // initView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.house_activity_complain_fill);

        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvSubmit)).setText("提交");
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        tvExplain = (TextView) findViewById(R.id.tvExplain);
        tvEvidence = (TextView) findViewById(R.id.tvEvidence);
        tvEvidence.setTextColor(getResources().getColor(R.color.res_color_33));
        tvEvidence.setText("补充证据");
    }

    private void initData() {
        // These endpoints fill upload URL fields inherited from the base activity, so evidence is
        // uploaded to the complaint-proof services.
        imageUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_PHOTO;
        videoUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_VIDEO;
        audioUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_AUDIO;
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Any value other than BECOMPLAIN, including null when the extra is missing, selects the
        // complaint wording, URL and id key.
        complainType = (ComplainTypeEnum) getIntent().getSerializableExtra(ExtraConstant.ENUM_KEY);
        ((TextView) findViewById(R.id.tvTopTitle)).setText(complainType == ComplainTypeEnum.BECOMPLAIN ? "补充申诉证据" : "补充投诉证据");
        tvExplain.setText(complainType == ComplainTypeEnum.BECOMPLAIN ? "申诉补充说明" : "投诉补充说明");
    }

    @Override
    protected void initListener() {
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

                // The counter is recomputed from the full text length after each edit, not
                // adjusted by the size of the change.
                tvRemind.setText(String.valueOf(maxRemindCount - s.length()));

                checkHighlight();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat taps are dropped before validation, so one burst of clicks sends at most
        // one request.
        if (view.getId() == R.id.tvSubmit) {// 提交
            if (ClickFilter.isFastDoubleClick())
                return;

            // validExplain runs only when valid passes, because && short-circuits.
            if (valid() && validExplain()) {

                doSave();
            }
        }
    }


    private void doSave() {

        String url;
        // The endpoint chosen here must stay in step with the id key chosen in getUpJson: billId
        // for appeals, complaintBillId for complaints.
        if (complainType==ComplainTypeEnum.BECOMPLAIN){
            url = UrlConstant.SUPPLEMENT_APPEAL;
        }else {
            url = UrlConstant.SUPPLEMENT_COMPLAINT;
        }
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, url) {

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonparams = new HashMap<>();

                if (complainType == ComplainTypeEnum.BECOMPLAIN) {
                    jsonparams.put("billId", id);
                } else {
                    jsonparams.put("complaintBillId", id);
                }
                // Optional parts are added only when present, so an empty explanation or an empty
                // media list leaves its key out of the JSON.
                if (!TextUtils.isEmpty(etComplainExplain.getText().toString())) {
                    jsonparams.put("explain", etComplainExplain.getText().toString());
                }
                if (!ArrayUtils.isEmpty(snplAddPictures.getData())) {

                    ArrayList<CommonModelWrapper.UploadPicBean> pictureList = new ArrayList<>();
                    for (ImageProvider imageProvider : snplAddPictures.getData()) {
                        // Each picker item is cast to UploadBean to read its uploaded url; an item
                        // of any other type would throw ClassCastException.
                        CommonModelWrapper.UploadPicBean picBean = new CommonModelWrapper.UploadPicBean(((UploadBean) imageProvider).url);
                        pictureList.add(picBean);
                    }
                    jsonparams.put("imageUrls", pictureList);
                }
                if (!ArrayUtils.isEmpty(snplAddVideos.getData())) {

                    ArrayList<CommonModelWrapper.UploadVideoBean> videoList = new ArrayList<>();
                    for (ImageProvider imageProvider : snplAddVideos.getData()) {
                        CommonModelWrapper.UploadVideoBean videoBean = new CommonModelWrapper.UploadVideoBean(((UploadBean) imageProvider).url);
                        videoList.add(videoBean);
                    }
                    jsonparams.put("videoUrls", videoList);
                }
                // Audio is read from the tags of the child views rather than from an adapter;
                // every child's tag must be an UploadBean, and its duration from getDuration is
                // cast to int.
                if (llAudios.getChildCount() != 0) {
                    ArrayList<CommonModelWrapper.UploadAudioBean> audioList = new ArrayList<>();
                    for (int i = 0; i < llAudios.getChildCount(); i++) {
                        UploadBean uploadBean = (UploadBean) llAudios.getChildAt(i).getTag();
                        CommonModelWrapper.UploadAudioBean audioBean = new CommonModelWrapper.UploadAudioBean(uploadBean.url, (int) getDuration(uploadBean.url));
                        audioList.add(audioBean);
                    }
                    jsonparams.put("audioUrls", audioList);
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
                // No form parameters are supplied; the payload is the JSON built in getUpJson.
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                // All three checks must hold: a succeeded response whose result is null or false
                // leaves the screen open with no toast.
                if (data.isSucceed() && data.result != null && data.result) {
                    EventBus.getDefault().post(new EventMessage.AddComplain());
                    ToastHelper.ToastLg("提交成功，你可以在举报投诉中查看核查进度", QFHouseComplainFillActivity.this);
                    finish();
                }
            }

            @Override
            protected void commonHandlerError(ReturnResult data) {
                // Status E1111 is handled like a finished submission: it shows the server's
                // message, notifies listeners and closes; every other error goes to the base
                // handler.
                if ("E1111".equals(data.status)) {
                    ToastHelper.ToastSht(data.message, QFHouseComplainFillActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddComplain());
                    finish();
                } else {
                    super.commonHandlerError(data);
                }
            }
        };
        request.execute();
    }


    @Override
    public void onBackPressed() {
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_OK);

        }
    }

    @Override
    public void onBackClick(View view) {
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackClick(view);
            setResult(Activity.RESULT_OK);
        }
    }

    private boolean hasInputData() {
        // Only text, pictures and videos count here, so recorded audio alone does not bring up the
        // confirmation dialog.
        return !TextUtils.isEmpty(etComplainExplain.getText().toString()) || !ArrayUtils.isEmpty(snplAddPictures.getData()) || !ArrayUtils.isEmpty(snplAddVideos.getData());

    }

    /**
     * 弹出取消编辑提醒
     */
    private void showExitNotifyDialog() {

        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("退出此次编辑?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The dialog is dismissed before leaving, so it does not outlive the closing
                // screen.
                SystemUtil.goBack(QFHouseComplainFillActivity.this);
            }
        });

        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void checkHighlight() {

        // The highlight starts at five characters: four leave the grey colour, five switch to the
        // dark one. It changes only the colour, and submission still depends on valid and
        // validExplain.
        if (!TextUtils.isEmpty(etComplainExplain.getText().toString()) && etComplainExplain.getText().toString().length() >= 5) {
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_33));
        } else {
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        }
    }

    /**
     * These base callbacks are left empty, so tapping a video or photo thumbnail does nothing on
     * this screen.
     */
    @Override
    public void onVideoItemClick(int position) {

    }

    @Override
    public void onNinePhotoClick(int position) {

    }
}
