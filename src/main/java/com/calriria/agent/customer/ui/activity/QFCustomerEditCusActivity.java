/*
 * Edits a customer's private record: it reads launch extras, loads the customer's details from the
 * server when a customer id is passed, and fills the main contact, source, star rating, remark and
 * backup contacts into the form. The user can then post the edits, or pack the form into beans for
 * the demand-editing screen. onCreate runs initData, initView and setNameAndMobile in that order,
 * because each step reads fields or views the one before it set. Backup contacts live in
 * contactList, and each inflated row writes its edits straight back into its own bean, so check,
 * buildPrivateParams and gotoImproveDemand read the list rather than the views. The activity
 * registers on EventBus in onCreate, unregisters in onDestroy, and finishes when an add-customer
 * or demand-edit success event arrives.
 */
package com.calriria.agent.customer.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.calriria.agent.common.widget.CommonGroupSelectView;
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
 * <pre>
 *     desc   : 客户管理-客户编辑-编辑客户
 * </pre>
 */
@Route(path = "/customer/editCus")
public class QFCustomerEditCusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view fields are bound in initView and stay null until then, so initData must not touch
     * them.
     */
    RadioGroup rgGender;
    RadioButton rbMan;
    RadioButton rbLady;
    EditText edtName;
    TextView tv_phone_pre;
    EditText edtPhone;
    EditText edtRemark;
    TextView tvRemarkLength;
    RatingBarView startBar;
    CommonGroupSelectView cgtv_origin;
    LinearLayout llyAddContact;
    TextView addContact;
    ImageView iv_name;
    TextView btn_save;
    TextView btn_edit_improveDemand;
    /**
     * Request code passed to the contact picker in onAfterGainPerms and matched again in
     * onActivityResult.
     */
    private final int RQ_SELECT_CONTACT = 232;
    /**
     * True while the main name field holds text; then the iv_name button clears the name instead
     * of asking for the contacts permission.
     */
    boolean clearData = false;

    /**
     * Main contact, always sent first in the contacts list. synchroData copies its id, privateId
     * and relation from the loaded data so the server can match it, while name, phone, belong,
     * gender and origin are overwritten from the form at submit time.
     */
    CustomerContactsBean mainContactsBean = new CustomerContactsBean("MAIN");//主联系人
    /**
     * Filled only by gotoImproveDemand and handed to the demand screen together with
     * initCustomerBean.
     */
    CustomerEntryPrivateBean editCustomerBean = new CustomerEntryPrivateBean();//编辑客户private时需要的
    /**
     * Replaced by the server result in initCustomerPrivate. Its id and version are sent back with
     * the edit, so saving before the load finishes sends whatever a freshly built bean holds.
     */
    CustomerDetailBean initCustomerBean = new CustomerDetailBean();//初始化的客户数据
    /**
     * Backup contacts in display order; each one has one row in llyAddContact, and that row's
     * listeners mutate the bean directly.
     */
    ArrayList<CustomerEntryAddContactBean> contactList = new ArrayList<>();
    /**
     * Region choices built in initData, used by both region pickers and searched by getBelongCM.
     */
    ArrayList<PickerBean> belongList = new ArrayList<>();
    /**
     * Choices for the relation picker; initData replaces this list with the enum-derived one.
     */
    ArrayList<CommonModelWrapper.CommonModel> relationList = new ArrayList<>();
    /**
     * Source choices, filled only by a non-empty loadOrgin response; chooseOrgin shows this list.
     */
    ArrayList<CustomerOrginBean> orginList = new ArrayList<>();
    /**
     * Region of the main phone number, mainland by default. synchroData, the region picker or a
     * picked system contact can change it, and it decides the phone length cap and whether check
     * allows more than 11 characters.
     */
    PickerBean mainBelong = new PickerBean(
            BelongEnum.MAINLAND.name(),
            BelongEnum.MAINLAND.getDisplayName(),
            BelongEnum.MAINLAND.getAreaCode());
    /**
     * Overwritten from the intent in initData; a missing extra gives null, which is not ADD, so
     * initView takes the edit branch.
     */
    String state = StateEnum.ADD.name();//默认新增
    /**
     * 客户来源
     */
    private String orgin;
    /**
     * Q聊进入时的id
     */
    private String voipId;
    /**
     * 接待id
     */
    String reservationId;
    /**
     * 是否是线索带过来的 默认否
     */
    boolean fromLease;
    /**
     * 进线id
     */
    String comingId;
    /**
     * 录音带过来的名字
     */
    String customerName;
    /**
     * 录音带过来的 mobile
     */
    String customerMobile;
    /**
     * 客户编号
     */
    String customerId;
    /**
     * 是否为合作客户
     */
    boolean isCooperationCustomer;
    /**
     * 是否能编辑手机号码 默认可以编辑
     */
    boolean canEobileEdit;

    /**
     * Builds the screen, then picks the customer source: a call-in id wins over a chat id, and
     * either one fixes the source and unhooks its picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_activity_customer_edit_cus);
        // Registered before any request starts, so the success events can close this screen;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // Order matters: initData sets the state, ids and flags that initView reads, and initView
        // binds the views that setNameAndMobile and the source branch write to. initView also
        // starts the detail request when customerId is set.
        initData();
        initView();
        setNameAndMobile();
        // Only when there is neither a call-in id nor a chat id, and the screen is not opened from
        // a lead, is the source list fetched. A detail response that arrives later still
        // overwrites orgin and the label from the loaded main contact.
        if (!TextUtils.isEmpty(comingId)) {
            //说明是从进线进来的
            orgin = "CALL_APP";
            cgtv_origin.setData("进线-app");
            cgtv_origin.setOnClickListener(null);
        } else {
            if (!TextUtils.isEmpty(voipId)) {
                //说明是Q聊进来的
                orgin = "QCHAT_APP";
                cgtv_origin.setData("Q聊-app");
                cgtv_origin.setOnClickListener(null);
            } else {
                if (!fromLease) {
                    //从其他渠道进来的
                    loadOrgin();
                }
            }
        }

        // Runs after initView, so these locks are not undone by the edit-state setup there.
        if (fromLease) {
            fromLeaseMethod();
        }
    }

    /**
     * Locks most of the form for a customer that comes from a lead: gender, phone, source, rating,
     * remark, adding contacts and the demand button. The name stays focusable, and iv_name is
     * shown because fromLease is true on this path; rows inflated later check fromLease
     * themselves.
     */
    private void fromLeaseMethod() {
        findViewById(R.id.rb_man).setEnabled(false);
        findViewById(R.id.rb_lady).setEnabled(false);
        edtName.setFocusable(true);
        edtPhone.setFocusable(false);
        iv_name.setVisibility(fromLease?View.VISIBLE:View.GONE);
        addContact.setOnClickListener(null);
        cgtv_origin.setOnClickListener(null);
        startBar.setViewEnable(false);
        edtRemark.setEnabled(false);
        btn_edit_improveDemand.setVisibility(View.GONE);
    }

    /**
     * Fetches source options with Fast Android Networking and attaches this activity as the source
     * view's click listener only when the result is non-empty. Errors are ignored, so a failed
     * load leaves orginList empty and the listener unset here.
     */
    private void loadOrgin() {
        AndroidNetworking.get(UrlConstant.CUSTOMER_ORGIN)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<CustomerOrginBean>>>() {
                }, new ParsedRequestListener<ReturnResult<List<CustomerOrginBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<CustomerOrginBean>> returnResult) {
                        if (returnResult != null && returnResult.result != null && returnResult.result.size() > 0) {
                            // Appends rather than replaces; onCreate is the only caller, and it
                            // calls once.
                            orginList.addAll(returnResult.result);
                            cgtv_origin.setOnClickListener(QFCustomerEditCusActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Binds the views, installs the text watchers, applies the ADD or edit state, and finally
     * starts the detail load if a customer id was passed. The views found through EasyViewUtil,
     * plus ivClearPhone, carry the ids that onClick dispatches on.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("编辑客户");
        edtName = findViewById(R.id.edtName);
        edtPhone = findViewById(R.id.et_phone_number);
        edtRemark = findViewById(R.id.edtRemark);
        cgtv_origin = findViewById(R.id.cgtv_origin);
        startBar = findViewById(R.id.ratingBar);
        llyAddContact = findViewById(R.id.llyAddContact);
        tvRemarkLength = findViewById(R.id.tvRemarkLength);
        tv_phone_pre = (TextView) EasyViewUtil.findViewById(this, R.id.tv_phone_pre, this);
        addContact = (TextView) EasyViewUtil.findViewById(this, R.id.addContact, this);
        iv_name = (ImageView) EasyViewUtil.findViewById(this, R.id.iv_name, this);
        btn_save = (TextView) EasyViewUtil.findViewById(this, R.id.btn_save, this);
        btn_edit_improveDemand = (TextView) EasyViewUtil.findViewById(this, R.id.btn_edit_improveDemand, this);
        findViewById(R.id.ivClearPhone).setOnClickListener(this);
        // Shows the default region's description until synchroData or a picker changes mainBelong.
        tv_phone_pre.setText(mainBelong.getDesc());
        rgGender = findViewById(R.id.rg_gender);
        rbMan = findViewById(R.id.rb_man);
        rbLady = findViewById(R.id.rb_lady);
        // Switches iv_name between a clear icon and a contact-list icon, keeping clearData in
        // step, so one button serves both jobs.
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
                    iv_name.setImageResource(R.drawable.res_clear_text);
                    clearData = true;
                } else {
                    iv_name.setImageResource(R.drawable.res_contact_list);
                    clearData = false;
                }
            }
        });

        // Remaining-character counter out of 100: a 30-character remark shows 70. It only displays
        // the count and does not limit input.
        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null)
                    tvRemarkLength.setText(String.valueOf(100 - s.toString().length()));
            }
        });
        // The clear-phone button shows only when the field has text, the state is ADD and
        // canEobileEdit is true, so in edit state it always stays hidden.
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                findViewById(R.id.ivClearPhone).setVisibility(!TextUtils.isEmpty(s.toString())
                        && StateEnum.ADD.name().equals(state)
                        && canEobileEdit ? View.VISIBLE : View.GONE);
            }
        });
        // Default rating of 1 until a loaded star value replaces it.
        startBar.setRating(1);
        // In ADD state both action buttons are hidden. Otherwise the name is focusable only for
        // non-cooperation customers, and the phone never takes focus.
        if (StateEnum.ADD.name().equals(state)) {
            btn_edit_improveDemand.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        } else {
            edtName.setFocusable(!isCooperationCustomer);
            edtPhone.setFocusable(false);
            iv_name.setVisibility(fromLease ? View.VISIBLE : View.GONE);
        }
        // The detail load is asynchronous; initCustomerPrivate shows a loading dialog until a
        // response or an error arrives.
        if (!TextUtils.isEmpty(customerId)) {
            initCustomerPrivate(customerId);
        }
    }

    //根据归属地设置手机限制长度
    private void setLimitCountByCountry(EditText editText, PickerBean bean) {
        if (TextUtils.equals(BelongEnum.MAINLAND.name(), bean.getId())) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else if (TextUtils.equals(BelongEnum.HK.name(), bean.getId())
                || TextUtils.equals(BelongEnum.MACAO.name(), bean.getId())
                || TextUtils.equals(BelongEnum.TAIWAN.name(), bean.getId())) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        }
    }

    /**
     * Shows deleteTV while editText has text and hides it when empty. Each call adds another
     * watcher, so calling it twice on one field stacks two watchers.
     */
    private void setTextTitle(EditText editText, TextView deleteTV) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    deleteTV.setVisibility(View.VISIBLE);
                } else {
                    deleteTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 选择与主联系人的关系
     */
    public void onRelationClick(View view, CustomerEntryAddContactBean bean) {
        // Opens a single-choice wheel over relationList, passing the contact's belong id as the
        // second argument. The picked item is cast to CommonModel, the type relationList holds,
        // and its id and name go into the bean and onto the tapped view.
        WheelPickerSingleDialogFragment.newInstance(relationList, bean.getBelong()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
            @Override
            public void OnPickerClick(IDisplay result) {
                CommonModelWrapper.CommonModel commonModel = (CommonModelWrapper.CommonModel) result;
                bean.setRelation(commonModel.id);
                bean.setRelationName(commonModel.getDisplayName());
                ((CommonGroupSelectView) view).setData(bean.getRelationName());
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /***
     * 联系人删除
     */
    public void onDeleteClick(CustomerEntryAddContactBean bean) {
        // Asks for confirmation first; only the confirm button removes the contact, and cancel
        // just dismisses the dialog.
        EasyDialog dialog = new EasyDialog.Builder(this)
                .style(R.style.Common_Dialog)
                .view(R.layout.res_single_center_confirm)
                .build();
        ((TextView) dialog.findView(R.id.tv_confirm)).setText(getResources().getString(R.string.res_delete));
        ((TextView) dialog.findView(R.id.tv_content)).setText(getResources().getString(R.string.res_are_you_sure_to_delete_this_contact));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeContactBeanItem(bean);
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
     * 删除指定联系人的item
     *
     * @param contactBean
     */
    private void removeContactBeanItem(CustomerEntryAddContactBean contactBean) {
        // The row's own bean (no equals, so matched by identity); loaded rows carry no tag.
        contactList.remove(contactBean);
        // Rows keep no index, so every row is re-inflated from contactList. Values already typed
        // survive, because the row watchers wrote them into the beans as the user typed.
        setContactData();
    }

    /**
     * Copies the launch extras into fields. The boolean extras default to false, except
     * canEobileEdit, which defaults to true.
     */
    private void initData() {
        state = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        customerId = getIntent().getStringExtra("customerId");
        voipId = getIntent().getStringExtra("voipId");
        reservationId = getIntent().getStringExtra("reservationId");
        customerName = getIntent().getStringExtra("customerName");
        customerMobile = getIntent().getStringExtra("customerMobile");
        comingId = getIntent().getStringExtra("comingId");
        fromLease = getIntent().getBooleanExtra("fromLease", false);
        isCooperationCustomer = getIntent().getBooleanExtra("isCooperationCustomer", false);
        canEobileEdit = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, true);
        // Fixed order of region choices: mainland, HK, MACAO, TAIWAN, OTHER. getBelongCM returns
        // the first match, so this order decides which entry is found.
        belongList.add(new PickerBean(
                BelongEnum.MAINLAND.name(),
                BelongEnum.MAINLAND.getDisplayName(),
                BelongEnum.MAINLAND.getAreaCode()));
        belongList.add(new PickerBean(
                BelongEnum.HK.name(),
                BelongEnum.HK.getDisplayName(),
                BelongEnum.HK.getAreaCode()));
        belongList.add(new PickerBean(
                BelongEnum.MACAO.name(),
                BelongEnum.MACAO.getDisplayName(),
                BelongEnum.MACAO.getAreaCode()));
        belongList.add(new PickerBean(
                BelongEnum.TAIWAN.name(),
                BelongEnum.TAIWAN.getDisplayName(),
                BelongEnum.TAIWAN.getAreaCode()));
        belongList.add(new PickerBean(
                BelongEnum.OTHER.name(),
                BelongEnum.OTHER.getDisplayName(),
                BelongEnum.OTHER.getAreaCode()));
        relationList.clear();
        // relationList now refers to the list RelationEnum returns, which onRelationClick shows.
        relationList = RelationEnum.getAllEnums();
    }

    /**
     * 录音页进入填写资料页,传入名字和电话
     */
    private void setNameAndMobile() {
        if (!TextUtils.isEmpty(customerName)) {
            edtName.setText(customerName);
        }
        if (!TextUtils.isEmpty(customerMobile)) {
            edtPhone.setText(TelephoneUtil.generateAsteriskPhone(customerMobile));
            // The phone field is disabled only when a number was passed and editing is not
            // allowed.
            if (!canEobileEdit) {
                edtPhone.setEnabled(false);
            }
        }
    }


    /**
     * 向已经存在的私有客户进行编辑
     *
     * @param customerId
     */
    private void initCustomerPrivate(String customerId) {
        showRequestDialog("加载中...");
        final QFBaseOkhttpRequest<CustomerDetailBean> request = new QFBaseOkhttpRequest<CustomerDetailBean>(this, UrlConstant.CUSTOMER_INIT_PRIVATE) {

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
                Map<String, String> params = new HashMap<>();
                params.put("id", customerId);
                return new Gson().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<CustomerDetailBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    if (data.result != null) {
                        initCustomerBean = data.result;
                        synchroData(initCustomerBean);
                    }
                }
                canceRequestDialog();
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
     * 同步客户信息
     *
     * @param initCustomerBean
     */
    private void synchroData(CustomerDetailBean initCustomerBean) {
        ArrayList<CustomerDetailBean.ContactsBean> contacts = new ArrayList<>();
        contacts.addAll(initCustomerBean.contacts);
        if (!ArrayUtils.isEmpty(contacts)) {
            for (CustomerDetailBean.ContactsBean itemBean : contacts) {
                CustomerEntryAddContactBean bean = new CustomerEntryAddContactBean();
                bean.setType(itemBean.type.id);
                bean.setName(itemBean.name);
                bean.setPrivateId(itemBean.privateId);
                bean.setId(itemBean.id);
                bean.setPhone(itemBean.phone);
                // Gender is copied only when present, and the area code only when the belong id
                // maps to a BelongEnum; otherwise the row's prefix stays unset.
                if (itemBean.gender != null && !TextUtils.isEmpty(itemBean.gender.id)) {
                    bean.setGender(itemBean.gender.id);
                }
                if (itemBean.belong != null) {
                    bean.setBelong(itemBean.belong.id);
                    BelongEnum belongEnum = BelongEnum.getEnumById(itemBean.belong.id);
                    if (belongEnum != null) {
                        bean.setBelongAreaCode(belongEnum.getAreaCode());
                    }
                }
                if (itemBean.relation != null) {
                    bean.setRelation(itemBean.relation.id);
                    bean.setRelationName(itemBean.relation.name);
                }
                if ("MAIN".equals(bean.getType())) {
                    // Only "Ms" checks the lady button; any other value, including a missing
                    // gender, checks man. buildPrivateParams maps the buttons back to "Mr" or
                    // "Ms".
                    if (!TextUtils.isEmpty(bean.getGender()) && TextUtils.equals("Ms", bean.getGender())) {
                        rbLady.setChecked(true);

                    } else {
                        rbMan.setChecked(true);
                    }
                    edtName.setText(bean.getName());
                    cgtv_origin.setData(itemBean.origin == null ? "" : itemBean.origin.name);
                    orgin = itemBean.origin == null ? null : itemBean.origin.id;
                    // A GROUP_ASS source locks the source picker.
                    if ("GROUP_ASS".equals(orgin))
                        cgtv_origin.setOnClickListener(null);
                    mainContactsBean.setName(bean.getName());
                    mainContactsBean.setId(bean.getId());
                    mainContactsBean.setPrivateId(bean.getPrivateId());
                    mainContactsBean.setPhone(bean.getPhone());
                    mainContactsBean.setRelation(bean.getRelation());
                    // Matches the region by id. The phone is set only inside a match, so a main
                    // contact whose belong matches none of the five choices keeps the previous
                    // region and an unfilled phone field. For belong "HK", the 12 cap is set
                    // before the number, and EditText filters apply to setText, so a longer stored
                    // number is cut to 12.
                    for (PickerBean belong : belongList) {
                        if (belong.getId().equals(bean.getBelong())) {
                            mainBelong = belong;
                            tv_phone_pre.setText(mainBelong.getDesc());
                            mainContactsBean.setBelong(mainBelong.getId());
                            setLimitCountByCountry(edtPhone, mainBelong);
                            edtPhone.setText(bean.getPhone());
                        }
                    }
                } else {
                    contactList.add(bean);
                }
            }
            // Rows are rebuilt only when the loaded contacts list is non-empty.
            setContactData();
        }
        if (initCustomerBean.star != null) {
            // The star id is parsed as an integer; a non-numeric id throws NumberFormatException.
            startBar.setRating(Integer.valueOf(initCustomerBean.star.id));
        }

        // Setting the text also fires the remark watcher, which updates the counter.
        edtRemark.setText(initCustomerBean.remark);
        if (!TextUtils.isEmpty(initCustomerBean.remark))
            tvRemarkLength.setText(String.valueOf(100 - initCustomerBean.remark.length()));
    }

    /**
     * 设置联系人数据
     */
    private void setContactData() {
        llyAddContact.removeAllViews();
        if (!ArrayUtils.isEmpty(contactList)) {
            for (CustomerEntryAddContactBean bean : contactList) {
                addContactItem(bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_name) {
            // The same button clears the name when there is text and opens the contact picker flow
            // when the field is empty.
            if (clearData) {
                edtName.setText("");
                clearData = false;
            } else {
                reqPermissions();
            }
        } else if (id == R.id.cgtv_origin) {
            chooseOrgin();
        } else if (id == R.id.tv_phone_pre) {
            // Region picker for the main phone. Unlike backup rows, changing the region here does
            // not clear the number; it only changes the prefix and the length cap.
            WheelPickerSingleDialogFragment.newInstance(belongList, tv_phone_pre.getText().toString()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                @Override
                public void OnPickerClick(IDisplay result) {
                    mainBelong = (PickerBean) result;
                    tv_phone_pre.setText(mainBelong.getDesc());
                    setLimitCountByCountry(edtPhone, mainBelong);
                }
            }).show(getSupportFragmentManager(), "tag");
        } else if (id == R.id.btn_save) {
            // Saves only after check passes; check shows its own toast on failure.
            if (check()) {
                EditPrivateCustomer();
            }
        } else if (id != R.id.btn_edit_improveDemand) {
            if (id == R.id.addContact) {
                // A new backup bean is mainland with type BACKUP, and its last argument is the
                // current list size as a string, so with two contacts it gets "2". One row is
                // appended without rebuilding the others.
                CustomerEntryAddContactBean bean = new CustomerEntryAddContactBean(BelongEnum.MAINLAND.getAreaCode(), BelongEnum.MAINLAND.name(), "BACKUP", contactList.size() + "");
                contactList.add(bean);
                addContactItem(bean);
            } else if (id == R.id.ivClearPhone) {
                edtPhone.setText("");
            }
        } else if (check()) {
            // gotoImproveDemand must run first, because it fills mainContactsBean and
            // editCustomerBean before they are passed as extras. This screen closes later, when
            // EditDemandSuccess arrives.
            gotoImproveDemand();
            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.OBJECT_KEY, initCustomerBean);
            parameters.put(ExtraConstant.OBJECT_KEY1, editCustomerBean);
            SystemUtil.gotoActivity(this, QFCustomerEditDemandActivity.class, false, parameters);
        }
    }

    /**
     * 新建客户选择来源信息
     */
    private void chooseOrgin() {
        CustomerOrginDialogFragment.newInstance(orginList, orgin).setOnPickerClickLinstner(new CustomerOrginDialogFragment.OnChooseOrginListener() {
            @Override
            public void OnPickerClick(CustomerOrginBean result, CommonModelWrapper.CommonModel commonModel) {
                orgin = commonModel.id;
                cgtv_origin.setData(commonModel.name);
            }
        }).show(getSupportFragmentManager(), "tag");
    }

    /**
     * 添加联系人项
     */
    private void addContactItem(final CustomerEntryAddContactBean bean) {
        View itemContact = LayoutInflater.from(this).inflate(R.layout.customer_item_entry_contact_v4, null);
        final TextView tv_phone_pre = itemContact.findViewById(R.id.tv_phone_pre);
        ImageView del = itemContact.findViewById(R.id.del);
        ImageView iv_name = itemContact.findViewById(R.id.iv_name);
        ImageView ivClearPhone = itemContact.findViewById(R.id.ivClearPhone);
        final EditText edt_name = itemContact.findViewById(R.id.edt_name);
        final EditText et_phone_number = itemContact.findViewById(R.id.et_phone_number);
        final CommonGroupSelectView cget_relation = itemContact.findViewById(R.id.cgsv_relation);
        // getBelongCM falls back to the main contact's current region when the bean's belong id
        // matches no choice.
        PickerBean belong = getBelongCM(bean.getBelong());
        setLimitCountByCountry(et_phone_number, belong);
        edt_name.setText(bean.getName());
        // The fields are set before the watchers are added, so filling them does not write back
        // into the bean, and the clear icons keep their layout visibility until the first edit.
        et_phone_number.setText(bean.getPhone());
        tv_phone_pre.setText(bean.getBelongAreaCode());
        if (!TextUtils.isEmpty(bean.getRelationName())) {
            cget_relation.setData(bean.getRelationName());
        }
        ivClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                iv_name.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                // Names are stored trimmed; phones below are stored as typed, spaces included, and
                // the spaces are removed at submit time.
                bean.setName(s.toString().trim());
            }
        });
        tv_phone_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a region is picked, the bean's phone and the field are cleared before the
                // new cap applies. The prefix stores the picked bean's description, which is also
                // what the main prefix shows.
                WheelPickerSingleDialogFragment.newInstance(belongList, bean.getBelong()).setOnPickerClickLinstner(new WheelPickerSingleDialogFragment.OnPickerClickLinstner() {
                    @Override
                    public void OnPickerClick(IDisplay result) {
                        PickerBean pickedBelong = (PickerBean) result;
                        bean.setBelong(pickedBelong.getId());
                        bean.setBelongAreaCode(pickedBelong.getDesc());
                        bean.setPhone("");
                        tv_phone_pre.setText(bean.getBelongAreaCode());
                        et_phone_number.setText("");
                        setLimitCountByCountry(et_phone_number, pickedBelong);
                    }
                }).show(getSupportFragmentManager(), "tag");
            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivClearPhone.setVisibility(!TextUtils.isEmpty(editable.toString())?View.VISIBLE:View.GONE);
                bean.setPhone(editable.toString());
            }
        });
        cget_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRelationClick(v, bean);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(bean);
            }
        });
        iv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_name.setText("");
            }
        });
        // A row from a lead keeps its name editable but locks the phone, the relation and
        // deletion.
        if (fromLease) {
            //从线索带过来
            et_phone_number.setEnabled(false);
            cget_relation.setOnClickListener(null);
            del.setVisibility(View.GONE);
        }
        llyAddContact.addView(itemContact);
    }

    /**
     * 检查客户信息
     * 备用联系人及备用手机只有其中一个填了都需要检查
     *
     * @return
     */
    private boolean check() {
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            EasyToastUtil.showShort(this, "请输入客户姓名");
            return false;
        }
        String mobile = edtPhone.getText().toString().trim();
        // Spaces are removed before measuring, so "123 4567 8901" counts as 11 characters and
        // passes.
        if (mobile.contains(" ")) {
            mobile = mobile.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(mobile)) {
            EasyToastUtil.showShort(this, "请输入手机号码");
            return false;
        } else if (mobile.length() > 11 && !mainBelong.getId().equals(BelongEnum.OTHER.name())) {
            EasyToastUtil.showShort(this, "手机号码超过了11位");
            return false;
        }
        if (!ArrayUtils.isEmpty(contactList)) {
            ArrayList<CustomerEntryAddContactBean> contactBeans = new ArrayList<>();
            contactBeans.addAll(contactList);
            for (CustomerEntryAddContactBean contactBean : contactBeans) {
                if (TextUtils.isEmpty(contactBean.getName())) {
                    EasyToastUtil.showShort(this, "请输入备用联系人姓名");
                    return false;
                }
                if (TextUtils.isEmpty(contactBean.getPhone())) {
                    EasyToastUtil.showShort(this, "请输入备用联系人手机号码");
                    return false;
                }
                if (TextUtils.isEmpty(contactBean.getRelation())) {
                    EasyToastUtil.showShort(this, "请选择与主联系人的关系");
                    return false;
                }
            }
        }
        // The source is checked last; a lead customer depends on the origin set by the loaded
        // data.
        if (TextUtils.isEmpty(orgin)) {
            EasyToastUtil.showShort(this, "请选择来源");
            return false;
        }
        return true;
    }

    /**
     * 编辑私有客户
     */
    private void EditPrivateCustomer() {
        final QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(this, UrlConstant.CUSTOMER_EDIT_PRIVATE) {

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
                if (data.isSucceed()) {
                    if (data.result != null && data.result) {
                        EasyToastUtil.showShort(QFCustomerEditCusActivity.this, "编辑成功");
                        EventBus.getDefault().post(new EventMessage.EditCustomerSuccess());
                        finish();
                    }
                }
            }

        };
        request.execute();
    }

    /**
     * Strips spaces from the backup phones in place, which also changes the beans in contactList.
     * It then fills the main contact from the form and puts it at index 0. The body has the shape
     * {"contacts":[main, backups...], "star":rating, "id":..., "version":...}, plus "remark" only
     * when the trimmed remark is non-empty. disableHtmlEscaping keeps characters such as < > = &
     * literal in the JSON.
     */
    private String buildPrivateParams() {
        Map<String, Object> params = new HashMap<>();
        ArrayList<Object> contactBeans = new ArrayList<>();
        for (CustomerEntryAddContactBean addContactBean : contactList) {
            if (!TextUtils.isEmpty(addContactBean.getPhone()) && addContactBean.getPhone().contains(" ")) {
                addContactBean.setPhone(addContactBean.getPhone().replaceAll(" ", ""));
            }
        }
        contactBeans.addAll(contactList);
        mainContactsBean.setBelong(mainBelong.getId());
        String mobile = edtPhone.getText().toString().trim();
        if (mobile.contains(" ")) {
            mobile = mobile.replace(" ", "");
        }
        mainContactsBean.setPhone(mobile);
        mainContactsBean.origin = this.orgin;
        mainContactsBean.setName(edtName.getText().toString().trim());
        // If neither gender button is checked, the gender sent is "Ms".
        mainContactsBean.setGender(rbMan.isChecked() ? "Mr" : "Ms");
        contactBeans.add(0, mainContactsBean);
        params.put("contacts", contactBeans);
        params.put("star", startBar.getRating());
        params.put("id", initCustomerBean.id);
        if (!TextUtils.isEmpty(edtRemark.getText().toString().trim())) {
            params.put("remark", edtRemark.getText().toString().trim());
        }
        params.put("version", initCustomerBean.version);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }

    /**
     * Fills mainContactsBean like buildPrivateParams does, and adds callId from the call-in id.
     * When both a chat id and a passed mobile exist, the raw passed mobile replaces the field
     * text, which holds the generateAsteriskPhone form.
     */
    private void gotoImproveDemand() {
        mainContactsBean.setName(edtName.getText().toString().trim());
        String mobile = edtPhone.getText().toString().trim();
        if (mobile.contains(" ")) {
            mobile = mobile.replaceAll(" ", "");
        }
        if (!TextUtils.isEmpty(voipId) && !TextUtils.isEmpty(customerMobile)) {
            mobile = customerMobile;
        }
        mainContactsBean.setPhone(mobile);
        mainContactsBean.origin = this.orgin;
        mainContactsBean.callId = this.comingId;
        mainContactsBean.setBelong(mainBelong.getId());

        //添加编辑私有新添加的信息
        editCustomerBean.remark = edtRemark.getText().toString().trim();
        editCustomerBean.star = startBar.getRating();
        // Main contact first, then a fresh CustomerContactsBean per backup, always typed BACKUP,
        // whatever type the source bean holds. The remark here is kept even when empty, unlike in
        // buildPrivateParams.
        ArrayList<CustomerContactsBean> entryContacts = new ArrayList<>();
        entryContacts.add(mainContactsBean);
        if (!ArrayUtils.isEmpty(contactList)) {
            for (CustomerEntryAddContactBean contactBean : contactList) {
                CustomerContactsBean entryAddContact = new CustomerContactsBean();
                entryAddContact.setBelong(contactBean.getBelong());
                entryAddContact.setId(contactBean.getId());
                entryAddContact.setName(contactBean.getName());
                if (!TextUtils.isEmpty(contactBean.getPhone()) && contactBean.getPhone().contains(" ")) {
                    contactBean.setPhone(contactBean.getPhone().replaceAll(" ", ""));
                }
                entryAddContact.setPhone(contactBean.getPhone());
                entryAddContact.setPrivateId(contactBean.getPrivateId());
                entryAddContact.setRelation(contactBean.getRelation());
                entryAddContact.setType(ContactsTypeEnum.BACKUP.name());
                entryContacts.add(entryAddContact);
            }
        }
        editCustomerBean.contacts = entryContacts;
    }

    /**
     * 系统联系人回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RQ_SELECT_CONTACT && data != null) {
            String name = data.getStringExtra(ExtraConstant.STRING_KEY);
            String phone = data.getStringExtra(ExtraConstant.STRING_KEY1);
            edtName.setText(name);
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
                mainBelong = getBelongCM("+86");//默认是大陆的
            }
            tv_phone_pre.setText(mainBelong.getDesc());
            if (canEobileEdit)
                edtPhone.setText(phone);
            setLimitCountByCountry(edtPhone, mainBelong);
        }
    }

    /**
     * 根据其他字符串找到展示用的bean
     *
     * @return
     */
    private PickerBean getBelongCM(String belongName) {
        if (!ArrayUtils.isEmpty(belongList)) {
            for (PickerBean pickerBean : belongList) {
                if (!TextUtils.isEmpty(belongName) && (belongName.equals(pickerBean.getDesc()) || belongName.equals(pickerBean.getId()))) {
                    return pickerBean;
                }
            }
        }
        return mainBelong;
    }

    /****
     * 申请权限
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request("android.permission.READ_CONTACTS")
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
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

    /**
     * 拥有权限后的操作
     */
    private void onAfterGainPerms() {
        // The picked name and phone return through onActivityResult under RQ_SELECT_CONTACT.
        SystemUtil.gotoActivityForResult(this, QFServiceContactPickerActivity.class, false, null, RQ_SELECT_CONTACT);

    }

    /**
     * 查看private列表数据 并且判一下是不是和自己的重复了
     *
     * @param phone
     */
    private void viewPhone(String phone) {
        final QFBaseOkhttpRequest<CommonModelWrapper.PageMode<CustomerPrivateModel>> request = new QFBaseOkhttpRequest<CommonModelWrapper.PageMode<CustomerPrivateModel>>(this, UrlConstant.CUSTOMER_LIST) {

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
                return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.PageMode<CustomerPrivateModel>> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    if (data.result != null) {
                        CommonModelWrapper.PageMode<CustomerPrivateModel> privateModelPageMode = data.result;
                        if (!ArrayUtils.isEmpty(privateModelPageMode.data)) {
                            EasyToastUtil.showShort(QFCustomerEditCusActivity.this, "此号码已存在在您的客户联系人中，不能重复添加");
                        }
                    }
                }
            }

        };
        request.execute();
    }

    /**
     * Delivered on the main thread; closes this screen when a customer-added event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.AddCustomerSuccess msg) {
        finish();
    }

    /**
     * Closes this screen once the demand screen reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.EditDemandSuccess msg) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
