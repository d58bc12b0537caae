/*
 * Lets the user file an appeal against a complaint, reusing the inherited picture, video and audio
 * upload panels. initData points those uploads at the complaint-proof endpoints and reads the
 * complaint id from the launching Intent. Tapping submit checks the inherited valid and
 * validExplain rules, then doSave posts a JSON body with the id, the explanation and the uploaded
 * media URLs. On success or on status E1111 it posts an EventMessage.AddComplain event and closes.
 * Leaving with unsaved text, pictures or videos first asks for confirmation.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起申诉
 */
public class QFHouseComplaintAppealActivity extends QFUploadPicVideoAudioBaseActivity implements View.OnClickListener {
    //投诉ID
    String id;
    /**
     * setContentView must come first because initView looks up views in this layout, and initData
     * fills the upload URLs before any upload can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_complaint_appeal);
        initView();
        initData();
        initListener();
    }

    /**
     * super.initView runs first so inherited views such as tvExplain are available to the lines
     * after it; the submit button starts in the dim res_color_85.
     */
    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvTopTitle)).setText("发起申诉");
        ((TextView) findViewById(R.id.tvSubmit)).setText("提交");
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        tvExplain.setText("申诉说明");
        ((TextView) findViewById(R.id.tvEvidence)).setText("申诉证据");
    }

    @Override
    public void onNinePhotoClick(int pos) {

    }

    @Override
    public void onVideoItemClick(int position) {

    }

    /**
     * The complaint id arrives as a String extra under STRING_KEY and is later sent as
     * complaintBillId; the three URLs are inherited fields that the base class's upload code uses.
     */
    private void initData() {
        imageUrl= UrlConstant.COMPLAINT_PROOF_UPLOAD_PHOTO;
        videoUrl=UrlConstant.COMPLAINT_PROOF_UPLOAD_VIDEO;
        audioUrl=UrlConstant.COMPLAINT_PROOF_UPLOAD_AUDIO;
        id =getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    /**
     * super.onClick runs first so the base class still handles its own views; only tvSubmit is
     * handled here, and ClickFilter drops a quick repeat tap so one click sends one request.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSubmit) {
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            // validExplain runs only when valid() passes, because && short-circuits.
            if (valid()&&validExplain())
                doSave();
        }
    }
    private void doSave() {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.ADD_APPEAL_COMPLAINT) {
            @Override
            protected String getUpJson() {
                // Keys are added only when there is content, so an empty explanation or empty
                // media list is left out of the body entirely.
                Map<String, Object> jsonparams = new HashMap<String, Object>();
                jsonparams.put("complaintBillId", id);
                if (!TextUtils.isEmpty(etComplainExplain.getText().toString()))
                    jsonparams.put("explain", etComplainExplain.getText().toString());

                if (!ArrayUtils.isEmpty(snplAddPictures.getData())) {//图片
                    ArrayList<CommonModelWrapper.UploadPicBean> pictureList = new ArrayList<>();
                    for (ImageProvider imageProvider : snplAddPictures.getData()) {
                        // Each item in the picture panel is cast to UploadBean, so every item
                        // there must be an UploadBean or a ClassCastException is thrown.
                        pictureList.add(new CommonModelWrapper.UploadPicBean(((UploadBean) imageProvider).url));
                    }
                    jsonparams.put("imageUrls", pictureList);
                }
                if (!ArrayUtils.isEmpty(snplAddVideos.getData())) {//视频
                    ArrayList<CommonModelWrapper.UploadVideoBean> videoList = new ArrayList<>();
                    for (ImageProvider imageProvider : snplAddVideos.getData()) {
                        videoList.add(new CommonModelWrapper.UploadVideoBean(((UploadBean) imageProvider).url));
                    }
                    jsonparams.put("videoUrls", videoList);
                }

                // Audio clips are read from the tags of llAudios' child views, so each child must
                // carry an UploadBean tag; its duration from getDuration is cast to int for the
                // bean.
                if (llAudios.getChildCount() != 0) {//语音
                    ArrayList<CommonModelWrapper.UploadAudioBean> audioList = new ArrayList<>();
                    for (int i = 0; i < llAudios.getChildCount(); i++) {
                        UploadBean u = (UploadBean) llAudios.getChildAt(i).getTag();
                        audioList.add(new CommonModelWrapper.UploadAudioBean(u.url, (int) getDuration(u.url)));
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

            // The request payload is built in getUpJson, so no parameter map is supplied here.
            @Override
            public Map<String, String> getParams() {
                return null;
            }

            // The screen closes only when the call succeeded and result is Boolean true; the null
            // check guards the unboxing, and a false or null result leaves the form open.
            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()&&data.result!=null&&data.result) {
                    EventBus.getDefault().post(new EventMessage.AddComplain());
                    ToastHelper.ToastLg("提交成功，你可以在举报投诉中查看核查进度",QFHouseComplaintAppealActivity.this);
                    QFHouseComplaintAppealActivity.this.finish();
                }
            }
            // Status E1111 ends like a success: a short toast with the server message, the
            // AddComplain event, then finish; every other status goes to the base error handling.
            @Override
            protected void commonHandlerError(ReturnResult data) {
                if ("E1111".equals(data.status)) {
                    ToastHelper.ToastSht(data.message, QFHouseComplaintAppealActivity.this);
                    EventBus.getDefault().post(new EventMessage.AddComplain());
                    QFHouseComplaintAppealActivity.this.finish();
                }else {
                    super.commonHandlerError(data);
                }
            }
        };
        request.execute();
    }

    /**
     * With unsaved input the dialog decides whether to leave; otherwise the default back handling
     * runs and RESULT_OK is set.
     */
    @Override
    public void onBackPressed() {//返回事件
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackPressed();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackClick(View v) {
        // Mirrors onBackPressed for the title bar's back control.
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackClick(v);
            setResult(RESULT_OK);
        }
    }

    /**
     * Only the explanation text and the picture and video panels count here, so a form with only
     * audio clips exits without asking.
     */
    private boolean hasInputData() {

        return !TextUtils.isEmpty(etComplainExplain.getText().toString())

                || !ArrayUtils.isEmpty(snplAddPictures.getData()) || !ArrayUtils.isEmpty(snplAddVideos.getData());
    }
    /**
     * Confirm dismisses the dialog and leaves through SystemUtil.goBack; cancel only dismisses and
     * keeps the form open.
     */
    private void showExitNotifyDialog() {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("退出此次编辑?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SystemUtil.goBack(QFHouseComplaintAppealActivity.this);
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
    /**
     * 判断提交按钮文字颜色
     */
    public void checkHighlight() {
        // The explanation is not trimmed: "abcd" (4 characters) keeps the dim res_color_85, while
        // "abcde" (5) switches to res_color_33.
        if (!TextUtils.isEmpty(etComplainExplain.getText().toString())&&etComplainExplain.getText().toString().length() >= 5)
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_33));
        else
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
    }
}
