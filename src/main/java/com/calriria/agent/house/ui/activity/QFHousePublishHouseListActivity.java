/*
 * Lists the user's houses that can be published to a listing channel, lets the user filter and
 * search them, and publishes a tapped house or explains why it can't be published yet. onCreate
 * sets the default SALE tab, starts fetching the filter options, builds the paged list helper and
 * loads page one, then wires the keyboard and search listeners. The filter popups are built lazily
 * on the first tap of a menu, and only once the options have arrived. Each list request reads the
 * current tab, the selected tags of the three tag popups and the search keyword from activity
 * fields. Filter changes, tab changes, search edits and a successful publish all call loadData,
 * which resets the adapter and requests again.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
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
import com.calriria.agent.common.model.TagBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.CommonComponentUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonFilterView;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListAdapter;
import com.calriria.agent.house.bean.PublishHouseOptionBean;
import com.calriria.agent.house.qenum.HouseListTypeEnum;
import com.calriria.agent.house.ui.view.HouseFilterSignalSelectView;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends IflytekBaseActivity, whose speech panel (speechView, voiceView, mIat, showSpeechView,
 * hideSpeechView) is driven from the search bar here.
 */
public class QFHousePublishHouseListActivity extends IflytekBaseActivity implements View.OnClickListener {
    /**
     * Debounce time in milliseconds between the last search edit and the list reload.
     */
    private static final int DELAY = 800;
    ImageView ivClear;
    ImageView ivVoice;
    /**
     * Kept in step by the keyboard listener so afterTextChanged knows whether to bring back the
     * voice icon.
     */
    boolean isKeyBoardShow;
    /**
     * Owns the paging, refresh and adapter for the house list; created in initView, and every
     * reload goes through it.
     */
    QFOkHttpSmartRefreshLayout xListViewHelper;
    /**
     * The two business tabs, SALE and RENT, shown in the first popup; tabsBean is whichever one is
     * current and its id is sent as "tab".
     */
    public ArrayList<CommonModelWrapper.CommonModel> tabs;
    CommonModelWrapper.CommonModel tabsBean;
    public RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private EditText etInput;   //输入地址/小区名称
    private View btnSpeechInput;    //是否显示语音键盘(点击语音按钮)
    /**
     * The garden-name search text, trimmed; written by the text watcher and by loadData, and read
     * when building each request body.
     */
    private String keyword;

    private View oneMenu, twoMenu, threeMenu, fourMenu;
    private TextView tvOne, tvTwo, tvThree, tvFour;
    private HouseFilterSignalSelectView oneView;
    private CommonFilterView twoView, threeView, fourView;
    /**
     * Null until getOptions succeeds; showQFPopDialog does nothing while it is null, so no popup
     * can open before the options exist.
     */
    PublishHouseOptionBean publishHouseOptionBean;
    /**
     * Option lists from the server, used both to build the tag popups and to map a selected tag's
     * display text back to its id.
     */
    public ArrayList<PublishHouseOptionBean.PropertyTypesBean> propertyTypes;
    public ArrayList<CommonModelWrapper.CommonModel> roomPatterns;
    public ArrayList<PublishHouseOptionBean.SpecialsBean> specials;
    /**
     * Popups in menu order: index 0 tab, 1 usage, 2 room pattern, 3 more; the index matches the
     * Integer tag set on each menu view.
     */
    private List<BasePopupView> popupViews = new ArrayList<>();
    /**
     * Index of the popup that is currently shown, or -1 when none is; set in showSelectMenu and
     * reset in clearSelectedMenu.
     */
    private Integer selectPos = -1;


    private Handler handler = new Handler();
    /**
     * Posted by the text watcher; runs only if no further edit arrives within DELAY, so a burst of
     * typing causes one request.
     */
    private Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            //整理数据 发送请求
            loadData(keyword);
        }
    };

    /**
     * The order matters: initData must set tabsBean before initView, because initView's first load
     * reads tabsBean.id. getOptions is asynchronous, so that first load is sent without
     * option-based filters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_publish_house_list);
        initData();
        getOptions();
        initView();
        initListener();
    }

    /**
     * Defaults to SALE, which matches the "出售" label that initView puts on the first menu.
     */
    private void initData() {
        tabs = new ArrayList<>();
        tabs.add(new CommonModelWrapper.CommonModel("SALE", "出售"));
        tabs.add(new CommonModelWrapper.CommonModel("RENT", "出租"));
        tabsBean = tabs.get(0);
    }

    //获取options
    private void getOptions() {
        // GET request with no parameters for the filter options; the result arrives later, on the
        // request's callback.
        QFBaseOkhttpRequest<PublishHouseOptionBean> request = new QFBaseOkhttpRequest<PublishHouseOptionBean>(QFHousePublishHouseListActivity.this, UrlConstant.GET_PUBLISH_HOUSE_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<PublishHouseOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<PublishHouseOptionBean> data) {
                super.onNormalResult(data);
                // Fields stay null when the call fails, which keeps the filter popups disabled.
                if (data.isSucceed() && data.result != null) {
                    publishHouseOptionBean = data.result;
                    propertyTypes = (ArrayList<PublishHouseOptionBean.PropertyTypesBean>) publishHouseOptionBean.propertyTypes;
                    roomPatterns = (ArrayList<CommonModelWrapper.CommonModel>) publishHouseOptionBean.roomPatterns;
                    // Only the first group in specials is used as the "more" options; an empty or
                    // null specials leaves that field null.
                    if (!ArrayUtils.isEmpty(publishHouseOptionBean.specials)) {
                        specials = (ArrayList<PublishHouseOptionBean.SpecialsBean>) publishHouseOptionBean.specials.get(0);
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * Finds the views, sets a menu tag of 0..3 on each filter menu to match its popup index,
     * builds the list helper and sends the first load with an empty keyword.
     */
    private void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etInput = (EditText) findViewById(R.id.et_input);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        btnSpeechInput = findViewById(R.id.btn_speech_input);
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = (IflytekVoiceView) findViewById(R.id.voice_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivVoice.setOnClickListener(this);

        oneMenu = findViewById(R.id.rl_one);
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvOne.setText("出售");
        twoMenu = findViewById(R.id.rl_two);
        twoMenu.setTag(1);
        twoMenu.setOnClickListener(this);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvTwo.setText("用途");
        threeMenu = findViewById(R.id.rl_three);
        threeMenu.setTag(2);
        threeMenu.setOnClickListener(this);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvThree.setText("户型");
        fourMenu = findViewById(R.id.rl_four);
        fourMenu.setTag(3);
        fourMenu.setOnClickListener(this);
        tvFour = (TextView) findViewById(R.id.tv_four);
        tvFour.setText("更多");


        List mData = new ArrayList();
        for (int i = 0; i < 10; i++) {
            mData.add(null);
        }

        // The 1 and 20 are handed to the paged helper; the request body below reads its page and
        // minPageSize fields for each page.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<HouseListItemDto>(QFHousePublishHouseListActivity.this, UrlConstant.GET_PUBLISH_HOUSE_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                LinearLayoutManager layoutManager = new LinearLayoutManager(QFHousePublishHouseListActivity.this);
                return layoutManager;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<HouseListItemDto>>>() {
                }.getType();
            }

            // Builds the JSON body for each page from the current activity state. specialItems
            // defaults to MYROLEHOUSE and is replaced by the "more" selection when one exists, so
            // that selection takes the default's place rather than adding to it. Each filter is
            // added only when its popup exists and yields a non-empty id list, e.g. two selected
            // room patterns send "roomPatterns":"idA,idB".
            @Override
            protected String getUpJson() {
                Map<String, String> params = new HashMap<>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("specialItems", "MYROLEHOUSE");
                params.put("tab", tabsBean.id);
                if (twoView != null && twoView.mTagList != null) {
                    if (!TextUtils.isEmpty(generatePropertyTypes(twoView.mTagList))) {
                        params.put("propertyTypes", generatePropertyTypes(twoView.mTagList));
                    }
                }
                if (threeView != null && threeView.mTagList != null) {
                    if (!TextUtils.isEmpty(generateRoomPattern(threeView.mTagList))) {
                        params.put("roomPatterns", generateRoomPattern(threeView.mTagList));
                    }
                }
                if (fourView != null && fourView.mTagList != null) {
                    if (!TextUtils.isEmpty(generateSpecialItem(fourView.mTagList))) {
                        params.put("specialItems", generateSpecialItem(fourView.mTagList));
                    }
                }
                // An empty keyword leaves gardenName out entirely, so the query covers every
                // garden.
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("gardenName", keyword);
                }
                params.put("validHouse", "true");
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_item_margin, R.dimen.res_item_margin).build();
            }

            @Override
            public RecyclerViewBaseAdapter<HouseListItemDto> genListViewAdapter() {
                // The adapter is given the tab id at creation; a later tab change updates it
                // through setEntryType in the tab popup's listener.
                QFHouseListAdapter adapter = new QFHouseListAdapter(getApplicationContext(), R.layout.house_item_list, HouseListTypeEnum.UNKOWN, tabsBean.id, true);
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        HouseListItemDto item = (HouseListItemDto) adapter.getItem(position);
                        // A row with no publish state, or a null item, ignores the tap.
                        if (item == null || TextUtils.isEmpty(item.housePublishState)) {
                            return;
                        }
                        // NO_PUBLISH publishes right away, PUBLISHED only shows the
                        // already-published notice, TO_FIT asks the server what is missing; any
                        // other state does nothing.
                        if (TextUtils.equals("NO_PUBLISH", item.housePublishState)) {
                            //可发布
                            autoPublish(tabsBean.id, item.id);
                        } else if (TextUtils.equals("PUBLISHED", item.housePublishState)) {
                            showPublishedDialog();
                        } else if (TextUtils.equals("TO_FIT", item.housePublishState)) {
                            getCompleteHouseInfoHint(item);
                        }
                    }
                });
                return adapter;
            }

            // Sorts the page's rows by day difference before the base class hands them to the
            // adapter, so the sort has to come before the super call.
            @Override
            protected void onParseComplete(ReturnResult data) {
                if (data != null) {
                    if (data.result != null) {
                        AgentUtil.sortCategoryByDayDiff(((CommonModelWrapper.PageMode) data.result).data, HouseListTypeEnum.VALID);
                    }
                }
                super.onParseComplete(data);
            }
        };
        loadData("");

    }

    /**
     * 自动发布房源
     */
    private void autoPublish(String bizType, String houseId) {
        AutoPublishForm autoPublishForm = new AutoPublishForm();
        autoPublishForm.bizType = bizType;
        autoPublishForm.houseId = houseId;
        AndroidNetworking.post(UrlConstant.PUBLISH_VALTAVAN_HOUSE)
                .addApplicationJsonBody(autoPublishForm)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        if (TextUtils.equals(result.status, "C0000")) {
                            ToastHelper.ToastLg("房源发布成功", QFHousePublishHouseListActivity.this);
                            loadData(keyword);
                            EventBus.getDefault().post(new EventMessage.FabuHouseFinish());
                        } else if (TextUtils.equals(result.status, "PUBLISHED")) {
                            showPublishedDialog();
                        } else if (TextUtils.equals(result.status, "IMAGE_DELETED")) {
                            showImageDeleteDialog();
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("发布出现错误", getApplicationContext());
                    }
                });
    }

    /**
     * 图片被删除
     */
    private void showImageDeleteDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        EasyDialog dialog = builder.view(R.layout.house_dialog_publish)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) dialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) dialog.findView(R.id.tv_title)).setText("发布失败");
        dialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_tip)).setText("房源图片被删除，不满足发房要求");
        ((ViewGroup) dialog.findView(R.id.tv_left).getParent()).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Unlike the image dialog, this one can't be cancelled by back or an outside touch; its single
     * visible button, tv_left, is the only way to close it.
     */
    private void showPublishedDialog() {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        EasyDialog dialog = builder.view(R.layout.house_dialog_publish)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView) dialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView) dialog.findView(R.id.tv_title)).setText("发布失败");
        dialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_tip)).setText("房源已被抢先发布");
        ((TextView) dialog.findView(R.id.tv_left)).setText("确定");
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_right).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 获取完善房源信息数据，弹出提示
     */
    private void getCompleteHouseInfoHint(HouseListItemDto item) {
        QFBaseOkhttpRequest<CommonModelWrapper.CompleteHouseInfoHint> request = new QFBaseOkhttpRequest<CommonModelWrapper.CompleteHouseInfoHint>(QFHousePublishHouseListActivity.this, UrlConstant.PUBLISH_ENABLED) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.CompleteHouseInfoHint>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("source", "APP");
                parms.put("houseId", item.id);
                parms.put("houseStatus", tabsBean.id);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.CompleteHouseInfoHint> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    CommonModelWrapper.CompleteHouseInfoHint completeHouseInfoHint = data.result;
                    showPublishDialog(item, completeHouseInfoHint);
                }
            }
        };
        request.execute();
    }

    /**
     * 显示完善房源信息提示
     */
    private void showPublishDialog(HouseListItemDto item, CommonModelWrapper.CompleteHouseInfoHint completeHouseInfoHint) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText(completeHouseInfoHint.desc);
        if (TextUtils.equals("NO_IMAGE", completeHouseInfoHint.reasonCode)) {
            ((TextView) dialog.findView(R.id.tv_confirm)).setText("去上传图片");
        } else if (TextUtils.equals("NO_ENTRUST", completeHouseInfoHint.reasonCode)) {
            ((TextView) dialog.findView(R.id.tv_confirm)).setText("去完善委托");
        } else if (TextUtils.equals("NO_SURVEY", completeHouseInfoHint.reasonCode)) {
            ((TextView) dialog.findView(R.id.tv_confirm)).setText("查看详情");
        } else if (TextUtils.equals("NO_QRCODE", completeHouseInfoHint.reasonCode)) {
            ((TextView) dialog.findView(R.id.tv_confirm)).setText("去完善");
        } else {
            ((TextView) dialog.findView(R.id.tv_confirm)).setText("我知道了");
            ((TextView) dialog.findView(R.id.tv_cancel)).setVisibility(View.GONE);
        }
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_IMAGE opens the upload screen with the house id and its survey flag.
                if (TextUtils.equals("NO_IMAGE", completeHouseInfoHint.reasonCode)) {//去上传图片
                    Map<String, Serializable> hashMap = new HashMap<>();
                    hashMap.put(ExtraConstant.STRING_KEY, item.id);
                    hashMap.put(ExtraConstant.BOOLEAN_KEY, item.survey);//是否已勘察
                    SystemUtil.gotoActivity(QFHousePublishHouseListActivity.this, QFHouseUploadPicturesActivity.class, false, hashMap);
                } else if (TextUtils.equals("NO_ENTRUST", completeHouseInfoHint.reasonCode)) {//去完善委托
                    HashMap<String, Serializable> params = new HashMap<>();
                    params.put(ExtraConstant.STRING_KEY, tabsBean.id);
                    params.put(ExtraConstant.STRING_KEY1, item.id);
                    SystemUtil.gotoActivity(QFHousePublishHouseListActivity.this, QFHouseEntrustActivity.class, false, params);
                } else if (TextUtils.equals("NO_SURVEY", completeHouseInfoHint.reasonCode)) {//去勘察
                    // NO_SURVEY opens the house detail and also finishes this activity, so back
                    // doesn't return to this list.
                    Intent intent = new Intent(QFHousePublishHouseListActivity.this, QFHouseDetailActivity.class);
                    intent.putExtra(ExtraConstant.STRING_KEY, item.id);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals("NO_QRCODE", completeHouseInfoHint.reasonCode)) {
                    HashMap<String, Serializable> params = new HashMap<>();
                    params.put(ExtraConstant.STRING_KEY, tabsBean.id);
                    params.put(ExtraConstant.STRING_KEY1, item.id);
                    SystemUtil.gotoActivity(QFHousePublishHouseListActivity.this, QFHouseEntrustActivity.class, false, params);
                }
                // Runs for every branch, so the dialog closes whether or not a screen was opened.
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("晚点再说");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keyboard shown: the speech button appears and the voice icon hides. Keyboard hidden: the
     * speech button hides, and the clear and voice icons swap depending on whether the field has
     * text.
     */
    private void initListener() {
        new KeyBoardUtils(this).setKeyboardListener(new KeyBoardUtils.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    isKeyBoardShow = true;
                    btnSpeechInput.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                    }
                    ivVoice.setVisibility(View.GONE);
                } else {
                    isKeyBoardShow = false;
                    btnSpeechInput.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        ivClear.setVisibility(View.VISIBLE);
                        ivVoice.setVisibility(View.GONE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                        ivVoice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending reload on every change, so only the last edit's post
                // survives.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates keyword at once, but the request waits DELAY ms. E.g. edits at 0, 300
                // and 600 ms give a single load at 1400 ms using the final text.
                keyword = s.toString().trim();
                handler.postDelayed(delayInputRun, DELAY);
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }

                // The voice icon comes back only when the field is empty and the keyboard is
                // hidden; while the keyboard is up the listener above keeps it hidden.
                if (TextUtils.isEmpty(s) && !isKeyBoardShow) {
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Joins the ids of the selected tags, in tag order, with commas; the first one goes in without
     * a comma while the builder is still empty. E.g. tags [Residence*, Shop, Office*] with ids r
     * and o give "r,o"; with nothing selected the result is "", which the caller skips.
     */
    private String generatePropertyTypes(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getPropertyTypeId(tagBean.text, propertyTypes));
            } else if (tagBean.selected) {
                sb.append("," + getPropertyTypeId(tagBean.text, propertyTypes));
            }
        }
        return sb.toString();
    }

    /**
     * Maps a tag's display text back to an option id by exact match on name; returns null when no
     * option matches.
     */
    private String getPropertyTypeId(String text, ArrayList<PublishHouseOptionBean.PropertyTypesBean> propertyTypes) {
        for (PublishHouseOptionBean.PropertyTypesBean propertyTypesBean : propertyTypes) {
            if (TextUtils.equals(text, propertyTypesBean.name)) {
                return propertyTypesBean.id;
            }
        }
        return null;
    }

    /**
     * Same joining as generatePropertyTypes, but over roomPatterns and matched by getDisplayName.
     */
    private String generateRoomPattern(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getCommonModelId(tagBean.text, roomPatterns));
            } else if (tagBean.selected) {
                sb.append("," + getCommonModelId(tagBean.text, roomPatterns));
            }
        }
        return sb.toString();
    }

    /**
     * Matches on getDisplayName, while the tags were built from the model's name field.
     */
    private String getCommonModelId(String text, ArrayList<CommonModelWrapper.CommonModel> options) {
        for (CommonModelWrapper.CommonModel commonModel : options) {
            if (TextUtils.equals(text, commonModel.getDisplayName())) {
                return commonModel.id;
            }
        }
        return null;
    }

    /**
     * Same joining over the first specials group; its result replaces the default specialItems
     * value in the request.
     */
    private String generateSpecialItem(List<TagBean> tagList) {
        StringBuilder sb = new StringBuilder();
        for (TagBean tagBean : tagList) {
            if (tagBean.selected && TextUtils.isEmpty(sb.toString())) {
                sb.append(getSpecialItemId(tagBean.text, specials));
            } else if (tagBean.selected) {
                sb.append("," + getSpecialItemId(tagBean.text, specials));
            }
        }
        return sb.toString();
    }

    private String getSpecialItemId(String text, ArrayList<PublishHouseOptionBean.SpecialsBean> options) {
        for (PublishHouseOptionBean.SpecialsBean specialsBean : options) {
            if (TextUtils.equals(text, specialsBean.name)) {
                return specialsBean.id;
            }
        }
        return null;
    }

    /**
     * Stores the keyword, clears the adapter and asks the helper to fetch again; the other filters
     * are read later, when the helper builds the body. Callers that pass "" drop the search term
     * from the next request.
     */
    public void loadData(String keyword) {
        this.keyword = keyword;
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    /**
     * @return 输入控件
     */
    @Override
    public EditText getInputEdit() {
        return etInput;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            SystemUtil.goBack(this);
        } else if (v.getId() == R.id.rl_one) {
            showQFPopDialog(v, 0, null);
        } else if (v.getId() == R.id.rl_two) {
            showQFPopDialog(v, 1, tvTwo);
        } else if (v.getId() == R.id.rl_three) {
            showQFPopDialog(v, 2, tvThree);
        } else if (v.getId() == R.id.rl_four) {
            showQFPopDialog(v, 3, null);
        } else if (v.getId() == R.id.iv_voice || v.getId() == R.id.btn_speech_input) {
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            // OK ends the speech session with stopListening, while cancel calls cancel; both then
            // hide the speech panel and pass the search field.
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.iv_clear) {
            // Clearing the text fires the text watcher, which schedules a debounced reload with an
            // empty keyword.
            etInput.getText().clear();
            etInput.performClick();
        }
    }

    /**
     * Toggles a filter popup. It builds any missing popups, dismisses a different popup that is
     * open, then shows or dismisses this one based on the menu's selected state, which the popup
     * callbacks keep in step.
     */
    private void showQFPopDialog(View v, int index, TextView menu) {
        if (publishHouseOptionBean == null) return;
        initPopup(v);
        // Dismissing the other popup runs its onDismiss callback, which deselects that menu and
        // sets selectPos back to -1.
        if (selectPos != -1 && selectPos != index) {
            popupViews.get(selectPos).dismiss();
        }
        try {
            boolean nowState = !v.isSelected();
            if (nowState) {
                popupViews.get(index).show();
                if (menu != null)
                    menu.setTextColor(getResources().getColor(R.color.res_color_main));
            } else {
                popupViews.get(index).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化view
    private void initPopup(View v) {
        // Popups are anchored to the menu's parent, the whole filter bar, not to the tapped cell.
        View anchor = (View) v.getParent();
        if (oneView == null) {
            oneView = new HouseFilterSignalSelectView(this).setData(tabs, tabsBean);
            oneView.setOnSelectListener(new HouseFilterSignalSelectView.OnSelectListener() {

                @Override
                public void onSelectValue(IDisplay data) {
                    tabsBean = (CommonModelWrapper.CommonModel) data;
                    tvOne.setText(tabsBean.name);
                    onPressBack();
                    ((QFHouseListAdapter) mRecyclerView.getAdapter()).setEntryType(tabsBean.id);
                    loadData("");
                }
            });
            // The XPopup callbacks are what mark a menu selected or cleared and set selectPos;
            // showQFPopDialog relies on them for its toggle state.
            new XPopup.Builder(this)
                    .atView(anchor)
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
                    .asCustom(oneView);
            popupViews.add(oneView);
        }
        if (popupViews.size() < 2) {
            // The tag list is built from the options present when the popup is first created;
            // options that arrive later don't rebuild it.
            if (propertyTypes != null && !propertyTypes.isEmpty()) {
                List<TagBean> tagStateList = new ArrayList<>();
                for (PublishHouseOptionBean.PropertyTypesBean propertyTypesBean : propertyTypes) {
                    tagStateList.add(CommonComponentUtils.createColorListTag(propertyTypesBean.name, 12f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                twoView = new CommonFilterView(this).setData(tagStateList);
                twoView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        for (TagBean tagBean : twoView.mTagList) {
                            tagBean.selected = false;
                        }
                        twoView.setTags(twoView.mTagList);
                        onPressBack();
                        loadData("");
                        onFilterSet(tvTwo, false);
                    }

                    @Override
                    public void onConfirmClick() {
                        onPressBack();
                        loadData("");
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo, true);
                        } else {
                            onFilterSet(tvTwo, false);
                        }
                    }
                });
                twoView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing without confirming keeps the tag selection, and the label colour
                        // still shows it; those tags go into the next request whatever triggers
                        // it.
                        if (hasSelectedTag(twoView.mTagList)) {
                            onFilterSet(tvTwo, true);
                        } else {
                            onFilterSet(tvTwo, false);
                        }
                    }
                });
            }
            new XPopup.Builder(this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(twoMenu);

                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(twoMenu);
                        }
                    })
                    .asCustom(twoView);
            popupViews.add(twoView);
        }
        if (popupViews.size() < 3) {
            // Same setup as the usage popup, over room patterns; its selection feeds roomPatterns
            // in the request.
            if (roomPatterns != null && !roomPatterns.isEmpty()) {
                List<TagBean> tagStateList = new ArrayList<>();
                for (CommonModelWrapper.CommonModel commonModel : roomPatterns) {
                    tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                threeView = new CommonFilterView(this).setData(tagStateList);
                threeView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        for (TagBean tagBean : threeView.mTagList) {
                            tagBean.selected = false;
                        }
                        threeView.setTags(threeView.mTagList);
                        onPressBack();
                        loadData("");
                        onFilterSet(tvThree, false);
                    }

                    @Override
                    public void onConfirmClick() {
                        onPressBack();
                        loadData("");
                        if (hasSelectedTag(threeView.mTagList)) {
                            onFilterSet(tvThree, true);
                        } else {
                            onFilterSet(tvThree, false);
                        }
                    }
                });
                threeView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (hasSelectedTag(threeView.mTagList)) {
                            onFilterSet(tvThree, true);
                        } else {
                            onFilterSet(tvThree, false);
                        }
                    }
                });
            }
            new XPopup.Builder(this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(threeMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(threeMenu);
                        }
                    })
                    .asCustom(threeView);
            popupViews.add(threeView);
        }
        if (popupViews.size() < 4) {
            // Same setup over the first specials group; its selection replaces specialItems in the
            // request.
            if (specials != null && !specials.isEmpty()) {
                List<TagBean> tagStateList = new ArrayList<>();
                for (PublishHouseOptionBean.SpecialsBean commonModel : specials) {
                    tagStateList.add(CommonComponentUtils.createColorListTag(commonModel.name, 12f, R.color.common_selector_filter_tag_color, R.drawable.common_selector_filter_tag));
                }
                fourView = new CommonFilterView(this).setData(tagStateList);
                fourView.setOnSelectListener(new CommonFilterView.OnSelectListener() {
                    @Override
                    public void onCancelClick() {
                        for (TagBean tagBean : fourView.mTagList) {
                            tagBean.selected = false;
                        }
                        fourView.setTags(fourView.mTagList);
                        onPressBack();
                        loadData("");
                        onFilterSet(tvFour, false);
                    }

                    @Override
                    public void onConfirmClick() {
                        onPressBack();
                        loadData("");
                        if (hasSelectedTag(fourView.mTagList)) {
                            onFilterSet(tvFour, true);
                        } else {
                            onFilterSet(tvFour, false);
                        }
                    }
                });
                fourView.setOnDismissListener(new CommonFilterView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (hasSelectedTag(fourView.mTagList)) {
                            onFilterSet(tvFour, true);
                        } else {
                            onFilterSet(tvFour, false);
                        }
                    }
                });
            }
            new XPopup.Builder(this)
                    .atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            showSelectMenu(fourMenu);
                        }

                        @Override
                        public void onDismiss() {
                            clearSelectedMenu(fourMenu);
                        }
                    })
                    .asCustom(fourView);
            popupViews.add(fourView);
        }
    }

    /**
     * False for a null or empty list, otherwise true as soon as one tag is selected.
     */
    private boolean hasSelectedTag(List<TagBean> tagList) {
        if (ArrayUtils.isEmpty(tagList)) return false;
        for (TagBean tagBean : tagList) {
            if (tagBean.selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * The main colour marks a menu with an active filter; res_color_33 is the plain state.
     */
    private void onFilterSet(TextView tvfilter, boolean filter) {
        if (filter) {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_main));
        } else {
            tvfilter.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    /**
     * Dismisses every popup currently showing; the filter and tab handlers call it before
     * reloading.
     */
    public void onPressBack() {
        if (popupViews != null) {
            for (BasePopupView popupView : popupViews) {
                if (popupView != null && popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        }
    }

    /**
     * Only popups that implement ViewBaseAction get hide(); the others are left as they are.
     */
    private void hideView(int index) {
        View popupView = popupViews.get(index);
        if (popupView instanceof ViewBaseAction) {
            ((ViewBaseAction) popupView).hide();
        }
    }

    /**
     * Run from a popup's onDismiss: deselects the menu, hides the popup whose index equals the
     * menu's tag, and clears selectPos.
     */
    private void clearSelectedMenu(View menu) {
        if (menu == null) return;
        menu.setSelected(false);
        hideView((int) menu.getTag());
        selectPos = -1;
    }

    /**
     * Run from a popup's onShow; records which popup is open so showQFPopDialog can close it when
     * another menu is tapped.
     */
    private void showSelectMenu(View menu) {
        if (menu == null) return;
        menu.setSelected(true);
        selectPos = (int) menu.getTag();
    }

    /**
     * JSON body for autoPublish: bizType takes the current tab id and houseId the tapped row's id.
     */
    public class AutoPublishForm implements Serializable {
        /**
         * SALE/RENT
         */
        public String bizType;

        public String houseId;
    }
}
