/*
 * Binds house follow-up records into swipeable rows showing who followed up, when, the text, an
 * optional voice clip and pin or unpin actions. Rows that share a dayDiff form a group, and only
 * the first row of each group shows the day header built by formatHouseDayDiff. Audio taps go
 * through one shared listener that reads the row position from a view tag set during binding,
 * while the pin actions capture the bound item directly. The host registers a
 * ComplainFollowListener and sets currentPlayIndex; both are read at bind time, so a row changes
 * only after it is rebound.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.SwipeLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.util.AgentUtil;

/**
 * 房源跟进记录
 *
 * @abstract 列表适配器
 */
public class QFHouseFollowListAdapter extends RecyclerViewBaseAdapter<QFHouseFollowBean> {
    /**
     * These view fields are reassigned on every bind, so they only ever refer to the row bound
     * last and carry nothing across rows.
     */
    TextView tvName, tvAddress, tvTime, tvDuration, tvFollowMessage;
    ImageView ivVoicePlay;
    LinearLayout auidoPlayView;
    View auidoParentView;
    private ComplainFollowListener listener;
    /**
     * -1 means no row is playing; the row whose position equals this value gets the animated icon
     * on its next bind.
     */
    public int currentPlayIndex = -1;
    /**
     * One instance serves every row, which works because it takes the position from the clicked
     * view's tag rather than from captured state.
     */
    private ComplainFollowPlayListener canPlayListener = new ComplainFollowPlayListener();


    public QFHouseFollowListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindItemHolder(final BaseViewHolder holder, int position) {

        final QFHouseFollowBean data = getItem(position);
        tvName = holder.getView(R.id.tvName);
        tvAddress = holder.getView(R.id.tvAddress);
        tvTime = holder.getView(R.id.tvTime);
        ivVoicePlay = holder.getView(R.id.ic_audio_play);
        auidoPlayView = holder.getView(R.id.rl_audio_bg);
        tvDuration = holder.getView(R.id.tvDuration);
        tvFollowMessage = holder.getView(R.id.tvFollowMessage);
        auidoParentView = holder.getView(R.id.rl_audio);
        // The audio background view carries its adapter position so the shared play listener can
        // look up the item.
        auidoPlayView.setTag(position);
        if (!TextUtils.isEmpty(data.followDateStr)) {
            tvTime.setText(DateTimeUtils.getInterval(
                    DateTimeUtils.covertStr2Date(data.followDateStr, "yyyy-MM-dd HH:mm:ss"), false));
            setDayCategory((TextView) holder.getView(R.id.tvTitle), position, data.dayDiff);
        }
        tvName.setText(data.followPersonName);
        tvAddress.setText(data.followPersonOrgName);
        tvFollowMessage.setText(data.textContent);
        if (TextUtils.isEmpty(data.audioFileUrl)) {
            auidoParentView.setVisibility(View.GONE);
        } else {
            auidoParentView.setVisibility(View.VISIBLE);
            // A play time of 0 leaves the duration blank; any other value is formatted from
            // seconds by AgentUtil.hmsFromSeconds.
            tvDuration.setText(data.audioFilePlayTime == 0 ? "" :
                    AgentUtil.hmsFromSeconds(data.audioFilePlayTime));
            if (currentPlayIndex == position) {
                ivVoicePlay.setImageResource(R.drawable.res_audio_play_anim);
                // The drawable is fetched after setImageResource so the newly set animation is the
                // one started.
                AnimationDrawable drawable = (AnimationDrawable) ivVoicePlay.getDrawable();
                drawable.start();
            } else {
                ivVoicePlay.setImageResource(R.drawable.ic_audio_player1);
            }
            auidoPlayView.setOnClickListener(canPlayListener);
        }

        if(data.topFollow){
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
        }

        // Either flag counts as pinned; pinned rows offer cancel with a 105 dp swipe area, while
        // unpinned rows offer pin with 62 dp.
        if (data.isTop || data.topFollow) {
            holder.getView(R.id.tv_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_cancel_top).setVisibility(View.VISIBLE);
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 105));
        } else {
            holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_cancel_top).setVisibility(View.GONE);
            ((SwipeLayout) holder.getView(R.id.swipe_layout)).setDeleteWidth(DisplayUtil.dip2px(context, 62));
        }

        holder.getView(R.id.tv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                if (listener != null) {
                    listener.showToppingDialog(data);
                }
            }
        });

        holder.getView(R.id.tv_cancel_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeLayout) holder.getView(R.id.swipe_layout)).close();
                if (listener != null) {
                    listener.showCancelToppingDialog(data);
                }
            }
        });
    }


    /**
     * Shows the header only on the first row of its dayDiff group; for dayDiffs [0, 0, 5], row 0
     * shows the recent label, row 1 hides it and row 2 shows the month-ago label. A negative
     * dayDiff never shows a header.
     */
    private void setDayCategory(TextView categoryText, int position, int dayDiff) {
        if (dayDiff >= 0) {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                String dayCategory = formatHouseDayDiff(dayDiff);
                ViewUtils.setVisibleTextViewText(categoryText, dayCategory);
            } else {
                categoryText.setVisibility(View.GONE);
            }
        } else {
            categoryText.setVisibility(View.GONE);
        }
    }

    private int getSectionForPosition(int position) {
        QFHouseFollowBean item = getmObjects().get(position);
        return item.dayDiff;
    }

    /**
     * Linear scan that returns the first index with the given dayDiff, or -1 if none; it runs once
     * per bind, so each bind costs time linear in the list size.
     */
    private int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            QFHouseFollowBean item = getmObjects().get(i);

            int sortChar = item.dayDiff;
            if (sortChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Maps 0 or 1 to the recent label and any larger value to the month-ago label; a negative
     * value returns an empty string.
     */
    public String formatHouseDayDiff(final int dayDiff) {
        if (dayDiff < 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (dayDiff <= 1) {
            sb.append("最近跟进");
        } else {
            sb.append("一个月前跟进");
        }
        return sb.toString();
    }


    class ComplainFollowPlayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is the position stored at bind time; with no listener registered the tap
                // is ignored.
                Integer index = (Integer) v.getTag();
                QFHouseFollowBean bean = getItem(index);
                listener.playAudio(v, bean, index);
            }
        }
    }

    public interface ComplainFollowListener {
        void playAudio(View view, QFHouseFollowBean bean, Integer index);

        void showToppingDialog(QFHouseFollowBean bean);

        void showCancelToppingDialog(QFHouseFollowBean bean);
    }

    public void setComplainFollowListener(ComplainFollowListener listener) {
        this.listener = listener;
    }
}
