/*
 * Collects a house's tax inputs in a first step, asks a calculation service for the fees, shows
 * the returned fees in a second step and saves them to the server. Intent data goes into taxItem
 * and callBack, and refreshData then fills the form from cached conditions or from taxItem. The
 * tabs and the main button go through switchContent and calcTax, which both lead to doCalc. A
 * successful calculation caches the inputs and calls showCalcResult; saving then posts a
 * SaveTaxSuccess event and closes the screen. The showStep1 flag and the visibility of the two
 * step views together decide which step is current and what the main button does.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.ShareHouseTaxTypeEnum;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.TaxCondition;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.zyyoona7.popup.EasyPopup;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加税费计算
 */
@Route(path = "/house/taxCalc")
public class QFHouseAddTaxCalcActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The house's tax record from the intent. It is never changed here: updateCalcResult clones
     * it, and its houseId also keys the cache of entered conditions.
     */
    private CommonModelWrapper.TaxItem taxItem;
    /**
     * Opaque string from the intent, passed on to the manual screen and sent back in the
     * SaveTaxSuccess event.
     */
    private String callBack;
    private TextView tv_vat_tip;
    private TextView tv_deed_tax_tip;
    private TextView tv_tax_tip;
    private TextView tv_register_tax_tip;
    private TextView tv_applique_tax_tip;
    private TextView tv_total_tip;
    /**
     * One popup shared by all tip labels; each click replaces its text before showing it at the
     * clicked label.
     */
    private EasyPopup mCirclePop;
    private TextView tv_vat;
    private TextView tv_deed_tax;
    private TextView tv_tax;
    private TextView tv_register_tax;
    private TextView tv_applique_tax;
    private TextView tv_total;
    private View step1View;
    private View step2View;
    private TextView tvStep1;
    private TextView tvStep2;
    private View mIndicator1;
    private View mIndicator2;
    private TextView btnSave;

    /**
     * The logical current step. It starts true, so the first switchContent(true) in refreshData
     * does nothing and the first screen state comes from the layout.
     */
    private boolean showStep1=true;

    private EditText etQuotaPrice;
    private EditText etRegisterPrice;
    private EditText etBuildArea;
    private RadioGroup rgPurchasePeriod;
    private RadioGroup rgResidentialType;
    private RadioGroup rgSellUnique;
    private RadioGroup rgBuyHouseCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_add_tax_calc);
        // Registered before the data is loaded so that a SaveTaxSuccess event can close this
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The order matters: refreshData needs both taxItem from the intent and the views found by
        // initView.
        processIntentData();
        initView();
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, processIntentData would read the old intent through getIntent and
        // reload the previous house.
        setIntent(intent);
        processIntentData();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void processIntentData()
    {
        taxItem = (CommonModelWrapper.TaxItem) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        callBack= getIntent().getStringExtra(ExtraConstant.STRING_KEY);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("添加税费");

        tvStep1=findViewById(R.id.tv_step1);
        tvStep2=findViewById(R.id.tv_step2);

        mIndicator1=findViewById(R.id.vIndicator1);
        mIndicator2=findViewById(R.id.vIndicator2);

        step1View=findViewById(R.id.ll_step1);
        step2View=   findViewById(R.id.ll_step2);
        btnSave=findViewById(R.id.btnSave);

        etQuotaPrice=(EditText)findViewById(R.id.et_quota_price);
        etRegisterPrice=(EditText)findViewById(R.id.et_register_price);
        etBuildArea=(EditText)findViewById(R.id.et_build_area);
        rgPurchasePeriod=(RadioGroup)findViewById(R.id.rg_purchase_period);
        rgResidentialType=(RadioGroup)findViewById(R.id.rg_residential_type);
        rgSellUnique=(RadioGroup)findViewById(R.id.rg_sell_unique);
        rgBuyHouseCount=(RadioGroup)findViewById(R.id.rg_buy_house_count);


        // All three numeric fields get the same input limit from the helper.
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(etQuotaPrice,etRegisterPrice,etBuildArea);


        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.rl_switch).setOnClickListener(this);



        tvStep1.setOnClickListener(this);
        tvStep2.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        tv_vat_tip = (TextView) findViewById(R.id.tv_vat_tip);
        tv_deed_tax_tip = (TextView) findViewById(R.id.tv_deed_tax_tip);
        tv_tax_tip = (TextView) findViewById(R.id.tv_tax_tip);
        tv_register_tax_tip = (TextView) findViewById(R.id.tv_register_tax_tip);
        tv_applique_tax_tip = (TextView) findViewById(R.id.tv_applique_tax_tip);
        tv_total_tip = (TextView) findViewById(R.id.tv_total_tip);

        tv_vat = (TextView) findViewById(R.id.tv_vat);
        tv_deed_tax = (TextView) findViewById(R.id.tv_deed_tax);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_register_tax = (TextView) findViewById(R.id.tv_register_tax);
        tv_applique_tax = (TextView) findViewById(R.id.tv_applique_tax);
        tv_total = (TextView) findViewById(R.id.tv_total);

        mCirclePop = EasyPopup.create().setContentView(R.layout.house_popup_tips).setFocusAndOutsideEnable(true);

        tv_vat_tip.setOnClickListener(this);
        tv_deed_tax_tip.setOnClickListener(this);
        tv_register_tax_tip.setOnClickListener(this);
        tv_applique_tax_tip.setOnClickListener(this);
        tv_total_tip.setOnClickListener(this);


    }

    private void refreshData() {
        // The cache key combines the house id and the session id, so conditions are remembered per
        // house and per login session; doCalc writes to the same key after a successful
        // calculation.
        String saveValue=BaseServiceUtil.getValueForKey(BaseServiceUtil.genTaxToCalcKey(taxItem.houseId, ServiceComponentUtil.getSessionId()), "");
        if(!TextUtils.isEmpty(saveValue))
        {
            // If the cached JSON cannot be parsed, the three fields keep whatever text they had
            // before.
            try {
                Gson gson = new Gson();
                TaxCondition result = gson.fromJson(saveValue, TaxCondition.class);
                etQuotaPrice.setText(result.quotaPrice);
                etRegisterPrice.setText(result.registrationPrice);
                etBuildArea.setText(result.buildingArea);
            }
            catch (Exception e)
            {
                // 缓存的计算条件无法解析时忽略
            }
        }
        else
        {
            // With nothing cached, the area comes from the record and both prices start empty, so
            // the user must type them before checkVaild passes.
            etBuildArea.setText(taxItem.area);
            etQuotaPrice.setText("");
            etRegisterPrice.setText("");

        }
        // A new house always starts on step 1, so no earlier house's results stay in view.
        switchContent(true);


     // An empty purchasePeriod falls back to the LESSTWOYEARS tag, so the purchase period group
     // gets a button checked whenever one carries that tag. The residential type and house count
     // groups are not set here.
     String purchasePeriod= TextUtils.isEmpty(taxItem.purchasePeriod)?"LESSTWOYEARS":taxItem.purchasePeriod;
        setInitCheck(rgPurchasePeriod,purchasePeriod);


       // Only the exact value "Y" counts as unique; null, empty or any other value selects
       // rb_unique_no.
       boolean uniqueSell = !TextUtils.isEmpty(taxItem.uniqueEstate) && "Y".equals(taxItem.uniqueEstate);
        rgSellUnique.check(uniqueSell?R.id.rb_unique_ok:R.id.rb_unique_no);
    }

    /**
     * Selects the radio button whose tag equals the given value. An empty value or a tag that no
     * child carries leaves the group as it was.
     */
    private void setInitCheck(RadioGroup rg,String tagValue)
    {
        if(TextUtils.isEmpty(tagValue))
            return;
        View view=rg.findViewWithTag(tagValue);
        if(view!=null)
            rg.check(view.getId());
    }

    /**
     * Moving to step 1 always works. Moving to step 2 first validates the inputs and then starts a
     * calculation, so step 2 is never shown without a request for fresh results.
     */
    private void switchContent(boolean targetStep1){
        // A repeated click on the current tab does nothing, so it neither recalculates nor resets
        // anything.
        if(targetStep1==showStep1)
            return;
        if(targetStep1)
        {
            showStep1=targetStep1;
            refrestTabBtns(targetStep1);

        }
        else
        {
            // The tab switches before the request answers; doCalc switches back to step 1 if the
            // call fails or returns nothing.
            if(checkVaild())
            {
                showStep1=targetStep1;
                refrestTabBtns(targetStep1);
                doCalc();
            }

        }

    }

    /**
     * Besides showing one step view, this sets the main button's text, which calcTax's branching
     * depends on.
     */
    private void refrestTabBtns(boolean showStep1List){
        if(showStep1List)
        {
            step1View.setVisibility(View.VISIBLE);
            step2View.setVisibility(View.GONE);
            btnSave.setText("计算");

            tvStep1.setTextColor(getResources().getColor(R.color.res_color_main));
            tvStep2.setTextColor(getResources().getColor(R.color.res_color_3A));
            mIndicator1.setVisibility(View.VISIBLE);
            mIndicator2.setVisibility(View.GONE);
        }
        else
        {
            btnSave.setText("保存");
            step1View.setVisibility(View.GONE);
            step2View.setVisibility(View.VISIBLE);

            tvStep1.setTextColor(getResources().getColor(R.color.res_color_3A));
            tvStep2.setTextColor(getResources().getColor(R.color.res_color_main));
            mIndicator1.setVisibility(View.GONE);
            mIndicator2.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_switch) {
            gotoManual();

        } else if (id == R.id.tv_vat_tip) {
            // The VAT formula text depends on the checked purchase period and residential type,
            // read through the tags on their buttons.
            int checkedId=rgPurchasePeriod.getCheckedRadioButtonId();
            RadioButton checkedPurchaseBtn=rgPurchasePeriod.findViewById(checkedId);
            String tag=(String)checkedPurchaseBtn.getTag();

            int residentialTypeCheck=rgResidentialType.getCheckedRadioButtonId();
            RadioButton checkedTypeBtn=rgResidentialType.findViewById(residentialTypeCheck);
            String residentialTag=(String)checkedTypeBtn.getTag();
            boolean residentialTypeB= TextUtils.equals(residentialTag,"NORMALHOSETYPE");

            String desc="";
            // For a NORMALHOSETYPE house held LESSTWOYEARS the text is price÷1.05×5.6%, and for a
            // longer period it is 0. Any other type uses price÷1.05×5.6% for LESSTWOYEARS and
            // (price−registration price)÷1.05×5.6% otherwise.
            if(residentialTypeB)
            {
                desc=TextUtils.equals(tag,"LESSTWOYEARS")?"过户价÷1.05×5.6%":"0元";
            }
            else
            {
                desc=TextUtils.equals(tag, "LESSTWOYEARS")?"过户价÷1.05×5.6%":"(过户价-登记价)÷1.05×5.6%";
            }


            ((TextView) mCirclePop.findViewById(R.id.tvTips)).setText("增值税\n"+desc);
            mCirclePop.showAtAnchorView(view, 3, 2);
        } else if (id == R.id.tv_deed_tax_tip) {
            // The deed tax text depends on the area as typed now and the house count tag. An empty
            // or unparseable area gives whatever getDoubleFromStr returns for it.
            double area = AgentUtil.getDoubleFromStr(etBuildArea.getText().toString().trim());
            int sellCount=rgBuyHouseCount.getCheckedRadioButtonId();
            RadioButton checkedBtn=rgBuyHouseCount.findViewById(sellCount);
            String count=(String)checkedBtn.getTag();


            String desc="";
            // FISTNUMBERHOUSE with an area above 90 shows 1.5% and with an area up to 90 shows 1%,
            // so exactly 90 gives 1%. Any other count shows 3%.
            if(TextUtils.equals("FISTNUMBERHOUSE",count))
            {
                desc=(area > 90) ? "(过户价-增值税)×1.5%" :"(过户价-增值税)×1%";
            }
            else
            {
                desc="(过户价-增值税)×3%";
            }

            ((TextView) mCirclePop.findViewById(R.id.tvTips)).setText("契税\n"+desc);
            mCirclePop.showAtAnchorView(view, 3, 2);
        } else if (id == R.id.tv_register_tax_tip) {
            ((TextView) mCirclePop.findViewById(R.id.tvTips)).setText("登记费\n固定80元");
            mCirclePop.showAtAnchorView(view, 3, 2);
        } else if (id == R.id.tv_applique_tax_tip) {
            ((TextView) mCirclePop.findViewById(R.id.tvTips)).setText("贴花\n固定5元");
            mCirclePop.showAtAnchorView(view, 3, 2);
        } else if (id == R.id.tv_total_tip) {
            ((TextView) mCirclePop.findViewById(R.id.tvTips)).setText("总计\n以上五种税费之和");
            mCirclePop.showAtAnchorView(view, 3, 2);
        }
        else if(id==R.id.tv_step1)
        {
            switchContent(true);
        }
        else if(id==R.id.tv_step2)
        {
            switchContent(false);
        }
        else if(id==R.id.btnSave)
        {
            calcTax();
        }

    }

    /**
     * Opens the manual entry screen with the same callBack. It passes the calculated fees only
     * while step 2 is showing, and otherwise the unchanged record.
     */
    private void gotoManual (){
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.STRING_KEY,callBack);

        if(step2View.getVisibility()==View.VISIBLE)
        {
            CommonModelWrapper.TaxItem newTaxItem= updateCalcResult();
            params.put(ExtraConstant.OBJECT_KEY, newTaxItem);
        }
        else
        {
            params.put(ExtraConstant.OBJECT_KEY, taxItem);
        }
        SystemUtil.gotoActivity(this, QFHouseAddTaxManualActivity.class, false, params);
    }

    /**
     * Saves the fees shown in step 2, tagged with the CALC save type, through the share-house edit
     * endpoint.
     */
    private void doSave(){
        showRequestDialog("正在保存...");
        final CommonModelWrapper.TaxItem newTaxItem= updateCalcResult();
        newTaxItem.saveType=ShareHouseTaxTypeEnum.CALC.name();
        // Only the id, the house id and the six fee strings are sent; the entered conditions are
        // not part of the save.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.HOUSESHARE_EDIT) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", newTaxItem.id);
                params.put("houseId", newTaxItem.houseId);
                params.put("tax", newTaxItem.tax);
                params.put("deedTax", newTaxItem.deedTax);
                params.put("vat", newTaxItem.vat);
                params.put("totalFree", newTaxItem.totalFree);
                params.put("registFee", newTaxItem.registFee);
                params.put("applique", newTaxItem.applique);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> result) {
                // The dialog is closed in both the result and the exception callbacks, so it never
                // stays open after a request ends.
                canceRequestDialog();
                if (result.isSucceed()) {
                    // A successful response still counts as a failure unless its result is exactly
                    // true; null or false only shows a data error toast.
                    if (result.result==null||!result.result) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    } else {
                        // The event carries the saved record as JSON for whichever screen matches
                        // callBack, and this screen then goes back.
                        EventBus.getDefault().post(new EventMessage.SaveTaxSuccess(callBack,new Gson().toJson(newTaxItem)));
                        SystemUtil.goBack(QFHouseAddTaxCalcActivity.this);
                    }
                } else {
                    // When the call is not successful, handling goes to onSessionExpire and the
                    // screen stays in step 2 so the user can save again.
                    result.onSessionExpire(QFHouseAddTaxCalcActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
                canceRequestDialog();
            }
        };
        request.execute();

    }

    /**
     * Copies the record and fills its fee fields from the step 2 labels. Before any calculation
     * these labels hold their layout text, so the copy carries that text.
     */
    private CommonModelWrapper.TaxItem updateCalcResult(){
        // Working on a clone leaves taxItem untouched, so a failed save or a return to step 1
        // still has the original record.
        CommonModelWrapper.TaxItem newTaxItem = (CommonModelWrapper.TaxItem) taxItem.clone();
        newTaxItem.tax=tv_tax.getText().toString();
        newTaxItem.deedTax=tv_deed_tax.getText().toString();
        newTaxItem.vat=tv_vat.getText().toString();
        newTaxItem.applique=tv_applique_tax.getText().toString();
        newTaxItem.registFee=tv_register_tax.getText().toString();
        newTaxItem.totalFree=tv_total.getText().toString();
        return newTaxItem;

    }

    /**
     * The main button calculates on step 1 and saves on step 2, judged by which view is visible
     * rather than by showStep1.
     */
    private void calcTax(){

        if(step1View.getVisibility()==View.VISIBLE)
        {
            if(checkVaild())
            {
                doCalc();
            }
        }
        else if(step2View.getVisibility()==View.VISIBLE)
        {
            doSave();
        }

    }

    /**
     * Checks only that each field is non-empty, in the order transfer price, registration price,
     * area; the first empty one shows its toast and stops the check. Numeric range is not checked.
     */
    private boolean checkVaild(){
        String quotaPrice=etQuotaPrice.getText().toString().trim();
        if (TextUtils.isEmpty(quotaPrice)) {
            ToastHelper.ToastSht("请输入过户价", getApplicationContext());
            return false;
        }


        String registrationPrice= etRegisterPrice.getText().toString().trim();
        if (TextUtils.isEmpty(registrationPrice)) {
            ToastHelper.ToastSht("请输入登记价", getApplicationContext());
            return false;
        }


        String buildingArea= etBuildArea.getText().toString().trim();
        if (TextUtils.isEmpty(buildingArea)) {
            ToastHelper.ToastSht("请输入建筑面积", getApplicationContext());
            return false;
        }


        return true;

    }

    /**
     * Sets showStep1 and the tabs directly instead of calling switchContent, which would validate
     * again and start a second calculation.
     */
    private void showCalcResult(CommonModelWrapper.TaxItem taxItem){
        showStep1=false;
        refrestTabBtns(showStep1);

        tv_vat.setText(taxItem.vat);
        tv_deed_tax.setText(taxItem.deedTax);
        tv_tax.setText(taxItem.tax);
        tv_register_tax.setText(taxItem.registFee);
        tv_applique_tax.setText(taxItem.applique);
        tv_total.setText(taxItem.totalFree);
    }


    /**
     * Fetches fees from the calculation service by GET, built from the current form values. On
     * success it caches the three typed fields and shows the results; on any failure it returns to
     * step 1.
     */
    private void doCalc() {

        QFBaseOkhttpRequest<CommonModelWrapper.TaxItem> request = new QFBaseOkhttpRequest<CommonModelWrapper.TaxItem>(this, UrlConstant.CALCULATE_TAX) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.TaxItem>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both prices are scaled by 10000 before sending, and the double is converted to
                // text. For example, a typed 150 is sent as "1500000.0".
                params.put("price", (AgentUtil.getDoubleFromStr(etQuotaPrice.getText().toString().trim())*10000) + "");
                params.put("registerPrice", (AgentUtil.getDoubleFromStr(etRegisterPrice.getText().toString().trim())*10000) + "");
                // The area is sent as the trimmed text, without scaling or parsing.
                params.put("area", etBuildArea.getText().toString().trim());


                // The left, middle and right period buttons map to term 1, 2 and 3. If none of
                // them is checked, no term is sent.
                if(rgPurchasePeriod.getCheckedRadioButtonId()==R.id.rb_purchase_period_left)
                    params.put("term","1");
                else if(rgPurchasePeriod.getCheckedRadioButtonId()==R.id.rb_purchase_period_middle)
                    params.put("term","2");
                else if(rgPurchasePeriod.getCheckedRadioButtonId()==R.id.rb_purchase_period_right)
                    params.put("term","3");

                // Each remaining flag is "1" for its named button and "2" for anything else,
                // including when no button is checked.
                params.put("houseType", rgResidentialType.getCheckedRadioButtonId()==R.id.rb_residential_type_left?"1":"2");
                params.put("isOnly", rgSellUnique.getCheckedRadioButtonId()==R.id.rb_unique_ok?"1":"2");
                params.put("isFirst", rgBuyHouseCount.getCheckedRadioButtonId()==R.id.rg_buy_one?"1":"2");


                return params;
            }


            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.TaxItem> result) {
                canceRequestDialog();
                if (result.isSucceed()) {
                    // An empty result is treated like a failure: toast, then back to step 1 so the
                    // user can retry.
                    if (result.result == null) {
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                        switchContent(true);
                    } else {
                        // Only the three typed fields are cached; the radio choices are not
                        // stored, so refreshData cannot restore them from the cache.
                        TaxCondition taxCondition=new TaxCondition();
                        taxCondition.quotaPrice=etQuotaPrice.getText().toString().trim();
                        taxCondition.registrationPrice=etRegisterPrice.getText().toString().trim();
                        taxCondition.buildingArea=etBuildArea.getText().toString().trim();

                        //保存计算条件
                        BaseServiceUtil.save(BaseServiceUtil.genTaxToCalcKey(taxItem.houseId, ServiceComponentUtil.getSessionId()) ,
                                new Gson().toJson(taxCondition, TaxCondition.class));

                        showCalcResult(result.result);

                    }
                } else {
                    // Returning to step 1 happens before session expiry handling, so the form is
                    // visible again.
                    switchContent(true);
                    result.onSessionExpire(QFHouseAddTaxCalcActivity.this);
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                // A network or parse error also returns to step 1, undoing the early tab switch
                // made in switchContent.
                super.handleException(ex);
                canceRequestDialog();
                switchContent(true);
            }
        };

        request.execute();
    }

    /**
     * Any SaveTaxSuccess posted on the default bus closes this screen, including the one doSave
     * posts. With no thread mode given, it runs on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.SaveTaxSuccess event) {
       SystemUtil.goBack(this);
    }

}
