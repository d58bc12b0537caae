package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustMenuBean;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.house.ui.view.HouseDetailOwnerPopup;
import com.calriria.agent.house.ui.view.HouseEntrustBottomPopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.EntrustPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ErrorLogUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.EasyPopup;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFHouseDetailActivity extends BaseActivity
        implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId;
    private View bottomBtnView;
    BottomView dialPopupView;
    private EasyPopup rolesPopup;
    private String houseCity;
    private HouseDetailOwnerPopup ownerPopup;
    private CommonSampleBottomPopup bizPopup;
    private HouseEntrustBottomPopup entrustPopup;
    private HouseDetailBean houseBean;
    EntrustMenuBean houseEntrustMenu;

    class RoleAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.RolePersonInfo> {
        public RoleAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.RolePersonInfo> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.RolePersonInfo item = getItem(position);
            holder.setText(R.id.tvName, item.name);
            holder.setText(R.id.tvPhone, item.mobilePhone);
            holder.setText(R.id.tv_role, item.roleName);
        }
    }

    //业主电话弹窗
    private void showOwnerPopup(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> list, boolean overTimeLimit, boolean matchTransferInvalidLimit, boolean showViewOwnerPhoneBtn) {
        // Bail out when the screen is closing or the house detail has not loaded yet, since the
        // popup flags and the call rules below both read houseBean.
        if (isFinishing() || houseBean == null) {
            return;
        }
        // The popup is built once and then reused. The flags passed to create() are set only on
        // that first build, and later calls only replace the owner list and show it again.
        if (ownerPopup == null) {
            ownerPopup = HouseDetailOwnerPopup.create(this, houseBean.isYouXiao(), overTimeLimit, houseBean.isCompanySaled(), matchTransferInvalidLimit, showViewOwnerPhoneBtn)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new HouseDetailOwnerPopup.OnSelectListener() {
                        @Override
                        public void onSelect(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value) {

                        }

                        @Override
                        public void onCheck(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, ImageView ivCall, TextView tvPhone) {
                            getOwnerPhone(value, ivCheck, ivCall, tvPhone);
                        }

                        // For a valid house, an empty or masked number (one containing "*") goes
                        // through checkPrevCall with the owner id. A full number closes this popup
                        // first and then offers the dial choice. For other houses, a number
                        // already revealed into realPhone is dialled directly, and otherwise
                        // checkPrevCall is used.
                        @Override
                        public void onCall(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, String callPhone) {
                            if (houseBean.isYouXiao()) {
                                if (TextUtils.isEmpty(callPhone) || callPhone.contains("*")) {
                                    checkPrevCall(value.id);
                                } else {
                                    if (ownerPopup != null) {
                                        ownerPopup.dismiss();
                                    }
                                    showDialPopupView(callPhone, value.id);
                                }
                            } else {
                                if (!TextUtils.isEmpty(value.realPhone)) {
                                    TelephoneUtil.call(QFHouseDetailActivity.this, value.realPhone);
                                } else {
                                    checkPrevCall(value.id);
                                }
                            }
                        }
                    }).apply();
        }
        ownerPopup.setDataList(list);
        ownerPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }

    //查看房东真实电话
    private void getOwnerPhone(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, ImageView ivCall, TextView tvPhone) {
        AndroidNetworking.get(UrlConstant.GET_OWNER_PHONE)
                .addQueryParameter("value", value.id)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        if (result.isSucceed()) {
                            // An empty result leaves the row unchanged, so the number stays masked
                            // and both icons keep their current state.
                            if (!TextUtils.isEmpty(result.result)) {
                                value.realPhone = result.result;
                                tvPhone.setText(value.realPhone);
                                ivCheck.setImageResource(R.drawable.house_check_phone_gray);
                                ivCall.setImageResource(R.drawable.house_call_yellow);
                                // Tag 1 on the call icon marks this row as showing the revealed
                                // number.
                                ivCall.setTag(1);
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are only logged, and the user sees no message here.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.GET_OWNER_PHONE, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });
    }

    //选择拨号方式
    private void showDialPopupView(String callPhone, String dialOwnerId) {
        if (dialPopupView == null) {
            dialPopupView = new BottomView(QFHouseDetailActivity.this, R.style.common_BottomViewTheme_Defalut, R.layout.res_dialog_customer_dial);
            Button btnCall = (Button) dialPopupView.getView().findViewById(R.id.btn_call);
            Button btnMessage = (Button) dialPopupView.getView()
                    .findViewById(R.id.btn_message);
            Button btnCaccel = (Button) dialPopupView.getView().findViewById(R.id.btn_cancel);
            btnCall.setText("本机拨打");
            btnMessage.setText("系统拨号");
            btnCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    TelephoneUtil.call(QFHouseDetailActivity.this, callPhone);
                }
            });
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                    checkPrevCall(dialOwnerId);
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissDialPopupView();
                }
            });
        }
        // Showing a bottom view while the activity is finishing would attach it to a dying window,
        // so it is skipped.
        if (!isFinishing()) {
            dialPopupView.showBottomView(false, -2);
        }
    }

    private void dissMissDialPopupView() {
        if (dialPopupView != null)
            dialPopupView.dismissBottomView();
    }

    /**
     * The role list popup is also built once. The adapter, the description text and the divider
     * are bound from the list passed on that first call.
     */
    private void showRoleListPopup(List<HouseModelWrapper.RolePersonInfo> list) {
        if (rolesPopup == null) {
            rolesPopup =
                    EasyPopup.create().setContentView(this, R.layout.house_dial_role_popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            .setAnimationStyle(R.style.res_more_popwin_animation)
                            .setFocusAndOutsideEnable(true)
                            .setBackgroundDimEnable(true)
                            .setDimValue(0.5f)
                            .setOnViewListener(new EasyPopup.OnViewListener() {
                                @Override
                                public void initViews(View view, EasyPopup popup) {
                                    TextView tvDes = (TextView) view.findViewById(R.id.tv_desc);
                                    // Reads the first entry, so the list must hold at least one
                                    // role. The role class name of that first entry is used in the
                                    // description for the whole list.
                                    tvDes.setText(getString(R.string.house_call_tips_o2o, list.get(0).roleClassName));
                                    RecyclerView mRecyclerView = (RecyclerView) view
                                            .findViewById(R.id.recycler_view);
                                    RoleAdapter adapter =
                                            new RoleAdapter(QFHouseDetailActivity.this.getApplicationContext(), R.layout.house_item_dial_role, list);
                                    RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getApplicationContext()).size(1)
                                            .colorResId(R.color.res_color_divider)
                                            .build();
                                    mRecyclerView.addItemDecoration(itemDecoration);
                                    mRecyclerView
                                            .setLayoutManager(new LinearLayoutManager(QFHouseDetailActivity.this));
                                    mRecyclerView.setAdapter(adapter);
                                    // Tapping a person dials their mobile number through
                                    // DialPlatformHelper and then closes the popup.
                                    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                                            HouseModelWrapper.RolePersonInfo item = (HouseModelWrapper.RolePersonInfo) adapter.getItem(position);
                                            DialPlatformHelper.callPhone(QFHouseDetailActivity.this, item.mobilePhone, null);
                                            rolesPopup.dismiss();
                                        }
                                    });
                                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rolesPopup.dismiss();
                                        }
                                    });
                                }
                            }).apply();
        }
        rolesPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }

    //发布房源
    private void showRealseValtaVan() {
        // The state defaults to "" so that a null state DTO or id falls through to the "not
        // allowed" branch.
        String houseSate = "";
        if (houseBean.houseStateDto != null && houseBean.houseStateDto.id != null) {
            houseSate = houseBean.houseStateDto.id;
        }
        if (TextUtils.equals(houseSate, HouseState.SALE.name())) {
            loadRealseValtaVan(HouseState.SALE.name());
        } else if (TextUtils.equals(houseSate, HouseState.RENT.name())) {
            loadRealseValtaVan(HouseState.RENT.name());
        } else if (TextUtils.equals(houseSate, HouseState.RENT_SALE.name())) {
            showBizPopup(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.SALE, BottomPopupBizEnum.RENT)));
        } else {
            showPublishedDialog("当前状态不允许发房");
        }
    }

    //委托录入
    private void showEntrust() {
        if (houseEntrustMenu != null && (houseEntrustMenu.rentElectronic || houseEntrustMenu.saleElectronic ||
                houseEntrustMenu.rentPaper || houseEntrustMenu.salePaper)) {
            // Menu order is fixed: electronic sale, electronic rent, paper sale, then paper rent.
            List<EntrustPopupBizEnum> menuList = new ArrayList<>();
            if (houseEntrustMenu.saleElectronic) {
                menuList.add(EntrustPopupBizEnum.ELECTRONICENTRUSTSALE);
            }
            if (houseEntrustMenu.rentElectronic) {
                menuList.add(EntrustPopupBizEnum.ELECTRONICENTRUSTRENT);
            }
            if (houseEntrustMenu.salePaper) {
                menuList.add(EntrustPopupBizEnum.ENTRUSTSALE);
            }
            if (houseEntrustMenu.rentPaper) {
                menuList.add(EntrustPopupBizEnum.ENTRUSTRENT);
            }
            showEntrustPopup(menuList);
        }
    }

    //显示委托菜单
    private void showEntrustPopup(List<EntrustPopupBizEnum> list) {
        // Built once, and every later call only swaps in the new option list. It anchors to
        // ll_content, unlike the other popups, which anchor to bottomBtnView.
        if (entrustPopup == null) {
            entrustPopup = HouseEntrustBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new HouseEntrustBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(EntrustPopupBizEnum value) {
                            if (value instanceof EntrustPopupBizEnum) {
                                gotoEntrust((EntrustPopupBizEnum) value);
                            }
                        }
                    }).apply();
        }
        entrustPopup.setDataList(list);
        entrustPopup.showAtLocation(findViewById(R.id.ll_content),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks the server whether entrust entry is allowed for this house. It navigates only when the
     * call succeeds and the result is true. Which screen opens depends on the option the user
     * picked.
     */
    private void gotoEntrust(EntrustPopupBizEnum entrustPopupBizEnum) {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this,
                UrlConstant.CHECK_APP_ENTRUST) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseId);
                // Each put replaces the previous entrustButton. When several flags are true, the
                // last true one in this order is sent. For example, with saleElectronic and
                // rentPaper both true, PAPER_COMPLETE_RENT is sent. The value comes from the menu
                // flags, not from the option that was picked.
                if (houseEntrustMenu.saleElectronic) {
                    params.put("entrustButton", "ELECTRONIC_ADD_SALE");
                }
                if (houseEntrustMenu.rentElectronic) {
                    params.put("entrustButton", "ELECTRONIC_ADD_RENT");
                }
                if (houseEntrustMenu.salePaper) {
                    params.put("entrustButton", "PAPER_COMPLETE_SALE");
                }
                if (houseEntrustMenu.rentPaper) {
                    params.put("entrustButton", "PAPER_COMPLETE_RENT");
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                // An empty city is substituted into the entrust URL when the house has no city.
                String defaultCity = "";
                String brokerCity = "";
                if (loginUser != null) {
                    brokerCity = loginUser.cuCity;
                }
                // data.result is a Boolean that is unboxed here. The accountId extras below read
                // loginUser.id without the null check used for brokerCity.
                if (data.isSucceed() && data.result) {
                    if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTSALE) {
                        // Electronic entrust opens a hybrid web page. The URL is formatted with
                        // the house city in lower case, and the extras carry the business type,
                        // account, house and broker city.
                        ARouter.getInstance()
                                .build("/hybrid/entrustweb")
                                .withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.entrustUrl, !TextUtils
                                        .isEmpty(houseCity) ? houseCity.toLowerCase() : defaultCity))
                                .withString(ExtraConstant.STRING_KEY2, HouseState.SALE.name())
                                .withString("accountId", loginUser.id)
                                .withString("houseId", houseId)
                                .withString("brokerCity", brokerCity)
                                .navigation();
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ELECTRONICENTRUSTRENT) {
                        ARouter.getInstance()
                                .build("/hybrid/entrustweb")
                                .withString(ExtraConstant.STRING_KEY, String.format(UrlConstant.entrustUrl, !TextUtils
                                        .isEmpty(houseCity) ? houseCity.toLowerCase() : defaultCity))
                                .withString(ExtraConstant.STRING_KEY2, HouseState.RENT.name())
                                .withString("accountId", loginUser.id)
                                .withString("houseId", houseId)
                                .withString("brokerCity", brokerCity)
                                .navigation();
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTSALE) {
                        // Paper entrust goes to the native entrust screen with the plain business
                        // type.
                        gotoEntrustActivity("SALE");
                    } else if (entrustPopupBizEnum == EntrustPopupBizEnum.ENTRUSTRENT) {
                        gotoEntrustActivity("RENT");
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                // Failures are logged with the endpoint and cause. The handling done by the base
                // request runs first.
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.CHECK_APP_ENTRUST, ex.toString(), ex.getCause() != null ? ex.getCause().toString() : "");

            }
        };
        request.execute();
    }

    /**
     * Shared chooser for the sale or rent choice when publishing. A selection is only acted on
     * when it is a BottomPopupBizEnum, whose name() is passed on as the house status.
     */
    private void showBizPopup(List<? extends IDisplay> list) {
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            if (value instanceof BottomPopupBizEnum) {
                                loadRealseValtaVan(((BottomPopupBizEnum) value).name());
                            }
                        }
                    }).apply();
        }
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(bottomBtnView,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Checks with the server whether this house may be published under the given status, using
     * source APP. It opens the publish screen only when that check succeeds.
     */
    private void loadRealseValtaVan(String houseStatus) {
        AndroidNetworking.get(UrlConstant.PUBLISH_ENABLED)
                .addQueryParameter("houseId", houseId)
                .addQueryParameter("houseStatus", houseStatus)
                .addQueryParameter("source", "APP")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.PublishVaildResult>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.PublishVaildResult>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.PublishVaildResult> result) {
                        // Only the status code "C0000" is treated as a good response. Any other
                        // status, or a null result, shows the error carried by the result.
                        if (TextUtils.equals(result.status, "C0000")) {
                            if (result.result != null) {
                                if (result.result.success) {
                                    Intent intent = new Intent(QFHouseDetailActivity.this, QFPublishHouseActivity.class);
                                    intent.putExtra("houseId", houseId);
                                    intent.putExtra("houseStatus", houseStatus);
                                    intent.putExtra("fromReason","房源详情");
                                    startActivity(intent);
                                } else {
                                    // The reason codes are handled as follows. PUBLISHED means the
                                    // house was already published by someone else. IMAGE_DELETED
                                    // has its own dialog. Any other reason shows the server's
                                    // description, or a generic data error when that description
                                    // is empty.
                                    if (TextUtils.equals(result.result.reasonCode, "PUBLISHED")) {
                                        showPublishedDialog("房源已被抢先发布");
                                    } else if (TextUtils.equals(result.result.reasonCode, "IMAGE_DELETED")) {
                                        showImageDeleteDialog();
                                    } else {
                                        showPublishedDialog(TextUtils.isEmpty(result.result.desc) ? getString(R.string.common_data_exception) : result.result.desc);
                                    }
                                }
                            } else {
                                result.showError();
                            }
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport errors are only logged, and nothing is shown to the user.
                        ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.PUBLISH_ENABLED, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");

                    }
                });
    }

}
