package com.calriria.agent.house.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonGroupInputView;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.HouseEditSaveBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFHouseEntryEditActivity extends BaseActivity implements View.OnClickListener{
    private String local_data;
    ArrayList<HouseEditOptionBean.CountryEnumBean> countryList;
    ArrayList<CommonModelWrapper.CommonModel> relationList;

    private HouseDetailBean houseBean;
    private LinearLayout llOwnerContact;
    //是否是拓房
    boolean isHouseEntry;

    HashMap<Integer,View> ownerViews=new HashMap<>();
    HashMap<Integer,HouseEditOptionBean.HouseBean.OwnersBean> ownerMap=new HashMap<>();
    String houseState;
    //    房源编号
    String houseId;
    //小区
    String gardenId,gardenName;
    //物业类型
    String propertyType;
    //物业状态 装修状态
    String propertyState;
    //楼栋
    String buildingId;
    //户号
    String roomNumber;
    //朝向
    String direction;
    //挂牌方式
    String listingWay;
    String saleReceiveId;


    String rentalReceiveId;

    private CommonGroupTextView cgtvHouseState;
    private CommonGroupInputView cgivArea;
    private CommonGroupInputView cgivRentPrice;
    private CommonGroupInputView cgivMortgageDebt;
    private EditText etSaleContent;
    private CommonGroupTextView cgtvRoomPattern;

    int index=0;
    //是否能设置主要联系人
    boolean canSetMainOwner;


    private void addOwner(final HouseEditOptionBean.HouseBean.OwnersBean ownersBean){
        View view=View.inflate(this, R.layout.house_item_owner_contact,null);
        LinearLayout llOwner= (LinearLayout) view.findViewById(R.id.ll_owner);
        TextView tvName= (TextView) view.findViewById(R.id.tv_name);
        TextView tvRelation= (TextView) view.findViewById(R.id.tv_relation);
        TextView tvMain= (TextView) view.findViewById(R.id.tv_main);
        TextView tvPhone= (TextView) view.findViewById(R.id.tv_phone);
        ImageView ivDelete= (ImageView) view.findViewById(R.id.iv_delete);
        ImageView ivArrow= (ImageView) view.findViewById(R.id.iv_arraw);
        ivDelete.setVisibility(ownersBean.canDeleteOwner?View.VISIBLE:View.GONE);
        llOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseEditOptionBean.HouseBean.OwnersBean ownersBean= (HouseEditOptionBean.HouseBean.OwnersBean) v.getTag();
                // The row index is read from the delete icon's tag, not the row, because only
                // ivDelete carries res_edit_house_owner1; the edit screen returns it with request
                // code 106 so the matching row can be updated.
                int index= (int) v.findViewById(R.id.iv_delete).getTag(R.id.res_edit_house_owner1);
                Map<String, Serializable> map=new HashMap<>();
                map.put(ExtraConstant.LIST_KEY,countryList);
                map.put(ExtraConstant.LIST_KEY1,relationList);
                map.put(ExtraConstant.OBJECT_KEY, ownersBean);
                map.put(ExtraConstant.BOOLEAN_KEY,canSetMainOwner);
                map.put(ExtraConstant.INT_KEY,index);
                SystemUtil.gotoActivityForResult(QFHouseEntryEditActivity.this, QFHouseAddOwnerContactActivity.class,false,map,106);
            }
        });
        llOwner.setTag(ownersBean);
        tvName.setText(ownersBean.name);
        tvRelation.setText("("+ownersBean.renationName+")");
        tvMain.setVisibility(TextUtils.equals("YES",ownersBean.main)?View.VISIBLE:View.GONE);
        tvPhone.setText(ownersBean.mobileTel);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当拓房的时候 不能对数据进行校验
                if(!isHouseEntry){
                    // The bean is read back from the tag rather than the captured parameter so it
                    // reflects any edit applied via editOwner; editOwner updates the row tag only,
                    // so this tag may still hold the bean from when the row was added.
                    HouseEditOptionBean.HouseBean.OwnersBean ownersBean= (HouseEditOptionBean.HouseBean.OwnersBean) view.getTag(R.id.res_edit_house_owner2);
                    if(ownersBean.isEditOwner){
                        if(TextUtils.equals("YES",ownersBean.main)){
                            ToastHelper.ToastLg("主要联系号码不允许删除",QFHouseEntryEditActivity.this);
                            return;
                        }
                    }

                    // At least one contact must remain when editing an existing house.
                    if(ownerMap.size()<=1){
                        ToastHelper.ToastLg("只有一个号码不允许删除",QFHouseEntryEditActivity.this);
                        return;
                    }
                }
                int key= (int) view.getTag(R.id.res_edit_house_owner1);
                showDeleteCancelDialog(key);
            }
        });
        // The key is the running index, not the position in the layout, so keys stay unique after
        // deletions; ownerMap, ownerViews and the tags must all use this same key.
        ownerMap.put(index,ownersBean);
        ownerViews.put(index,view);
        ivDelete.setTag(R.id.res_edit_house_owner1,index);
        ivDelete.setTag(R.id.res_edit_house_owner2,ownersBean);
        llOwnerContact.addView(view);
        // index only grows, so a deleted row's key is never reused and later lookups cannot hit
        // the wrong view.
        index++;
    }

    private boolean isReceiveOrMaintain(){
        return houseBean.isReceivePerson()||houseBean.isMaintainPerson();
    }

    /**
     * Replaces the contact stored under key and refreshes its row in place; key must come from
     * addOwner, otherwise ownerViews.get returns null and this throws.
     */
    private void editOwner(HouseEditOptionBean.HouseBean.OwnersBean ownersBean,int key){
        ownerMap.put(key,ownersBean);
        View view=ownerViews.get(key);
        view.findViewById(R.id.ll_owner).setTag(ownersBean);
        ((TextView)view.findViewById(R.id.tv_name)).setText(ownersBean.name);
        ((TextView)view.findViewById(R.id.tv_relation)).setText("("+ownersBean.renationName+")");
        view.findViewById(R.id.tv_main).setVisibility(TextUtils.equals("YES",ownersBean.main)?View.VISIBLE:View.GONE);
        ((TextView)view.findViewById(R.id.tv_phone)).setText(ownersBean.mobileTel);
    }
    /**
     * index is the ownerMap key of the row, not its layout position; the view, the view map entry
     * and the bean are all removed together so the three stay consistent.
     */
    public void showDeleteCancelDialog(int index) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder
                .view(R.layout.res_single_center_confirm)
                .build();
        TextView tvConfirm = (TextView) dialog.findView(R.id.tv_confirm);
        tvConfirm.setText(getResources().getString(R.string.res_delete));
        ((TextView)dialog.findView(R.id.tv_content)).setText(getResources().getString
                (R.string.res_are_you_sure_to_delete_this_contact));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                llOwnerContact.removeView(ownerViews.get(index));
                ownerViews.remove(index);
                ownerMap.remove(index);
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Validates the form in display order and shows a toast for the first failure only; returns
     * true only when every rule passes.
     */
    private boolean check(){
        if(TextUtils.isEmpty(houseState)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_house_state));
            return false;
        }
        // The label text "租售状态" is the unselected placeholder, so it counts as no selection even
        // though houseState may be set.
        if(TextUtils.isEmpty(cgtvHouseState.getTvData().getText())||TextUtils.equals("租售状态",cgtvHouseState.getTvData().getText())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_house_state));
            return false;
        }
        if(TextUtils.isEmpty(gardenId)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_garden));
            return false;
        }
        if(TextUtils.isEmpty(propertyType)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_propertyType));
            return false;
        }
        if(TextUtils.isEmpty(buildingId)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_building));
            return false;
        }
        if(TextUtils.isEmpty(roomNumber)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_roomnumber));
            return false;
        }
        //可售 拓房 必填
        if(isSale()||isRentSale()){
            if(TextUtils.isEmpty(etSaleContent.getText().toString())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_sale_price));
                return false;
            }
        }
        //可租拓房必填
        if(isRent()||isRentSale()){
            if(TextUtils.isEmpty(cgivRentPrice.getData())){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_rent_price));
                return false;
            }
        }
        if(TextUtils.isEmpty(cgivArea.getData())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_input_area));
            return false;
        }
//        房间格局 拓房必填
        if(TextUtils.equals("户型",cgtvRoomPattern.getData())){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_room_pattern));
            return false;
        }

        if(TextUtils.isEmpty(direction)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_direction));
            return false;
        }
        //可售 拓房 必填
        if(isSale()||isRentSale()){
            if(TextUtils.isEmpty(saleReceiveId)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_sale_received_people));
                return false;
            }
        }
        //可租拓房必填
        if(isRent()||isRentSale()){
            if(TextUtils.isEmpty(rentalReceiveId)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_rent_received_people));
                return false;
            }
        }

        if(TextUtils.isEmpty(listingWay)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_select_listingWay));
            return false;
        }


//        初始联系人
        if(ownerMap==null||ownerMap.size()==0){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_please_add_owner));
            return false;
        }

        // Sale price must lie in [5, 50000] when the state includes sale; the empty check above
        // runs first, so parseDouble never sees an empty string here. Non-numeric text would still
        // throw NumberFormatException.
        if((isSale()||isRentSale())&&!TextUtils.isEmpty(etSaleContent.getText().toString())&&(Double.parseDouble(etSaleContent.getText().toString())<5||Double.parseDouble(etSaleContent.getText().toString())>50000)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_sale_price));
            return false;
        }

        // Rent price must lie in [100, 999999] for rent or rent-and-sale states; for example 99 is
        // rejected and 100 passes.
        if((isRent()||isRentSale())&&!TextUtils.isEmpty(cgivRentPrice.getData())&&(Double.parseDouble(cgivRentPrice.getData())<100||Double.parseDouble(cgivRentPrice.getData())>999999)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_rent_price));
            return false;
        }

        // Area must lie in [5, 5000]; the isEmpty guard is redundant after the earlier required
        // check but keeps parseDouble off an empty string.
        if(!TextUtils.isEmpty(cgivArea.getData())&&(Double.parseDouble(cgivArea.getData())<5||Double.parseDouble(cgivArea.getData())>5000)){
            EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_correct_area));

            return false;
        }
        //判断抵押贷款
        if(canViewOrEditMore()){
            // Mortgage debt is range-checked only when the property state is not "RED" and a value
            // was entered; allowed range is [5, 99999.99].
            if(!TextUtils.equals("RED",propertyState)&&!TextUtils.isEmpty(cgivMortgageDebt.getData())&&(Double.parseDouble(cgivMortgageDebt.getData())<5||Double.parseDouble(cgivMortgageDebt.getData())>99999.99)){
                EasyToastUtil.showLong(this,getResources().getString(R.string.house_input_mortgage_debt));
                return false;
            }

            // Managers are blocked from saving once the extended fields are visible, even if every
            // field is valid; this check runs last so field errors are reported first.
            if(ServiceComponentUtil.isManager()){
                EasyToastUtil.showLong(this,"您暂无权限操作，请联系店长或经纪人");
                return false;
            }
        }

        return true;
    }

    private boolean isBuildingOrShop(String pt){
        return PropertyTypeSubclassEnum.isPropertyIn(pt, PropertyTypeSubclassEnum.BUILDING,PropertyTypeSubclassEnum.SHOP,PropertyTypeSubclassEnum.FACTORY,
                PropertyTypeSubclassEnum.SUBWAYSHOP,PropertyTypeSubclassEnum.TOURISTSHOP);
    }

    /**
     * The body is sent as JSON from buildParams; getParams returns null so no form parameters are
     * added.
     */
    private void doSave(){
        showRequestDialog("正在提交");
        QFBaseOkhttpRequest<HouseEditSaveBean> request=new QFBaseOkhttpRequest<HouseEditSaveBean>(this, UrlConstant.HOUSE_ENTRY_EDIT_SAVE) {

            @Override
            protected String getUpJson() {
                return buildParams();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseEditSaveBean>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseEditSaveBean> data) {
                super.onNormalResult(data);
                canceRequestDialog();
                // A failed response or one without a result shows no dialog and leaves the form
                // open for another try.
                if(data.isSucceed()&&data.result!=null){
                    if(isHouseEntry){
                        // The saved draft under local_data is cleared only after a successful add,
                        // so a failed submit keeps it.
                        SharedPreferencesUtils.put(local_data, "");
                        // An empty houseId is passed when the server returns none, so the detail
                        // screen receives "" rather than null.
                        showSuccessDialog("拓房成功",!TextUtils.isEmpty(data.result.houseId)?data.result.houseId:"");
                    }else{
                        showSuccessDialog("编辑房源成功","");
                    }
                    // Posted on both add and edit success so other screens can refresh.
                    EventBus.getDefault().post(new EventMessage.EntryEditHouseSuccess());
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        request.execute();
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, forcing the user through the
     * confirm button; its width is 75% of the screen.
     */
    private void showSuccessDialog(String content,final String houseId){
        final EasyDialog dialog = new EasyDialog.Builder(this)
                .view(R.layout.res_single_center_confirm)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();

        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tv_content)).setText(content);
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("进入房源详情");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After adding, the detail screen opens with the new id and this screen finishes;
                // after editing, it just closes.
                if(isHouseEntry){
                    Map<String, Serializable> map=new HashMap<>();
                    map.put(ExtraConstant.STRING_KEY,houseId);
                    SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFHouseDetailActivity.class,true,map);
                }else{
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Decides where an agent goes after adding a house: grab-maintainer screen when the limit is
     * reached, the entry-success screen otherwise, or simply close.
     */
    private void showMaintainHandle(final String houseId){
        QFBaseOkhttpRequest<CommonModelWrapper.ShowMaintainHandleBean> request=new QFBaseOkhttpRequest<CommonModelWrapper.ShowMaintainHandleBean>(this, UrlConstant.SHOW_MAINTAIN_HANDLE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ShowMaintainHandleBean>>(){}.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> parms=new HashMap<>();
                parms.put("houseId", houseId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.ShowMaintainHandleBean> data) {
                super.onNormalResult(data);
                if(data==null){
                    return;
                }
                if(data.isSucceed()){
                    // Only agents are routed further; every other position closes this screen.
                    if(TextUtils.equals(PositionFlagEnum.AGENT.name(), ServiceComponentUtil.getPositionFlag())) {
                        // Rent-only houses, edits and non-qualified processes skip routing and
                        // close; a null result also closes instead of throwing.
                        if (isHouseEntry && !TextUtils.equals("RENT",houseState) &&data.result!=null&&data.result.qualifiedProcess) {
                            if (data.result.reachLimit) {
                                Map<String, Serializable> parms = new HashMap<>();
                                parms.put(ExtraConstant.STRING_KEY, houseId);
                                parms.put(ExtraConstant.STRING_KEY1, gardenName);
                                // The flag is forced to true on the grab screen, while the success
                                // screen receives the server's permission value.
                                parms.put(ExtraConstant.BOOLEAN_KEY,true);
                                SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFGrabMaintainPersonActivity.class, true,parms);
                            } else {
                                Map<String, Serializable> parms = new HashMap<>();
                                parms.put(ExtraConstant.STRING_KEY, houseId);
                                parms.put(ExtraConstant.STRING_KEY1, gardenName);
                                parms.put(ExtraConstant.BOOLEAN_KEY,data.result.permission);
                                SystemUtil.gotoActivity(QFHouseEntryEditActivity.this, QFHouseEntrySuccessActivity.class, true,parms);
                            }
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }else{
                    // On failure the screen stays open and the error is shown.
                    data.showError();
                }
            }
        };
        request.execute();
    }

}
