/*
 * Fills each row of an incoming-call list from a CustomerValtaVanCallModel and wires up recording
 * playback buttons. Rows show the caller's phone, a convert-to-private action or a state label,
 * the start time, an audio bar when a recording exists, and a call-back button gated by
 * showCallBtn, the item's canBackDial flag and a broker role. The AudioListener performs playback:
 * the adapter reports play or pause clicks with the item and position. The adapter only reads
 * currentPlayIndex, so the code that plays audio must set it for the icons to switch.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerValtaVanCallModel;
import com.calriria.agent.service.util.BrokerRoleHelper;

import java.util.HashMap;

/**
 * qfang来电
 */

public class QFCustomerValtavanCallAdapter extends RecyclerViewBaseAdapter<CustomerValtaVanCallModel> {

    Context context;

    private AudioListener listener;

    /**
     * -1 means no row is playing; matched against each position in displayAudio.
     */
    public int currentPlayIndex = -1;

    /**
     * Rebinds every row so the call-back button visibility follows the new value.
     */
    public void setShowCallBtn(boolean showCallBtn) {
        this.showCallBtn = showCallBtn;
        this.notifyDataSetChanged();
    }

    boolean showCallBtn;

    /**
     * Maps a position to the SeekBar last bound there. Entries are added only for rows with a
     * recording and are not removed in this class.
     */
    HashMap<Integer, SeekBar> seekBarHashMap = new HashMap<Integer, SeekBar>();

    public QFCustomerValtavanCallAdapter(Context context, int mLayoutId, AudioListener audioListener) {
        super(context, mLayoutId);
        this.context = context;
        this.listener = audioListener;
    }

    public HashMap<Integer, SeekBar> getSeekBarHashMap() {
        return seekBarHashMap;
    }

    @Override
    protected void setItemChildListener(BaseViewHolder helper) {
        super.setItemChildListener(helper);
        // Registers both buttons with the base class's child click handling; neither gets a
        // listener in onBindItemHolder.
        helper.setItemChildClickListener(R.id.tv_call);
        helper.setItemChildClickListener(R.id.tv_harass);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, final int position) {
        final CustomerValtaVanCallModel item = getItem(position);
        helper.setText(R.id.tv_phone, item.callerPhone);
        //转私客
        helper.setVisible(R.id.tv_turn_private, false);
        // Both state views are hidden first so a reused row drops the previous item's state; the
        // branches below show at most one of them.
        helper.setVisible(R.id.tv_private, false);
        if (item.customerStateName != null) {
            if (TextUtils.equals("INIT", item.customerStateName.id)) {

                // The convert action appears only for INIT customers when the broker holds the
                // personal private-customer role. It routes to the customer entry screen in ADD
                // mode with the caller's phone and this call's id.
                if(BrokerRoleHelper.getInstance().getRoleByKey1(BrokerRoleHelper.BrokerRoleEnum.AGENT_CUSTOMER_PRIVATE_PERSONAL) != null){
                    helper.setVisible(R.id.tv_turn_private, true);
                    helper.getView(R.id.tv_turn_private).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            turnPrivate();
                        }

                        private void turnPrivate() {
                            ARouter.getInstance()
                                    .build("/customer/entryCus")
                                    .withString(ExtraConstant.STRING_KEY, "ADD")
                                    .withString("customerMobile", item.callerPhone)
                                    .withString("comingId", item.id)
                                    .withBoolean(ExtraConstant.BOOLEAN_KEY, false)
                                    .navigation();
                        }
                    });
                }
            } else if (TextUtils.equals("PUBLIC", item.customerStateName.id) || TextUtils.equals("PRIVATE", item.customerStateName.id)) {
                //显示客户状态
                helper.setVisible(R.id.tv_private, true);
                helper.setText(R.id.tv_private, item.customerStateName.name);
            }
        }

        if (item.beginTime != null) {
            // beginTime must be a numeric string; it is parsed as a long and formatted down to
            // seconds.
            helper.setText(R.id.tv_call_time, DateTimeUtils.covertLong2Date(Long.valueOf(Long.parseLong(item.beginTime)), "yyyy-MM-dd HH:mm:ss"));
        }

        if (!TextUtils.isEmpty(item.soundUrl)) {
            helper.setVisible(R.id.ll_sound, true);
            helper.setText(R.id.tv_duration, item.callDuration + "秒");
            helper.getView(R.id.iv_play_pause).setTag(Integer.valueOf(position));
            ((SeekBar) helper.getView(R.id.sb_progress)).setMax(item.callDuration * 1000);
            // With the maximum set to callDuration * 1000, a 30-second call gives 30000, so
            // progress runs in thousandths of a second.
            seekBarHashMap.put(position, (SeekBar) helper.getView(R.id.sb_progress));
            //display audio
            displayAudio((ImageView) helper.getView(R.id.iv_play_pause), (SeekBar) helper.getView(R.id.sb_progress), position);
        } else {
            helper.setVisible(R.id.ll_sound, false);
        }
        //seekbar not draggable
        helper.getView(R.id.sb_progress).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot drag the bar and only
                // code moves it.
                return true;
            }
        });
        //回拨按钮
        helper.setVisible(R.id.tv_call, item.canBackDial && showCallBtn
                && BrokerRoleHelper.getInstance().getRoleByKey1(BrokerRoleHelper.BrokerRoleEnum.AGENT_CUSTOMER_PRIVATE_DIAL) != null);
    }

    /**
     * Only the row at currentPlayIndex shows pause; every other row shows play and resets its bar
     * to 0. A click on the playing row asks the listener to pause, and a click on any other row
     * asks it to play, passing that row's SeekBar.
     */
    private void displayAudio(ImageView ivVoicePlay, SeekBar seekBar, final int position) {
        if (currentPlayIndex == position) {
            ivVoicePlay.setImageResource(R.drawable.customer_icon_pause);
        } else {
            ivVoicePlay.setImageResource(R.drawable.customer_icon_play);
            seekBar.setProgress(0);
        }
        ivVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag set in bind holds the same position that the listener captured.
                    Integer index = (Integer) v.getTag();
                    if (currentPlayIndex == position) {
                        //pause
                        listener.pauseAudio(QFCustomerValtavanCallAdapter.this.getItem(index), index);
                    } else {//play
                        listener.playAudio(QFCustomerValtavanCallAdapter.this.getItem(index), index, seekBar);
                    }
                }
            }
        });
    }


    /**
     * The adapter never calls these when the listener is null.
     */
    public interface AudioListener {
        void playAudio(CustomerValtaVanCallModel mCurrentItem, Integer tag, SeekBar seekBar);

        void pauseAudio(CustomerValtaVanCallModel mCurrentItem, Integer tag);
    }
}
