/*
 * Lets the user type house-share tax amounts by hand and saves them to the server. The tax item
 * and a callback key arrive as intent extras and fill six fields. On save, the first three fields
 * are required. The item is then updated with all six values plus a computed total, and sent in an
 * edit request. Success posts a SaveTaxSuccess event carrying the callback key and the item as
 * JSON, then leaves the screen; the switch row instead hands the same extras to the calculator
 * screen.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.ShareHouseTaxTypeEnum;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 手动输入
 *
 */
public class QFHouseAddTaxManualActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Opaque key taken from the STRING_KEY extra; it is never read here, only passed on to the
	 * calculator screen and echoed back inside the SaveTaxSuccess event.
	 */
	private String callBack;
	/**
	 * Tax record being edited, from the OBJECT_KEY extra; refreshData dereferences it without a
	 * null check, so the launching intent must carry one, and doSave writes the new values into
	 * this same object.
	 */
	private CommonModelWrapper.TaxItem taxItem;
	/**
	 * 个税
	 */
	private EditText etPersonTax;
	/**
	 * 契税
	 */
	private EditText etDeedTax;
	/**
	 * 增值税
	 */
	private EditText etAddedTax;
	private EditText etDecalsTax;
	/**
	 * 登记费
	 */
	private EditText etRegisterTax;
	/**
	 * 土地增值税
	 */
	private EditText etLandAppreciationTax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_activity_add_tax_manual);
		// Registered before the views are built and kept until onDestroy, so a SaveTaxSuccess
		// posted while this screen exists closes it, including one posted from the calculator
		// screen it opens.
		EventBus.getDefault().register(this);

		processIntentData();
		initView();
		refreshData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so processIntentData reads the new extras; without it
		// getIntent would keep returning the intent that first started the activity.
		setIntent(intent);

		processIntentData();
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void processIntentData() {
		callBack = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
		taxItem = (CommonModelWrapper.TaxItem) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTopTitle)).setText("添加税费");
		etPersonTax = (EditText) findViewById(R.id.et_person_tax);
		etDeedTax = (EditText) findViewById(R.id.et_deed_tax);
		etAddedTax = (EditText) findViewById(R.id.et_added_tax);
		etDecalsTax = (EditText) findViewById(R.id.et_decals_tax);
		etRegisterTax = (EditText) findViewById(R.id.et_register_tax);
		etLandAppreciationTax = (EditText) findViewById(R.id.et_land_appreciation_tax);
		EditTextHelper.INSTANCE.limitTwoDecimalPlaces(etPersonTax, etDeedTax, etAddedTax, etDecalsTax, etRegisterTax, etLandAppreciationTax);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	private void refreshData() {
		findViewById(R.id.rl_switch).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_switch).setOnClickListener(this);

		setInitValue(etPersonTax, taxItem.tax);
		setInitValue(etDeedTax, taxItem.deedTax);
		setInitValue(etAddedTax, taxItem.vat);
		setInitValue(etDecalsTax, taxItem.applique);
		setInitValue(etRegisterTax, taxItem.registFee);
		setInitValue(etLandAppreciationTax, taxItem.landAddedTax);
	}

	/**
	 * Leaves the field untouched when the value is null or empty, so after a new intent a field
	 * keeps its previous text rather than being cleared.
	 */
	private void setInitValue(TextView editText, String value) {
		if (!TextUtils.isEmpty(value)) {
			editText.setText(value);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			SystemUtil.goBack(this);

		} else if (id == R.id.rl_switch) {
			Map<String, Serializable> params = new HashMap<>();
			params.put(ExtraConstant.STRING_KEY, callBack);
			params.put(ExtraConstant.OBJECT_KEY, taxItem);
			// Sends the same callback key and item to the calculator screen; nothing here closes
			// this screen, which goes away when the SaveTaxSuccess event arrives.
			SystemUtil.gotoActivity(this, QFHouseAddTaxCalcActivity.class, false, params);


		} else if (id == R.id.btnSave) {
			doSave();

		}
	}

	private void doSave() {

		// Personal, deed and value-added tax are checked in that order, and the first empty one
		// stops the save with a toast; the other three fields may be left blank.
		String tax = etPersonTax.getText().toString().trim();
		if (TextUtils.isEmpty(tax)) {
			ToastHelper.ToastSht("请输入个税", getApplicationContext());
			return;
		}
		String deedTax = etDeedTax.getText().toString().trim();
		if (TextUtils.isEmpty(deedTax)) {
			ToastHelper.ToastSht("请输入契税", getApplicationContext());
			return;
		}
		String vat = etAddedTax.getText().toString().trim();
		if (TextUtils.isEmpty(vat)) {
			ToastHelper.ToastSht("请输入增值税", getApplicationContext());
			return;
		}
		String applique = etDecalsTax.getText().toString().trim();
		String registFree = etRegisterTax.getText().toString().trim();
		String landAddTax = etLandAppreciationTax.getText().toString().trim();

		// The item is changed in place before the request is sent, so if the request fails the
		// in-memory item already holds the typed values.
		taxItem.saveType = ShareHouseTaxTypeEnum.MANUAL.name();

		taxItem.tax = tax;
		taxItem.deedTax = deedTax;
		taxItem.vat = vat;
		taxItem.applique = applique;
		taxItem.registFee = registFree;
		taxItem.landAddedTax = landAddTax;
		// The total is computed from all six strings, blank ones included, and is formatted by
		// getPrettyNumber before being stored.
		taxItem.totalFree = MathUtils.getPrettyNumber(AgentUtil.calcTotal(taxItem.tax, taxItem.deedTax, taxItem.vat, taxItem.applique, taxItem.registFee, taxItem.landAddedTax));

		save();
	}

	private void save() {
		showRequestDialog("正在保存...");
		// Posts the tax fields, the total and the item's id and houseId to the house-share edit
		// endpoint, and parses the response body as a Boolean result.
		QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.HOUSESHARE_EDIT) {
			@Override
			public Type getParseType() {
				return new TypeToken<ReturnResult<Boolean>>() {
				}.getType();
			}

			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("id", taxItem.id);
				params.put("houseId", taxItem.houseId);
				params.put("tax", taxItem.tax);
				params.put("deedTax", taxItem.deedTax);
				params.put("vat", taxItem.vat);
				params.put("applique", taxItem.applique);
				params.put("registFee", taxItem.registFee);
				params.put("landAddedTax", taxItem.landAddedTax);
				params.put("totalFree", taxItem.totalFree);
				return params;
			}

			@Override
			protected void onNormalResult(ReturnResult<Boolean> returnResult) {
				canceRequestDialog();
				// Three outcomes: success with true posts the event and leaves, success with null
				// or false shows a data-error toast and stays, and any other result goes to
				// onSessionExpire.
				if (returnResult.isSucceed()) {
					if (returnResult.result != null && returnResult.result) {
						EventBus.getDefault().post(new EventMessage.SaveTaxSuccess(callBack, new Gson().toJson(taxItem)));
						SystemUtil.goBack(QFHouseAddTaxManualActivity.this);
					} else {
						ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
					}
				} else {
					returnResult.onSessionExpire(QFHouseAddTaxManualActivity.this);
				}
			}

			@Override
			protected void handleException(Throwable ex) {
				super.handleException(ex);
				// The dialog is dismissed only after the base exception handling has run.
				canceRequestDialog();
			}
		};
		request.execute();
	}

	@Subscribe
	public void onEventMainThread(EventMessage.SaveTaxSuccess taxSuccess) {
		SystemUtil.goBack(this);
	}

}
