/*
 * Drives an expandable list of role-takeover records: each group header shows the group title and,
 * when present, the expected sale and rent performance, and each child row shows one person with
 * call and message actions. It builds on the thoughtbot ExpandableRecyclerViewAdapter, which
 * decides whether a flat position is a header or a child and calls the matching create and bind
 * methods. The holders are the nested classes of HouseRoleOverrideActivity, and every group item
 * is cast to HouseDetailRoleRecordBean.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.upload.HouseDetailRoleRecordBean;
import com.calriria.agent.house.ui.activity.HouseRoleOverrideActivity;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * 房源， 角色接管 适配器
 *
 */

public class HouseRoleOverideAdapter extends ExpandableRecyclerViewAdapter<HouseRoleOverrideActivity.SelectHeaderHolder, HouseRoleOverrideActivity.ChildViewHolder> {

    Context context;

    /**
     * The groups list goes to the library, which tracks expansion state; the context is kept for
     * the phone and SMS helpers.
     */
    public HouseRoleOverideAdapter(Context context, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.context = context;
    }

    @Override
    public HouseRoleOverrideActivity.SelectHeaderHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.house_item_role_overide_header, parent, false);
        return new HouseRoleOverrideActivity.SelectHeaderHolder(view);
    }

    @Override
    public HouseRoleOverrideActivity.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.house_item_role_overide_child, parent, false);
        return new HouseRoleOverrideActivity.ChildViewHolder(view);
    }


    @Override
    public void onBindGroupViewHolder(HouseRoleOverrideActivity.SelectHeaderHolder holder,
                                      int flatPosition, ExpandableGroup group) {
        // Header data comes from the group's first record, so every group must hold at least one
        // HouseDetailRoleRecordBean or this lookup fails.
        HouseDetailRoleRecordBean bean = (HouseDetailRoleRecordBean) group.getItems().get(0);
        holder.genreName.setText(group.getTitle());

        // The block appears when at least one of sale or rent is non-empty; each line inside is
        // then shown or hidden separately.
        if (bean.expectedRolePerformance != null && (!TextUtils.isEmpty(bean.expectedRolePerformance.sale) || !TextUtils.isEmpty(bean.expectedRolePerformance.rent))) {
            holder.llExpectedPerformance.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.expectedRolePerformance.sale)) {
                holder.llPerformanceSale.setVisibility(View.VISIBLE);
                holder.tvPerformanceSale.setText(bean.expectedRolePerformance.sale);
            } else {
                // Visibility is set in every branch because header holders are reused and would
                // otherwise keep rows from an earlier group.
                holder.llPerformanceSale.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.expectedRolePerformance.rent)) {
                holder.llPerformanceRent.setVisibility(View.VISIBLE);
                holder.tvPerformanceRent.setText(bean.expectedRolePerformance.rent);
            } else {
                holder.llPerformanceRent.setVisibility(View.GONE);
            }
        } else {
            holder.llExpectedPerformance.setVisibility(View.GONE);

        }

    }

    @Override
    public void onBindChildViewHolder(HouseRoleOverrideActivity.ChildViewHolder holder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {
        final HouseDetailRoleRecordBean bean = (HouseDetailRoleRecordBean) group.getItems().get(childIndex);
        // The first child of a group has no divider above it; later children do.
        holder.viewDivide.setVisibility(childIndex > 0 && childIndex < group.getItemCount() ? View.VISIBLE : View.GONE);
        holder.tvName.setText(bean.personName);
        holder.tvBranch.setText(bean.personOrgName);
        // Prefixes the protection end date with a label; a null date shows as "null".
        holder.tvDesc.setText("记录保留截止：" + bean.protectEndDate);
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured per bind, so the call goes to the person shown in this row.
                TelephoneUtil.call(context, bean.phone);

            }
        });
        holder.tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephoneUtil.sendMsg(context, bean.phone);
            }
        });

    }
}
