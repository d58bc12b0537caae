/*
 * Inflates the shared associate-search layout, looks up the result list, the empty-state views and
 * the message text, then hands them to a subclass to fill. onCreateView calls setEmptyData before
 * setData, so a subclass sets the empty icon and text first, and both can rely on every view field
 * below being assigned.
 */
package com.calriria.agent.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.widget.RecycleEmptyView;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.activity.QFSearchBaseActivity;

/**
 * @desc 首页关联搜索列表基类
 */
public abstract class QFAssociateBaseFragment extends BaseVPFragment {


    /**
     * These are assigned in onCreateView and stay null before it runs, which any subclass method
     * called earlier must allow for.
     */
    RecycleEmptyView recycleResult;
    LinearLayout llEmptyView;
    ImageView ivIcon;
    TextView tvMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_associate_base, null);
        recycleResult = view.findViewById(R.id.recycle_result);
        llEmptyView = view.findViewById(R.id.ll_empty);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvMessage = view.findViewById(R.id.iv_message);
        // Tapping the container hides the keyboard, so the host must be a QFSearchBaseActivity or
        // the cast throws.
        view.findViewById(R.id.rl_assocaite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((QFSearchBaseActivity) getActivity()).hideInput();
            }
        });
        setEmptyData();
        setData();
        return view;
    }

    public abstract void setEmptyData();

    public abstract void setData();

}
