/*
 * Rent-side house picker that reuses the base list and adds the building and room filters
 * delivered by EventBus. The factory packs status, the second string and the complaint flag into
 * arguments, and the view lifecycle drives registration. Each handler acts only while the
 * activity's pager shows item 1, updates the shared filter fields and label, then reloads the
 * list.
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

public class SelectComplainRentHouseFragment extends SelectComplainHouseBaseFragment {



    public SelectComplainRentHouseFragment() {
    }

    /**
     * The second parameter is stored under STRING_KEY1, which the base reads into complaintItemId
     * and sends in complaint mode.
     */
    public static SelectComplainRentHouseFragment newInstance(String houseStatus,String type,boolean isComplain) {
        SelectComplainRentHouseFragment fragment = new SelectComplainRentHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY,houseStatus);
        bundle.putString(ExtraConstant.STRING_KEY1,type);
        bundle.putBoolean(ExtraConstant.BOOLEAN_KEY,isComplain);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It registers in onCreateView and unregisters in onDestroyView, so it is registered
        // once while it has a view, also when the view is recreated.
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
        // Building events reach every registered picker, so this check keeps another page's
        // selection from changing this list.
        if (mActivity.mPager.getCurrentItem() == 1) {
            searchBuildList = event.buildSearchList;
            ctvBuilding.setText(AgentUtil.formatSearchBuildNames(searchBuildList));
            // The ids become the buildingIds query value; buildingName from manual entry is left
            // as it was, so both can be sent.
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
        if (mActivity.mPager.getCurrentItem() == 1) {
            // building keeps the raw value, while the label and buildingName turn null into the
            // empty string.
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

        if (mActivity.mPager.getCurrentItem() == 1) {
            // If roomNo is null, roomNum becomes null too, and generateParams omits it just as it
            // omits an empty value.
            searchRoomNo = event.roomNo;
            ctvRoom.setText(TextUtils.isEmpty(searchRoomNo) ? "" : searchRoomNo);
            roomNum = searchRoomNo;
            loadData();

        }


    }

}
