/*
 * Shows the logged-in user's private customers as a paged list, reloaded whenever one of three
 * filter menus (intent, star rating, status) changes the shared request form. Each filter popup
 * writes into customerFilter and calls loadData, and the list helper serializes that form for
 * every page it requests. Row taps open a detail screen. Call taps fetch the customer's contacts
 * and then dial directly, dial through the platform, or offer a picker. Lease mode, set by
 * arguments, adds a back button, hides the filter row, loads at once and forwards its arguments.
 * Add-customer and turn-public bus events trigger a delayed reload.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonFilterListPopupView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerFilterForm;
import com.calriria.agent.customer.qenum.CustomerIntentEnum;
import com.calriria.agent.customer.qenum.PrivateStatusEnum;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.activity.QFCustomerDetailActivity;
import com.calriria.agent.customer.ui.adapter.QFCustomerListAdapter;
import com.calriria.agent.customer.widget.CustomerFilterTagPopupView;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.calriria.agent.service.bean.CustomerPrivateModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.ui.widget.CustomerDialPopup;
import com.calriria.agent.service.util.BrokerRoleHelper;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles the three filter menus, the add and search buttons and the lease back
 * button, telling them apart by view id.
 */
public class QFMyPrivateCustomerFragment extends LazyFragment implements View.OnClickListener {

    private View rootView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Built in initView, so loadData and fetchData only work after onCreateView has run.
     */
    QFOkHttpSmartRefreshLayout<CustomerPrivateModel> xListViewHelper;
    /**
     * One mutable request form for the whole fragment. The popups write demandIntention, stars and
     * statuses, and getUpJson overwrites the paging and lease fields on each request, so filters
     * persist across pages and reloads.
     */
    private CustomerFilterForm customerFilter = new CustomerFilterForm();
    /**
     * Indexed by position, so entries must sit in menu-tag order 0, 1, 2. initPopup adds them in
     * that order, and showQFPopDialog, doShowPop and hideView rely on it.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * -1 means no filter popup is open. Otherwise it holds the open menu's tag, set in
     * showSelectMenu and reset in clearSelectedMenu.
     */
    private Integer selectPos = -1;
    private View oneMenu, twoMenu, threeMenu;
    /**
     * Option sources for the three popups, filled in initView before any popup is built from them.
     */
    private List<IDisplay> intentList = new ArrayList<>();
    private List<TagBean> starList = new ArrayList<>();
    private List<TagBean> stateList = new ArrayList<>();
    /**
     * Created lazily by initPopup on the first menu tap and reused afterwards.
     */
    private CommonFilterListPopupView intentView;
    private CustomerFilterTagPopupView starView;
    private CustomerFilterTagPopupView stateView;
    /**
     * Lease-mode settings, read from the fragment arguments by getInitData. They stay false or
     * null when the no-argument factory was used.
     */
    private boolean fromLease = false;
    private String leaseContractPersonId;
    private boolean editPersonPhone;
    private String leaseSignUrl;
    /**
     * Created on the first multi-contact call and reused, with its list replaced each time.
     */
    private CustomerDialPopup dialPopup;

    /**
     * The bundle keys here must match the ones getInitData reads back.
     */
    public static Fragment newInstance(boolean fromLease, String leaseContractPersonId, boolean editPersonPhone, String leaseSignUrl) {
        Fragment fragment = new QFMyPrivateCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLease", fromLease);
        bundle.putBoolean("editPersonPhone", editPersonPhone);
        bundle.putString("leaseContractPersonId", leaseContractPersonId);
        bundle.putString("leaseSignUrl", leaseSignUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments, getInitData leaves every lease field at its default, so the list runs in
     * normal mode.
     */
    public static Fragment newInstance() {
        Fragment fragment = new QFMyPrivateCustomerFragment();
        return fragment;
    }

    /**
     * getInitData must run before initView, because initView branches on fromLease and
     * editPersonPhone. initListener comes last because it uses the rootView that initView assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_my_private_customer_fragment, null);
        getInitData();
        initView(view);
        initListener();
        return view;
    }

    /**
     * A null bundle or a missing key leaves the booleans false and the strings null.
     */
    private void getInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromLease = bundle.getBoolean("fromLease");
            leaseContractPersonId = bundle.getString("leaseContractPersonId");
            editPersonPhone = bundle.getBoolean("editPersonPhone");
            leaseSignUrl = bundle.getString("leaseSignUrl");
        }
    }

    /**
     * Override hook that loads the list through loadData.
     */
    @Override
    public void fetchData() {
       loadData();
    }
    @Override
    protected void onVisible() {
        prepareFetchData(true);
    }
    /**
     * Every filter change, bus event and lease-mode start reaches the list through here. The
     * adapter is reset before setListView, so a new query does not mix with rows from the previous
     * one.
     */
    private void loadData() {
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View parent) {
        rootView = parent.findViewById(R.id.rootView);
        smartRefreshLayout = parent.findViewById(R.id.smart_refresh);
        mRecyclerView = parent.findViewById(R.id.recycler_view);

        // In lease mode the back button is shown and wired to onClick, and the whole filter row is
        // hidden, so no filter popup can be opened.
        if (fromLease) {
            rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnBack).setOnClickListener(this);
            parent.findViewById(R.id.ll_menu).setVisibility(View.GONE);
        }

        // Anonymous subclass that supplies the request body, parse type, divider, layout manager
        // and adapter for the paged list.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerPrivateModel>(getActivity(), UrlConstant.CUSTOMER_LIST, smartRefreshLayout, mRecyclerView,
                parent.findViewById(R.id.ll_content), 1, 20) {
            @Override
            protected String getUpJson() {
                // Paging and the lease person id are copied in fresh on each page request. For
                // example, with stars [5, 3] selected, the JSON carries stars [5,3] plus the
                // helper's current page and page size. Outside lease mode leaseContractPersonId is
                // null, and default Gson leaves null fields out of the output.
                customerFilter.currentPage = page;
                customerFilter.pageSize = minPageSize;
                customerFilter.leaseContractPersonId = leaseContractPersonId;
                return new Gson().toJson(customerFilter);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(getActivity())
                        .drawable(R.drawable.res_divider_trans_10dp)
                        .build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }

            @Override
            public Type getParseType() {
                // Must match the server envelope: a ReturnResult wrapping a page model of
                // CustomerPrivateModel rows.
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // No map parameters are supplied; every filter value travels in the JSON from
                // getUpJson.
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerPrivateModel> genListViewAdapter() {
                // The adapter receives fromLease, so it can render rows differently in lease mode.
                QFCustomerListAdapter adapter = new QFCustomerListAdapter(getActivity().getApplicationContext(),
                        R.layout.customer_item_customer_list, fromLease);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // The customer id always goes under STRING_KEY. In lease mode the lease
                        // arguments are forwarded as well, and the detail screen is started for a
                        // result with request code 123 on the host activity, so that result
                        // arrives at the activity.
                        Intent intent = new Intent(getActivity(), QFCustomerDetailActivity.class);
                        CustomerPrivateModel bean = (CustomerPrivateModel) adapter.getItem(position);
                        intent.putExtra(ExtraConstant.STRING_KEY, bean.id);

                        if (fromLease) {
                            intent.putExtra("fromLease", fromLease);
                            intent.putExtra("leaseContractPersonId", leaseContractPersonId);
                            intent.putExtra("leaseSignUrl", leaseSignUrl);
                            getActivity().startActivityForResult(intent, 123);
                        } else {
                            getActivity().startActivity(intent);
                        }
                    }
                });
                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // Only the call and house-car children react. A call looks up the
                        // customer's contacts. House-car records a share statistic before routing
                        // with the customer id. Taps on other child ids do nothing.
                        CustomerPrivateModel bean = (CustomerPrivateModel) adapter.getItem(position);
                            if (view.getId() == R.id.tv_call) {
                                requestCustomer(bean.id);
                            } else if (view.getId() == R.id.tv_house_car) {
                                ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_ENTRANCE.name(), HouseShareNewTypeEnum.SHORT_LINK.name());
                                ARouter.getInstance().build("/house/houseCar")
                                        .withString(ExtraConstant.STRING_KEY, bean.id)
                                        .navigation();
                            }
                    }
                });
                return adapter;
            }
        };
        // Each menu's tag, 0 to 2, is its index into popupViews and the value stored in selectPos.
        oneMenu = parent.findViewById(R.id.rl_one);
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        ((TextView) parent.findViewById(R.id.tv_one)).setText("客户意向");

        twoMenu = parent.findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        ((TextView) parent.findViewById(R.id.tv_two)).setText("星级");

        threeMenu = parent.findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        ((TextView) parent.findViewById(R.id.tv_three)).setText("客户状态");

        // Only three filters exist, so the fourth menu slot is hidden.
        parent.findViewById(R.id.rl_four).setVisibility(View.GONE);

        //添加筛选条件
        intentList.add(CustomerIntentEnum.UNLIMIT);
        intentList.add(CustomerIntentEnum.BUY);
        intentList.add(CustomerIntentEnum.RENT);

        // Star tags carry Integer values 5 down to 1, and the star popup casts each selected value
        // to Integer. State tags below carry enum names as Strings for the String cast in the
        // state popup. Changing a value's type here would throw a ClassCastException there.
        starList.add(CommonComponentUtils.createColorListTag("五星", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, 5));
        starList.add(CommonComponentUtils.createColorListTag("四星", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, 4));
        starList.add(CommonComponentUtils.createColorListTag("三星", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, 3));
        starList.add(CommonComponentUtils.createColorListTag("二星", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, 2));
        starList.add(CommonComponentUtils.createColorListTag("一星", 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, 1));

        stateList.add(CommonComponentUtils.createColorListTag(PrivateStatusEnum.VALID.getDisplayName(), 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, PrivateStatusEnum.VALID.name()));
        stateList.add(CommonComponentUtils.createColorListTag(PrivateStatusEnum.INVALID.getDisplayName(), 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, PrivateStatusEnum.INVALID.name()));
        stateList.add(CommonComponentUtils.createColorListTag(PrivateStatusEnum.TRADED.getDisplayName(), 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, PrivateStatusEnum.TRADED.name()));
        stateList.add(CommonComponentUtils.createColorListTag(PrivateStatusEnum.TRADED_PLATFORM.getDisplayName(), 12, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag, PrivateStatusEnum.TRADED_PLATFORM.name()));

        // && binds tighter than ||, so the add button is hidden when the user is a manager, or
        // when the user is neither outreach nor case and lacks the private-add role. Example: a
        // non-manager for whom isOutReachOrCase is true sees the button even without the role.
        if (!ServiceComponentUtil.isOutReachOrCase(ServiceComponentUtil.getLoginUser()) && BrokerRoleHelper.getInstance().getRoleByKey1(BrokerRoleHelper.BrokerRoleEnum.AGENT_CUSTOMER_PRIVATE_ADD) == null || ServiceComponentUtil.isManager()) {
            rootView.findViewById(R.id.btn_add_customer).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.btn_add_customer).setVisibility(View.VISIBLE);
        }
        // Lease mode loads immediately instead of waiting for the lazy fetch. The add button is
        // also hidden when a lease person id is given and it differs from the logged-in user's id.
        if (fromLease) {
            loadData();
            if (!TextUtils.isEmpty(leaseContractPersonId) && !ServiceComponentUtil.getLoginUserId().equals(leaseContractPersonId)) {
                rootView.findViewById(R.id.btn_add_customer).setVisibility(View.GONE);
            }
        }
        // Non-cancelable dialog with a single confirm button, asking the user to pick the private
        // customer again. Confirm only dismisses it, and the cancel button is hidden.
        if (editPersonPhone) {
            EasyDialog dialog = new EasyDialog.Builder(getContext())
                    .view(R.layout.res_single_center_confirm)
                    .setCancelable(false)
                    .cancelTouchout(false)
                    .build();
            TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
            tvContent.setText("请重选私客");
            dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
            TextView tvConfirm = (TextView) dialog.findView(R.id.tv_confirm);
            tvConfirm.setText("确定");
            dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * GET with the private customer id as query parameter. On success, one contact is dialed at
     * once, several open the picker, and a null or empty list does nothing. A failed result shows
     * its error.
     */
    private void requestCustomer(String privateId) {
        AndroidNetworking.get(UrlConstant.GET_CONTACT_BY_PRIVATEID_DIAL)
                .addQueryParameter("id", privateId)
                .build()
                .getAsParsed(
                        new TypeToken<ReturnResult<List<ContactPrivateDialDto>>>() {
                        },
                        new ParsedRequestListener<ReturnResult<List<ContactPrivateDialDto>>>() {
                            @Override
                            public void onResponse(ReturnResult<List<ContactPrivateDialDto>> result) {
                                if (result.isSucceed()) {
                                    //多个客户提示选择
                                    if (result.result != null && result.result.size() > 0) {
                                        if (result.result.size() == 1) {//直接拨打客户电话
                                            doCallCustomer(result.result.get(0));
                                        } else { //选择客户
                                            showContactPopup(result.result);
                                        }
                                    }
                                } else {
                                    result.showError();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        });
    }

    private void doCallCustomer(ContactPrivateDialDto bean) {
        // TextUtils.equals tolerates null, so a missing or unknown dialType simply does nothing.
        // DIRECT dials realPhone, and SYSTEM routes through platform dialing with the contact and
        // private ids.
        if (TextUtils.equals(bean.dialType,"DIRECT")){
            DialPlatformHelper.callPhone(getActivity(), bean.realPhone, null);
        }else if (TextUtils.equals(bean.dialType,"SYSTEM")){
            //平台虚拟拨号
            doCallPlatform(bean.id,bean.privateId);
        }
    }

    private void doCallPlatform(String contactId,String privateId) {
        // Request map: targetId is the contact id, callModuleEnum names this module and businessId
        // is the private customer id. The same map is passed on to gotoDial after a successful
        // connect.
        Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", contactId);//联系人ID
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_PRIVATE_CUSTOMER.name());
        jsonParms.put("businessId", privateId);//私客ID
        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.CustomerDetail, jsonParms, new DialPlatformHelper.DialListener() {
            @Override
            public void sucess(Object extra) {
                // The connect result's extra is cast to String and handed to the dial screen with
                // the same dial type used for the connect.
                DialPlatformHelper.gotoDial(getActivity(), jsonParms, DialPlatformHelper.DialTypeEnum.CustomerDetail, (String) extra);
            }
            @Override
            public void onError(String error) {
                ToastHelper.ToastSht(error, getActivity().getApplicationContext());
            }

            @Override
            public void dialPhone(String phone) {
                DialPlatformHelper.callPhone(getActivity(), phone, null);
            }

            // The id argument is not used; like dialPhone, this path just dials the given number.
            @Override
            public void beelinePhone(String id, String phone) {
                DialPlatformHelper.callPhone(getActivity(), phone, null);
            }
        });
    }

    private void showContactPopup(List<ContactPrivateDialDto> list) {
        // The select listener feeds back into doCallCustomer, so a picked contact follows the same
        // DIRECT or SYSTEM branching as a single result.
        if (dialPopup == null) {
            dialPopup = CustomerDialPopup.create(getActivity())
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CustomerDialPopup.OnSelectListener() {
                        @Override
                        public void onSelect(ContactPrivateDialDto value) {
                            doCallCustomer(value);
                        }
                    })
                    .apply();
        }
        // The list is replaced on every call, and the popup is shown anchored to the bottom of the
        // list container.
        dialPopup.setDataList(list);
        dialPopup.showAtLocation(rootView.findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }



    /**
     * Must follow initView, because rootView is only assigned there.
     */
    private void initListener() {
        rootView.findViewById(R.id.btn_add_customer).setOnClickListener(this);
        rootView.findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * Builds each popup once. The view passed on the first call is the anchor for all three,
     * because later calls skip construction. onShow and onDismiss keep each menu's selected state
     * and selectPos in step with its popup.
     */
    private void initPopup(View view) {
        if (intentView == null) {
            intentView = new CommonFilterListPopupView(getActivity()).setData(intentList)
                    .setOnSelectListener(new CommonFilterListPopupView.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            CustomerIntentEnum typeEnum = (CustomerIntentEnum) value;
                            // UNLIMIT clears the intent filter to null, so it drops out of the
                            // JSON. Any other choice sends the enum name, such as BUY.
                            customerFilter.demandIntention = typeEnum != CustomerIntentEnum.UNLIMIT? typeEnum.name() : null;
                            loadData();
                        }
                    });
            new XPopup.Builder(getContext())
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(oneMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(oneMenu);
                        }
                    })
                    .asCustom(intentView);
            popupViews.add(intentView);
        }
        if (starView == null) {
            starView = new CustomerFilterTagPopupView(getActivity()).setData(starList)
                    .setOnSelectListener(new CustomerFilterTagPopupView.OnSelectListener() {
                        @Override
                        public void onSelect(List<TagBean> tagBeanList) {
                            // This local list shadows the starList field. Selecting the five- and
                            // three-star tags yields [5, 3], in the order the popup reports them.
                            // A null or empty selection yields an empty list.
                            List<Integer> starList = new ArrayList<>();
                            if (tagBeanList != null && tagBeanList.size() > 0) {
                                starList = new ArrayList<>(tagBeanList.size());
                                for (TagBean bean : tagBeanList) {
                                    starList.add((Integer) bean.value);
                                }
                            }
                            customerFilter.stars = starList;
                            loadData();
                        }
                        public void noSelect() {
                            // Clearing sends an empty list rather than null, so the stars key
                            // stays in the request body.
                            customerFilter.stars = new ArrayList<Integer>();
                            loadData();
                        }
                    });
            new XPopup.Builder(getContext())
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(twoMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(twoMenu);
                        }
                    })
                    .asCustom(starView);
            popupViews.add(starView);
        }
        if (stateView == null) {
            stateView = new CustomerFilterTagPopupView(getActivity()).setData(stateList)
                    .setOnSelectListener(new CustomerFilterTagPopupView.OnSelectListener() {
                        @Override
                        public void onSelect(List<TagBean> tagBeanList) {
                            // Collects the selected status enum names, for example [VALID,
                            // TRADED]. A null or empty selection yields an empty list.
                            List<String> dataList = new ArrayList<>();
                            if (tagBeanList != null && tagBeanList.size() > 0) {
                                dataList = new ArrayList<>(tagBeanList.size());
                                for (TagBean bean : tagBeanList) {
                                    dataList.add((String) bean.value);
                                }
                            }
                            customerFilter.statuses = dataList;
                            loadData();
                        }

                        public void noSelect() {
                            // Clearing sends an empty statuses list and reloads, like clearing the
                            // star filter.
                            customerFilter.statuses = new ArrayList<String>();
                            loadData();
                        }
                    });
            new XPopup.Builder(getContext())
                    .atView(view)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(threeMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(threeMenu);
                        }
                    })
                    .asCustom(stateView);
            popupViews.add(stateView);
        }
    }

    /**
     * When a different popup is open, it is dismissed first and the new one is shown only in the
     * dismiss callback, so two never overlap. Example: intent open (selectPos 0), tap star: popup
     * 0 dismisses, its onDismiss resets selectPos to -1, then popup 1 shows. Tapping star again
     * finds twoMenu selected and dismisses it.
     */
    private void showQFPopDialog(final View menuView, final int position) {
        initPopup(menuView);
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), position);
        }
    }

    /**
     * Shows or dismisses by popupViews index, which equals the menu tag.
     */
    private void doShowPop(boolean show, int position) {
        if (show) {
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }

    /**
     * Runs from a popup's onDismiss, clearing the menu highlight, calling hideView on the matching
     * popup and marking no popup open.
     */
    private void clearSelectedMenu(View menu) {
        if (menu != null) {
            menu.setSelected(false);
            hideView((int) (menu.getTag()));
            selectPos = -1;
        }
    }

    /**
     * Runs from a popup's onShow. The selected state it sets is what the next tap on this menu
     * reads to toggle the popup closed.
     */
    private void showSelectMenu(View menu) {
        if (menu != null) {
            menu.setSelected(true);
            selectPos = (int) menu.getTag();
        }
    }

    /**
     * Only popups implementing ViewBaseAction get hide(); other popups are left as they are.
     */
    private void hideView(Integer position) {
        BasePopupView popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_one) {
            showQFPopDialog(v, 0);
        } else if (v.getId() == R.id.rl_two) {
            showQFPopDialog(v, 1);
        } else if (v.getId() == R.id.rl_three) {
            showQFPopDialog(v, 2);
        } else if (v.getId() == R.id.btn_add_customer) {
            // Opens the customer entry screen in add mode.
            ARouter.getInstance().build("/customer/entryCus")
                    .withString(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                    .navigation()
            ;
        } else if (v.getId() == R.id.btn_search) {
            // Search forwards the lease arguments and starts with request code 123 on the host
            // activity, the same code used for opening the detail screen.
            ARouter.getInstance().build("/search/customer")
                    .withBoolean("fromLease", fromLease).withString("leaseContractPersonId", leaseContractPersonId)
                    .navigation(getActivity(), 123);
        } else if (v.getId() == R.id.btnBack) {
            // The back button is only shown in lease mode, and it finishes the host activity.
            getActivity().finish();
        }
    }
    /**
     * Runs on the main thread, so the Handler binds to the main looper. The list reloads two
     * seconds after a customer is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddCustomerSuccess event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 2 * 1000);
    }
    /**
     * Same two-second delayed reload after a customer is turned public.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.TurnPublicSuccess event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 2 * 1000);
    }

    /**
     * No result handling here; the call only delegates to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registration here pairs with unregistration in onDestroy, which keeps both onMessageEvent
     * subscribers live for the whole fragment lifetime, across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
