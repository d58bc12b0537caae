package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.LeaseOtherInfo;
import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.EntrustModuleConfigs;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.bean.FragmentTitle;
import com.calriria.agent.house.bean.HouseDetailConfig;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.HouseSurveyConfig;
import com.calriria.agent.house.bean.lease.ContractPreVo;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.qenum.ChangeUselessEnum;
import com.calriria.agent.house.ui.view.HouseDetailMorePopup;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.calriria.agent.service.util.ErrorLogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QFHouseDetailActivity extends BaseActivity implements View.OnClickListener, HouseDetailMorePopup.OnSelectListener, IHouseLoader {

    private String houseId;

    HouseDetailConfig houseConfig;

    /**
     * 房源审核，维护配置
     */
    HouseSurveyConfig houseSurveyConfig;

    ServiceModelWrapper.HouseCommentAll houseComment;

    private boolean modifyEvaluation;

    private HouseDetailBean houseBean;

    private String houseBeanStatue;
    /**
     * Added to each position in getItemId; raising it before refreshing the adapter forces new
     * fragment instances for every tab.
     */
    private long baseId = 0;  //FragmentPagerAdapter刷新使用

    /**
     * 检查是否需要签约
     */
    private void loadLeasePre() {

        AndroidNetworking.get(UrlConstant.LEASE_GET_PRE_INFO)
                .addQueryParameter("houseId", houseId)
                .build().getAsParsed(new TypeToken<ReturnResult<ContractPreVo>>() {
        }, new ParsedRequestListener<ReturnResult<ContractPreVo>>() {
            @Override
            public void onResponse(ReturnResult<ContractPreVo> response) {
                // Only status "C0000" with a non-null result moves on to signing; any other
                // status, or a success with no result, shows the response's own error.
                if (TextUtils.equals(response.status, "C0000")) {
                    if (response.result != null) {
                        toLeaseIndexActivity(response.result);
                    } else {
                        response.showError();
                    }
                } else {
                    response.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network failures are only logged, and the user sees no message.
                ErrorLogUtil.SaveErrorLog("QFHouseDetailActivity", UrlConstant.LEASE_GET_PRE_INFO, anError.toString(), anError.getCause() != null ? anError.getCause().toString() : "");
            }
        });
    }

    /**
     * 跳转修改价格界面
     */
    private void gotoModifyPrice() {
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY, houseId);
        // Each house field is null until houseBean loads, so the price screen has to accept
        // missing extras. The price is sent as a string, e.g. 1500.0 becomes "1500.0".
        params.put(ExtraConstant.STRING_KEY1, houseBean != null ? houseBean.roomId : null);
        params.put(ExtraConstant.STRING_KEY2, houseBean != null ? houseBean.updatedAt : null);
        params.put(ExtraConstant.STRING_KEY3, houseBean != null ? String.valueOf(houseBean.price) : null);
        SystemUtil.gotoActivity(this, ModifyPriceActivity.class, false, params);
    }

    private boolean validEntrust() {
        // Returns true only for apartment, lodging house, living building and villa property
        // types, compared by enum name against the type id; it returns false when the bean or its
        // type is null.
        if (houseBean != null && houseBean.propertyTypeDto != null && (PropertyTypeEnum.APARTMENT.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.LODGINGHOUSE.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.LIVINGBUILDING.name().equals(houseBean.propertyTypeDto.id) || PropertyTypeEnum.VILLA.name().equals(houseBean.propertyTypeDto.id))) {
            return true;
        }
        return false;
    }

    private void toLeaseIndexActivity(ContractPreVo contractPreVo) {
        LeaseOtherInfo otherInfo = new LeaseOtherInfo();
        // Both the pre-sign result and the lease info take this activity's houseId, overriding any
        // id the server returned.
        otherInfo.houseId = contractPreVo.houseId = houseId;

        if (houseBean != null) {
            otherInfo.roomId = houseBean.roomId;
            otherInfo.buildArea = houseBean.buildArea;
        }

        // Unlike the block above, these reads of houseBean have no null check, so this method
        // needs houseBean already loaded.
        otherInfo.houseName = houseBean.gardenName;

        if (!TextUtils.isEmpty(contractPreVo.initiatorId)) {
            otherInfo.initiatorId = contractPreVo.initiatorId;
        }

        // Builds the display address by joining garden, building, unit and room with no separator,
        // skipping empty parts; e.g. "A", "3", "" and "201" give "A3201".
        StringBuffer stringBuffer = new StringBuffer();

        if (!TextUtils.isEmpty(houseBean.gardenName)) {
            stringBuffer.append(houseBean.gardenName);
        }

        if (!TextUtils.isEmpty(houseBean.buildingName)) {
            stringBuffer.append(houseBean.buildingName);
        }

        if (!TextUtils.isEmpty(houseBean.unitName)) {
            stringBuffer.append(houseBean.unitName);
        }

        if (!TextUtils.isEmpty(houseBean.roomNumber)) {
            stringBuffer.append(houseBean.roomNumber);
        }

        HashMap<String, java.io.Serializable> hashMap = new HashMap<>();
        hashMap.put(ExtraConstant.OBJECT_KEY, contractPreVo);
        hashMap.put(ExtraConstant.OBJECT_KEY1, otherInfo);
        hashMap.put(ExtraConstant.STRING_KEY, stringBuffer.toString());

        // When no broker choice is needed, or an initiator is already set, the lease screen opens
        // directly; otherwise the address book picker opens first and gets the whole houseBean and
        // the joined address.
        if (!contractPreVo.selectBroker) { //不需要选择看房经纪人 直接进入

            SystemUtil.gotoActivity(this, LeaseIndexActivity.class, false, hashMap);

        } else { //需要选择看房经纪人

            // A non-empty initiatorId is copied from the response above, so it decides this
            // branch.
            if (!TextUtils.isEmpty(otherInfo.initiatorId)) { //情况1 紧急签约

                SystemUtil.gotoActivity(this, LeaseIndexActivity.class, false, hashMap);

            } else { //情况2 正常签约流程

                ARouter.getInstance().build("/tools/QFToolsAddressBookListActivity")
                        .withSerializable(ExtraConstant.OBJECT_KEY, contractPreVo)
                        .withSerializable(ExtraConstant.OBJECT_KEY1, houseBean)
                        .withString(ExtraConstant.STRING_KEY, stringBuffer.toString())
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                        .withString(ExtraConstant.STRING_KEY1, houseId)
                        .navigation();
            }
        }
    }

    /**
     * 跳转申请页面
     */
    private void gotoChangeHouseApplyActivity(String applyName, String tjType, String sckf, HouseDetailBean.RolePersonBean houseCoder) {

        // A sale or rent invalidation that is already pending is refused with a toast before any
        // screen opens; with no houseConfig loaded, the request goes through.
        if (TextUtils.equals(tjType, ChangeUselessEnum.SELL_INVALID.name()) && houseConfig != null && houseConfig.saleIsApply) {
            ToastHelper.ToastLg("售改无效正在申请中", getApplicationContext());
            return;
        }

        if (TextUtils.equals(tjType, ChangeUselessEnum.RENT_INVALID.name()) && houseConfig != null && houseConfig.rentIsApply) {
            ToastHelper.ToastLg("租改无效正在申请中", getApplicationContext());
            return;
        }
        // Without a loaded house state nothing opens, and no message is shown.
        if (houseBean != null && houseBean.houseStateDto != null) {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, houseId);
            params.put(ExtraConstant.STRING_KEY1, applyName);
            params.put(ExtraConstant.STRING_KEY2, tjType);
            params.put(ExtraConstant.STRING_KEY3, houseBean.roomId);
            params.put(ExtraConstant.STRING_KEY4, sckf);
            params.put(ExtraConstant.OBJECT_KEY, houseCoder);
            SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseChangeHouseApplyActivity.class, false, params);
        }
    }

    /**
     * 上传配图
     */
    private void onUploadPic() {
        // Stops here unless checkHouse passes; the lines below read houseBean directly.
        if (!checkHouse()) {
            return;
        }
        Map<String, java.io.Serializable> mapDate = new HashMap<>();
        mapDate.put(ExtraConstant.STRING_KEY, houseBean.houseId);
        mapDate.put(ExtraConstant.STRING_KEY1, houseBeanStatue);
        mapDate.put(ExtraConstant.OBJECT_KEY, houseBean);
        mapDate.put(ExtraConstant.OBJECT_KEY1, houseSurveyConfig);
        SystemUtil.gotoActivity(QFHouseDetailActivity.this, QFHouseUploadPicturesActivity.class, false, mapDate);
    }

    /**************************************************************************/
    // EventBus
    /**************************************************************************/

    //录入修改房源 通知刷新
    @Subscribe
    public void onMessageEvent(EventMessage.EntryEditHouseSuccess event) {
        // This subscription sets no thread mode, so it runs on the posting thread, unlike the MAIN
        // handlers below.
        loadAllRequest();
    }

    //申请无效成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddInvalid event) {
        loadAllRequest();
    }

    @Subscribe
    public void onMessageEvent(EventMessage.ChangeHouseApplySuccessEvent message) {
        // Only the config is reloaded here because a change application affects the pending-apply
        // flags, not the house data.
        loadHoueConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialFinalEvent event) {

        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            // 房源详情的拨号结束事件目前不做处理
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyEvaluationSuccess event) {
        // Set before reloading so the reload can tell that it was caused by an evaluation change.
        modifyEvaluation = true;
        loadAllRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddEntrustSuccess event) {
        loadAllRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DelEntrustSuccess event) {
        loadAllRequest();
    }

    /**
     * 刷新拨号数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.DialBackEvent event) {

        if (event.dialTypeEnum == DialPlatformHelper.DialTypeEnum.HouseDetail) {
            // Only dial results from the house detail screen are loaded; other screens' dial
            // events are ignored.
            loadDailInfo(event.dialId);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.EntryKeySuccess event) {
        loadAllRequest();
    }

    /**
     * 委托收房时，下方意向订单列表变化后刷新该列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddIntentionBillSuccessEvent event) {
        //该方法目前只用于刷新意向订单，如有需要，可在此处添加其他请求来刷新其他数据
        refreshIntentionBillData();
    }
    //房源价格、委托戴看佣金的修改，都需要整体刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyPriceSuccessEvent event) {
        loadAllRequest();
    }

    /**
     * 取消哪一类委托之后，整体刷新一下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClearEntrustByTypeSuccessEvent event) {
        loadAllRequest();
    }

    /**
     * 修改委托戴看成功之后，整体刷新一下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ModifyCommissionSuccessEvent event) {
        loadAllRequest();
    }

    /**
     * 获取拨号数据
     */
    public void loadDailInfo(String dialId) {
        // Empty dial ids are ignored. Both callbacks below are empty, so this request has no
        // effect on the screen.
        if (TextUtils.isEmpty(dialId)) return;
        DialPlatformHelper.loadDailFinalResult(dialId, new DialPlatformHelper.DialFinalResultListener() {
            @Override
            public void sucess(String dialType) {
            }

            @Override
            public void onError(String errorMsg) {
            }

        });
    }

    @Override
    public void onLoadEntrust(EntrustModuleInfo entrustInfo, EntrustModuleConfigs entrustCfg) {

    }

    @Override
    public void onLoadComment(ServiceModelWrapper.HouseCommentAll comment) {
        // The comment is only stored here and nothing on screen is refreshed.
        this.houseComment = comment;
    }

    public class HouseDetailTabAdapter extends FragmentPagerAdapter {

        private List<FragmentTitle> titleList;

        public HouseDetailTabAdapter(FragmentManager fm, List<FragmentTitle> titleList) {
            super(fm);
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int position) {
            return titleList.get(position).fragment;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are baseId plus position, so changing baseId gives every page a new id;
            // FragmentPagerAdapter then builds fresh fragments under new tags instead of reusing
            // cached ones for the same position.
            return baseId + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so
            // a replaced title list is always shown rather than the stale fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position).title;
        }

        @Override
        public int getCount() {
            // A null title list counts as zero pages, but getItem and getPageTitle do not check
            // for null.
            if (titleList == null) {
                return 0;
            }
            return titleList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Exceptions from the base finishUpdate are logged and swallowed so a failing fragment
            // transaction during a page update does not crash the activity.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                MyLogger.getLogger().e("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

    /**
     * 房东，租客 委托人 等信息
     */
    class RoleAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.RolePersonInfo> {

        public RoleAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.RolePersonInfo> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {

            // The cast is needed because getItem returns an untyped item.
            final HouseModelWrapper.RolePersonInfo item = (HouseModelWrapper.RolePersonInfo) getItem(position);

            helper.setText(R.id.tvName, item.name);
            helper.setText(R.id.tvPhone, item.mobilePhone);
            helper.setText(R.id.tv_role, item.roleName);

        }
    }


}
