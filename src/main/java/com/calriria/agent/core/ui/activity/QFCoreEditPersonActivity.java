/*
 * Shows the signed-in user's profile for editing, with the signature as the main editable field.
 * Phone, avatar and number come from the PersonBusinessData passed in the Intent, while company
 * and position come from the cached LoginUser. Saving posts the trimmed signature to PERSON_SIGN;
 * on success it broadcasts a PersonSignChangeEvent on EventBus and closes the screen. When changes
 * are allowed, tapping the company or position row opens QFServiceListSelectOneActivity, and a
 * different pick is posted to the change endpoint, whose returned LoginUser is stored, redrawn and
 * broadcast. initData must run before initView because initView reads the person field.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.PersonBusinessData;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.IRNEventListenerService;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.ui.activity.QFServiceListSelectOneActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QFCoreEditPersonActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Request codes passed to the list picker so that onActivityResult can tell a company pick
     * (108) from a position pick (109).
     */
    private static final int RQ_COMPANY = 108;
    private static final int RQ_POSITION = 109;

    private ImageView ivCompanyArrow;
    private ImageView ivPositionArrow;
    /**
     * Filled in initData from the Intent's OBJECT_KEY extra; initView dereferences it straight
     * away, so the launching code has to supply it.
     */
    PersonBusinessData person;
    EditText editText;
    /**
     * Shows the live character count of the signature field and is updated only from
     * onTextChanged.
     */
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_edit_person);
        initData();
        initView();
    }

    private void initData() {
        // Runs before initView, which reads mobile, headUrl, sign and number from this object.
        person = (PersonBusinessData) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("编辑个人资料");
        // Company and position are taken from the cached login user rather than from person, and
        // the same method redraws them after a successful switch.
        fillCompanyPosition(ServiceComponentUtil.getLoginUser());

        ((TextView) findViewById(R.id.tv_phone)).setText(StringUtils.formatPhoneType(person.mobile));

        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(findViewById(R.id.iv_head), person.headUrl)
                .placeholder(R.drawable.res_default_head)
                .error(R.drawable.res_default_head)
                .isCircle()
                .build());

        editText = (EditText) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.tv_count);
        // A null or empty sign becomes an empty field. The text watcher is attached below, after
        // this text is set, so the prefilled text does not go through onTextChanged.
        editText.setText(TextUtils.isEmpty(person.sign) ? "" : person.sign);
        ((TextView) findViewById(R.id.tv_smart_phone)).setText(person != null && !TextUtils.isEmpty(person.number) ? person.number : "暂无");

        editText.addTextChangedListener(this);
        // The top bar's submit view is reused as the save button: it is made visible, relabelled,
        // and wired to save the trimmed signature.
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("保存");
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input empty, so doSave rejects it with a toast.
                final String sign = editText.getText().toString().trim();
                doSave(sign);
            }
        });

        ivCompanyArrow = (ImageView) findViewById(R.id.iv_company_arrow);
        ivPositionArrow = (ImageView) findViewById(R.id.iv_position_arrow);

        boolean visibleCompanyPositionChange = true;
        List<LoginUser.PositionLinkModelListBean> positionList = ServiceComponentUtil.getLoginUser().positionLinkModelList;
        if (!ArrayUtils.isEmpty(positionList) && positionList.size() == 2) {
            boolean containManager = false;
            boolean containAgent = false;
            for (LoginUser.PositionLinkModelListBean item : positionList) {
                if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), item.positionFlag)) {
                    containManager = true;
                }
                if (TextUtils.equals(PositionFlagEnum.AGENT.name(), item.positionFlag)) {
                    containAgent = true;
                }
            }
        }
        // Outreach users can always change company and position; other users can, unless isNewCase
        // holds for them. For example, a non-outreach user for whom isNewCase is true gets hidden
        // arrows and inert rows.
        if (ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser())) {
            visibleCompanyPositionChange = true;
        } else {
            if (ServiceComponentUtil.isNewCase(ServiceComponentUtil.getLoginUser())) {
                visibleCompanyPositionChange = false;
            } else {
                visibleCompanyPositionChange = true;
            }
        }
        ivCompanyArrow.setVisibility(visibleCompanyPositionChange ? View.VISIBLE : View.GONE);
        ivPositionArrow.setVisibility(visibleCompanyPositionChange ? View.VISIBLE : View.GONE);

        // A null listener leaves the rows unclickable, so onClick is reached only when changing is
        // allowed.
        findViewById(R.id.ll_company).setOnClickListener(visibleCompanyPositionChange ? this : null);
        findViewById(R.id.ll_position).setOnClickListener(visibleCompanyPositionChange ? this : null);
    }

    /**
     * A null user shows the placeholder for both fields. Otherwise position is built as
     * "positionName (orgName)", for example "Agent (East)", and it always contains " (", so its
     * placeholder appears only when the user is null.
     */
    private void fillCompanyPosition(LoginUser loginUser) {
        String company = loginUser == null ? "" : loginUser.companyName;
        String position = loginUser == null ? "" : loginUser.positionName + " (" + loginUser.orgName + ")";
        ((TextView) findViewById(R.id.tv_company)).setText(TextUtils.isEmpty(company) ? "暂无" : company);
        ((TextView) findViewById(R.id.tv_position)).setText(TextUtils.isEmpty(position) ? "暂无" : position);
    }

    /**
     * Builds the body {"sign": sign}, posts it to PERSON_SIGN and parses the reply as
     * ReturnResult<String>.
     */
    private void doSave(String sign) {
        // An empty signature shows a toast and sends no request.
        if (TextUtils.isEmpty(sign)) {
            ToastHelper.ToastSht("请输入签名", getApplicationContext());
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.PERSON_SIGN)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        // On success the keyboard is hidden and the new sign is posted on EventBus
                        // so other screens can update before this one finishes. A business failure
                        // is shown through result.showError, and a network error shows a generic
                        // failure toast instead.
                        if (result.isSucceed()) {
                            KeyboardUtils.hideSoftInput(editText);
                            EventBus.getDefault().post(new EventMessage.PersonSignChangeEvent(sign));
                            ToastHelper.ToastSht("保存签名成功", getApplicationContext());
                            finish();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("编辑失败", getApplicationContext());
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is the raw length, including spaces that saving will trim; for example, "hi "
        // shows 3.
        tvCount.setText(String.valueOf(s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reached only for the two rows registered in initView, and each one opens the matching
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_company) {
            gotoCompany();
        } else if (v.getId() == R.id.ll_position) {
            gotoPosition();
        }
    }

    /**
     * Company choices come from attach.companyList, a JSON string that Gson parses into
     * LoginCompany items. A parse error is swallowed and leaves the list empty, and a null user
     * also yields an empty list.
     */
    private void gotoCompany() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        String companyID = loginUser == null ? "" : loginUser.companyId;
        List<LoginUser.LoginCompany> companyList = new ArrayList<>();
        if (loginUser != null) {
            if (loginUser.attach != null && !TextUtils.isEmpty(loginUser.attach.companyList)) {
                String companyListStr = loginUser.attach.companyList;
                try {
                    List<LoginUser.LoginCompany> companyList1 = new Gson().fromJson(companyListStr, new TypeToken<List<LoginUser.LoginCompany>>() {
                    }.getType());
                    companyList.addAll(companyList1);
                } catch (Exception e) {
                }
            }
        }
        // The preselected index is the first company whose orgCompanyId equals the user's
        // companyId; -1 means no match, as with an empty list.
        int currentIndex = -1;
        for (int i = 0; i < companyList.size(); i++) {
            LoginUser.LoginCompany company = companyList.get(i);
            if (TextUtils.equals(companyID, company.orgCompanyId)) {
                currentIndex = i;
                break;
            }
        }
        // The picker gets its title under STRING_KEY, the list under LIST_KEY (cast to ArrayList
        // so it counts as Serializable) and the current index under INT_KEY. Its answer returns
        // with RQ_COMPANY.
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY, "选择公司");
        parameters.put(ExtraConstant.LIST_KEY, (ArrayList) companyList);
        parameters.put(ExtraConstant.INT_KEY, currentIndex);
        SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, parameters, RQ_COMPANY);
    }

    /**
     * Mirrors gotoCompany, but copies positionLinkModelList directly and matches the current entry
     * by positionLinkId.
     */
    private void gotoPosition() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        String positionID = loginUser == null ? "" : loginUser.positionLinkId;

        List<LoginUser.PositionLinkModelListBean> positionList = new ArrayList<>();
        if (loginUser != null) {
            if (loginUser.positionLinkModelList != null && loginUser.positionLinkModelList.size() > 0) {
                positionList.addAll(loginUser.positionLinkModelList);
            }
        }
        int currentIndex = -1;
        for (int i = 0; i < positionList.size(); i++) {
            LoginUser.PositionLinkModelListBean positionModel = positionList.get(i);
            if (TextUtils.equals(positionID, positionModel.positionLinkId)) {
                currentIndex = i;
                break;
            }
        }
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY, "选择岗位");
        parameters.put(ExtraConstant.LIST_KEY, (ArrayList) positionList);
        parameters.put(ExtraConstant.INT_KEY, currentIndex);
        SystemUtil.gotoActivityForResult(this, QFServiceListSelectOneActivity.class, false, parameters, RQ_POSITION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored; a confirmed one returns the chosen item under OBJECT_KEY.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_COMPANY) {
                LoginUser.LoginCompany company = (LoginUser.LoginCompany) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                String originCompanyID = loginUser == null ? "" : loginUser.companyId;
                // Only a different id leads to a server call, so picking the current company again
                // does nothing.
                if (hasChanged(originCompanyID, company.orgCompanyId)) {
                    changeCompanyPosition(company.orgCompanyId, true);
                }
            } else if (requestCode == RQ_POSITION) {
                LoginUser.PositionLinkModelListBean position = (LoginUser.PositionLinkModelListBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                String originPositionID = loginUser == null ? "" : loginUser.positionLinkId;
                // The change is detected by comparing positionLinkId, but the request sends the
                // chosen bean's id field.
                if (hasChanged(originPositionID, position.positionLinkId)) {
                    changeCompanyPosition(position.id, false);
                }
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so null to null does not count as a change.
     */
    private boolean hasChanged(String orginId, String newId) {
        return !TextUtils.equals(orginId, newId);
    }

    /**
     * Posts {"id": id} to CHANGE_COMPANY when company is true and to CHANGE_POSITION otherwise;
     * the reply carries the updated LoginUser.
     */
    private void changeCompanyPosition(String id, final boolean company) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = company ? UrlConstant.CHANGE_COMPANY : UrlConstant.CHANGE_POSITION;
        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<LoginUser>>() {
                }, new ParsedRequestListener<ReturnResult<LoginUser>>() {
                    @Override
                    public void onResponse(ReturnResult<LoginUser> result) {
                        // 保存登录信息
                        if (result != null && result.isSucceed()) {
                            // A successful reply is persisted under "login_user" before the screen
                            // is redrawn from it, and a null result is stored as an empty string.
                            SharedPreferencesUtils.saveObject("login_user", result.result == null ? "" : result.result);
                        }
                        // saveCompanyId receives the raw result, whether it is null, failed or
                        // successful.
                        ServiceComponentUtil.saveCompanyId(result);
                        if (result == null) {
                            ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                        } else if (result.isSucceed()) {
                            fillCompanyPosition(result.result);
                            // For outreach users the change goes to IRNEventListenerService
                            // through ARouter and a ChangeOutreachPositionEvent is posted; other
                            // users get only a ChangeInnerPositionEvent.
                            if (ServiceComponentUtil.isOutReach(ServiceComponentUtil.getLoginUser())) {
                                ARouter.getInstance().navigation(IRNEventListenerService.class).changeCompanyPosition(result.result);
                                EventBus.getDefault().post(new EventMessage.ChangeOutreachPositionEvent(result.result));
                            } else {
                                EventBus.getDefault().post(new EventMessage.ChangeInnerPositionEvent(result.result));
                            }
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
