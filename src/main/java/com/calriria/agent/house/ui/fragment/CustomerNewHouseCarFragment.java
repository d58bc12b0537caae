/*
 * Shows one customer's new-house cart inside the host cart activity, using a single list fixed to
 * the NEW_HOUSE type, and lets the user delete and tick rows. initData fetches the cart for the
 * customer id from the arguments, clears the list on success, and lets setData fill it, pass it to
 * the activity and build a fresh adapter. deleteCartHouse posts a removal and updates the list,
 * the empty view and the activity's count in place. Four EventBus cart events each reload the list
 * on the main thread, and setShareMode and selectAll act on the adapter built by the last
 * non-empty load.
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
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.SwipeLayoutManager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFCustomerNewHouseCarListAdapter;
import com.calriria.agent.house.ui.activity.QFCustomeHouseCarActivity;
import com.calriria.agent.service.bean.NewHouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNewHouseCarFragment extends Fragment {

    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException; it is used later for toasts, strings, the adapter and the cart
     * callbacks.
     */
    private QFCustomeHouseCarActivity activity;
    /**
     * Inflated once and kept between view recreations; onDestroyView takes it out of its parent so
     * the same view can be returned again.
     */
    private View cacheView;
    private RecyclerView mRecyclerView;
    private QFCustomerNewHouseCarListAdapter adapter;
    private LinearLayout llEmptyData;
    /**
     * The only row list; the activity and the adapter both receive it, and share mode shows it
     * unfiltered.
     */
    public ArrayList<NewHouseListItemDto> newHouseCartList = new ArrayList<>();
    private String customerId;
    /**
     * Holds the last value passed to selectAll; in this class it is only written.
     */
    public boolean checkAll;

    /**
     * Only the customer id goes into the arguments, because this tab's type is always NEW_HOUSE.
     */
    public static CustomerNewHouseCarFragment newInstance(String customerId) {
        CustomerNewHouseCarFragment fragment = new CustomerNewHouseCarFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, customerId);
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
        // Registered in onCreate, again in onCreateView when needed, and unregistered in
        // onDestroyView. Events are missed while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the first inflated view, but each call still reruns setup and reloads
        // the cart.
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
        // Starting a drag closes any open swipe row so its delete button does not stay revealed
        // during the scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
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
            // Touch-down and release coordinates, kept between calls for one gesture.
            public float x1, x2, y1, y2;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = e.getX();
                    y1 = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    x2 = e.getX();
                    y2 = e.getY();
                    // A release under 6 px sideways from the touch-down is a tap left to the row:
                    // down at x=50 and up at x=54 gives 4.
                    if (Math.abs(x1 - x2) < 6) {
                        return false;
                    }
                    // A release more than 60 px away is a swipe, and returning true lets the
                    // RecyclerView take the gesture so the row does not get it as a click. Down at
                    // x=200 and up at x=120 gives 80. Travel from 6 to 60 returns false.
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

    private void initData() {
        // The customer id is read from the arguments again on each load, so event-driven reloads
        // ask for the same customer.
        customerId = getArguments().getString(ExtraConstant.STRING_KEY);
        // The list is cleared on a successful response because setData only appends. Holders of
        // this list keep the earlier rows until then.
        AndroidNetworking.get(UrlConstant.NEW_HOUSE_QUERY_CART_HOUSE)
                .addQueryParameter("privateCustomerId",customerId)
                .addQueryParameter("bizType","NEW_HOUSE")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.PageMode<NewHouseListItemDto>>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.PageMode<NewHouseListItemDto>>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.PageMode<NewHouseListItemDto>> result) {
                        // Only a successful answer with a non-null result replaces the rows. A
                        // failure shows the server's message when it is non-empty, or nothing when
                        // it is empty, and the old rows stay.
                        if (result.isSucceed() && result.result != null) {
                            newHouseCartList.clear();
                            setData(result.result);
                        } else if (!TextUtils.isEmpty(result.message)) {
                            ToastHelper.ToastSht(result.message, activity);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // The string is read from the activity, which stays usable after detach.
                        ToastHelper.ToastSht(activity.getString(R.string.common_server_error), activity);
                    }
                });
    }


    private void setData(CommonModelWrapper.PageMode<NewHouseListItemDto> pageMode) {
        // The rows come from PageMode.data; when it is empty, the empty view is shown, and the
        // activity and adapter are left as they were.
        List<NewHouseListItemDto> newHouseListItems = pageMode.data;
        if (ArrayUtils.isEmpty(newHouseListItems)){
            llEmptyData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            llEmptyData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (!ArrayUtils.isEmpty(newHouseListItems)){
                // Each row is tagged NEW_HOUSE before it is appended, so every row handed to the
                // activity carries that type.
                for (NewHouseListItemDto houseCartListItem : newHouseListItems) {
                    houseCartListItem.shareStatus = "NEW_HOUSE";
                    newHouseCartList.add(houseCartListItem);
                }
            }
            activity.SetNewHouseCarList(newHouseCartList,"NEW_HOUSE");
            // A new adapter is built on every non-empty load. Add ticks go to the activity with
            // NEW_HOUSE, delete taps go to deleteCartHouse, and plain row clicks do nothing.
            adapter = new QFCustomerNewHouseCarListAdapter(activity, R.layout.new_house_item_list_swipe_delete, new QFCustomerNewHouseCarListAdapter.NewHouseItemClickListener() {
                @Override
                public void clickItem(NewHouseListItemDto itemDto) {

                }

                @Override
                public void clickAddHouse(int position,boolean isHouseChecked, NewHouseListItemDto itemDto) {
                    activity.clickAddNewHouse(position,isHouseChecked,itemDto,"NEW_HOUSE");
                }

                @Override
                public void clickDeleteHouse(NewHouseListItemDto itemDto) {
                    deleteCartHouse(itemDto);
                }

            });
            adapter.setmObjects(newHouseCartList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Posts the removal of one row with the fixed NEW_HOUSE type and, on success, updates the
     * local list instead of refetching the cart.
     */
    private void deleteCartHouse(NewHouseListItemDto itemDto) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request is still sent with the fields already
        // put.
        try {
            jsonObject.put("privateCustomerId",customerId);
            jsonObject.put("houseId",itemDto.id);
            jsonObject.put("bizType","NEW_HOUSE");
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
                            // The list keeps no per-row indexes, so removing the row object is the
                            // only list change needed.
                            newHouseCartList.remove(itemDto);
                            // The empty view follows the list, so deleting the last row hides the
                            // list.
                            if (ArrayUtils.isEmpty(newHouseCartList)) {
                                llEmptyData.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                llEmptyData.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            adapter.setmObjects(newHouseCartList);
                            // The activity adjusts its new-house count only after the list and
                            // adapter are updated.
                            activity.deleteNewRefreshCount(itemDto);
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

    @Override
    public void onDestroyView() {
        // The kept view has to leave its old container, because a view with a parent cannot be
        // added to the container the next onCreateView returns it to.
        if (cacheView != null) {
            ((ViewGroup) cacheView.getParent()).removeView(cacheView);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Has no effect before a non-empty load builds the adapter; the same list is shown in both
     * modes, and only the adapter's mode changes.
     */
    public void setShareMode(boolean isShareMode) {
        if (adapter != null) {
            adapter.setShareMode(isShareMode);
            adapter.setmObjects(newHouseCartList);
        }
    }

    /**
     * Ticks or unticks every row in the list, then redraws the whole adapter when there is one.
     */
    public void selectAll(boolean check) {
        checkAll = check;
        if (!ArrayUtils.isEmpty(newHouseCartList)) {
            for (NewHouseListItemDto houseListItemDto : newHouseCartList){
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
        // Closes the row the swipe manager holds as open, then forgets it.
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        SwipeLayoutManager.getInstance().clearCurrentLayout();
    }

    /**
     * Each of the four cart events reloads the list on the main thread, which clears it, refills
     * it and builds a new adapter.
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
