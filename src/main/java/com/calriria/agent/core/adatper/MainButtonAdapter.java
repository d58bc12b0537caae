/*
 * Binds the main button entries, each shown as a CardLinearLayout with a name, an image and an
 * optional dot. Views are reused through a holder kept in the view's tag. A single shared click
 * listener reads the row position back from the card's tag to report the tapped item.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.adapter.CustomerListAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.widget.CardLinearLayout;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.MainBtnBean;

import java.util.List;

public class MainButtonAdapter extends CustomerListAdapter<MainBtnBean> {

    private MainButtonListener listener;

    /**
     * One instance serves every card and tells them apart by the position stored in their tag.
     */
    private LayoutListener layoutListener = new LayoutListener();

    public MainButtonAdapter(Context context, int itemLayoutId, List<MainBtnBean> mModels, MainButtonListener listener) {
        super(context, itemLayoutId, mModels);
        this.listener = listener;
    }

    /**
     * Returns the first button whose non-empty type equals the argument, or null when the adapter
     * is empty or nothing matches. Items with an empty type never match.
     */
    public MainBtnBean findByType(String type) {
        if (getCount() == 0) return null;
        for (MainBtnBean btnBean : getmObjects()) {
            if (!TextUtils.isEmpty(btnBean.type) && btnBean.type.equals(type)) {
                return btnBean;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.core_item_main_button, null);
            holder = new Holder();
            holder.cardLayout = (CardLinearLayout) convertView.findViewById(R.id.cardLayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MainBtnBean bean = getItem(position);
        holder.cardLayout.setText(bean.name);
        // Reset on every bind, because a recycled view still carries the position of its previous
        // row.
        holder.cardLayout.setTag(position);
        holder.cardLayout.setOnClickListener(layoutListener);
        //优先设置网络图片
        if (TextUtils.isEmpty(bean.url)) {
            holder.cardLayout.setImageResource(bean.drawId);
        } else {
            ImageLoaderUtil.getInstance().loadImage(
                    new ImageLoaderOptions.Builder(holder.cardLayout.getImage(),
                            bean.url)
                            .build());
        }
        holder.cardLayout.showDot(bean.showDot);

        return convertView;
    }

    public interface MainButtonListener {
        void onMainButtonClick(MainBtnBean button);
    }

    private class LayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                Integer index = (Integer) v.getTag();
                listener.onMainButtonClick(getItem(index));
            }
        }
    }

    class Holder {
        CardLinearLayout cardLayout;
    }
}
