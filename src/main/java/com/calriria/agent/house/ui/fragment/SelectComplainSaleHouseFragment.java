/*
 * Sale-side house picker built on the base list fragment, taking building and room filters from
 * EventBus events. newInstance stores status, complaint item id and complaint flag as the
 * arguments the base reads. Each handler runs only while the activity's pager shows item 0, writes
 * the shared filter fields and label, then calls loadData.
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

public class SelectComplainSaleHouseFragment extends SelectComplainHouseBaseFragment {

    public SelectComplainSaleHouseFragment() {

    }

    /**
     * Keys match those read in the base onCreateView: STRING_KEY for status, STRING_KEY1 for
     * complaint item id, BOOLEAN_KEY for the complaint flag.
     */
    public static SelectComplainSaleHouseFragment newInstance(String houseStatus,String complaintItemId,boolean isComplain) {
        SelectComplainSaleHouseFragment fragment =new SelectComplainSaleHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY,houseStatus);
        bundle.putString(ExtraConstant.STRING_KEY1,complaintItemId);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY,isComplain);
        fragment.setArguments(bundle);
        return fragment;
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering and unregistering are both tied to the view, so a view recreated on the
        // same instance registers it once.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater,container,savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 楼栋选择
     */
    @Subscribe
    public void onEventMainThread(final EventMessage.AddBuildSuccess event) {
        // The page check makes only the sale list take a building event posted while item 0 is
        // current.
        if (mActivity.mPager.getCurrentItem() == 0) {
            searchBuildList = event.buildSearchList;
            ctvBuilding.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
            // Selected building ids go to the buildingIds query value; an earlier manual
            // buildingName stays as it is.
            buildingIds = AgentUtil.formatSearchBuildIds(searchBuildList);
            loadData();

        }
    }

    /**
     * 手动添加楼栋
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(final EventMessage.AddManualBuildScuess event) {
        if (mActivity.mPager.getCurrentItem() == 0) {
            // A null building shows an empty label and sends no buildingName, while building
            // itself stays null.
            building = event.building;
            ctvBuilding.setText(TextUtils.isEmpty(building) ? "" : building);
            buildingName = TextUtils.isEmpty(building) ? "" : building;
            loadData();

        }
    }

    /**
     * 房号选择
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(final EventMessage.AddRoomNoSuccess event) {
        // roomNum follows searchRoomNo, so a null or empty room number drops the room filter from
        // the next request.
        if (mActivity.mPager.getCurrentItem() == 0) {
            searchRoomNo = event.roomNo;
            ctvRoom.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);
            roomNum = searchRoomNo;
            loadData();

        }
    }

}
