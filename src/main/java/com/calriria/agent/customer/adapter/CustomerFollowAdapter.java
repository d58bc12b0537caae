/*
 * Lists follow-up records as a timeline. The first row uses a distinct point icon, and each row
 * shows the date, "person-org", the content, and an audio block only when recordUrl is non-empty.
 * Playback itself is delegated to CustomerFollowListener. The adapter only tracks which position
 * is playing through currentPlayIndex and shows an animated icon on that row when it binds.
 */
package com.calriria.agent.customer.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.widget.MoreTextView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerFollowBean;

public class CustomerFollowAdapter extends RecyclerViewBaseAdapter<CustomerFollowBean> {

    /**
     * Stays null with the two-argument constructor, and then audio taps do nothing.
     */
    private CustomerFollowListener listener;

    public interface CustomerFollowListener {
        void playAudio(ImageView ivVoicePlay, CustomerFollowBean bean, Integer index);
    }

    public CustomerFollowAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public CustomerFollowAdapter(Context context, int layoutId, CustomerFollowListener listener) {
        super(context, layoutId);
        this.listener = listener;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        CustomerFollowBean bean = getItem(position);
        if (position == 0) {
            holder.setImageResource(R.id.iv_follow, R.drawable.res_follow_up_point_first);
        } else {
            holder.setImageResource(R.id.iv_follow, R.drawable.res_follow_up_point);
        }
        holder.setText(R.id.tv_date, DateTimeUtils.formatDate(bean.oriFollowTime));
        // Built by string concatenation, so a null name or org appears as the text "null".
        holder.setText(R.id.tv_name_branch, bean.personName + "-" + bean.personOrgName);
        ((MoreTextView) holder.getView(R.id.tv_content)).setText(bean.content);

        if (TextUtils.isEmpty(bean.recordUrl)) {
            holder.getView(R.id.rl_audio).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_audio).setVisibility(View.VISIBLE);
            // Stores the position as a tag so the single shared click listener can tell which item
            // was tapped.
            holder.getView(R.id.rl_audio_bg).setTag(position);
            displayAudio(holder.getView(R.id.rl_audio_bg), (ImageView) holder.getView(R.id.ic_audio_play), (TextView) holder.getView(R.id.tv_duration), bean.recordLength, position);
        }

    }

    /**
     * -1 means no item is playing. The field is public and only read here, so a change shows up in
     * the icons only when rows are bound again.
     */
    public int currentPlayIndex = -1;

    private void displayAudio(View audioPlayView, ImageView ivVoicePlay, TextView tvDuration, Integer recordLength, int index) {
        // An Integer goes through String.valueOf(Object), so the raw number is shown with no unit,
        // and null shows as "null".
        tvDuration.setText(String.valueOf(recordLength));
        // The row at the playing index gets the animation drawable, and the cast requires that
        // resource to be an AnimationDrawable. Every other row is reset to the static icon, so a
        // recycled view does not keep a running animation.
        if (currentPlayIndex == index) {
            ivVoicePlay.setImageResource(R.drawable.res_audio_play_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivVoicePlay.getDrawable();
            animationDrawable.start();
        } else {
            ivVoicePlay.setImageResource(R.drawable.ic_audio_player3);
        }
        audioPlayView.setOnClickListener(canPlayListener);
    }

    /**
     * One instance serves all rows; the tag on the clicked view supplies the row's position.
     */
    private PermissionPlayAudio canPlayListener = new PermissionPlayAudio();

    class PermissionPlayAudio implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (listener != null) {
                // Reads the position stored at bind time and looks up the bean at that index.
                Integer index = (Integer) view.getTag();

                // findViewById searches only the clicked view's subtree, so ic_audio_play has to
                // sit inside rl_audio_bg in the layout.
                ImageView ivVoicePlay = (ImageView) view.findViewById(R.id.ic_audio_play);
                CustomerFollowBean bean = getItem(index);
                listener.playAudio(ivVoicePlay, bean, index);
            }

        }
    }

}
