/*
 * Hosts the clue pool list in a frame and swaps in a new QFCustomerCluePoolChildFragment for the
 * clue type in force. The first type comes from the user's position flag: AGENT or STOREMANAGER
 * gets PUBLIC_CALL_STORE, DIRECTOR gets PUBLIC_CALL_AREA, VICEPRISIDENT gets PUBLIC_CALL, and any
 * other flag falls back to PUBLIC_CALL_STORE. After that, the store, region and platform radio
 * buttons choose among the same three types. fetchData is empty, so all loading happens when the
 * view is created.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

public class QFCustomerCluePoolFragment extends LazyFragment {

    private BaseActivity activity;
    private LinearLayout rootView;
    private FrameLayout flContent;
    private RadioGroup rgCluePool;
    private RadioButton rbStoreClue;
    private RadioButton rbRegionClue;
    private RadioButton rbPlatformClue;

    public static Fragment newInstance()
    {
        Fragment fragment = new QFCustomerCluePoolFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity =(BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_fragment_clue_pool, null);
        initView(view);
        initListener();
        return view;
    }
    private void initView(View view) {
        rootView = (LinearLayout) view.findViewById(R.id.rootView);
        rgCluePool = (RadioGroup) view.findViewById(R.id.rg_clue_pool);
        rbStoreClue = (RadioButton) view.findViewById(R.id.rb_store_clue);
        rbRegionClue = (RadioButton) view.findViewById(R.id.rb_region_clue);
        rbPlatformClue = (RadioButton) view.findViewById(R.id.rb_platform_clue);
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        // The flag is read once per view creation, so a change of position takes effect only when
        // the view is built again.
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        if (TextUtils.equals(PositionFlagEnum.AGENT.name(),positionFlag) || TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(),positionFlag))
        {
            // The transaction goes through the child fragment manager, so the child fragment
            // belongs to this fragment. commitAllowingStateLoss lets
            // the replace happen even after the state has been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL_STORE")).commitAllowingStateLoss();
        }else
        if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(),positionFlag))
        {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL_AREA")).commitAllowingStateLoss();
        }
        else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(),positionFlag))
        {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL")).commitAllowingStateLoss();
        }else
        {
            // Unknown or missing flags, including null, get the store list, the same as AGENT.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL_STORE")).commitAllowingStateLoss();
        }

    }
    private void initListener()
    {
        // Each checked change replaces the child with a new instance, which loads its list from
        // the first page again.
        rgCluePool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the three clue buttons match no branch and leave the current
                // child in place.
                if (i == R.id.rb_store_clue)
                {

                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL_STORE")).commitAllowingStateLoss();
                }else if (i == R.id.rb_region_clue)
                {
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL_AREA")).commitAllowingStateLoss();
                }
                else if (i == R.id.rb_platform_clue)
                {
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_content,QFCustomerCluePoolChildFragment.newInstance("PUBLIC_CALL")).commitAllowingStateLoss();
                }
            }
        });
    }
    @Override
    public void fetchData() {

    }
}
