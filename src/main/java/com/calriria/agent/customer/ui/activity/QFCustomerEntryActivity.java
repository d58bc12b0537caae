/*
 * Collects a customer's main contact (name, phone and region), any number of backup contacts, a
 * source, a star rating and a remark, either to add a new customer or to edit an existing one.
 * onCreate reads the intent in initData, binds views in initView, prefills name and phone, then
 * either pins the source or loads the source list. In edit mode initCustomerPrivate fetches the
 * record, and synchroData splits its contacts into the main fields and the contactList rows. Each
 * backup bean in contactList is mirrored by one inflated row whose listeners write edits straight
 * back into that bean. Submitting runs check, then either gotoImproveDemand packs the form into
 * editCustomerBean for QFCustomerImproveDemandActivity, or buildPrivateParams posts the edit
 * directly.
 */
package com.calriria.agent.customer.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.wheel.WheelPickerSingleDialogFragment;
import com.calriria.agent.common.widget.CommonGroupTextView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerContactsBean;
import com.calriria.agent.customer.bean.CustomerEntryAddContactBean;
import com.calriria.agent.customer.bean.CustomerEntryPrivateBean;
import com.calriria.agent.customer.bean.PickerBean;
import com.calriria.agent.customer.qenum.BelongEnum;
import com.calriria.agent.customer.qenum.ContactsTypeEnum;
import com.calriria.agent.customer.qenum.RelationEnum;
import com.calriria.agent.customer.qenum.StateEnum;
import com.calriria.agent.customer.widget.CustomerOrginDialogFragment;
import com.calriria.agent.customer.widget.RatingBarView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.CustomerDetailBean;
import com.calriria.agent.service.bean.CustomerOrginBean;
import com.calriria.agent.service.bean.CustomerPrivateModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.QFServiceContactPickerActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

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
 * Opened through the router path above; every click on its own top-level views is dispatched in
 * onClick.
 */
@Route(path = "/customer/entryCus")
public class QFCustomerEntryActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout llyAddContact;
    EditText edtPhone;
    EditText edtName;
    TextView addContact;
    TextView name_title;
    TextView tvPhoneTitle;
    TextView tvTypeTitle;
    Button btn_edit_improveDemand;
    Button btn_save;
    Button btn_improveDemand;
    RatingBarView startBar;
    ImageView iv_name;
    CommonGroupTextView cgtv_origin;
    TextView tvRemarkLength;
    EditText edtRemark;
    TextView tv_phone_pre;
    /**
     * Request code for the contact picker; onActivityResult only accepts results carrying this
     * same value.
     */
    private final int RQ_SELECT_CONTACT = 232;

    /**
     * Id of the chosen customer source, and check() refuses to submit while it is empty. It is set
     * to a fixed value for call-center or voice-chat entry, by the source dialog, or from the
     * loaded record's main contact.
     */
    private String orgin;

    /**
     * 编辑主联系人id ： initCustomer.contacts.id
     * 编辑主联系人名字：edtName;
     * * 编辑主联系人电话：edtPhone,
     * * 编辑主联系人地区：mainBelong(areacode) tv_phone_pre
     * * 编辑备用联系人id：#(contactList).id
     * * 编辑备用联系人名字：#(contactList).name
     * * 编辑备注：edtRemark
     * * 编辑客户来源：cgtv_origin.data
     * * 编辑客户星级：startBar.Rating
     */
    String customerId;
    /**
     * True while edtName holds text; it decides whether a tap on iv_name clears the name or opens
     * the contact picker.
     */
    boolean clearData = false;
    /**
     * When non-empty, onCreate pins the source, and gotoImproveDemand sends this value as the main
     * contact's callId.
     */
    String comingId;
    private String voipId;
    String customerName;
    String customerMobile;
    String reservationId;

    /**
     * Defaults to true when the extra is absent. When false, an intent-supplied phone is locked,
     * and gotoImproveDemand sends customerMobile instead of the field text.
     */
    boolean canEobileEdit;


    /**
     * The one main-contact object reused by every submit; its id and privateId are filled only
     * from a loaded record in edit mode.
     */
    CustomerContactsBean mainContactsBean = new CustomerContactsBean("MAIN");

    /**
     * Filled by gotoImproveDemand and handed to the demand screen as a Serializable extra.
     */
    CustomerEntryPrivateBean editCustomerBean = new CustomerEntryPrivateBean();
    /**
     * Replaced by the fetched record in edit mode; its id and version are sent back by
     * buildPrivateParams. In add mode it stays an empty bean.
     */
    CustomerDetailBean initCustomerBean = new CustomerDetailBean();

    /**
     * Backup contacts, kept in the same order as the rows in llyAddContact.
     */
    ArrayList<CustomerEntryAddContactBean> contactList = new ArrayList<>();
    ArrayList<PickerBean> belongList = new ArrayList<>();
    ArrayList<CommonModelWrapper.CommonModel> relationList = new ArrayList<>();
    ArrayList<CustomerOrginBean> orginList = new ArrayList<>();

    /**
     * Region of the main phone, mainland by default. It also serves as the fallback that
     * getBelongCM returns.
     */
    PickerBean mainBelong = new PickerBean(BelongEnum.MAINLAND.name(), BelongEnum.MAINLAND.getDisplayName(), BelongEnum.MAINLAND.getAreaCode());


    /**
     * Overwritten in initData from the intent. A missing extra leaves it null, which never equals
     * ADD, so the screen then takes the edit layout.
     */
    String state = StateEnum.ADD.name();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_customer_entry);
        // Registered here and unregistered in onDestroy, so the success events from later screens
        // can close this one.
        EventBus.getDefault().register(this);
        // initData must come first because initView reads state and customerId, and
        // setNameAndMobile needs the views bound by initView.
        initData();
        initView();
        setNameAndMobile();
        // Call-center entry fixes the source and removes its click listener, so the dialog can't
        // change it; the region prefix is hidden.
        if (!TextUtils.isEmpty(comingId)) {
            orgin = "CALL_APP";
            cgtv_origin.setData("进线-app");
            cgtv_origin.hideRightArrow();
            cgtv_origin.setOnClickListener(null);
            tv_phone_pre.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(voipId)) {
            orgin = "QCHAT_APP";
            cgtv_origin.setData("Q聊-app");
            cgtv_origin.hideRightArrow();
            cgtv_origin.setOnClickListener(null);
            tv_phone_pre.setVisibility(View.GONE);
        } else {
            // The source row only becomes clickable once this request returns a non-empty list.
            loadOrgin();
        }
    }

    private void loadOrgin() {
        // GETs the source list into orginList; an empty result or an error leaves the list and the
        // listener untouched.
        AndroidNetworking.get(UrlConstant.CUSTOMER_ORGIN)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<CustomerOrginBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<CustomerOrginBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<CustomerOrginBean>> response) {
                        if (null != response && null != response.result && response.result.size() > 0) {
                            orginList.addAll(response.result);
                            cgtv_origin.setOnClickListener(QFCustomerEntryActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    private void initView() {
        findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.white));
        name_title = (TextView) findViewById(R.id.name_title);
        tvPhoneTitle = (TextView) findViewById(R.id.tv_phone_title);
        tvTypeTitle = (TextView) findViewById(R.id.tvTypeTitle);
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhone = (EditText) findViewById(R.id.et_phone_number);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        cgtv_origin = findViewById(R.id.cgtv_origin);
        startBar = findViewById(R.id.ratingBar);
        llyAddContact = (LinearLayout) findViewById(R.id.llyAddContact);
        tvRemarkLength = (TextView) findViewById(R.id.tvRemarkLength);
        // Takes this activity as its third argument, unlike the plain lookups above.
        tv_phone_pre = EasyViewUtil.findViewById(this, R.id.tv_phone_pre, this);
        addContact = EasyViewUtil.findViewById(this, R.id.addContact, this);
        iv_name = EasyViewUtil.findViewById(this, R.id.iv_name, this);
        btn_improveDemand = EasyViewUtil.findViewById(this, R.id.btn_improveDemand, this);
        btn_save = EasyViewUtil.findViewById(this, R.id.btn_save, this);
        btn_edit_improveDemand = EasyViewUtil.findViewById(this, R.id.btn_edit_improveDemand, this);

        // Clicks on the clear icon reach onClick, which empties edtPhone.
        findViewById(R.id.ivClearPhone).setOnClickListener(this);

        // Shows the phone label whenever the phone field is non-empty.
        setTextTitle(edtPhone, tvPhoneTitle);


        tv_phone_pre.setText(mainBelong.getDesc());

        // Keeps the name label, the iv_name icon and clearData in step with whether the name is
        // empty.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    name_title.setVisibility(View.VISIBLE);
                    iv_name.setImageResource(R.drawable.res_clear_text);
                    clearData = true;
                } else {
                    name_title.setVisibility(View.GONE);
                    iv_name.setImageResource(R.drawable.res_contact_list);
                    clearData = false;
                }
            }
        });

        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Shows the characters left out of 100; a 30-character remark shows "70".
                    tvRemarkLength.setText(String.valueOf(100 - s.toString().length()));
                }

            }
        });

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when there is text, the state is ADD and the phone is
                // editable.
                findViewById(R.id.ivClearPhone).setVisibility(!TextUtils.isEmpty(s.toString()) && StateEnum.ADD.name().equals(state) && canEobileEdit?View.VISIBLE:View.GONE);
            }
        });

        // Starting rating; synchroData replaces it with the record's star in edit mode.
        startBar.setRating(1);

        // Add mode hides both edit buttons. Any other state makes name and phone unfocusable and
        // hides the region prefix and the contact-picker icon.
        if (StateEnum.ADD.name().equals(state)) {
            btn_edit_improveDemand.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        } else {
            tvTypeTitle.setText("编辑客户");
            btn_improveDemand.setVisibility(View.GONE);
            edtName.setFocusable(false);
            edtPhone.setFocusable(false);
            iv_name.setVisibility(View.GONE);
            tv_phone_pre.setVisibility(View.GONE);
        }


        // The record is fetched only when an id was passed; without one the form stays empty even
        // in edit state.
        if (!TextUtils.isEmpty(customerId)) {
            initCustomerPrivate(customerId);
        }


    }

    /**
     * Replaces all of the field's filters with a single length limit: 13 for mainland, 12 for HK,
     * Macao or Taiwan, and 99 for anything else. The limits count spaces, which check strips, so a
     * 13-character entry with two spaces counts as 11 digits.
     */
    private void setLimitCountByCountry(EditText et_phone_number, PickerBean belong) {
        if (TextUtils.equals(BelongEnum.MAINLAND.name(), belong.getId())) {
            et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else if (TextUtils.equals(BelongEnum.HK.name(), belong.getId()) || TextUtils.equals(BelongEnum.MACAO.name(), belong.getId()) || TextUtils.equals(BelongEnum.TAIWAN.name(), belong.getId())) {
            et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        }

    }

    /**
     * Toggles the label in onTextChanged, so it follows every keystroke and every setText call.
     */
    private void setTextTitle(EditText editText, final TextView textview) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    textview.setVisibility(View.VISIBLE);
                } else {
                    textview.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Opens the relation picker. The chosen relation's id and name go into the bean and into the
     * row view, which must be a CommonGroupTextView.
     */
    public void onRelationClick(final View view, final CustomerEntryAddContactBean bean) {
        WheelPickerSingleDialogFragment.newInstance(relationList, bean.getBelong()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay result) {
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) result;
                bean.setRelation(commonModel.id);
                bean.setRelationName(commonModel.getDisplayName());
                ((CommonGroupTextView) view).setData(bean.getRelationName());

                ((CommonGroupTextView) view).getTvData().setTextColor(getResources().getColor(R.color.res_color_33));
            }
        }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * Asks for confirmation first; only the confirm button removes the contact, while cancel just
     * closes the dialog.
     */
    public void onDeleteClick(final CustomerEntryAddContactBean bean) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this).style(R.style.Common_Dialog);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_confirm)).setText(getResources().getString(R.string.res_delete));
        ((TextView) dialog.findView(R.id.tv_content)).setText(getResources().getString(R.string.res_are_you_sure_to_delete_this_contact));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                removeContactBeanItem(bean);
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Removes the row's own bean (the bean has no equals, so the list matches it by identity).
     */
    private void removeContactBeanItem(CustomerEntryAddContactBean bean) {

        contactList.remove(bean);
        // Rows aren't tracked per bean, so every row is rebuilt from the remaining list.
        setContactData();
    }


    private void initData() {
        state = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        customerId = getIntent().getStringExtra("customerId");
        voipId = getIntent().getStringExtra("voipId");
        reservationId = getIntent().getStringExtra("reservationId");
        customerName = getIntent().getStringExtra("customerName");
        customerMobile = getIntent().getStringExtra("customerMobile");
        comingId = getIntent().getStringExtra("comingId");//呼叫中心出现的Id
        // Defaults to true, so callers that don't pass the flag get an editable phone.
        canEobileEdit = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, true);

        // This insertion order is the order both region pickers show.
        belongList.add(new PickerBean(BelongEnum.MAINLAND.name(), BelongEnum.MAINLAND.getDisplayName(), BelongEnum.MAINLAND.getAreaCode()));
        belongList.add(new PickerBean(BelongEnum.HK.name(), BelongEnum.HK.getDisplayName(), BelongEnum.HK.getAreaCode()));
        belongList.add(new PickerBean(BelongEnum.MACAO.name(), BelongEnum.MACAO.getDisplayName(), BelongEnum.MACAO.getAreaCode()));
        belongList.add(new PickerBean(BelongEnum.TAIWAN.name(), BelongEnum.TAIWAN.getDisplayName(), BelongEnum.TAIWAN.getAreaCode()));
        belongList.add(new PickerBean(BelongEnum.OTHER.name(), BelongEnum.OTHER.getDisplayName(), BelongEnum.OTHER.getAreaCode()));
        relationList.clear();
        // The clear only empties the initial list; the field is then replaced by the list
        // RelationEnum returns.
        relationList = RelationEnum.getAllEnums();
    }

    private void setNameAndMobile() {
        if (!TextUtils.isEmpty(customerName)) {
            edtName.setText(customerName);
        }
        if (!TextUtils.isEmpty(customerMobile)) {
            // The intent number is shown masked. gotoImproveDemand recognises that masked text and
            // sends the real number instead.
            edtPhone.setText(TelephoneUtil.generateAsteriskPhone(customerMobile));
            // A locked number also locks its region prefix.
            if (!canEobileEdit) {
                edtPhone.setEnabled(false);
                tv_phone_pre.setEnabled(false);
            }
        }

    }


    /**
     * POSTs {"id": customerId} as a JSON body with no form params. On a successful, non-null
     * result it stores the record and fills the form.
     */
    private void initCustomerPrivate(String customerId) {
        QFBaseOkhttpRequest<CustomerDetailBean> request = new QFBaseOkhttpRequest<CustomerDetailBean>(this, UrlConstant.CUSTOMER_INIT_PRIVATE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CustomerDetailBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("id", customerId);
                Gson gson = new Gson();
                return gson.toJson(jsonParams);
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    initCustomerBean = data.result;
                    synchroData(initCustomerBean);
                }
            }
        };
        request.execute();
    }

    /**
     * 数据同步
     */
    private void synchroData(CustomerDetailBean initCustomerBean) {
        ArrayList<CustomerDetailBean.ContactsBean> contacts = new ArrayList<>(initCustomerBean.contacts);
        if (!ArrayUtils.isEmpty(contacts)) {
            for (CustomerDetailBean.ContactsBean bean : contacts) {
                CustomerEntryAddContactBean contactBean = new CustomerEntryAddContactBean();
                // Converts each server contact into the row bean type that contactList and the
                // rows use.
                contactBean.setType(bean.type.id);
                contactBean.setName(bean.name);
                contactBean.setPrivateId(bean.privateId);
                contactBean.setId(bean.id);
                contactBean.setPhone(bean.phone);
                if (bean.belong != null) {
                    contactBean.setBelong(bean.belong.id);
                    // An area code is set only when the belong id maps to a BelongEnum.
                    BelongEnum belongEnum = BelongEnum.getEnumById(bean.belong.id);
                    if (belongEnum != null) {
                        contactBean.setBelongAreaCode(belongEnum.getAreaCode());
                    }
                }
                if (bean.relation != null) {
                    contactBean.setRelation(bean.relation.id);
                    contactBean.setRelationName(bean.relation.name);
                }
                // The MAIN contact fills the top fields and mainContactsBean; every other type
                // becomes a backup row.
                if ("MAIN".equals(contactBean.getType())) {

                    edtName.setText(contactBean.getName());
                    cgtv_origin.setData(bean.origin == null ? "" : bean.origin.name);
                    orgin = bean.origin == null ? null : bean.origin.id;
                    mainContactsBean.setName(contactBean.getName());
                    mainContactsBean.setId(contactBean.getId());
                    mainContactsBean.setPrivateId(contactBean.getPrivateId());
                    mainContactsBean.setPhone(contactBean.getPhone());
                    mainContactsBean.setRelation(contactBean.getRelation());
                    // Region, length limit and phone are applied only when the contact's belong
                    // matches a belongList id. The filter is set before the text, so the loaded
                    // number is held to that region's limit.
                    for (PickerBean item : belongList) {
                        if (item.getId().equals(contactBean.getBelong())) {
                            mainBelong = item;
                            tv_phone_pre.setText(mainBelong.getDesc());
                            mainContactsBean.setBelong(mainBelong.getId());
                            setLimitCountByCountry(edtPhone, mainBelong);
                            edtPhone.setText(contactBean.getPhone());
                        }
                    }
                } else {

                    contactList.add(contactBean);
                }
            }

            // All backup rows are built once, after the loop.
            setContactData();
        }

        if (initCustomerBean.star != null) {
            // The star id is parsed as an integer rating.
            startBar.setRating(Integer.valueOf(initCustomerBean.star.id));
        }
        edtRemark.setText(initCustomerBean.remark);
        if (!TextUtils.isEmpty(initCustomerBean.remark)) {
            tvRemarkLength.setText(String.valueOf(100 - initCustomerBean.remark.length()));
        }

    }

    /**
     * Rebuilds the backup section from scratch, one inflated row per bean. Row state lives in the
     * beans, so nothing typed is lost.
     */
    private void setContactData() {
        llyAddContact.removeAllViews();
        if (!ArrayUtils.isEmpty(contactList)) {
            for (CustomerEntryAddContactBean contactBean : contactList) {
                addContactItem(contactBean);
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_name) {
            // With a name present the icon clears it; with none it asks for contacts permission
            // and opens the picker.
            if (clearData) {
                edtName.setText("");
                clearData = false;
                name_title.setVisibility(View.GONE);
            } else {
                reqPermissions();
            }
        } else if (id == R.id.cgtv_origin) {
            chooseOrgin();
        } else if (id == R.id.tv_phone_pre) {
            // Region picker for the main phone. The choice clears the phone unless a reservation
            // id is present, then applies the new length limit.
            WheelPickerSingleDialogFragment.newInstance(belongList, tv_phone_pre.getText().toString()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay result) {
                    mainBelong = (PickerBean) result;
                    tv_phone_pre.setText(mainBelong.getDesc());
                    if (TextUtils.isEmpty(reservationId)) {
                        edtPhone.setText("");
                    }
                    setLimitCountByCountry(edtPhone, mainBelong);
                }
            }).show(getSupportFragmentManager(), "tag");

        } else if (id == R.id.btn_improveDemand) {
            // After validation, gotoImproveDemand fills editCustomerBean. The reservation and
            // voice-chat ids are passed along only when non-empty.
            if (!check()) {
                return;
            }
            gotoImproveDemand();
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, state);
            params.put(ExtraConstant.OBJECT_KEY1, editCustomerBean);
            if (!TextUtils.isEmpty(reservationId)) {
                params.put(ExtraConstant.STRING_KEY2, reservationId);
            }
            if (!TextUtils.isEmpty(voipId)) {
                params.put("voipId", voipId);
            }
            SystemUtil.gotoActivity(this, QFCustomerImproveDemandActivity.class, false, params);
        } else if (id == R.id.btn_save) {
            // Edit-mode save posts the change directly, without going to the demand screen.
            if (!check()) {
                return;
            }
            EditPrivateCustomer();
        } else if (id == R.id.btn_edit_improveDemand) {
            if (!check()) {
                return;
            }
            gotoImproveDemand();
            Map<String, Serializable> parameters = new HashMap<>();
            // The demand screen gets both the original record and the edited bean.
            parameters.put(ExtraConstant.STRING_KEY, StateEnum.EDIT.name());
            parameters.put(ExtraConstant.OBJECT_KEY, initCustomerBean);
            parameters.put(ExtraConstant.OBJECT_KEY1, editCustomerBean);
            SystemUtil.gotoActivity(this, QFCustomerImproveDemandActivity.class, false, parameters);
        } else if (id == R.id.addContact) {
            // New backup rows default to mainland with type BACKUP; the last argument is the list
            // size before adding, so with two rows it is "2". The row is appended alone, without a
            // rebuild.
            CustomerEntryAddContactBean bean = new CustomerEntryAddContactBean(BelongEnum.MAINLAND.getAreaCode(), BelongEnum.MAINLAND.name(), "BACKUP", contactList.size() + "");
            contactList.add(bean);
            addContactItem(bean);
        } else if (id == R.id.ivClearPhone) {
            edtPhone.setText("");
        }
    }

    /**
     * The dialog opens on the loaded sources with the current id preselected. The chosen id and
     * name replace orgin and the displayed text.
     */
    private void chooseOrgin() {
        CustomerOrginDialogFragment.newInstance(orginList, orgin).setOnPickerClickLinstner(new CustomerOrginDialogFragment.OnChooseOrginListener() {
            @Override
            public void OnPickerClick(CustomerOrginBean orginBean, CommonModelWrapper.CommonModel result) {
                orgin = result.id;
                cgtv_origin.setData(result.name);
            }
        }).show(getSupportFragmentManager(), "tag");
    }


    /**
     * addItem
     */
    private void addContactItem(final CustomerEntryAddContactBean bean) {
        // Inflates one backup row whose listeners close over bean, so every edit writes straight
        // back into contactList's element.
        View view = LayoutInflater.from(this).inflate(R.layout.customer_item_entry_contact, null);

        final TextView tv_customerName_title = view.findViewById(R.id.tv_customerName_title);
        final TextView tv_phone_title = view.findViewById(R.id.tv_phone_title);
        final TextView tv_phone_pre = view.findViewById(R.id.tv_phone_pre);
        final ImageView del = view.findViewById(R.id.del);
        final ImageView iv_name = view.findViewById(R.id.iv_name);
        final ImageView ivClearPhone = view.findViewById(R.id.ivClearPhone);
        final EditText edt_name = view.findViewById(R.id.edt_name);
        final EditText et_phone_number = view.findViewById(R.id.et_phone_number);
        final CommonGroupTextView cget_relation = view.findViewById(R.id.cget_relation);
        cget_relation.getTvData().setTextColor(getResources().getColor(R.color.res_color_BD));
        // Looks up the row's region by the bean's belong, falling back to mainBelong.
        PickerBean pickerBean = getBelongCM(bean.getBelong());

        setLimitCountByCountry(et_phone_number, pickerBean);

        // Shows the name label only if the bean has a name and the freshly inflated label isn't
        // already visible; otherwise hides it.
        tv_customerName_title.setVisibility(!TextUtils.isEmpty(bean.getName()) && tv_customerName_title.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        tv_phone_title.setVisibility(TextUtils.isEmpty(bean.getPhone()) || tv_phone_title.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Text is set before the watchers are attached, so filling the row doesn't fire them or
        // write back into the bean.
        edt_name.setText(bean.getName());
        et_phone_number.setText(bean.getPhone());
        tv_phone_pre.setText(bean.getBelongAreaCode());
        if (!TextUtils.isEmpty(bean.getRelationName())) {
            cget_relation.setData(bean.getRelationName());
            cget_relation.getTvData().setTextColor(getResources().getColor(R.color.res_color_33));
        }

        ivClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_phone_number.setText("");
            }
        });
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once typing starts the label stays visible, even if the name is cleared again.
                if (tv_customerName_title.getVisibility() != View.VISIBLE) {
                    tv_customerName_title.setVisibility(View.VISIBLE);
                }
                iv_name.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                // Names are stored trimmed; phones below are stored raw and have their spaces
                // stripped only at submit.
                bean.setName(s.toString().trim());
            }
        });

        tv_phone_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WheelPickerSingleDialogFragment.newInstance(belongList, bean.getBelong()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                    @Override
                    public void OnPickerClick(IDisplay result) {
                        PickerBean commonModel = (PickerBean) result;
                        // Changing a row's region wipes both the bean's phone and the field, then
                        // applies that region's length limit.
                        bean.setBelong(commonModel.getId());
                        bean.setBelongAreaCode(commonModel.getDesc());
                        bean.setPhone("");
                        tv_phone_pre.setText(bean.getBelongAreaCode());
                        et_phone_number.setText("");

                        setLimitCountByCountry(et_phone_number, commonModel);
                    }
                }).show(getSupportFragmentManager(), "tag");
            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClearPhone.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                if (tv_phone_title.getVisibility() != View.VISIBLE) {
                    tv_phone_title.setVisibility(View.VISIBLE);
                }
                bean.setPhone(s.toString());
            }
        });

        cget_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRelationClick(view, bean);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClick(bean);
            }
        });

        iv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_name.setText("");
            }
        });

        llyAddContact.addView(view);
    }


    /**
     * Validates in order: name, main phone, each backup's name, phone and relation, then source.
     * The first failure shows a toast and returns false.
     */
    private boolean check() {


        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            EasyToastUtil.showShort(this, "请输入客户姓名");
            return false;
        }

        String phone = edtPhone.getText().toString().trim();
        // Spaces are removed before the length test, so formatted numbers aren't counted long.
        if (phone.contains(" ")) {
            phone = phone.replaceAll(" ", "");
        }

        if (TextUtils.isEmpty(phone)) {
            EasyToastUtil.showShort(this, "请输入手机号码");
            return false;
        }

        // More than 11 digits is rejected for every region except OTHER.
        if (phone.length() > 11&& !mainBelong.getId().equals(BelongEnum.OTHER.name())) {
            EasyToastUtil.showShort(this, "手机号码超过了11位");
            return false;
        }

        if (!ArrayUtils.isEmpty(contactList)) {
            // Loops over a copy of the backup list.
            ArrayList<CustomerEntryAddContactBean> data = new ArrayList<>();
            data.addAll(contactList);
            for (CustomerEntryAddContactBean resultBean : data) {
                if (TextUtils.isEmpty(resultBean.getName())) {
                    EasyToastUtil.showShort(this, "请输入备用联系人姓名");
                    return false;
                }
                if (TextUtils.isEmpty(resultBean.getPhone())) {
                    EasyToastUtil.showShort(this, "请输入备用联系人手机号码");
                    return false;
                }
                if (TextUtils.isEmpty(resultBean.getRelation())) {
                    EasyToastUtil.showShort(this, "请选择与主联系人的关系");
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(orgin)) {
            EasyToastUtil.showShort(this, "请选择来源");
            return false;
        }


        return true;
    }


    /**
     * POSTs the JSON from buildPrivateParams. Only a successful true result shows a toast and
     * closes the screen; anything else leaves the form open.
     */
    private void EditPrivateCustomer() {
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CUSTOMER_EDIT_PRIVATE) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected String getUpJson() {
                return buildPrivateParams();
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null && data.result) {
                    EasyToastUtil.showShort(QFCustomerEntryActivity.this, "编辑成功");
                    finish();
                }
            }
        };
        request.execute();
    }

    /**
     * Builds the edit body: contacts with the main contact first, then the star, record id,
     * version, and the remark only when it isn't blank.
     */
    private String buildPrivateParams() {
        Map<String, Object> params = new HashMap<>();

        ArrayList data = new ArrayList<>();
        for (CustomerEntryAddContactBean item : contactList) {
            // Strips spaces inside the contact beans themselves, so the change outlives this
            // request.
            if (!TextUtils.isEmpty(item.getPhone()) && item.getPhone().contains(" ")) {
                item.setPhone(item.getPhone().replaceAll(" ", ""));
            }
        }
        // Backup beans are serialized as the row bean type itself, unlike gotoImproveDemand, which
        // converts them.
        data.addAll(contactList);

        mainContactsBean.setBelong(mainBelong.getId());

        String phone = edtPhone.getText().toString().trim();
        if (phone.contains(" ")) {
            phone = phone.replace(" ", "");
        }

        mainContactsBean.setPhone(phone);
        mainContactsBean.origin = orgin;
        mainContactsBean.setName(edtName.getText().toString().trim());
        // Index 0 keeps the main contact first in the list.
        data.add(0, mainContactsBean);
        params.put("contacts", data);
        params.put("star", startBar.getRating());
        params.put("id", initCustomerBean.id);
        if (!TextUtils.isEmpty(edtRemark.getText().toString().trim())) {
            params.put("remark", edtRemark.getText().toString().trim());
        }

        // Sends back the version that came with the loaded record.
        params.put("version", initCustomerBean.version);
        // HTML escaping is off, so characters such as < > & in names or remarks stay literal in
        // the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(params);
    }


    /**
     * go to improve now
     */

    private void gotoImproveDemand() {
        // Rebuilds editCustomerBean from the current form each time, so it runs before each
        // navigation.
        mainContactsBean.setName(edtName.getText().toString().trim());

        String phone = edtPhone.getText().toString().trim();
        if (phone.contains(" ")) {
            phone = phone.replaceAll(" ", "");
        }

        // For a voice-chat entry, a locked number from the intent, or a field still holding the
        // masked version of the intent number, the original number is used instead of the field.
        if (!TextUtils.isEmpty(customerMobile) && (!TextUtils.isEmpty(voipId) || !canEobileEdit
                || phone.equals(TelephoneUtil.generateAsteriskPhone(customerMobile)))) {
            phone = customerMobile;
        }

        mainContactsBean.setPhone(phone);
        mainContactsBean.origin = orgin;
        // The call-center id passes through as-is and may be null.
        mainContactsBean.callId = comingId;
        mainContactsBean.setBelong(mainBelong.getId());
        editCustomerBean.remark = edtRemark.getText().toString().trim();
        editCustomerBean.star = startBar.getRating();
        // A fresh list on every call, so repeated taps don't add duplicate contacts.
        ArrayList<CustomerContactsBean> contacts = new ArrayList<>();
        contacts.add(mainContactsBean);
        if (!ArrayUtils.isEmpty(contactList)) {
            for (CustomerEntryAddContactBean backUp : contactList) {
                // Each backup is copied into a CustomerContactsBean typed BACKUP; the relation
                // name is not copied.
                CustomerContactsBean contactsBean = new CustomerContactsBean();
                contactsBean.setBelong(backUp.getBelong());
                contactsBean.setId(backUp.getId());
                contactsBean.setName(backUp.getName());

                if (!TextUtils.isEmpty(backUp.getPhone()) && backUp.getPhone().contains(" ")) {
                    backUp.setPhone(backUp.getPhone().replaceAll(" ", ""));
                }

                contactsBean.setPhone(backUp.getPhone());
                contactsBean.setPrivateId(backUp.getPrivateId());
                contactsBean.setRelation(backUp.getRelation());
                contactsBean.setType(ContactsTypeEnum.BACKUP.name());
                contacts.add(contactsBean);
            }
        }
        editCustomerBean.contacts = contacts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an OK result, the picker's request code and non-null data.
        if (resultCode == Activity.RESULT_OK && requestCode == RQ_SELECT_CONTACT && data != null) {
            String name = data.getStringExtra(ExtraConstant.STRING_KEY);
            String phone = data.getStringExtra(ExtraConstant.STRING_KEY1);
            edtName.setText(name);
            // Strips a known prefix and selects the region whose desc or id equals that prefix;
            // for example "+8612345" becomes "12345". "+86" is tested first, and no other tested
            // prefix begins with it, so the order doesn't matter.
            if (phone.startsWith("+86")) {
                phone = phone.substring(3);
                mainBelong = getBelongCM("+86");
            } else if (phone.startsWith("+852")) {
                phone = phone.substring(4);
                mainBelong = getBelongCM("+852");
            } else if (phone.startsWith("+853")) {
                phone = phone.substring(4);
                mainBelong = getBelongCM("+853");
            } else if (phone.startsWith("+856")) {
                phone = phone.substring(4);
                mainBelong = getBelongCM("+856");
            } else {
                // Numbers without a known prefix keep their text and take the "+86" region, or the
                // current region if none matches.
                mainBelong = getBelongCM("+86");
            }
            tv_phone_pre.setText(mainBelong.getDesc());
            // A locked phone keeps the intent number, but the region and length limit still
            // change.
            if (canEobileEdit) {
                edtPhone.setText(phone);
            }
            setLimitCountByCountry(edtPhone, mainBelong);
        }

    }


    /**
     * Matches the argument against each region's desc or id. An empty argument or no match returns
     * the current mainBelong, never null when mainBelong is set.
     */
    private PickerBean getBelongCM(String belong) {
        if (!ArrayUtils.isEmpty(belongList)) {
            for (PickerBean model : belongList) {
                if (!TextUtils.isEmpty(belong)) {
                    if (belong.equals(model.getDesc()) || belong.equals(model.getId())) {
                        return model;
                    }
                }
            }
        }
        return mainBelong;
    }

    /**
     * Requests READ_CONTACTS. The subscription is disposed automatically at ON_DESTROY; a grant
     * opens the picker and a denial is only logged.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_CONTACTS).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                MyLogger.getLogger().d("ondistory!!!");
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            onAfterGainPerms();
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    private void onAfterGainPerms() {
        // Launched for a result under RQ_SELECT_CONTACT so onActivityResult can pick it up.
        SystemUtil.gotoActivityForResult(this, QFServiceContactPickerActivity.class, false, null, RQ_SELECT_CONTACT);
    }

    /**
     * POSTs to the customer list with the phone as both a keyword param and an id in the JSON
     * body. A non-empty page shows a toast saying the number already exists.
     */
    private void viewPhone(final String phone) {
        QFBaseOkhttpRequest<CommonModelWrapper.PageMode<CustomerPrivateModel>> request = new QFBaseOkhttpRequest<CommonModelWrapper.PageMode<CustomerPrivateModel>>(this, UrlConstant.CUSTOMER_LIST) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", phone);
                return params;
            }

            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("id", phone);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                return gson.toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null && !ArrayUtils.isEmpty(data.result.data)) {

                    EasyToastUtil.showShort(QFCustomerEntryActivity.this, "此号码已存在在您的客户联系人中，不能重复添加");
                }
            }
        };
        request.execute();
    }



    /**
     * Closes this screen when a later screen reports that the customer was added; it runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddCustomerSuccess event) {
        finish();
    }

    /**
     * Closes this screen likewise when the demand edit succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.EditDemandSuccess event) {
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
