/*
 * Lets the user switch the current company or position from the list that the parent single-select
 * screen shows. A tap compares the picked item with the logged-in user. A different item is posted
 * to the company or position endpoint. On success the returned user is saved, the change is
 * broadcast over EventBus (and, for out-reach users, also to the React Native listener service),
 * and the screen closes. Picking the current item just closes the screen.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.IRNEventListenerService;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company or position switch opened by the React Native side: shows the list it is given (title,
 * list and current index, as for the single-select list) and, when another company or position is
 * picked, switches to it with the backend, stores the returned login user and closes.
 */
@Route(path = "/service/changeCompany")
public class QFServiceChangeCompanyActivity extends QFServiceListSelectOneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's setup runs first. Setting a listener below replaces any item click listener
        // it installed, since a ListView keeps only one.
        super.onCreate(savedInstanceState);
        // The caller reads no result, so a pick switches here instead of being handed back.
        ((ListView) findViewById(R.id.lv_result)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Object item = mAdapter.getItem(position);
                // With no logged-in user the current id counts as "", so any item whose id is not
                // empty starts a switch.
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                if (item instanceof LoginUser.LoginCompany) {
                    LoginUser.LoginCompany company = (LoginUser.LoginCompany) item;
                    if (!TextUtils.equals(loginUser == null ? "" : loginUser.companyId, company.orgCompanyId)) {
                        changeCompanyPosition(company.orgCompanyId, true);
                        return;
                    }
                } else {
                    // Any item that is not a company is treated as a position. Positions are
                    // matched on positionLinkId, but the request carries the bean's id.
                    LoginUser.PositionLinkModelListBean bean = (LoginUser.PositionLinkModelListBean) item;
                    if (!TextUtils.equals(loginUser == null ? "" : loginUser.positionLinkId, bean.positionLinkId)) {
                        changeCompanyPosition(bean.id, false);
                        return;
                    }
                }
                // Picking the current one again sends no request.
                finish();
            }
        });
    }

    /**
     * Posts the chosen id to the company or position endpoint and stores the login user it
     * answers, as the edit profile screen does.
     */
    private void changeCompanyPosition(String id, final boolean company) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag only chooses the endpoint; the body is {"id": id} in both cases.
        AndroidNetworking.post(company ? UrlConstant.CHANGE_COMPANY : UrlConstant.CHANGE_POSITION)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<LoginUser>>() {
                }, new ParsedRequestListener<ReturnResult<LoginUser>>() {
                    @Override
                    public void onResponse(ReturnResult<LoginUser> result) {
                        // A null body gets the same toast as a network error, and the screen stays
                        // open so another item can be tapped.
                        if (result == null) {
                            ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                        } else if (result.isSucceed()) {
                            // 保存登录信息
                            SharedPreferencesUtils.saveObject("login_user", result.result == null ? "" : result.result);
                            // The steps run in this order, so the out-reach check just below works
                            // on the user read back through getLoginUser after the save.
                            ServiceComponentUtil.saveCompanyId(result);
                            // Out-reach users also have the React Native side told of the new
                            // login user and get ChangeOutreachPositionEvent. Everyone else gets
                            // ChangeInnerPositionEvent. Both events carry the returned user.
                            if (ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser())) {
                                ARouter.getInstance().navigation(IRNEventListenerService.class).changeCompanyPosition(result.result);
                                EventBus.getDefault().post(new EventMessage.ChangeOutreachPositionEvent(result.result));
                            } else {
                                EventBus.getDefault().post(new EventMessage.ChangeInnerPositionEvent(result.result));
                            }
                            // Closes only on success; a refused switch shows the server's error
                            // and leaves the list up.
                            finish();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }
}
