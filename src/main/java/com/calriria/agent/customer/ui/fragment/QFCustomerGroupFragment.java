/*
 * Shows a paged, searchable list of clues in the WAITTURNED state, optionally filtered by customer
 * source, and sends row actions to calling, conversion and reassignment screens. The anonymous
 * list helper built in initView reads the fragment's customerSource field and the search box each
 * time it builds request parameters. Every reload goes through loadData. A popup shows the source
 * choices fetched by getEnumList; picking one writes customerSource and reloads. Search typing is
 * debounced through a Handler, EventBus events trigger reloads, and each parsed page posts a
 * red-point event saying whether any records exist.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.model.NameValueBean;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.widget.CommonChoiceOneDialogFragment;
import com.calriria.agent.common.widget.CommonFilterListPopupView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerGroupItemBean;
import com.calriria.agent.customer.bean.CustomerGroupSourceBean;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.ui.adapter.QFCustomerGroupListAdapter;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QFCustomerGroupFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Created in initView, so loadData and the debounce runnable depend on onCreateView having
     * already run.
     */
    QFOkHttpSmartRefreshLayout<CustomerGroupItemBean> xListViewHelper;
    private RecyclerView mRecyclerView;
    private View rootView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText edtKey;

    /**
     * Holds one popup per filter menu, indexed by that menu view's Integer tag; only the source
     * popup is added, at index 0, so the tag and the list index must stay equal.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();   //popupView

    /**
     * Holds the tag of the menu whose popup is showing, or -1 when none is; showSelectMenu sets it
     * and clearSelectedMenu resets it.
     */
    private Integer selectPos = -1;  //选中哪一个菜单
    private View oneMenu;
    private CommonFilterListPopupView intentView;
    /**
     * Source choices for the popup, filled by getEnumList's response; stays empty until that
     * response succeeds with a non-empty list.
     */
    private ArrayList<IDisplay> intentList = new ArrayList<>();
    /**
     * Always sent as the customerSource parameter, so an empty value is sent until a source is
     * picked.
     */
    private String customerSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the subscriber methods below receive events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static Fragment newInstance() {
        Fragment fragment = new QFCustomerGroupFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View root = inflater.inflate(R.layout.customer_group_customer_fragment, null);
        // initView must come before initListener, since initListener uses the rootView and edtKey
        // fields that initView assigns.
        getInitData();
        initView(root);
        initListener();
        return root;
    }


    private void getInitData() {
    }


    @Override
    public void fetchData() {
        // Lazy-load hook that performs the actual load through the same path used by filters and
        // search.
        loadData();
    }

    @Override
    protected void onVisible() {
        // Hands visibility back to LazyFragment, which decides whether fetchData runs.
        prepareFetchData(true);
    }

    private void loadData() {
        // Empties the adapter before the helper issues a new request, so a new filter or keyword
        // does not mix with the old rows.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View contentView) {
        rootView = contentView.findViewById(R.id.rootView);
        smartRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        edtKey = (EditText) contentView.findViewById(R.id.edtKey);
        // Subclass of the list helper; the helper calls these overrides to build the request, the
        // adapter and the layout, and to handle each parsed response.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerGroupItemBean>(getActivity(), UrlConstant.QUERY_INTENTIONAL_CLUE_PAGE, smartRefreshLayout, mRecyclerView, contentView.findViewById(R.id.ll_content), 1, 20) {

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(QFCustomerGroupFragment.this.getActivity()).
                        drawable(R.drawable.res_divider_trans_10dp).build();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCustomerGroupFragment.this.getActivity());
            }

            @Override
            public Type getParseType() {
                // A TypeToken keeps the generic arguments that Java erases, so Gson can parse the
                // nested page type; onParseComplete casts the result to this same type.
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // page and minPageSize are helper fields, so paging state comes from the helper
                // rather than the fragment.
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                // The state is fixed, and customerSource is always sent, so an empty box gives
                // four parameters. Typing "abc" adds a fifth, keyword=abc.
                params.put("clueState", "WAITTURNED"); //筛选维度

                params.put("customerSource", QFCustomerGroupFragment.this.customerSource); //来源
                if (!TextUtils.isEmpty(edtKey.getText().toString())) {
                    params.put("keyword", edtKey.getText().toString());
                }
                return params;
            }


            @Override
            public RecyclerViewBaseAdapter<CustomerGroupItemBean> genListViewAdapter() {

                // Uses the application context, so the adapter does not hold the activity.
                QFCustomerGroupListAdapter adapter = new QFCustomerGroupListAdapter(getActivity().getApplicationContext(), R.layout.customer_item_customer_group_list);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        // A row tap opens the customer detail screen, passing only the clue id.
                        CustomerGroupItemBean itemBean = (CustomerGroupItemBean) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", itemBean.id);
                        RNSystemUtil.gotoXPTRN(RNTargetEnum.CustomerDetail.name(), bundle);
                    }
                });

                adapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        CustomerGroupItemBean itemBean = (CustomerGroupItemBean) adapter.getItem(position);
                        // Child clicks are told apart by the clicked view's id; an id matching
                        // none of the three branches does nothing.
                        if (view.getId() == R.id.tv_call) {   //电话
                            showCallPhone(itemBean.cellphoneNumber, itemBean.fixedLine);
                        } else if (view.getId() == R.id.tv_transferPrivate) {  //转私
                            // Opens the entry screen in ADD mode with this clue's id and the fixed
                            // source GROUP_ALLOT, so the new customer is created from the clue.
                            ARouter.getInstance().build("/customer/entryCus").withString(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                                    .withString("clueId", itemBean.id).withString("source", "GROUP_ALLOT")
                                    .withBoolean(ExtraConstant.BOOLEAN_KEY, false).navigation();
                        } else if (view.getId() == R.id.tv_shuntCustomer) {  //分流
                            // Opens the assignment screen with the clue's id and customer name.
                            Bundle bundle = new Bundle();
                            bundle.putString("customerName", itemBean.customerName);
                            bundle.putString("id", itemBean.id);
                            RNSystemUtil.gotoXPTRN(RNTargetEnum.CustomerAssignment.name(), bundle);
                        }
                    }
                });
                return adapter;
            }


            @Override
            protected void onParseComplete(ReturnResult data) {
                // The base handling runs first, before the result is inspected here.
                super.onParseComplete(data);
                // This is an unchecked cast that relies on getParseType. A null page or a
                // recordCount of 0 posts false, and e.g. recordCount 3 posts true.
                CommonModelWrapper.ItemPageMode<CustomerGroupItemBean> itemPageMode = ((CommonModelWrapper.ItemPageMode<CustomerGroupItemBean>) (data.result));
                EventBus.getDefault().post(new EventMessage.GroupCustomerRedPoint((itemPageMode != null && itemPageMode.recordCount > 0)));
            }

        };
        oneMenu = contentView.findViewById(R.id.rlSource);
        // Tag 0 is both the index into popupViews and the value stored in selectPos.
        oneMenu.setTag(Integer.valueOf(0));
        oneMenu.setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.tvSource)).setText("来源");
        // With no logged-in user, or a position other than AGENT or STOREMANAGER, the record row
        // keeps the visibility set by the layout.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (loginUser != null) {
            if (PositionFlagEnum.AGENT.name().equals(loginUser.positionFlag)) {
                rootView.findViewById(R.id.llyRecord).setVisibility(View.GONE);
            } else if (PositionFlagEnum.STOREMANAGER.name().equals(loginUser.positionFlag)) {
                rootView.findViewById(R.id.llyRecord).setVisibility(View.VISIBLE);
            }
        }
        // Source choices are requested once per view creation; the popup may be built before the
        // response arrives.
        getEnumList();
    }

    /**
     * Lists each non-empty number as a choice whose id and name are both the number. If both are
     * empty the dialog gets an empty list; if both are equal, it gets two identical entries.
     */
    private void showCallPhone(String cellphoneNumber, String tel) {
        ArrayList<IDisplay> callList = new ArrayList<>();
        if(!TextUtils.isEmpty(cellphoneNumber)){
            callList.add(new IdNameBean(cellphoneNumber, cellphoneNumber));
        }
        if(!TextUtils.isEmpty(tel)){
            callList.add(new IdNameBean(tel, tel));
        }

        CommonChoiceOneDialogFragment.newInstance(callList).setOnDialogCompleteLinstner(new CommonChoiceOneDialogFragment.OnDialogCompleteLinstner() {
            @Override
            public void OnDialogComplete(IDisplay idValue) {
                // Dials the chosen entry's display name, which is the phone number itself.
                DialPlatformHelper.callPhone(getActivity(), idValue.getDisplayName(), null);
            }
        }).show(getChildFragmentManager(), "tag");
    }

    private void getEnumList() {
        List<String> enumNames = new ArrayList<>();
        // Asks the server for enumerations by name; the response bean has a field of the same name
        // holding that enumeration's values.
        enumNames.add("IntentionalSourceEnum");
        AndroidNetworking.post(UrlConstant.CUSTOMER_GROUP_ENUM_LIST)
                .addApplicationJsonBody(enumNames).build()
                .getAsParsed(new TypeToken<ReturnResult<CustomerGroupSourceBean>>() {
                }, new ParsedRequestListener<ReturnResult<CustomerGroupSourceBean>>() {
                    @Override
                    public void onResponse(ReturnResult<CustomerGroupSourceBean> result) {
                        // An unsuccessful result shows its error, while a network failure in
                        // onError is ignored, leaving any earlier choices in place.
                        if (result.isSucceed()) {
                            if (result.result != null) {
                                // The list is replaced only when the server returns values, and a
                                // leading entry with an empty value is added so choosing it sends
                                // an empty source, i.e. no filter.
                                if (!ArrayUtils.isEmpty(result.result.IntentionalSourceEnum)) {
                                    intentList.clear();
                                    intentList.addAll(result.result.IntentionalSourceEnum);
                                    intentList.add(0, new NameValueBean("", "全部"));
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

    /**
     * Debounce delay, in milliseconds, between the last text change and the reload.
     */
    static final int DELAY = 400;

    private void initListener() {
        rootView.findViewById(R.id.tvRecord).setOnClickListener(this);
        edtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels the pending reload and afterTextChanged posts a new one, so
                // only the last change reloads. Three keystrokes 100 ms apart give one reload 400
                // ms after the third.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * Builds the source popup once, anchored at the first clicked menu view; its show and dismiss
     * callbacks keep the menu's selected state and selectPos in step with the popup.
     */
    private void initPopup(View view) {
        if (intentView == null) {
            intentView = new CommonFilterListPopupView(getActivity()).setData(intentList)
                    .setOnSelectListener(new CommonFilterListPopupView.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // Every choice in intentList is assumed to be a NameValueBean,
                            // including the leading all-entry.
                            NameValueBean bean = (NameValueBean) value;
                            QFCustomerGroupFragment.this.customerSource = bean.value;
                            // Reloads from a reset adapter, so the new source replaces the current
                            // rows.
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
            // Added at index 0, matching the rlSource tag used by showQFPopDialog and hideView.
            popupViews.add(intentView);
        }
    }


    private void showQFPopDialog(final View menuView, final int position) {
        initPopup(menuView);
        // When a different menu's popup is open, it is dismissed first and the new one is toggled
        // only after dismissal finishes; with one popup, selectPos is only ever -1 or 0.
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    // The menu is selected while its popup shows, so a second click on the same
                    // menu dismisses instead of showing.
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), position);
        }
    }

    private void doShowPop(boolean show, int position) {
        if (show) {
            // position must be a valid index into popupViews, which holds only index 0.
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }

    /**
     * Called from the popup's onDismiss, so both outside taps and explicit dismisses clear the
     * menu state.
     */
    private void clearSelectedMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(false);
            // The tag is unboxed into the list index, so the menu view must carry an Integer tag.
            hideView((Integer) menuView.getTag());
            selectPos = -1;
        }
    }

    private void showSelectMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(true);
            // Records which menu is open so showQFPopDialog can dismiss it before opening another.
            selectPos = (Integer) menuView.getTag();
        }
    }

    private void hideView(Integer tag) {
        BasePopupView popupView = popupViews.get(tag);
        // Only popups implementing ViewBaseAction get the extra hide call; others are just
        // dismissed.
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlSource) {
            // The position 0 passed here must match the tag set on rlSource in initView.
            showQFPopDialog(view, 0);
        } else if (view.getId() == R.id.btn_add_customer) {
            // Opens the entry screen in ADD mode with no clue id, unlike the row's convert action.
            ARouter.getInstance().build("/customer/entryCus")
                    .withString(ExtraConstant.STRING_KEY, StateEnum.ADD.name())
                    .navigation();
        } else if (view.getId() == R.id.tvRecord) {
            // Opens the record screen with no arguments.
            RNSystemUtil.gotoXPTRN(RNTargetEnum.CustomerRecord.name(), null);
        } else if (view.getId() == R.id.btnBack) {
            getActivity().finish();
        }
    }


    /**
     * Runs on the main thread, so the reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddCustomerSuccess event) {
        //新增客户后刷新列表
        loadData();
    }

    /**
     * Also on the main thread; it reloads after a turn-to-public success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.TurnPublicSuccess event) {
        //私转公
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
