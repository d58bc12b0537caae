/*
 * Lists house follow-up records and lets the user tick up to maxFollowCount of them. Each row has
 * a checkbox, the person's name and organisation, the time, optional text and an optional voice
 * clip. Each record's ticked state lives in bean.isSelected. The limit is checked against
 * selectFollowList, which the caller supplies or swaps in with setSelectFollowList; the adapter
 * never adds to or removes from it. Checkbox and voice taps go to FollowUpListener. The adapter
 * never writes currentPlayIndex, so the caller must set it and rebind for the animated play icon
 * to move.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.util.AgentUtil;

import java.util.ArrayList;

public class SelectFollowupAdapter extends RecyclerViewBaseAdapter<QFHouseFollowBean> {

    /**
     * When true, voice clips are hidden on every row even if an audio URL is present.
     */
    private boolean isSpecial;
    /**
     * Switches to the lease icon set for the checkbox and aligns the checkbox to the top instead
     * of centring it vertically.
     */
    private boolean isModifyPrice;
    private Context context;
    private FollowUpListener listener;
    /**
     * Only its size is read, in the limit check; when ArrayUtils.isEmpty reports it empty, the
     * limit is not applied.
     */
    private ArrayList<QFHouseFollowBean> selectFollowList;//已选中的跟进记录
    private int maxFollowCount;//可选择的跟进记录最大数量

    public SelectFollowupAdapter(Context context, boolean isSpecial, boolean isModifyPrice, FollowUpListener listener, ArrayList<QFHouseFollowBean> list, int maxFollowCount) {
        super(context);
        this.context = context;
        this.isSpecial = isSpecial;
        this.isModifyPrice = isModifyPrice;
        this.listener = listener;
        selectFollowList = list;
        this.maxFollowCount = maxFollowCount;
    }

    public void setSelectFollowList(ArrayList<QFHouseFollowBean> list) {
        selectFollowList = list;
    }

    class SelectFollowupHolder extends BaseViewHolder {
        public ImageButton ibtnSelect = null;
        public TextView tvName = null;//跟进人name
        public TextView tvOrgName = null;//跟进人机构名称
        public TextView tvTime = null;//跟进时间
        public TextView tvContent = null;//跟进内容
        public TextView tvDuration = null;//时长
        public ImageView ivVoicePlay; //播放图标
        public View auidoPlayView;//id=rl_audio_bg
        public View auidoParentView;//录音所在父布局id=rl_audio
        public RelativeLayout rlSelect;


        public SelectFollowupHolder(View view) {
            super(view);
            rlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
            ibtnSelect = (ImageButton) view.findViewById(R.id.ibtn_select);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvOrgName = (TextView) view.findViewById(R.id.tv_org_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);

            auidoParentView = view.findViewById(R.id.rl_audio);
            auidoPlayView = view.findViewById(R.id.rl_audio_bg);
            ivVoicePlay = (ImageView) view.findViewById(R.id.ic_audio_play);
            tvDuration = (TextView) view.findViewById(R.id.tv_duration);

        }
    }

    @Override
    public SelectFollowupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its layout params; the
        // holder looks up every child view once here.
        View view = LayoutInflater.from(context).inflate(R.layout.house_item_select_followup, parent, false);
        SelectFollowupHolder holder = new SelectFollowupHolder(view);
        return holder;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder baseViewHolder, final int position) {
        final SelectFollowupHolder holder = (SelectFollowupHolder) baseViewHolder;
        final QFHouseFollowBean bean = getItem(position);

        // PermissionPlayAudio reads this position tag back on a tap, so it is refreshed on each
        // bind for recycled rows.
        holder.auidoPlayView.setTag(position);

        if (isModifyPrice) {
            // The cast requires rl_select's parent to be a LinearLayout; both branches set the
            // gravity, so a recycled row never keeps the other mode's alignment.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rlSelect.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            holder.rlSelect.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rlSelect.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.rlSelect.setLayoutParams(layoutParams);
        }
        // The icon comes from bean.isSelected on every bind, so notifyDataSetChanged after a
        // toggle redraws all rows from their beans.
        if (bean.isSelected) {
            if (isModifyPrice) {
                holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lease_check));
            } else {
                holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.res_checkbox_select));
            }
        } else {
            if (isModifyPrice) {
                holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lease_uncheck));
            } else {
                holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.res_checkbox_unselect));
            }
        }

        //勾选框
        holder.ibtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only adding is limited. For example, with maxFollowCount 3 and three entries in
                // selectFollowList, tapping an unticked row redraws it unticked, shows a toast
                // with the limit and leaves the bean alone. Unticking is always allowed.
                if (!bean.isSelected && !ArrayUtils.isEmpty(selectFollowList) && selectFollowList.size() >= maxFollowCount) {
                    if (isModifyPrice) {
                        holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lease_uncheck));
                    } else {
                        holder.ibtnSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.res_checkbox_unselect));
                    }
                    ToastHelper.ToastLg(context.getString(R.string.house_select_max_follow, maxFollowCount), context);
                    return;
                }
                // The flag is flipped before notifying, so the rebind shows the new icon and the
                // listener receives the bean already in its new state.
                bean.isSelected = !bean.isSelected;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.selectFollow(bean);
                }

            }
        });

        //跟进人
        holder.tvName.setText(bean.followPersonName);
        //跟进机构
        holder.tvOrgName.setText(bean.followPersonOrgName);
        //跟进时间
        holder.tvTime.setText(bean.followDate);
        //有无文字
        if (TextUtils.isEmpty(bean.textContent)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(bean.textContent);
        }

        //显示语音
        if (isSpecial) {//isSpecial 时不显示语音跟进
            holder.auidoParentView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(bean.audioFileUrl)) {//无语音跟进
                holder.auidoParentView.setVisibility(View.GONE);
            } else {//有语音跟进
                holder.auidoParentView.setVisibility(View.VISIBLE);
                displayAudio(holder.auidoPlayView, holder.ivVoicePlay, holder.tvDuration, bean.audioFilePlayTime, position);
            }
        }
    }

    private void displayAudio(View view, ImageView iv, TextView tv, Integer seconds, int position) {
        // 设置时长
        if (seconds == null) {
            tv.setText("");
        } else {
            tv.setText(AgentUtil.hmsFromSeconds(seconds));
        }
        // 当前播放位置高亮图标
        if (currentPlayIndex == position) {
            iv.setImageResource(R.drawable.res_audio_play_anim);
            AnimationDrawable mail_playing = (AnimationDrawable) iv.getDrawable();
            mail_playing.start();
        } else {
            iv.setImageResource(R.drawable.ic_audio_player3);
        }
        //点击事件
        view.setOnClickListener(canPlayListener);
    }

    public int currentPlayIndex = -1;    // position of the current play audio

    /**
     * One listener instance serves every row and tells the rows apart only by the position tag set
     * in onBindItemHolder.
     */
    private PermissionPlayAudio canPlayListener = new PermissionPlayAudio();

    class PermissionPlayAudio implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Integer position = (Integer) v.getTag();
                // findViewById searches the tapped rl_audio_bg view and its children, so the play
                // icon must sit inside that view to be found.
                listener.playAudio((ImageView) v.findViewById(R.id.ic_audio_play), getItem(position), position);
            }
        }
    }

    public interface FollowUpListener {
        void selectFollow(QFHouseFollowBean bean);
        /**
         * play is the tapped row's icon view, and position is the adapter position that row was
         * last bound at.
         */
        void playAudio(ImageView play, QFHouseFollowBean bean, Integer position);
    }
}
