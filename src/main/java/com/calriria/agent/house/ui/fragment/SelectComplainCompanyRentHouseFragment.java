/*
 * Lists rent houses for the complaint company picker by reusing SelectComplainHouseBaseFragment,
 * and updates its building and room filters from EventBus events. Each handler first checks that
 * the host pager is showing page 3, then stores the picked value in the base class fields, updates
 * the matching label and calls loadData to reload with the new filter.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives building and room picks over EventBus. It registers when the view is created and
 * unregisters when the view is destroyed.
 */
public class SelectComplainCompanyRentHouseFragment extends SelectComplainHouseBaseFragment {


    /**
     * Stores house status, type and the complain flag in the arguments bundle under the same keys
     * the sale version uses.
     */
    public static SelectComplainCompanyRentHouseFragment newInstance(String houseStatus, String type, boolean isComplain) {
        SelectComplainCompanyRentHouseFragment fragment = new SelectComplainCompanyRentHouseFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, houseStatus);
        args.putString(ExtraConstant.STRING_KEY1, type);
        args.putBoolean(ExtraConstant.BOOLEAN_KEY, isComplain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before the base class builds the view; because the matching unregister is in
        // onDestroyView, registration follows the view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering after the base teardown stops this instance from handling picks once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every registered instance, the sale variant included, gets this event. Only the one on the
     * page the host pager shows, item 3, applies it and reloads.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddBuildSuccess event) {
        // The shown building names and the id string used by the query both come from the same
        // list, so the label and the filter stay in step.
        if (mActivity.mPager.getCurrentItem() == 3) {
            this.searchBuildList = event.buildSearchList;
            this.ctvBuilding.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
            this.buildingIds = AgentUtil.formatSearchBuildIds(searchBuildList);
            this.loadData();

        }

    }

    /**
     * A manually entered building replaces the building text; a null or empty building is shown
     * and stored as an empty string.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddManualBuildScuess event) {
        if (mActivity.mPager.getCurrentItem() == 3) {
            this.building = event.building;
            this.ctvBuilding.setText(TextUtils.isEmpty(building) ? "" : building);
            this.buildingName = !TextUtils.isEmpty(building) ? building : "";
            this.loadData();
        }

    }

    /**
     * A picked room number is shown and stored as roomNum; a null room number shows as blank but
     * is stored as null.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.AddRoomNoSuccess event) {
        if (mActivity.mPager.getCurrentItem() == 3) {
            this.searchRoomNo = event.roomNo;
            this.ctvRoom.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);
            this.roomNum = searchRoomNo;
            this.loadData();
        }

    }
}
