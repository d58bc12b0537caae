/*
 * Shows a house's role records grouped by role in an expandable list. initData splits the records
 * passed in the intent into receive, entrust and key lists, and attaches to each record the
 * expected sale and rent performance taken from a RolePerformanceBean. initView then wraps the
 * non-empty lists into groups for HouseRoleOverideAdapter. SelectHeaderHolder and ChildViewHolder
 * hold the views for group headers and record rows, and a header turns its arrow when its group
 * expands or collapses.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.HouseRoleOverideAdapter;
import com.calriria.agent.house.bean.RolePerformanceBean;
import com.calriria.agent.house.bean.upload.HouseDetailRoleRecordBean;
import com.calriria.agent.service.base.BaseActivity;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加记录查看详情
 */
public class HouseRoleOverrideActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ArrayList<HouseDetailRoleRecordBean> roleRecordList;//全部的
    private ArrayList<HouseDetailRoleRecordBean> receiveRecordList = new ArrayList<>();//拓房人列表
    private ArrayList<HouseDetailRoleRecordBean> entrustRecordList = new ArrayList<>();//委托人列表
    private ArrayList<HouseDetailRoleRecordBean> keyRecordList = new ArrayList<>();//钥匙人列表
    private RolePerformanceBean rolePerformanceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_role_override);
        // initData must run before initView, because makeGenres builds the groups from the lists
        // that initData fills.
        initData();
        initView();
    }

    private void initData() {
        roleRecordList = getIntent().getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
        rolePerformanceBean = (RolePerformanceBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        // There is one ExpectedRolePerformance per group, and every record of a group gets the
        // same instance, so a change made through one record shows on all of them.
        CommonModelWrapper.ExpectedRolePerformance receiveExpectedPerformance = new CommonModelWrapper.ExpectedRolePerformance();
        CommonModelWrapper.ExpectedRolePerformance entrustExpectedPerformance = new CommonModelWrapper.ExpectedRolePerformance();
        CommonModelWrapper.ExpectedRolePerformance keyExpectedPerformance = new CommonModelWrapper.ExpectedRolePerformance();
        if (rolePerformanceBean != null && !ArrayUtils.isEmpty(rolePerformanceBean.roles)) {
            for (RolePerformanceBean.RolesBean rolesBean : rolePerformanceBean.roles) {
                // Each role name fills one side: SALE_RECEIVE gives the receive group its sale
                // value and RENT_RECEIVE its rent value, the entrust pair works the same way, and
                // KEY fills both sides at once. If a role name repeats, the later entry wins;
                // other names are ignored, and a missing role leaves its field at the default.
                if (TextUtils.equals("SALE_RECEIVE", rolesBean.role)) receiveExpectedPerformance.sale = rolesBean.sale;
                else if (TextUtils.equals("RENT_RECEIVE", rolesBean.role))
                    receiveExpectedPerformance.rent = rolesBean.rent;
                else if (TextUtils.equals("SALE_ENTRUST", rolesBean.role)) entrustExpectedPerformance.sale = rolesBean.sale;
                else if (TextUtils.equals("RENT_ENTRUST", rolesBean.role)) entrustExpectedPerformance.rent = rolesBean.rent;
                else if (TextUtils.equals("KEY", rolesBean.role)) {
                    keyExpectedPerformance.sale = rolesBean.sale;
                    keyExpectedPerformance.rent = rolesBean.rent;
                }
            }
        }

        if (!ArrayUtils.isEmpty(roleRecordList)) {
            for (HouseDetailRoleRecordBean recordBean : roleRecordList) {
                // Records whose roleType matches none of the five names are dropped and appear in
                // no group. With no bean, records still join their groups, each holding an
                // unfilled expected performance object.
                if (TextUtils.equals("SALE_RECEIVE", recordBean.roleType) || TextUtils.equals("RENT_RECEIVE", recordBean.roleType)) {
                    recordBean.expectedRolePerformance = receiveExpectedPerformance;
                    receiveRecordList.add(recordBean);
                } else if (TextUtils.equals("SALE_ENTRUST", recordBean.roleType) || TextUtils.equals("RENT_ENTRUST", recordBean.roleType)) {
                    recordBean.expectedRolePerformance = entrustExpectedPerformance;
                    entrustRecordList.add(recordBean);
                } else if (TextUtils.equals("KEY", recordBean.roleType)) {
                    recordBean.expectedRolePerformance = keyExpectedPerformance;
                    keyRecordList.add(recordBean);
                }
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("叠加记录");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // Turning off change animations stops an item that is redrawn in place from cross-fading
        // when it changes.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        ViewUtils.setAutoHeight(this, mRecyclerView, 1);
        HouseRoleOverideAdapter adapter = new HouseRoleOverideAdapter(this, makeGenres());
        mRecyclerView.setAdapter(adapter);
    }

    private List<RoleRecoedGroup> makeGenres() {
        ArrayList<RoleRecoedGroup> genres = new ArrayList<>();
        // Groups are added in receive, entrust, key order, and only when non-empty. Each title
        // ends with its record count, so three receive records give 拓房人叠加记录(3). With no records at
        // all, the adapter gets an empty list.
        if (!ArrayUtils.isEmpty(receiveRecordList))
            genres.add(new RoleRecoedGroup("拓房人叠加记录(" + receiveRecordList.size() + ")", receiveRecordList));
        if (!ArrayUtils.isEmpty(entrustRecordList))
            genres.add(new RoleRecoedGroup("委托人叠加记录(" + entrustRecordList.size() + ")", entrustRecordList));
        if (!ArrayUtils.isEmpty(keyRecordList))
            genres.add(new RoleRecoedGroup("钥匙人叠加记录(" + keyRecordList.size() + ")", keyRecordList));
        return genres;
    }

    /**
     * One expandable group, made of a title and the records shown under it; equals and hashCode
     * keep ExpandableGroup's own behaviour.
     */
    public static class RoleRecoedGroup extends ExpandableGroup<HouseDetailRoleRecordBean> {
        public RoleRecoedGroup(String title, List<HouseDetailRoleRecordBean> items) {
            super(title, items);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }

    /**
     * Holds the views of one record row: avatar, name, branch and position, description, the call
     * and send actions, and a divider.
     */
    public static class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
        public ImageView ivHead;
        public TextView tvName;//姓名
        public TextView tvBranch;//部门和职位名称
        public TextView tvDesc;//描述
        public TextView tvCall;
        public TextView tvSend;
        public View viewDivide;

        public ChildViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBranch = (TextView) itemView.findViewById(R.id.tv_branch);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvCall = (TextView) itemView.findViewById(R.id.tv_call);
            tvSend = (TextView) itemView.findViewById(R.id.tv_send);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }

    /**
     * Holds the views of a group header: its title, the expand arrow, the role row, and the sale
     * and rent expected performance rows.
     */
    public static class SelectHeaderHolder extends GroupViewHolder {
        public TextView genreName;
        public ImageView arrow;
        public LinearLayout llRole;
        public LinearLayout llExpectedPerformance;//预期提成
        public LinearLayout llPerformanceSale;//出售预期提成
        public LinearLayout llPerformanceRent;//出租预期提成
        public TextView tvPerformanceSale;//出售预期提成
        public TextView tvPerformanceRent;//出租预期提成

        public SelectHeaderHolder(View itemView) {
            super(itemView);
            genreName = (TextView) itemView.findViewById(R.id.tv_header_name);
            arrow = (ImageView) itemView.findViewById(R.id.iv_header_arrow);
            llRole = (LinearLayout) itemView.findViewById(R.id.ll_role);
            llExpectedPerformance = (LinearLayout) itemView.findViewById(R.id.ll_expected_performance);
            llPerformanceSale = (LinearLayout) itemView.findViewById(R.id.ll_performance_sale);
            llPerformanceRent = (LinearLayout) itemView.findViewById(R.id.ll_performance_rent);
            tvPerformanceSale = (TextView) itemView.findViewById(R.id.tv_performance_sale);
            tvPerformanceRent = (TextView) itemView.findViewById(R.id.tv_performance_rent);
            // Each header simulates one tap on llRole 200 ms after the holder is built, which runs
            // whatever click listener llRole has by then; no listener is set in this constructor.
            // The constructor runs once per holder, not on each bind.
            llRole.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llRole.performClick();
                }
            }, 200);
        }

        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }

        /**
         * Expanding turns the arrow from 180 back to 0 degrees and collapsing turns it from 0 to
         * 180, both about the arrow's centre over 300 ms. setFillAfter keeps the end angle once
         * the animation finishes, so the arrow stays where it turned.
         */
        private void animateExpand() {
            RotateAnimation rotate =
                    new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.startAnimation(rotate);
        }

        private void animateCollapse() {
            RotateAnimation rotate =
                    new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.startAnimation(rotate);
        }
    }
}
