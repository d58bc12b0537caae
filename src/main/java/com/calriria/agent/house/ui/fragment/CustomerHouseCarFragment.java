/*
 * Shows one customer's cart of houses for a single business type inside the host cart activity,
 * and lets the user delete rows, tick rows and switch into a share mode. initData fetches the cart
 * using the customer id and type from the fragment arguments. setData splits the answer into valid
 * and invalid rows, hands the combined list to the activity and builds a fresh adapter.
 * deleteCartHouse posts a removal and patches the lists in place, without a reload. The two public
 * lists, checkAll and the adapter are shared state that setShareMode and selectAll read and change
 * after a load, and four EventBus cart events each trigger a full reload on the main thread.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.SwipeLayoutManager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFCustomerHouseCarListAdapter;
import com.calriria.agent.house.bean.HouseCartPageMode;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.activity.QFCustomeHouseCarActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerHouseCarFragment extends Fragment {

    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException; it is used afterwards for toasts, strings, the adapter and the cart
     * callbacks.
     */
    private QFCustomeHouseCarActivity activity;
    /**
     * Inflated once and kept while the view is destroyed and recreated; onDestroyView detaches it
     * from its parent so onCreateView can return the same view to a new container.
     */
    private View cacheView;
    private RecyclerView mRecyclerView;
    private QFCustomerHouseCarListAdapter adapter;
    private LinearLayout llEmptyData;
    /**
     * Holds only rows from the answer's validList; while share mode is on, the adapter shows this
     * list instead of the full one.
     */
    public ArrayList<HouseListItemDto> validHouseCartList = new ArrayList<>();
    /**
     * Valid rows first, then invalid rows, each in answer order; the activity receives this list,
     * and the adapter shows it outside share mode.
     */
    public ArrayList<HouseListItemDto> totalHouseCartList = new ArrayList<>();
    private String customerId;
    private String houseStatus;
    /**
     * Holds the last value passed to selectAll; in this class it is only written.
     */
    public boolean checkAll;

    /**
     * Stores the customer id under STRING_KEY and the business type under STRING_KEY1; initData
     * reads both back before every request.
     */
    public static CustomerHouseCarFragment newInstance(String customerId, String houseStatus) {
        CustomerHouseCarFragment fragment = new CustomerHouseCarFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, customerId);
        args.putString(ExtraConstant.STRING_KEY1, houseStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (QFCustomeHouseCarActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate but unregistered in onDestroyView. After the view is destroyed
        // the fragment stops receiving cart events, and onCreateView registers it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call, so later calls keep the same list and empty
        // view, but every call still reruns setup and reloads the cart.
        if (cacheView == null) {
            cacheView = inflater.inflate(R.layout.house_customer_house_car, container, false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(cacheView);
        initData();
        initListener();
        return cacheView;
    }

    private void initListener() {
        // Each drag start closes the open swipe row, so a revealed delete button does not stay
        // open while the list scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    //滚动时关闭侧滑布局
                    closeSwipLayout();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void initView(View convertView) {
        llEmptyData = convertView.findViewById(R.id.ll_empty_data);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Touch-down and release coordinates, kept between calls for the same gesture.
            public float x1, x2, y1, y2;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The down position is recorded here and compared with the release position below
                // to tell a tap from a sideways swipe.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = e.getX();
                    y1 = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    x2 = e.getX();
                    y2 = e.getY();
                    // Horizontal travel under 6 px counts as a tap and is left to the row: down at
                    // x=100 and up at x=103 gives 3, so the row gets its click.
                    if (Math.abs(x1 - x2) < 6) {
                        return false;
                    }
                    // Travel over 60 px counts as a swipe, and returning true lets the
                    // RecyclerView take the gesture so the row does not get the release as a
                    // click. Down at x=100 and up at x=30 gives 70. Travel from 6 to 60 falls
                    // through to false.
                    if (Math.abs(x1 - x2) > 60) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /** Loads this tab's cart; setData refills the lists from the answer. */
    private void initData() {
        // The arguments are read again on every load, so a reload started by an event uses the
        // same customer and type as the first load.
        customerId = getArguments().getString(ExtraConstant.STRING_KEY);
        houseStatus = getArguments().getString(ExtraConstant.STRING_KEY1);
        AndroidNetworking.get(UrlConstant.QUERY_HOUSE_CART)
                .addQueryParameter("privateCustomerId",customerId)
                .addQueryParameter("bizType",houseStatus)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseCartPageMode>>() {
                }, new ParsedRequestListener<ReturnResult<HouseCartPageMode>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseCartPageMode> result) {
                        // Only a successful answer with a non-null result replaces the rows;
                        // otherwise the server's message is shown when it is non-empty, nothing is
                        // shown when it is empty, and the old rows stay.
                        if (result.isSucceed() && result.result != null) {
                            setData(result.result);
                        } else if (!TextUtils.isEmpty(result.message)) {
                            ToastHelper.ToastSht(result.message, activity);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // The string is read from the host activity, so a response that arrives
                        // after detach does not throw here.
                        ToastHelper.ToastSht(activity.getString(R.string.common_server_error), activity);
                    }
                });
    }


    private void setData(HouseCartPageMode houseCartPageMode) {
        // Emptied as each answer arrives, not as its load is sent: with two loads under way (a cart
        // event during the first), both answers would otherwise add their rows to the same lists.
        validHouseCartList.clear();
        totalHouseCartList.clear();
        // The empty view replaces the list only when both answer lists are empty; in that case the
        // activity and the adapter are left as they were.
        if (ArrayUtils.isEmpty(houseCartPageMode.validList) && ArrayUtils.isEmpty(houseCartPageMode.inValidList)){
            llEmptyData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            llEmptyData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (!ArrayUtils.isEmpty(houseCartPageMode.validList)){
                // Valid rows are marked inValid false with index -1 and are added to both lists.
                for (HouseListItemDto houseCartListItem : houseCartPageMode.validList) {
                    houseCartListItem.inValid = false;
                    houseCartListItem.inValidIndex = -1;
                    houseCartListItem.shareStatus = houseStatus;
                    validHouseCartList.add(houseCartListItem);
                    totalHouseCartList.add(houseCartListItem);
                }
            }
            if (!ArrayUtils.isEmpty(houseCartPageMode.inValidList)){
                // Invalid rows are numbered by their position in inValidList and go only into the
                // full list, after all valid rows. With 2 valid and 3 invalid rows, the full list
                // holds 5 entries, and the invalid ones carry indexes 0, 1, 2 at positions 2, 3,
                // 4.
                for (int i = 0; i < houseCartPageMode.inValidList.size(); i++){
                    HouseListItemDto houseCartListItem = houseCartPageMode.inValidList.get(i);
                    houseCartListItem.inValid = true;
                    houseCartListItem.inValidIndex = i;
                    houseCartListItem.shareStatus = houseStatus;
                    totalHouseCartList.add(houseCartListItem);
                }
            }
            // The activity is given the full list together with this tab's type before the adapter
            // is built.
            activity.SetHouseCarList(totalHouseCartList,houseStatus);
            // A new adapter is made on every non-empty load. Add ticks go to the activity with
            // this tab's type, delete taps go to deleteCartHouse, and plain row clicks do nothing.
            adapter = new QFCustomerHouseCarListAdapter(activity, R.layout.house_item_list_swipe_delete, HouseListTypeEnum.VALID, houseStatus,true, new QFCustomerHouseCarListAdapter.HouseItemClickListener() {
                @Override
                public void clickItem(HouseListItemDto itemDto) {

                }

                @Override
                public void clickAddHouse(int position,boolean isHouseChecked, HouseListItemDto itemDto) {
                    activity.clickAddHouse(position,isHouseChecked,itemDto,houseStatus);
                }

                @Override
                public void clickDeleteHouse(HouseListItemDto itemDto) {
                    deleteCartHouse(itemDto);
                }

            });
            // The adapter starts on the full list; setShareMode can later swap in the valid list.
            adapter.setmObjects(totalHouseCartList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Posts the removal of one row for this customer and type, and on success updates the lists,
     * the empty view, the adapter and the activity's count without refetching the cart.
     */
    private void deleteCartHouse(HouseListItemDto itemDto) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request is still sent with the fields that were
        // put before it.
        try {
            jsonObject.put("privateCustomerId",customerId);
            jsonObject.put("houseId",itemDto.id);
            jsonObject.put("bizType",houseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.DELETE_CART_HOUSE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            // The same row object is removed from both lists; an invalid row was
                            // never added to the valid list, so for it only the full list changes.
                            validHouseCartList.remove(itemDto);
                            totalHouseCartList.remove(itemDto);
                            // Only deleting an invalid row can leave a gap in the invalid
                            // numbering, so the indexes are rebuilt only in that case.
                            if (itemDto.inValid) {
                                refreshInvalidIndex(itemDto);
                            }
                            // The empty view follows the full list, so deleting the last row swaps
                            // the list for the empty view.
                            if (ArrayUtils.isEmpty(totalHouseCartList)) {
                                llEmptyData.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                llEmptyData.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            adapter.setmObjects(totalHouseCartList);
                            // The activity hears of the deletion only after the local lists and
                            // the adapter are updated.
                            activity.deleteRefreshCount(houseStatus,itemDto);
                        } else if (!TextUtils.isEmpty(result.message)) {
                            ToastHelper.ToastSht(result.message, activity);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(activity.getString(R.string.common_server_error), activity);
                    }
                });
    }
    
    /**
     * Renumbers the invalid rows left in the full list from 0 in list order and skips valid rows:
     * invalid rows numbered 0, 1, 2 become 0, 1 after the middle one is deleted.
     */
    private void refreshInvalidIndex(HouseListItemDto itemDto) {
        if (!ArrayUtils.isEmpty(totalHouseCartList)) {
            int index = 0;
            for (int i = 0; i < totalHouseCartList.size(); i++){
                HouseListItemDto houseListItemDto = totalHouseCartList.get(i);
                if (houseListItemDto.inValid){
                    houseListItemDto.inValidIndex = index;
                    index++;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The kept view must leave its old container because a view that still has a parent cannot
        // be added to the container the next onCreateView returns it to.
        if (cacheView != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Does nothing until a non-empty load has built the adapter; share mode shows only valid rows,
     * and leaving it shows the full list again.
     */
    public void setShareMode(boolean isShareMode) {
        if (adapter != null) {
            adapter.setShareMode(isShareMode);
            adapter.setmObjects(isShareMode?validHouseCartList:totalHouseCartList);
        }
    }

    /**
     * Ticks or unticks every row in the full list, invalid rows included, then redraws the whole
     * adapter when there is one.
     */
    public void selectAll(boolean check) {
        checkAll = check;
        if (!ArrayUtils.isEmpty(totalHouseCartList)) {
            for (HouseListItemDto houseListItemDto : totalHouseCartList){
                if (check) {
                    houseListItemDto.isChecked = true;
                } else {
                    houseListItemDto.isChecked = false;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭侧滑布局
     */
    public void closeSwipLayout(){
        // The swipe manager, reached through getInstance, first closes the row it holds as open
        // and then forgets it.
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        SwipeLayoutManager.getInstance().clearCurrentLayout();
    }

    /**
     * Each of the four cart events reloads this tab on the main thread, which rebuilds both lists
     * and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddHouseCarEvent events){
        initData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.DeleteHouseCarEvent events){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddToHouseCarEvent events){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DeleteFromHouseCarEvent events){
        initData();
    }
}
