/*
 * Shows one complaint in detail. The complaint id and the viewer's role come from the intent, and
 * the role picks which of two endpoints is fetched. The loaded bean is rendered into status,
 * related item, follow-ups, leads, pictures, evidence, appeals, feedback, conclusions, penalty
 * bills and a deduction row. Each audio evidence row gets a MediaPlayer held in three parallel
 * lists, and one shared thread field drives the progress bar of whichever player last started or
 * prepared. The appeal and supplement buttons first re-fetch the complaint to confirm its state
 * has not changed, then open another screen for a result, and any return reloads the data. Reloads
 * also come from an EventBus AddComplain event, a Home broadcast pauses playing audio, and destroy
 * releases players and unregisters both listeners when the activity finishes.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.AutoFitGridView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.ComplainShikanAdpter;
import com.calriria.agent.house.adapter.EvidenceImageAdpter;
import com.calriria.agent.house.bean.ComplainDetailBean;
import com.calriria.agent.house.qenum.ComplaintProcessStateEnum;
import com.calriria.agent.house.qenum.RelevanceDataEnum;
import com.calriria.agent.house.services.HomeWatcherReceiver;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.callback.IMediaType;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.ComplainTypeEnum;
import com.calriria.agent.service.ui.activity.ComplainPhotoVideoActivity;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 投诉详情
 */

@Route(path = "/house/QFHouseComplainDetailActivity")
public class QFHouseComplainDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the appeal and fill screens. onActivityResult reloads on this code without
     * looking at the result code.
     */
    private static final int REQ_CODE = 100;
    /**
     * Viewer role read from the intent. BECOMPLAIN selects the complained-party endpoint and the
     * appeal controls; any other value, null included, takes the complainant path in every branch
     * below.
     */
    ComplainTypeEnum complainTypeEnum;
    /**
     * Complaint id from the intent, sent as the "id" parameter by all three requests in this
     * class.
     */
    String id;
    /**
     * Set only when the complained-party request succeeds, so it stays null for a complainant
     * viewer or before the first response.
     */
    ComplainDetailBean beComplainDetail;
    /**
     * Set only by the complainant request. checkComplaintData prefers this one over
     * beComplainDetail when both are present.
     */
    ComplainDetailBean myComplainDetail;
    private TextView tvAppealRemainingTime, tvComplainNumber, tvComplainStatus, tvComplainItem, tvComplainType, tvComplainItemName,
            tvComplainItemValue, tvBeComplainedPeople, tvBeComplainedStore, tvComplainTime;
    /**
     * An ImageView despite its prefix. It is the help icon that opens showHelpDialog, and
     * setComplainData shows it only for an item with a description.
     */
    private ImageView tvComplainItemWhat;
    private LinearLayout llComplainExplain, llAddComplainExplain, llAppealExplain, llAddAppealExplain, llFeedback, llAddFeedback, llConclusion, llAddConclusion,
            llComplainFollow, llComplainAddFollow, llComplainLead, llComplainAddLead, llComplainShikan;
    private LinearLayout llPunishBill, llAddPunishBill, llDeductMark, llAddDeductMark;
    private AutoFitGridView afgvComplainShikan;
    private RelativeLayout rlAppealComplain;
    private Button btnAppeal, btnSupplementComplainEvidence;

    /**
     * Order matters: getInitData must set the role and id before the request is chosen and built,
     * and initView must cache the views before any response callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_complain_detail);
        // Needed for onMessageEvent reloads. Paired with the unregister call in destroy.
        EventBus.getDefault().register(this);
        getInitData();
        initView();
        if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN) {
            getBeComplainData();
        } else {
            getMyComplainData();
        }
        // Registered after the first request is queued. The receiver lives until destroy
        // unregisters it.
        registerHomeKeyReceiver(this);
    }

    /**
     * Cleanup runs at pause only when the activity is finishing, so audio stops as the screen
     * leaves. A pause without finishing keeps the players and the progress thread intact.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            destroy();
        }
    }

    /**
     * Stops each playing player and releases every player, ends the progress thread, then
     * unregisters the EventBus subscriber and the Home receiver. The three media lists are left as
     * they are.
     */
    @Override
    public void destroy() {
        unregisterPlayCompleteReceiver();
        if (!mediaPlayerList.isEmpty()) {
            for (int i = 0; i < mediaPlayerList.size(); i++) {
                MediaPlayer mediaPlayer = mediaPlayerList.get(i);
                // Only a player that is currently playing needs stop. Release follows for every
                // player, whatever its state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        }
        // Clearing the field is what the progress loop and its posted ticks check. The interrupt
        // alone does not stop them, because SystemClock.sleep ignores interrupts.
        if (myAudioThred != null) {
            myAudioThred.interrupt();
            myAudioThred = null;
        }
        EventBus.getDefault().unregister(this);
        unregisterHomeKeyReceiver(this);
    }

    /**
     * Called before evidence rows are rebuilt, so a reload starts with no players from the
     * previous response. Clearing all three lists together restarts their shared indices at zero.
     */
    private void releaseMediaPlayers() {
        if (myAudioThred != null) {
            myAudioThred.interrupt();
            myAudioThred = null;
        }
        for (MediaPlayer mediaPlayer : mediaPlayerList) {
            mediaPlayer.release();
        }
        mediaPlayerList.clear();
        mediaPlayerUrlList.clear();
        mediaPlayerViewList.clear();
    }

    /**
     * Only sets playCompleteReceiverDestroy to true. Later calls change nothing.
     */
    public void unregisterPlayCompleteReceiver() {
        if (!playCompleteReceiverDestroy) {
            playCompleteReceiverDestroy = true;
        }
    }

    /**
     * Created in registerHomeKeyReceiver, which onCreate calls once. The null check in
     * unregisterHomeKeyReceiver covers the case where it was never created.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * 注册Home键广播接收器
     */
    private void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // On Home, pauses the first player found playing, shows the play icon on its row, and ends
        // the progress thread. The break relies on the click handler having paused any other
        // playing player before starting a new one.
        mHomeKeyReceiver.setiHomeListener(new HomeWatcherReceiver.IHomeListener() {
            @Override
            public void onHomeClick() {
                for (int i = 0; i < mediaPlayerList.size(); i++) {
                    MediaPlayer mediaPlayer = mediaPlayerList.get(i);
                    // The row view at the same index as the player, following the parallel-list
                    // rule on mediaPlayerUrlList.
                    View view = mediaPlayerViewList.get(i);
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            ((ImageView) view.findViewById(R.id.iv_play_pause)).setImageResource(R.drawable.house_recording_play);
                            mediaPlayer.pause();
                            if (myAudioThred != null) {
                                myAudioThred.interrupt();
                                myAudioThred = null;
                            }
                            break;
                        }
                    }
                }
            }
        });
        // Registered for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system
        // dialogs close, a Home press among those cases.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * 注销Home键广播接收器
     */
    private void unregisterHomeKeyReceiver(Context context) {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the call is skipped while the field is null.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Either extra may be absent. A missing role falls to the complainant branch everywhere, and a
     * missing id is put into the request parameters as null.
     */
    private void getInitData() {
        complainTypeEnum = (ComplainTypeEnum) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        id = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    /**
     * Caches every view that setComplainData and onMessageEvent change, so it must run before any
     * request callback.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("投诉详情");
        tvAppealRemainingTime = findViewById(R.id.tv_appeal_remaining_time);
        tvComplainNumber = findViewById(R.id.tv_complain_number);
        tvComplainStatus = findViewById(R.id.tv_complain_status);
        tvComplainItem = findViewById(R.id.tv_complain_item);
        tvComplainItemWhat = findViewById(R.id.tv_complain_item_what);
        tvComplainType = findViewById(R.id.tv_complain_type);
        tvComplainItemName = findViewById(R.id.tv_complain_item_name);
        tvComplainItemValue = findViewById(R.id.tv_complain_item_value);
        tvBeComplainedPeople = findViewById(R.id.tv_be_complained_people);
        tvBeComplainedStore = findViewById(R.id.tv_be_complained_store);
        tvComplainTime = findViewById(R.id.tv_complain_time);
        llComplainExplain = findViewById(R.id.ll_complain_explain);
        llAddComplainExplain = findViewById(R.id.ll_add_complain_explain);
        llAppealExplain = findViewById(R.id.ll_appeal_explain);
        llAddAppealExplain = findViewById(R.id.ll_add_appeal_explain);
        llFeedback = findViewById(R.id.ll_feedback);
        llAddFeedback = findViewById(R.id.ll_add_feedback);
        llConclusion = findViewById(R.id.ll_conclusion);
        llAddConclusion = findViewById(R.id.ll_add_conclusion);
        llComplainFollow = findViewById(R.id.ll_complain_follow);
        llComplainAddFollow = findViewById(R.id.ll_complain_add_follow);
        llComplainLead = findViewById(R.id.ll_complain_lead);
        llComplainAddLead = findViewById(R.id.ll_complain_add_lead);
        llComplainShikan = findViewById(R.id.ll_complain_shikan);
        llPunishBill = findViewById(R.id.ll_punish_bill);
        llAddPunishBill = findViewById(R.id.ll_add_punish_bill);
        llDeductMark = findViewById(R.id.ll_deduct_mark);
        llAddDeductMark = findViewById(R.id.ll_add_deduct_mark);
        afgvComplainShikan = findViewById(R.id.afgv_complain_shikan);
        rlAppealComplain = findViewById(R.id.rl_appeal_complain);
        btnAppeal = findViewById(R.id.btn_appeal);
        btnSupplementComplainEvidence = findViewById(R.id.btn_supplement_complain_evidence);
        // The help icon and both buttons share this activity's onClick, which dispatches on the
        // view id.
        tvComplainItemWhat.setOnClickListener(this);
        btnAppeal.setOnClickListener(this);
        btnSupplementComplainEvidence.setOnClickListener(this);
    }

    /**
     * GET to the complained-party detail endpoint with the complaint id. A successful response
     * with a result is stored in beComplainDetail and rendered. Anything else leaves the field and
     * the screen unchanged.
     */
    private void getBeComplainData() {
        QFBaseOkhttpRequest<ComplainDetailBean> request = new QFBaseOkhttpRequest<ComplainDetailBean>(this, UrlConstant.GET_BE_COMPLAINT_PERSON_VIEW_DETAIL) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                // The anonymous TypeToken subclass keeps the full generic type
                // ReturnResult<ComplainDetailBean>, so Gson parses result into the bean rather
                // than into a generic map.
                return new TypeToken<ReturnResult<ComplainDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<ComplainDetailBean> data) {
                super.onNormalResult(data);
                // super.onNormalResult runs first for the base class handling. Rendering then
                // needs both a succeeded flag and a non-null result.
                if (data.isSucceed() && data.result != null) {
                    beComplainDetail = data.result;
                    setComplainData(beComplainDetail);
                }
            }
        };
        request.execute();
    }

    /**
     * Renders every section from one bean and runs again on each reload. Each list section clears
     * its container before adding rows, and the audio lists are reset before evidence rows create
     * new players. Empty feedback, conclusion, bill and evidence sections are hidden. The follow,
     * lead and picture sections are only ever made visible here.
     */
    private void setComplainData(final ComplainDetailBean complainDetail) {
        tvComplainNumber.setText(complainDetail.number);
        tvComplainStatus.setText(complainDetail.processStateStr);
        // Status colour comes from three state groups: the two VALID states share one colour,
        // PENDING, PROCESSING and APPEALING use the main colour, and the two INVALID states use
        // the input-error colour. Any other state keeps the colour the view already had.
        if (TextUtils.equals(ComplaintProcessStateEnum.COMPLAINT_VALID.name(), complainDetail.processState)
                || TextUtils.equals(ComplaintProcessStateEnum.APPROVAL_VALID.name(), complainDetail.processState)) {
            tvComplainStatus.setTextColor(getResources().getColor(R.color.res_color_25AE5F));
        } else if (TextUtils.equals(ComplaintProcessStateEnum.PENDING.name(), complainDetail.processState)
                || TextUtils.equals(ComplaintProcessStateEnum.PROCESSING.name(), complainDetail.processState)
                || TextUtils.equals(ComplaintProcessStateEnum.APPEALING.name(), complainDetail.processState)) {
            tvComplainStatus.setTextColor(getResources().getColor(R.color.res_color_main));
        } else if (TextUtils.equals(ComplaintProcessStateEnum.COMPLAINT_INVALID.name(), complainDetail.processState)
                || TextUtils.equals(ComplaintProcessStateEnum.APPROVAL_INVALID.name(), complainDetail.processState)) {
            tvComplainStatus.setTextColor(getResources().getColor(R.color.res_color_input_error));
        }
        tvComplainType.setText(complainDetail.complaintTypeName);
        tvComplainItem.setText(complainDetail.complaintItemName);
        // The help icon is only shown here, never hidden. onMessageEvent hides it before a reload
        // so that an item without a description does not keep it.
        if (!TextUtils.isEmpty(complainDetail.complaintItemDesc)) {
            tvComplainItemWhat.setVisibility(View.VISIBLE);
        }
        // Label and value depend on relevanceData. HOUSE and NONE share the garden/building/room
        // form, so gardenName "A", buildingName "3" and roomNumber "1201" give "A/3/1201". A null
        // part is concatenated as "null", and an unknown relevance leaves both views unchanged.
        if (TextUtils.equals(RelevanceDataEnum.HOUSE.name(), complainDetail.relevanceData) || TextUtils.equals(RelevanceDataEnum.NONE.name(), complainDetail.relevanceData)) {
            tvComplainItemName.setText("投诉房源");
            tvComplainItemValue.setText(complainDetail.gardenName + "/" + complainDetail.buildingName + "/" + complainDetail.roomNumber);
        } else if (TextUtils.equals(RelevanceDataEnum.CUSTOMER.name(), complainDetail.relevanceData)) {
            tvComplainItemName.setText("投诉客户");
            tvComplainItemValue.setText(complainDetail.customerNumber + "/" + complainDetail.customerName + "/" + complainDetail.customerPhone);
        } else if (TextUtils.equals(RelevanceDataEnum.NEWHOUSE.name(), complainDetail.relevanceData)) {
            tvComplainItemName.setText("投诉新房");
            tvComplainItemValue.setText(complainDetail.newHouseGardenName);
        } else if (TextUtils.equals(RelevanceDataEnum.TRANSACTION.name(), complainDetail.relevanceData)) {
            tvComplainItemName.setText("投诉交易");
            tvComplainItemValue.setText(complainDetail.tradeNumber);
        }
        // Follow-up rows are read-only here: the delete icon in the shared row layout is hidden
        // for each row.
        if (!ArrayUtils.isEmpty(complainDetail.followDescList)) {
            llComplainFollow.setVisibility(View.VISIBLE);
            llComplainAddFollow.removeAllViews();
            for (ComplainDetailBean.ComplaintDetailFollowDto complaintDetailFollowDto : complainDetail.followDescList) {
                View view = View.inflate(this, R.layout.house_item_add_complain_follow, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(complaintDetailFollowDto.followPersonName);
                ((TextView) view.findViewById(R.id.tv_desc)).setText(complaintDetailFollowDto.textContent);
                ((TextView) view.findViewById(R.id.tv_date)).setText(complaintDetailFollowDto.followDateStr);
                view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                llComplainAddFollow.addView(view);
            }
        }
        // Lead rows reuse the same pattern with their own layout, showing person name and time,
        // with delete hidden.
        if (!ArrayUtils.isEmpty(complainDetail.leadDescList)) {
            llComplainLead.setVisibility(View.VISIBLE);
            llComplainAddLead.removeAllViews();
            for (int i = 0; i < complainDetail.leadDescList.size(); i++) {
                ComplainDetailBean.ComplaintDetailLeadDto complaintDetailLeadDto = complainDetail.leadDescList.get(i);
                View view = View.inflate(this, R.layout.house_item_add_complain_lead, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText(complaintDetailLeadDto.personName);
                ((TextView) view.findViewById(R.id.tv_date)).setText(complaintDetailLeadDto.leadTimeDesc);
                view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                llComplainAddLead.addView(view);
            }
        }
        // Each pass of this loop sets a fresh adapter over the whole picture list, replacing the
        // one before, so the grid always ends up showing every picture once.
        if (!ArrayUtils.isEmpty(complainDetail.pictureDescList)) {
            llComplainShikan.setVisibility(View.VISIBLE);
            for (int u = 0; u < complainDetail.pictureDescList.size(); u++) {
                String s = complainDetail.pictureDescList.get(u);
                final ComplainShikanAdpter adapter = new ComplainShikanAdpter(this, complainDetail.pictureDescList);
                afgvComplainShikan.setAdapter(adapter);
                // The grid's width is unknown until layout. The first global-layout callback gives
                // it to the adapter and redraws, and the one-element array serves as a flag the
                // anonymous listener can change, so later layouts are ignored.
                final boolean[] isGlobalLayout = {false};
                afgvComplainShikan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isGlobalLayout[0]) {
                            adapter.setGridViewWidth(afgvComplainShikan.getWidth());
                            adapter.notifyDataSetChanged();
                        }
                        isGlobalLayout[0] = true;
                    }
                });
                // A tap opens the photo/video viewer with two groups: every picture URL as an
                // IMAGE group, then a VIDEO group with a null list. The tapped position indexes
                // into the images.
                afgvComplainShikan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        Map<String, Serializable> params = new HashMap<>();
                        //双层list
                        List<ServiceModelWrapper.ComplainMedia> dataList = new ArrayList<>();
                        List<IMediaType> imageList = new ArrayList<>();
                        for (int i = 0; i < complainDetail.pictureDescList.size(); i++) {
                            imageList.add(new ServiceModelWrapper.MediaData(MediaType.IMAGE, complainDetail.pictureDescList.get(i)));
                        }
                        dataList.add(new ServiceModelWrapper.ComplainMedia(MediaType.IMAGE, imageList));
                        dataList.add(new ServiceModelWrapper.ComplainMedia(MediaType.VIDEO, null));
                        params.put(ExtraConstant.INT_KEY, position);
                        // dataList is an ArrayList, which implements Serializable, so this cast
                        // succeeds and the list can travel as an extra.
                        params.put(ExtraConstant.OBJECT_KEY, (Serializable) dataList);
                        SystemUtil.gotoActivity(QFHouseComplainDetailActivity.this, ComplainPhotoVideoActivity.class, false, params);
                    }
                });
            }
        }
        // Only the first complained-about person is shown, as a name plus the organisation in
        // parentheses.
        if (!ArrayUtils.isEmpty(complainDetail.becomplaintPersons)) {
            tvBeComplainedPeople.setText(complainDetail.becomplaintPersons.get(0).personName);
            tvBeComplainedStore.setText("(" + complainDetail.becomplaintPersons.get(0).personOrgName + ")");
        }
        tvComplainTime.setText(complainDetail.createTimeStr);

        // Releasing first ensures rows added by setComplaintProofData get indices from zero,
        // matching the freshly cleared url and view lists.
        releaseMediaPlayers();
        llAddComplainExplain.removeAllViews();
        if (!ArrayUtils.isEmpty(complainDetail.complaintProofList)) {
            llAddComplainExplain.removeAllViews();
            // Type 0 sends rows to the complaint-evidence container.
            setComplaintProofData(complainDetail.complaintProofList, 0);
        } else {
            llComplainExplain.setVisibility(View.GONE);
        }

        // Appeal evidence appears only for the complained-party viewer with a non-empty list. Type
        // 1 routes rows to the appeal container, but setComplaintProofData also makes the
        // complaint-evidence section visible.
        if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN && !ArrayUtils.isEmpty(complainDetail.appealProofList)) {
            llAppealExplain.setVisibility(View.VISIBLE);
            llAddAppealExplain.removeAllViews();
            setComplaintProofData(complainDetail.appealProofList, 1);
        } else {
            llAppealExplain.setVisibility(View.GONE);
        }
        llAddFeedback.removeAllViews();
        // Each feedback row shows the model's name as its content and its id as its time text. The
        // conclusion block below uses the same row layout and mapping.
        if (!ArrayUtils.isEmpty(complainDetail.feedbackList)) {
            llFeedback.setVisibility(View.VISIBLE);
            llAddFeedback.removeAllViews();
            for (CommonModelWrapper.CommonModel commonModel : complainDetail.feedbackList) {
                View view = View.inflate(this, R.layout.house_item_feedback_conclusion, null);
                TextView tvContent = view.findViewById(R.id.tv_content);
                TextView tvTime = view.findViewById(R.id.tv_time);
                tvContent.setText(commonModel.name);
                tvTime.setText(commonModel.id);
                llAddFeedback.addView(view);
            }
        } else {
            llFeedback.setVisibility(View.GONE);
        }
        llAddConclusion.removeAllViews();
        if (!ArrayUtils.isEmpty(complainDetail.conclusionList)) {
            llConclusion.setVisibility(View.VISIBLE);
            llAddConclusion.removeAllViews();
            for (CommonModelWrapper.CommonModel commonModel : complainDetail.conclusionList) {
                View view = View.inflate(this, R.layout.house_item_feedback_conclusion, null);
                TextView tvContent = view.findViewById(R.id.tv_content);
                TextView tvTime = view.findViewById(R.id.tv_time);
                tvContent.setText(commonModel.name);
                tvTime.setText(commonModel.id);
                llAddConclusion.addView(view);
            }
        } else {
            llConclusion.setVisibility(View.GONE);
        }
        // One row per bill. The role line is hidden when its description is empty, and the amount
        // is shown followed by a unit suffix, so money 200 displays as 200 with that suffix.
        if (!ArrayUtils.isEmpty(complainDetail.rewardPunishBillList)) {
            llPunishBill.setVisibility(View.VISIBLE);
            llAddPunishBill.removeAllViews();
            for (ComplainDetailBean.RewardPunishBillDto punishBillDto : complainDetail.rewardPunishBillList) {
                View view = View.inflate(this, R.layout.house_item_punish_bill, null);
                ((TextView) view.findViewById(R.id.tv_punish_person_name)).setText(punishBillDto.rewardPunishPersonName);
                if (TextUtils.isEmpty(punishBillDto.rewardPunishPersonRoleDesc)) {
                    ((TextView) view.findViewById(R.id.tv_punish_person_role)).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tv_punish_person_role)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_punish_person_role)).setText(punishBillDto.rewardPunishPersonRoleDesc);
                }
                ((TextView) view.findViewById(R.id.tv_punish_money)).setText(punishBillDto.money + "元");
                llAddPunishBill.addView(view);
            }
        } else {
            llPunishBill.setVisibility(View.GONE);
        }

        // fineXf alone decides whether the single deduction row appears, filled with the state
        // name, info text and time.
        if (complainDetail.fineXf) {
            llDeductMark.setVisibility(View.VISIBLE);
            llAddDeductMark.removeAllViews();
            View view = View.inflate(this, R.layout.house_item_deduct_mark, null);
            ((TextView) view.findViewById(R.id.tv_deduct_state)).setText(complainDetail.xfRedStateName);
            ((TextView) view.findViewById(R.id.tv_deduct_ratio)).setText(complainDetail.xfInfo);
            ((TextView) view.findViewById(R.id.tv_deduct_time)).setText(complainDetail.xfRedTime);
            llAddDeductMark.addView(view);
        } else {
            llDeductMark.setVisibility(View.GONE);
        }

        // Action area for the complained-party viewer. COMPLAINT_VALID with appeal time left shows
        // Appeal. LACK_APPEAL_EVIDENCE shows the supplement button. Every other state hides the
        // whole area.
        if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN) {
            if (TextUtils.equals(ComplaintProcessStateEnum.COMPLAINT_VALID.name(), complainDetail.processState) && complainDetail.appealRemainingTime > 0) {
                rlAppealComplain.setVisibility(View.VISIBLE);
                btnAppeal.setVisibility(View.VISIBLE);
                btnSupplementComplainEvidence.setVisibility(View.GONE);
                if (complainDetail.appealRemainingTime > 0) {
                    tvAppealRemainingTime.setVisibility(View.VISIBLE);
                    // DateTimeUtils.getRemainingTime turns the remaining time into text placed
                    // after the label prefix.
                    tvAppealRemainingTime.setText(String.format("申诉剩余时间:%s", DateTimeUtils.getRemainingTime(complainDetail.appealRemainingTime)));
                } else {
                    tvAppealRemainingTime.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(ComplaintProcessStateEnum.LACK_APPEAL_EVIDENCE.name(), complainDetail.processState)) {
                rlAppealComplain.setVisibility(View.VISIBLE);
                btnSupplementComplainEvidence.setVisibility(View.VISIBLE);
                btnSupplementComplainEvidence.setText("补充申诉证据");
                btnAppeal.setVisibility(View.GONE);
                // The supplement button stays visible when its time is zero or negative. Only the
                // countdown line is hidden.
                if (complainDetail.supplementAppealProofRemainingTime > 0) {
                    tvAppealRemainingTime.setVisibility(View.VISIBLE);
                    tvAppealRemainingTime.setText(String.format("补充申诉证据剩余时间:%s", DateTimeUtils.getRemainingTime(complainDetail.supplementAppealProofRemainingTime)));
                } else {
                    tvAppealRemainingTime.setVisibility(View.GONE);
                }
            } else {
                rlAppealComplain.setVisibility(View.GONE);
                btnAppeal.setVisibility(View.GONE);
                btnSupplementComplainEvidence.setVisibility(View.GONE);
                tvAppealRemainingTime.setVisibility(View.GONE);
            }
        } else {
            // Complainant viewer: only LACK_COMPLAINT_EVIDENCE shows the area with the
            // supplement-complaint-evidence button. Its countdown follows the same rule as the
            // appeal one.
            if (TextUtils.equals(ComplaintProcessStateEnum.LACK_COMPLAINT_EVIDENCE.name(), complainDetail.processState)) {
                rlAppealComplain.setVisibility(View.VISIBLE);
                btnSupplementComplainEvidence.setVisibility(View.VISIBLE);
                btnSupplementComplainEvidence.setText("补充投诉证据");
                if (complainDetail.supplementComplaintProofRemainingTime > 0) {
                    tvAppealRemainingTime.setVisibility(View.VISIBLE);
                    tvAppealRemainingTime.setText(String.format("补充投诉证据剩余时间:%s", DateTimeUtils.getRemainingTime(complainDetail.supplementComplaintProofRemainingTime)));
                } else {
                    tvAppealRemainingTime.setVisibility(View.GONE);
                }
            } else {
                rlAppealComplain.setVisibility(View.GONE);
                btnSupplementComplainEvidence.setVisibility(View.GONE);
                tvAppealRemainingTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one row per proof, with its text, time, an evidence grid and one player row per
     * audio item. Type 0 adds rows to the complaint container and type 1 to the appeal container.
     * Any other type builds rows but attaches them nowhere.
     */
    private void setComplaintProofData(List<ComplainDetailBean.ComplaintProofBean> complaintProofList, int type) {
        llComplainExplain.setVisibility(View.VISIBLE);
        for (int i = 0; i < complaintProofList.size(); i++) {
            ComplainDetailBean.ComplaintProofBean complaintProofListBean = complaintProofList.get(i);
            View view = View.inflate(this, R.layout.house_item_complain_remind, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            AutoFitGridView gvEvidence = view.findViewById(R.id.gv_evidence);
            LinearLayout llAudio = view.findViewById(R.id.ll_audio);
            TextView tvTime = view.findViewById(R.id.tv_time);
            tvContent.setText(complaintProofListBean.explain);
            tvTime.setText(complaintProofListBean.createTimeStr);
            // A proof with no detail items hides its grid and gets no audio rows.
            if (!ArrayUtils.isEmpty(complaintProofListBean.proofDetailList)) {
                List<ComplainDetailBean.ProofDetaiBean> newProofDetailList = new ArrayList<>();
                List<ComplainDetailBean.ProofDetaiBean> pictureList = new ArrayList<>();
                List<ComplainDetailBean.ProofDetaiBean> videoList = new ArrayList<>();
                // Splits the details by detailType. IMAGE and VIDEO go to the grid, and AUDIO
                // becomes a player row. Any other type is dropped.
                for (ComplainDetailBean.ProofDetaiBean proofDetaiBean : complaintProofListBean.proofDetailList) {
                    if (TextUtils.equals(proofDetaiBean.detailType, "IMAGE")) {
                        pictureList.add(proofDetaiBean);
                    } else if (TextUtils.equals(proofDetaiBean.detailType, "VIDEO")) {
                        videoList.add(proofDetaiBean);
                    } else if (TextUtils.equals(proofDetaiBean.detailType, "AUDIO")) {
                        // The URL is appended before indexOf runs, so for distinct URLs the index
                        // equals the number of audio rows already built. For example, the third
                        // recording on the screen gets index 2, the same slot as its view and its
                        // player.
                        mediaPlayerUrlList.add(proofDetaiBean.url);
                        final View audioView = View.inflate(this, R.layout.house_item_complaint_audio, null);
                        SeekBar sbProgress = audioView.findViewById(R.id.sb_progress);
                        ImageView ivPlayPause = audioView.findViewById(R.id.iv_play_pause);
                        TextView tvPlayTime = audioView.findViewById(R.id.tv_play_time);
                        final TextView tvDuration = audioView.findViewById(R.id.tv_duration);
                        // The tag carries the URL so the click and seek handlers can look up the
                        // row's index when the event fires.
                        ivPlayPause.setTag(proofDetaiBean.url);
                        llAudio.addView(audioView);
                        mediaPlayerViewList.add(audioView);
                        // indexOf returns the first match, so this row's index is the position
                        // where its URL first appears in the list.
                        int index = mediaPlayerUrlList.indexOf(proofDetaiBean.url);
                        initMediaPlayer(index, proofDetaiBean.url, ivPlayPause, sbProgress, tvPlayTime, tvDuration);
                        // Initial duration text comes from the bean's playTime, formatted as
                        // seconds. onPrepared later replaces it with the player's own duration in
                        // milliseconds.
                        tvDuration.setText(DateTimeUtils.formatSecondsTime(proofDetaiBean.playTime,false));
                        // Before toggling this row, pauses the first other player found playing,
                        // restores that row's play icon and stops the progress thread. At most one
                        // recording plays at a time.
                        ivPlayPause.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag();
                                if (mediaPlayerUrlList.contains(url)) {
                                    int index = mediaPlayerUrlList.indexOf(url);
                                    for (int i = 0; i < mediaPlayerList.size(); i++) {
                                        if (index != i) {
                                            MediaPlayer mediaPlayer = mediaPlayerList.get(i);
                                            if (mediaPlayer != null) {
                                                if (mediaPlayer.isPlaying()) {
                                                    View view = mediaPlayerViewList.get(i);
                                                    ((ImageView) view.findViewById(R.id.iv_play_pause)).setImageResource(R.drawable.house_recording_play);
                                                    mediaPlayer.pause();
                                                    if (myAudioThred != null) {
                                                        myAudioThred.interrupt();
                                                        myAudioThred = null;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Toggles this row's player, now that no other row is playing.
                                    playOrPauseAudio(index, ivPlayPause, sbProgress, tvPlayTime, tvDuration);
                                }
                            }
                        });
                        // Progress is tracked only while the bar is dragged. The actual seek
                        // happens when the drag ends.
                        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                sbProgress.setProgress(progress);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Seeks only when the user lets go. Progress is in milliseconds,
                                // because onPrepared sets the bar's max to the duration.
                                int progress = sbProgress.getProgress();
                                // the audio url is stored as the tag of the play/pause button
                                String url = (String) ivPlayPause.getTag();
                                if (mediaPlayerUrlList.contains(url)) {
                                    int position = mediaPlayerUrlList.indexOf(url);
                                    // Guards against a row whose player is not in the list, such
                                    // as after releaseMediaPlayers cleared it. Nothing happens in
                                    // that case.
                                    if (!mediaPlayerList.isEmpty() && position < mediaPlayerList.size()) {
                                        MediaPlayer mediaPlayer = mediaPlayerList.get(position);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.seekTo(progress);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // The grid order is all images, then all videos. gotoViewPhotoVideo splits this
                // same order again, so a grid position maps onto it.
                newProofDetailList.addAll(pictureList);
                newProofDetailList.addAll(videoList);
                // Same first-layout width handoff as the picture grid, here once per proof row.
                final boolean[] isGlobalLayout = {false};
                gvEvidence.setVisibility(View.VISIBLE);
                final EvidenceImageAdpter adapter = new EvidenceImageAdpter(this, newProofDetailList);
                gvEvidence.setAdapter(adapter);
                gvEvidence.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isGlobalLayout[0]) {
                            adapter.setGridViewWidth(gvEvidence.getWidth());
                            adapter.notifyDataSetChanged();
                        }
                        isGlobalLayout[0] = true;
                    }
                });
                // Passes the combined list that was built for this row's grid, so a tap resolves
                // within that row only.
                gvEvidence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        gotoViewPhotoVideo(position, newProofDetailList);
                    }
                });
            } else {
                gvEvidence.setVisibility(View.GONE);
            }
            // Attaches the finished row to the container for this call's type.
            if (type == 0) {
                llAddComplainExplain.addView(view);
            } else if (type == 1) {
                llAddAppealExplain.addView(view);
            }

        }
    }

    /**
     * Splits the grid's list back into an IMAGE group and a VIDEO group, sends both with the
     * tapped position, and opens the viewer. Position counts across images first, so with three
     * images and two videos, tapping the first video sends position 3.
     */
    private void gotoViewPhotoVideo(int position, List<ComplainDetailBean.ProofDetaiBean> evidenceList) {
        Map<String, Serializable> params = new HashMap<>();
        //双层list
        List<ServiceModelWrapper.ComplainMedia> dataList = new ArrayList<>();
        List<IMediaType> imageList = new ArrayList<>();
        List<IMediaType> videoList = new ArrayList<>();
        // Only IMAGE and VIDEO entries are expected here. The grid list is built from only those
        // two types, and any other type would be skipped.
        for (int i = 0; i < evidenceList.size(); i++) {
            ComplainDetailBean.ProofDetaiBean evidencesBean = evidenceList.get(i);
            if (TextUtils.equals(evidencesBean.detailType, MediaType.IMAGE.name())) {
                imageList.add(new ServiceModelWrapper.MediaData(MediaType.IMAGE, evidencesBean.url));
            } else if (TextUtils.equals(evidencesBean.detailType, MediaType.VIDEO.name())) {
                videoList.add(new ServiceModelWrapper.MediaData(MediaType.VIDEO, evidencesBean.url));
            }
        }
        dataList.add(new ServiceModelWrapper.ComplainMedia(MediaType.IMAGE, imageList));
        dataList.add(new ServiceModelWrapper.ComplainMedia(MediaType.VIDEO, videoList));
        params.put(ExtraConstant.INT_KEY, position);
        params.put(ExtraConstant.OBJECT_KEY, (Serializable) dataList);
        SystemUtil.gotoActivity(QFHouseComplainDetailActivity.this, ComplainPhotoVideoActivity.class, false, params);
    }

    /**
     * Parallel lists indexed alike: the url, the player row view and the MediaPlayer for each
     * recording. They are cleared on each reload before the rows are rebuilt.
     */
    protected List<String> mediaPlayerUrlList = new ArrayList<>();
    protected List<View> mediaPlayerViewList = new ArrayList<>();
    protected List<MediaPlayer> mediaPlayerList = new ArrayList<>();
    /**
     * Set to true by unregisterPlayCompleteReceiver.
     */
    private boolean playCompleteReceiverDestroy;

    /**
     * Background loop that posts a progress tick for one player to the UI thread about once per
     * second. It keeps running while the activity's myAudioThred field is non-null.
     */
    class MyAudioThred extends Thread {
        MediaPlayer mediaPlayer;
        SeekBar sbProgress;
        TextView tvPlayTime;

        public MyAudioThred(MediaPlayer mediaPlayer, SeekBar sbProgress, TextView tvPlayTime) {
            this.mediaPlayer = mediaPlayer;
            this.sbProgress = sbProgress;
            this.tvPlayTime = tvPlayTime;
        }

        @Override
        public void run() {
            super.run();
            // Reads the shared field rather than a local flag, so clearing the field ends the loop
            // at its next check. The progress-versus-max part reads SeekBar values from this
            // background thread.
            while (myAudioThred != null && sbProgress.getProgress() <= sbProgress.getMax()) {
                QFHouseComplainDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick queued before the players were released must not read them.
                        if (myAudioThred != MyAudioThred.this) {
                            return;
                        }
                        // Position is in milliseconds, matching the bar's max set in onPrepared.
                        // The time label adds 500 ms before formatting, so a position of 1600 is
                        // formatted as 2100.
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        sbProgress.setProgress(currentPosition);//设置进度条
                        tvPlayTime.setText(DateTimeUtils.formatMillisecondsTime(currentPosition + 500));
                    }
                });
                // SystemClock.sleep does not throw on interrupt. It finishes the full second and
                // then restores the interrupt flag, so an interrupted thread still waits here
                // before its next check.
                SystemClock.sleep(1000);
            }
        }
    }

    /**
     * The single progress thread treated as current. It is replaced on each prepare and each
     * start, and set to null on pause, completion, Home and release.
     */
    protected MyAudioThred myAudioThred;

    /**
     * Creates the player for one audio row and prepares it asynchronously. Once prepared, it sets
     * the bar's max and the duration text from the real duration, starts a progress thread and
     * tracks buffering. On completion it resets the row.
     */
    private void initMediaPlayer(int position, final String url, final ImageView ivPlayPause, final SeekBar sbProgress, final TextView tvPlayTime, final TextView tvDuration) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // Inserted at the row's index so the player, URL and view lists stay aligned.
        mediaPlayerList.add(position, mediaPlayer);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(url));
            // prepareAsync returns at once. Player events are delivered on the looper of the
            // creating thread, so the listeners set below are in place before onPrepared runs on
            // the main thread. An IOException from setDataSource is only printed, and the
            // unprepared player stays in the list.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mediaPlayer.getDuration();
                sbProgress.setMax(duration);
                tvDuration.setText(DateTimeUtils.formatMillisecondsTime(duration));
                // A prepared player gets a progress thread even before it plays. This replaces
                // whatever thread the field held, so the most recently prepared row becomes the
                // one that ticks.
                myAudioThred = new MyAudioThred(mediaPlayer, sbProgress, tvPlayTime);
                myAudioThred.start();
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Percent of the duration, in milliseconds. For example, duration 61234
                        // gives onePercent = 612, and 50 % gives secondary progress 30600. Integer
                        // division drops up to 99 ms per percent.
                        int onePercent = mediaPlayer.getDuration() / 100;
                        int secondProgress = onePercent * percent;
                        sbProgress.setSecondaryProgress(secondProgress);
                    }
                });
            }
        });
        // On natural end, stops the progress thread and resets the row to the play icon, progress
        // 0 and a zeroed time label.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (myAudioThred != null) {
                    myAudioThred.interrupt();
                    myAudioThred = null;
                }
                ivPlayPause.setImageResource(R.drawable.house_recording_play);
                sbProgress.setProgress(0);
                tvPlayTime.setText("00:00");
            }
        });
    }

    /**
     * Toggles the player at the given index. Pausing swaps in the play icon and ends the progress
     * thread. Starting swaps in the pause icon and installs a new progress thread bound to this
     * row.
     */
    public void playOrPauseAudio(int position, ImageView ivPlayPause, SeekBar sbProgress, TextView tvPlayTime, TextView tvDuration) {
        MediaPlayer mediaPlayer = null;
        // An empty list or out-of-range index leaves mediaPlayer null, and the tap does nothing.
        if (!mediaPlayerList.isEmpty() && position < mediaPlayerList.size()) {
            mediaPlayer = mediaPlayerList.get(position);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlayPause.setImageResource(R.drawable.house_recording_play);
                if (myAudioThred != null) {
                    myAudioThred.interrupt();
                    myAudioThred = null;
                }
            } else {
                mediaPlayer.start();
                ivPlayPause.setImageResource(R.drawable.house_recording_pause);
                myAudioThred = new MyAudioThred(mediaPlayer, sbProgress, tvPlayTime);
                myAudioThred.start();
            }
        }


    }

    /**
     * Same request shape as getBeComplainData, but sent to the complainant endpoint. A successful
     * result is stored in myComplainDetail before rendering.
     */
    private void getMyComplainData() {
        QFBaseOkhttpRequest<ComplainDetailBean> request = new QFBaseOkhttpRequest<ComplainDetailBean>(this, UrlConstant.GET_COMPLAINT_PERSON_VIEW_DETAIL) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ComplainDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<ComplainDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    myComplainDetail = data.result;
                    setComplainData(myComplainDetail);
                }
            }
        };
        request.execute();
    }

    /**
     * Appeal always checks with APPEAL. The supplement button passes the viewer's own role, which
     * decides both the target screen and the error toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complain_item_what) {
            showHelpDialog();
        } else if (v.getId() == R.id.btn_appeal) {
            checkComplaintData(ComplainTypeEnum.APPEAL);
        } else if (v.getId() == R.id.btn_supplement_complain_evidence) { //补充证据
            checkComplaintData(complainTypeEnum);
        }
    }

    /**
     * Reloads on REQ_CODE for any result code, so backing out of the appeal or fill screen also
     * refreshes the detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN) {
                getBeComplainData();
            } else {
                getMyComplainData();
            }
        }
    }

    /**
     * Fetches the complaint afresh by id and compares its processState with the state currently
     * shown. If they match, it opens the appeal screen or the fill screen for a result. If they
     * differ, it shows a toast for the action and posts AddComplain, which reloads this screen.
     */
    private void checkComplaintData(final ComplainTypeEnum typeEnum) {
        QFBaseOkhttpRequest<ComplainDetailBean> request = new QFBaseOkhttpRequest<ComplainDetailBean>(this, UrlConstant.GET_COMPLAINT_BY_ID) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ComplainDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<ComplainDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    // The shown state comes from whichever detail loaded, with myComplainDetail
                    // preferred.
                    String processState = myComplainDetail != null ? myComplainDetail.processState : beComplainDetail.processState;
                    // Equality here means nothing has changed on the server since the last render,
                    // so the action offered on screen still applies.
                    if (data.result.processState.equals(processState)) {
                        if (typeEnum == ComplainTypeEnum.APPEAL) { //申诉
                            HashMap<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.STRING_KEY, id);
                            SystemUtil.gotoActivityForResult(QFHouseComplainDetailActivity.this, QFHouseComplaintAppealActivity.class, false, params, REQ_CODE);
                        } else if (typeEnum == ComplainTypeEnum.BECOMPLAIN) { //当前是被投诉人视角
                            // Complained-party supplement sends billId with BECOMPLAIN. The
                            // complainant branch below sends complaintBillId with MYCOMPLAIN
                            // instead.
                            HashMap<String, Serializable> params = new HashMap<>();
                            // Local id shadows the complaint-id field. It falls back to an empty
                            // string if neither detail has loaded.
                            String id = "";
                            if (myComplainDetail != null) {
                                id = myComplainDetail.billId;
                            } else if (beComplainDetail != null) {
                                id = beComplainDetail.billId;
                            }
                            params.put(ExtraConstant.STRING_KEY, id);
                            params.put(ExtraConstant.ENUM_KEY, ComplainTypeEnum.BECOMPLAIN);
                            SystemUtil.gotoActivityForResult(QFHouseComplainDetailActivity.this, QFHouseComplainFillActivity.class, false, params, REQ_CODE);
                        } else {
                            HashMap<String, Serializable> params = new HashMap<>();
                            String id = "";
                            if (myComplainDetail != null) {
                                id = myComplainDetail.complaintBillId;
                            } else if (beComplainDetail != null) {
                                id = beComplainDetail.complaintBillId;
                            }
                            params.put(ExtraConstant.STRING_KEY, id);
                            params.put(ExtraConstant.ENUM_KEY, ComplainTypeEnum.MYCOMPLAIN);
                            SystemUtil.gotoActivityForResult(QFHouseComplainDetailActivity.this, QFHouseComplainFillActivity.class, false, params, REQ_CODE);
                        }
                    } else {
                        if (typeEnum == ComplainTypeEnum.APPEAL) { //申诉
                            ToastHelper.ToastSht("申诉时间已超过，不允许发起申诉", QFHouseComplainDetailActivity.this);
                        } else if (typeEnum == ComplainTypeEnum.BECOMPLAIN) { //当前是被投诉人视角
                            ToastHelper.ToastSht("申诉已处理，不允许补充申诉证据", QFHouseComplainDetailActivity.this);
                        } else {
                            ToastHelper.ToastSht("投诉已处理，不允许补充投诉证据", QFHouseComplainDetailActivity.this);
                        }
                        // This activity is registered too, so its own onMessageEvent receives the
                        // event and reloads the stale screen.
                        EventBus.getDefault().post(new EventMessage.AddComplain());
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * Builds a dialog from the help layout, fills the title with typeName and the body with
     * complaintItemDesc from the detail that matches the role, and wires the close view to dismiss
     * it.
     */
    private void showHelpDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_complain_help).build();
        // If the matching detail has not loaded yet, the title and body keep whatever text the
        // layout defines.
        if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN && beComplainDetail != null) {
            ((TextView) dialog.findView(R.id.tv_title)).setText(beComplainDetail.typeName);
            ((TextView) dialog.findView(R.id.tv_content)).setText(beComplainDetail.complaintItemDesc);
        } else if (complainTypeEnum == ComplainTypeEnum.MYCOMPLAIN && myComplainDetail != null) {
            ((TextView) dialog.findView(R.id.tv_title)).setText(myComplainDetail.typeName);
            ((TextView) dialog.findView(R.id.tv_content)).setText(myComplainDetail.complaintItemDesc);
        }
        dialog.findView(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Default Subscribe mode runs on the posting thread. Hides the countdown, help icon, evidence,
     * appeal, feedback and conclusion sections and every action button, then refetches by role so
     * setComplainData shows only what the new state needs.
     */
    @Subscribe
    public void onMessageEvent(EventMessage.AddComplain event) { //刷新数据
        tvAppealRemainingTime.setVisibility(View.GONE);
        tvComplainItemWhat.setVisibility(View.GONE);
        llComplainExplain.setVisibility(View.GONE);
        llAppealExplain.setVisibility(View.GONE);
        llFeedback.setVisibility(View.GONE);
        llConclusion.setVisibility(View.GONE);
        //按钮显示
        rlAppealComplain.setVisibility(View.GONE);
        btnAppeal.setVisibility(View.GONE);
        btnSupplementComplainEvidence.setVisibility(View.GONE);
        if (complainTypeEnum == ComplainTypeEnum.BECOMPLAIN) {
            getBeComplainData();
        } else {
            getMyComplainData();
        }
    }
}
