/*
 * Collects a price-change reminder: a required explanation, optional pictures, videos and recorded
 * audio, and follow-up records picked on another screen, then posts them as one JSON body.
 * onCreate calls initView, initData and initListener in that order, and initData reads the house
 * and person ids from the launching intent. A text watcher keeps the remaining-character counter
 * and the submit colour current as the user types. Follow-ups come back through onActivityResult,
 * replace selectFollowList and are redrawn as rows. Submit passes a double-click filter and both
 * validation checks before the request is built from the shared fields, and the screen finishes
 * only when the server reports success.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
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
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QFChangePriceRemindActivity extends QFUploadPicVideoAudioBaseActivity
        implements View.OnClickListener {

    /**
     * Filled from intent extras in initData; houseId and roomId are forwarded to the follow-up
     * picker, and maintainPersonId and houseId go into the submitted JSON.
     */
    String id, roomId, houseId, maintainPersonId;
    /**
     * Defaults to false when the extra is absent; when true, follow-up rows hide their audio
     * label, and the flag is also passed to the picker.
     */
    boolean isSpecial;
    ComplainTypeEnum complainType;
    /**
     * Upper bound shown by the counter; the counter displays this minus the current text length.
     */
    protected int maxRemindCount = 150;
    /**
     * Request code used to start the follow-up picker and matched again in onActivityResult.
     */
    private static final int RC_SELECT_FOLLOW = 100;

    /**
     * Current follow-up selection; it is replaced as a whole by the picker's result and handed
     * back to the picker on the next launch.
     */
    ArrayList<QFHouseFollowBean> selectFollowList = new ArrayList<QFHouseFollowBean>();
    private LinearLayout llFollowup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_change_price);

        // initView runs first, then initData reads the intent and fills the labels, then
        // initListener attaches the text watcher.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();


        ((TextView) findViewById(R.id.tvTopTitle)).setText("改价提醒");
        ((TextView) findViewById(R.id.tvSubmit)).setText("提交");
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        llFollowup = (LinearLayout) findViewById(R.id.ll_followup);
        findViewById(R.id.ll_select_followup).setOnClickListener(this);
    }


    private void initData() {


        // Endpoints used by the inherited picture, video and audio upload handling.
        imageUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_PHOTO;
        videoUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_VIDEO;
        audioUrl = UrlConstant.COMPLAINT_PROOF_UPLOAD_AUDIO;
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);//！！注意参数
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        maintainPersonId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        isSpecial = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        // getSerializableExtra returns null when the extra is missing, so complainType can be
        // null.
        complainType = (ComplainTypeEnum) getIntent().getSerializableExtra(ExtraConstant.ENUM_KEY);


        tvExplain.setText("补充说明");
        etComplainExplain.setHint("必填,限制5-150字以内");
        // The counter starts at the full 150 because the field is empty.
        tvRemind.setText(String.valueOf(maxRemindCount));
        tvEvidence.setText("上传证据");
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
                // Remaining count is maxRemindCount minus the text length; for example, 12 typed
                // characters show 138.
                tvRemind.setText(String.valueOf(maxRemindCount - s.length()));
                checkHighlight();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Leaving with unsaved input first asks for confirmation; with nothing entered the screen
        // closes at once.
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackPressed();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackClick(View view) {
        if (hasInputData()) {
            showExitNotifyDialog();
        } else {
            super.onBackClick(view);
            setResult(RESULT_OK);
        }
    }

    private boolean hasInputData() {
        // Counts as input when there is explanation text, at least one picture or at least one
        // video; recorded audio rows in llAudios are not checked here.
        return !TextUtils.isEmpty(etComplainExplain.getText().toString()) || !ArrayUtils.isEmpty(snplAddPictures.getData()) || !ArrayUtils.isEmpty(snplAddVideos.getData());
    }

    private void showExitNotifyDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();


        ((TextView) dialog.findView(R.id.tv_content)).setText("退出此次编辑?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses the dialog and then leaves the screen; cancel only dismisses
                // it and keeps the edits.
                dialog.dismiss();
                SystemUtil.goBack(QFChangePriceRemindActivity.this);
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


    public void checkHighlight() {
        // Colour only: fewer than 5 characters gives res_color_85, and 5 or more gives
        // res_color_33. For example, "abcd" stays grey while "abcde" switches. Whether a tap
        // actually submits is decided by the validation in onClick.
        if (TextUtils.isEmpty(etComplainExplain.getText().toString())||etComplainExplain.getText().toString().length()<5) {
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_85));
        } else {
            ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    @Override
    public void onNinePhotoClick(int position) {

    }

    @Override
    public void onVideoItemClick(int position) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection and rows untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_SELECT_FOLLOW:
                processSelectFollowup(data);
                break;
        }
    }

    private void processSelectFollowup(Intent data) {
        if (data != null) {
            // The returned list replaces the previous selection instead of being merged with it.
            selectFollowList = (ArrayList<QFHouseFollowBean>) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
            // Old rows are cleared first so that redrawing does not duplicate follow-ups.
            llFollowup.removeAllViews();
            addFollowupView();
        }
    }

    private void addFollowupView() {
        if (!ArrayUtils.isEmpty(selectFollowList)) {

            for (final QFHouseFollowBean bean : selectFollowList) {
                View view = View.inflate(QFChangePriceRemindActivity.this, R.layout.house_item_change_price_followup, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(bean.followPersonName);
                ((TextView) view.findViewById(R.id.tv_org_name)).setText(bean.followPersonOrgName);
                // The content line is shown only when the follow-up has text, so empty records
                // take no space.
                if (!TextUtils.isEmpty(bean.textContent)) {
                    view.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_content)).setText(bean.textContent);
                } else {
                    view.findViewById(R.id.tv_content).setVisibility(View.GONE);
                }


                // The audio label is shown only outside special mode and when the record has an
                // audio URL; a play time of 12 renders as the label followed by 12''.
                if (!isSpecial && !TextUtils.isEmpty(bean.audioFileUrl)) {
                    view.findViewById(R.id.tv_audio).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_audio)).setText("[录音文件] " + bean.audioFilePlayTime + "''");
                } else {
                    view.findViewById(R.id.tv_audio).setVisibility(View.GONE);
                }


                ((TextView) view.findViewById(R.id.tv_time)).setText(bean.followDate);

                llFollowup.addView(view);

            }


        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the picker with the house, room, special flag and current selection, and waits for
        // the result under RC_SELECT_FOLLOW.
        if (v.getId() == R.id.ll_select_followup) {
            Map<String, Serializable> parameters = new HashMap<String, Serializable>();
            parameters.put(ExtraConstant.STRING_KEY, houseId);
            parameters.put(ExtraConstant.STRING_KEY1, roomId);
            parameters.put(ExtraConstant.BOOLEAN_KEY, isSpecial);
            parameters.put(ExtraConstant.BOOLEAN_KEY1, true);
            parameters.put(ExtraConstant.INT_KEY, 1);
            parameters.put(ExtraConstant.OBJECT_KEY, selectFollowList);
            SystemUtil.gotoActivityForResult(this, QFSelectFollowupActivity.class, false, parameters, RC_SELECT_FOLLOW);
        } else if (v.getId() == R.id.tvSubmit) {
            // Rapid repeated taps are dropped so the request is not sent twice.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            }
            // The && short-circuits, so validExplain runs only after valid passes, and the request
            // is sent only if both pass.
            if (valid() && validExplain()) {
                changePriceRemind();
            }
        }
    }

    private void changePriceRemind() {
        // The body comes from getUpJson, and getParams returns null, so no form parameters are
        // added.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.CHANGE_PRICE_NOTIFY_SAVE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected String getUpJson() {


                Map<String, Object> jsonParams = new HashMap<>();

                jsonParams.put("beComplaintPersonId", maintainPersonId);
                jsonParams.put("explain", etComplainExplain.getText().toString());
                // followIds is always sent, as an empty list when nothing was selected.
                jsonParams.put("followIds", generateFollowIds());


                jsonParams.put("houseId", houseId);

                // Pictures, videos and audio are added only when present, so their keys are absent
                // from the JSON otherwise.
                if (!ArrayUtils.isEmpty(snplAddPictures.getData())) {
                    ArrayList<CommonModelWrapper.UploadPicBean> pictureList = new ArrayList<CommonModelWrapper.UploadPicBean>();
                    for (ImageProvider imageProvider : snplAddPictures.getData()) {
                        // Each picture item is cast to UploadBean, and its url is what gets sent.
                        pictureList.add(new CommonModelWrapper.UploadPicBean(((UploadBean) imageProvider).url));
                    }
                    jsonParams.put("imageUrls", pictureList);

                }

                if (!ArrayUtils.isEmpty(snplAddVideos.getData())) {
                    ArrayList<CommonModelWrapper.UploadVideoBean> videoList = new ArrayList<CommonModelWrapper.UploadVideoBean>();
                    for (ImageProvider imageProvider : snplAddVideos.getData()) {
                        videoList.add(new CommonModelWrapper.UploadVideoBean(((UploadBean) imageProvider).url));
                    }
                    jsonParams.put("videoUrls", videoList);

                }
                if (llAudios.getChildCount() != 0) {
                    ArrayList<CommonModelWrapper.UploadAudioBean> audioList = new ArrayList<CommonModelWrapper.UploadAudioBean>();

                    for (int i = 0; i < llAudios.getChildCount(); i++) {
                        // Each audio row carries its UploadBean as the view tag; the duration read
                        // for its url is truncated to an int.
                        UploadBean uploadBean = (UploadBean) llAudios.getChildAt(i).getTag();
                        audioList.add(new CommonModelWrapper.UploadAudioBean(uploadBean.url, (int) getDuration(uploadBean.url)));
                    }
                    jsonParams.put("audioUrls", audioList);
                }
                Gson gson = new Gson();
                String value = gson.toJson(jsonParams);

                return value;
            }


            @Override
            protected void onNormalResult(ReturnResult<String> data) {
                super.onNormalResult(data);
                // On success the screen finishes without setting a result; on failure the server
                // message is shown and the input stays for another try.
                if (data.isSucceed()) {
                    finish();
                } else {
                    ToastHelper.ToastLg(data.message, QFChangePriceRemindActivity.this);
                }
            }
        };
        request.execute();
    }

    private ArrayList<String> generateFollowIds() {
        // Ids are collected in selection order; an empty selection yields an empty list.
        ArrayList<String> list = new ArrayList<String>();
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            for (QFHouseFollowBean changePriceFollowUpBean : selectFollowList) {
                list.add(changePriceFollowUpBean.id);
            }
        }
        return list;
    }

    class ChangePriceFollowBean {
        public String id;
        public String personId;

        ChangePriceFollowBean(String id, String personId) {
            this.id = id;
            this.personId = personId;
        }
    }
}
