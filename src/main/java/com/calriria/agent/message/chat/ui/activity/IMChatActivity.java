package com.calriria.agent.message.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.PictureUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.ChatBlockInfo;
import com.calriria.agent.message.chat.bean.CustomerPreference;
import com.calriria.agent.message.chat.bean.ECContacts;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.bean.ImgInfo;
import com.calriria.agent.message.chat.bean.QuickReplyLocal;
import com.calriria.agent.message.chat.bean.RequestPhone;
import com.calriria.agent.message.chat.bean.VoipInfo;
import com.calriria.agent.message.chat.db.ContactSqlManager;
import com.calriria.agent.message.chat.db.ConversationSqlManager;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.db.ImgInfoSqlManager;
import com.calriria.agent.message.chat.ui.widget.IMGroupChatItemAdapter;
import com.calriria.agent.message.chat.ui.widget.ValtaVanChatFooter;
import com.calriria.agent.message.chat.utils.CCPUtil;
import com.calriria.agent.message.chat.utils.ChatToast;
import com.calriria.agent.message.chat.utils.CheckAudioPermission;
import com.calriria.agent.message.chat.utils.DemoUtils;
import com.calriria.agent.message.chat.utils.ECNotificationManager;
import com.calriria.agent.message.chat.utils.ECPFileUtils;
import com.calriria.agent.message.chat.utils.LogUtil;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.AutoReplyBean;
import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.QuickReplyBean;
import com.calriria.agent.service.bean.ReplyPhone;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM聊天界面
 */
public class IMChatActivity extends ChatBaseActivity implements View.OnClickListener,
        ValtaVanChatFooter.OnChattingLinstener {
    /**
     * Shows the conversation name picked by setVoipName.
     */
    private TextView tvTitle;
    /**
     * Offline banner: shown when there is no network or the IM connection broadcast reports a
     * disconnect; tapping it opens the system network settings.
     */
    private TextView tvState;
    /**
     * Chat input bar; this activity is its listener for send, record, photo, house and quick-reply
     * callbacks.
     */
    private ValtaVanChatFooter mChatFooter = null;
    /**
     * Wraps the message list so a loading page covers it while loadZipRequest runs; the reload
     * action reruns the whole request batch.
     */
    LoadService loadService;
    //聊天消息
    IMGroupChatItemAdapter mIMGroupApapter;
    //会话id
    String voipId;
    /**
     * Display name chosen by setVoipName; generatePhone also inspects it to decide whether the
     * report screen gets a masked phone.
     */
    String voipName;
    //用户头像
    String headUrl;
    /**
     * Gets a brand-new adapter on every non-empty IMListyncTask result.
     */
    ListView mIMGroupListView;

    String fileName;
    String uniqueId = null;
    private int SPACE = 200;

    LinearLayout llChatReport;
    TextView tvChatReport;


    /**
     * Bound to the Looper of a max-priority HandlerThread started in initView; recorder teardown
     * and read-status updates are posted here so they stay off the main thread.
     */
    private Handler mVoiceHandler;
    /**
     * Request codes for checkPermissionTask, switched on in onAfterGainPerms; they are separate
     * from the activity-result codes further down.
     */
    private final static int PERMISSION_CAMERA_WITH_DATA = 200;
    private final static int PERMISSION_PHOTO_PICKED_WITH_DATA = 201;
    private static final int PERMISSION_AUDIO = 202;

    /**
     * Conversation row id looked up from voipId in initData; used to mark that conversation's
     * messages read.
     */
    private long mThread;


    private final static int MIX_TIME = 1 * 1000;
    /**
     * The "more" menu sheet built in initBottomView; its block, request-phone and add-customer
     * entries get their visibility and listeners from setBolckInfo, setUserAgreePhone and
     * setVoipName.
     */
    private BottomView bottomView;
    //对话热度值
    private long hotTime;
    /**
     * Handler message code scheduled 200 ms after onRecordStart; mHandler routes it, like every
     * code other than RECORD, to handleIMChanged.
     */
    private final static int WHAT_ON_COMPUTATION_TIME = 10000;

    /**
     * Customer's phone-consent state; replaced with agree "NO" and an empty phone when the consent
     * request fails, and rebuilt on each ReqPhoneResonse event.
     */
    MessageModelWrapper.QFUserPhone userAgreePhone;
    /**
     * Non-null when queryPrivateByPhone matched the phone to a private customer; this drives the
     * title, hides the add-customer entry and is passed to the adapter as a flag.
     */
    private MessageModelWrapper.SamplePrivateCustomer privateCustomer;
    /**
     * Elapsed-realtime start of the current recording countdown; -1 means not started yet, and
     * readyOperation resets it so promptRecordTime starts fresh for each recording.
     */
    private long computationTime = -1L;
    /**
     * Countdown toast created the first time promptRecordTime enters the last ten seconds; cleared
     * to null per recording by readyOperation.
     */
    private Toast mRecordTipsToast;


    /**
     * initData runs before initView so the LoadSir wrapper and contact lookup exist first;
     * loadZipRequest comes after both because its callbacks touch tvTitle, bottomView and the
     * footer, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_chat);
        EventBus.getDefault().register(this);

        initData();
        initView();
        //注册广播
        registerReceiver(new String[]{
                "com.valtavan.agent.INTENT_IM_RECIVE",
                "com.valtavan.agent.INTENT_IM_READ_RECEIPT",
                "com.valtavan.agent.INTENT_CONNECT_CCP",
                "com.valtavan.agent.INTENT_DISCONNECT_CCP"});
        loadZipRequest();

        // CheckAudioPermission.isHasPermission is called at startup only on releases below API 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            CheckAudioPermission.isHasPermission(this);
        }
        //上报会话已读
        saveReadQChatRecord2Server();
    }


    /**
     * Missing extras leave voipId or headUrl null and the lookups below run with that value.
     * contacts is read once here and reused; setVoipName later updates its nickname in memory.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("VoipId")) {
            voipId = intent.getStringExtra("VoipId");
        }
        if (intent.hasExtra("VoipHead")) {
            headUrl = intent.getStringExtra("VoipHead");
        }

        mThread = ConversationSqlManager.querySessionIdForBySessionId(voipId);
        contacts = ContactSqlManager.getContact(voipId);
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback())
                .build();
        // Tapping reload on the loading page reruns all four requests, not just the failed one.
        loadService = loadSir.register(findViewById(R.id.lvResult), new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadZipRequest();
            }
        });
    }

    /**
     * Each of the four requests turns its error into a fresh ReturnResult through onErrorReturn,
     * so one failing request does not abort the zip. Its slot simply carries that empty result,
     * and the null and isSucceed checks in the consumer skip it.
     */
    private void loadZipRequest() {
        loadService.showCallback(CommonLoadingCallback.class);
        Observable<ReturnResult<ServiceModelWrapper.QChatConfig>> qchatConfigObservable = Rx2AndroidNetworking.get(UrlConstant.GET_QCHAT_USER)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<ServiceModelWrapper.QChatConfig>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<ServiceModelWrapper.QChatConfig>>() {
                    @Override
                    public ReturnResult<ServiceModelWrapper.QChatConfig> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });
        Observable<ReturnResult<List<QuickReplyBean>>> quickReplyListObservable = Rx2AndroidNetworking.get(UrlConstant.QCHAT_QUICK_REPLY_LIST)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<List<QuickReplyBean>>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<List<QuickReplyBean>>>() {
                    @Override
                    public ReturnResult<List<QuickReplyBean>> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });
        Observable<ReturnResult<ChatBlockInfo>> isUserBlockObservable = Rx2AndroidNetworking.get((UrlConstant.IS_USER_BLOCK))
                .addQueryParameter("userRcId", voipId)
                .addQueryParameter("agentRcId", RongCloudIMUtils.getQChatCurrentUserId())
                .build()
                .getParseObservable(new TypeToken<ReturnResult<ChatBlockInfo>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<ChatBlockInfo>>() {
                    @Override
                    public ReturnResult<ChatBlockInfo> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });
        Observable<ReturnResult<MessageModelWrapper.QFUserPhone>> userAgreeObservable = Rx2AndroidNetworking.get(UrlConstant.QCHAT_PHONE_USER)
                .addQueryParameter("userRCId", voipId)
                .build()
                .getParseObservable(new TypeToken<ReturnResult<MessageModelWrapper.QFUserPhone>>() {
                }).onErrorReturn(new Function<Throwable, ReturnResult<MessageModelWrapper.QFUserPhone>>() {
                    @Override
                    public ReturnResult<MessageModelWrapper.QFUserPhone> apply(Throwable throwable) throws Exception {
                        return new ReturnResult<>();
                    }
                });


        // zip waits for one item from each source, combines them on the io scheduler and delivers
        // on the main thread; AutoDispose ends the subscription at ON_DESTROY so no callback
        // touches a destroyed activity.
        Observable.zip(qchatConfigObservable, quickReplyListObservable, isUserBlockObservable, userAgreeObservable,
                new Function4<ReturnResult<ServiceModelWrapper.QChatConfig>, ReturnResult<List<QuickReplyBean>>,
                        ReturnResult<ChatBlockInfo>, ReturnResult<MessageModelWrapper.QFUserPhone>, MessageModelWrapper.ChatLoadAllData>() {

                    @Override
                    public MessageModelWrapper.ChatLoadAllData apply(ReturnResult<ServiceModelWrapper.QChatConfig> qChatConfigResult,
                                                                       ReturnResult<List<QuickReplyBean>> quickReplyListResult,
                                                                       ReturnResult<ChatBlockInfo> chatBlockInfoResult,
                                                                       ReturnResult<MessageModelWrapper.QFUserPhone> agreePhoneResult) throws Exception {
                        MessageModelWrapper.ChatLoadAllData chatLoadAllData = new MessageModelWrapper.ChatLoadAllData();
                        chatLoadAllData.configResult = qChatConfigResult;
                        chatLoadAllData.quickReplyResult = quickReplyListResult;
                        chatLoadAllData.blockResult = chatBlockInfoResult;
                        chatLoadAllData.agreeResult = agreePhoneResult;
                        return chatLoadAllData;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<MessageModelWrapper.ChatLoadAllData>autoDisposable(AndroidLifecycleScopeProvider.from(IMChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<MessageModelWrapper.ChatLoadAllData>() {
                    @Override
                    public void accept(MessageModelWrapper.ChatLoadAllData loadAllData) throws Exception {
                        loadService.showSuccess();
                        // clearOld becomes true only when a login user exists and its cpLinkId
                        // differs from the config's accountLinkId, for example "A2" against "A1".
                        // If reading the login user throws, clearOld stays false.
                        if (loadAllData != null && loadAllData.configResult != null && loadAllData.configResult.isSucceed() && loadAllData.configResult.result != null) {
                            ServiceModelWrapper.QChatConfig chatConfig = loadAllData.configResult.result;
                            boolean clearOld = false;
                            try {
                                LoginUser oldLoginUser = ServiceComponentUtil.getLoginUser();
                                if (oldLoginUser != null && !TextUtils.equals(chatConfig.accountLinkId, oldLoginUser.cpLinkId)) {
                                    clearOld = true;
                                }
                            } catch (Exception e) {
                                // 取不到登录用户时保留旧配置
                            }
                            RongCloudIMUtils.insertChatInfo(chatConfig, clearOld);
                        }
                        // A successful quick-reply result with a null or empty list still goes to
                        // setQuickReplyListInfo, which then creates and posts the defaults.
                        if (loadAllData != null && loadAllData.quickReplyResult != null && loadAllData.quickReplyResult.isSucceed()) {
                            setQuickReplyListInfo(loadAllData.quickReplyResult.result);
                        }
                        if (loadAllData != null && loadAllData.blockResult != null && loadAllData.blockResult.isSucceed() && loadAllData.blockResult.result != null) {
                            setBolckInfo(loadAllData.blockResult.result);
                        }

                        // Without a usable consent result the customer is treated as not having
                        // agreed, which keeps the request-phone entry available.
                        if (loadAllData != null && loadAllData.agreeResult != null && loadAllData.agreeResult.isSucceed() && loadAllData.agreeResult.result != null) {
                            userAgreePhone = loadAllData.agreeResult.result;
                        } else {
                            userAgreePhone = new MessageModelWrapper.QFUserPhone();
                            userAgreePhone.agree = "NO";
                            userAgreePhone.userPhone = "";
                        }
                        // userAgreePhone must be set before these calls, because setVoipName and
                        // the list task's hot-time calculation read it; queryPrivateByPhone is
                        // what triggers the first message load.
                        setUserAgreePhone();
                        getCustomerPreference();
                        //判断是否转为了私客
                        queryPrivateByPhone(contacts == null ? null : contacts.getFullPhone());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only by errors not already turned into empty results, such as
                        // ones thrown in the combiner or consumer; the chat still goes on to
                        // naming and loading messages.
                        loadService.showSuccess();
                        ToastHelper.ToastSht("请求接口出错", getApplicationContext());
                        queryPrivateByPhone(contacts == null ? null : contacts.getFullPhone());
                    }
                });

    }

    /**
     * Fetches viewing preferences for the contact's phone and the login user's city. For each of
     * three types, in the fixed order business area, room layout, price, it keeps the first
     * matching entry whatever the list order. Example: [PRICE "300万", BUSINESS_AREA "A", PRICE
     * "400万"] builds "A / 300万 / " before trimming.
     */
    final void getCustomerPreference() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        AndroidNetworking.get(UrlConstant.QCHAT_CUSTOMER_PREFERENCE)
                .addQueryParameter("phoneNumber", contacts == null ? null : contacts.getFullPhone())
                .addQueryParameter("city", loginUser != null ? loginUser.cuCity : null)
                .build().getAsParsed(new TypeToken<ReturnResult<List<CustomerPreference>>>() {
        }, new ParsedRequestListener<ReturnResult<List<CustomerPreference>>>() {
            @Override
            public void onResponse(ReturnResult<List<CustomerPreference>> response) {
                if (response.isSucceed() && !ArrayUtils.isEmpty(response.result)) {
                    List<CustomerPreference> list = response.result;
                    // The report bar appears whenever the list is non-empty, even if no entry has
                    // one of the three types; the text is then just the prefix.
                    llChatReport.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilderAllStatus = new StringBuilder();
                    StringBuilder stringBuilderBusinessArea = new StringBuilder();
                    StringBuilder stringBuilderRoomLayout = new StringBuilder();
                    StringBuilder stringBuilderPrice = new StringBuilder();
                    for (CustomerPreference customerPreference : list) {
                        if (TextUtils.equals("BUSINESS_AREA", customerPreference.dataType)) {
                            stringBuilderBusinessArea.append(customerPreference.content + " / ");
                            break;
                        }
                    }
                    for (CustomerPreference customerPreference : list) {
                        if (TextUtils.equals("ROOM_LAYOUT", customerPreference.dataType)) {
                            stringBuilderRoomLayout.append(customerPreference.content + " / ");
                            break;
                        }
                    }
                    for (CustomerPreference customerPreference : list) {
                        if (TextUtils.equals("PRICE", customerPreference.dataType)) {
                            stringBuilderPrice.append(customerPreference.content + " / ");
                            break;
                        }
                    }
                    stringBuilderAllStatus.append(stringBuilderBusinessArea);
                    stringBuilderAllStatus.append(stringBuilderRoomLayout);
                    stringBuilderAllStatus.append(stringBuilderPrice);
                    // Cuts off the last " / ". Example: "A / 2室 / 300万 / " becomes "A / 2室 /
                    // 300万". If the list has none of the three types the builder is empty and
                    // nothing is cut.
                    int lastSeparator = stringBuilderAllStatus.lastIndexOf(" / ");
                    if (lastSeparator >= 0) {
                        stringBuilderAllStatus.replace(lastSeparator, stringBuilderAllStatus.length(), "");
                    }
                    tvChatReport.setText("【看房报告】" + stringBuilderAllStatus.toString());
                }
            }

            @Override
            public void onError(ANError anError) {
                // On error only a toast is shown; the report bar keeps its previous state.
                ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
            }
        });
    }

    /**
     * 浏览过会话记录
     */
    private void saveReadQChatRecord2Server() {
        // Reports to the server that the agent (receiver) has read this customer's (sender)
        // messages; called once from onCreate, and both the response and any error are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receiver", RongCloudIMUtils.getQChatCurrentUserId());
            jsonObject.put("sender", voipId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.SAVE_QCHAT_READ)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * 查询屏蔽状态
     */
    private void queryBlock() {
        // Refreshes the block state after a server toggle. Any failure passes null to
        // setBolckInfo, which resets the label to "block" and removes the click listener until a
        // later query succeeds.
        AndroidNetworking.get((UrlConstant.IS_USER_BLOCK))
                .addQueryParameter("userRcId", voipId)
                .addQueryParameter("agentRcId", RongCloudIMUtils.getQChatCurrentUserId())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ChatBlockInfo>>() {
                }, new ParsedRequestListener<ReturnResult<ChatBlockInfo>>() {
                    @Override
                    public void onResponse(ReturnResult<ChatBlockInfo> response) {
                        ChatBlockInfo blockInfo = null;
                        if (response.isSucceed() && response.result != null) {
                            blockInfo = response.result;
                        }
                        setBolckInfo(blockInfo);
                    }

                    @Override
                    public void onError(ANError anError) {
                        setBolckInfo(null);
                    }
                });
    }

    /**
     * The phone may be null when there is no contact row. Success and failure both store
     * privateCustomer (null on failure), rename the chat and reload the list with isReceived true,
     * so this runs the first message load after loadZipRequest and runs again after
     * AddCustomerSuccess.
     */
    final void queryPrivateByPhone(String phone) {
        AndroidNetworking.get(UrlConstant.GET_QCHAT_CUSTOMER_BY_PHONE)
                .addQueryParameter("userPhone", phone)
                .build().getAsParsed(new TypeToken<ReturnResult<MessageModelWrapper.SamplePrivateCustomer>>() {
        }, new ParsedRequestListener<ReturnResult<MessageModelWrapper.SamplePrivateCustomer>>() {
            @Override
            public void onResponse(ReturnResult<MessageModelWrapper.SamplePrivateCustomer> response) {
                privateCustomer = response != null && response.isSucceed() && response.result != null ? response.result : null;
                setVoipName(privateCustomer);
                new IMListyncTask(true).execute(voipId);
            }

            @Override
            public void onError(ANError anError) {
                privateCustomer = null;
                setVoipName(privateCustomer);
                new IMListyncTask(true).execute(voipId);
            }
        });
    }

    /**
     * Called with the server list, with the defaults once saved, and with lists from
     * ChatQuickReplyEvent.
     */
    private void setFootQuickReply(List<QuickReplyBean> replyList) {
        mChatFooter.setReply(replyList);
    }

    /**
     * 初始化默认的快捷回复内容
     */
    private void initDefaultReply() {
        // Builds three default replies, indices 1 to 3, from string resources; the footer shows
        // them only after the server accepts them in addDefaultReply.
        QuickReplyBean quickReplyBean01 = new QuickReplyBean();
        quickReplyBean01.index = 1;
        quickReplyBean01.content = getResources().getString(R.string.message_default_quicy_reply_01);
        QuickReplyBean quickReplyBean02 = new QuickReplyBean();
        quickReplyBean02.index = 2;
        quickReplyBean02.content = getResources().getString(R.string.message_default_quicy_reply_02);
        QuickReplyBean quickReplyBean03 = new QuickReplyBean();
        quickReplyBean03.index = 3;
        quickReplyBean03.content = getResources().getString(R.string.message_default_quicy_reply_03);

        List<QuickReplyBean> list = new ArrayList<>();
        list.add(quickReplyBean01);
        list.add(quickReplyBean02);
        list.add(quickReplyBean03);
        addDefaultReply(list);
    }

    /**
     * 添加默认的快捷回复内容
     */
    private void addDefaultReply(final List<QuickReplyBean> replyList) {
        // Posts the list as a JSON body. Only a successful response updates the footer; a failed
        // status calls showError and a network error toasts, leaving the footer's earlier replies.
        MessageModelWrapper.QuickCommit quickCommit = new MessageModelWrapper.QuickCommit();
        quickCommit.qChatQuickReplyFormList = replyList;
        AndroidNetworking.post(UrlConstant.QCHAT_QUICK_REPLY_ADD)
                .addApplicationJsonBody(quickCommit)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        if (response.isSucceed()) {
                            setFootQuickReply(replyList);
                        } else {
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(R.string.common_server_error, getApplicationContext());
                    }
                });
    }

    /**
     * 设置屏蔽信息
     */
    final void setBolckInfo(ChatBlockInfo info) {
        // The tag carries the info that onClick casts, and the listener is attached only when info
        // is non-null, so taps on ll_block never reach onClick with a null tag. The label offers
        // unblocking when isBlock is "YES" and blocking otherwise; the count text appears only
        // when blockCount > 0, so 0 gives an empty line.
        bottomView.getView().findViewById(R.id.ll_block).setOnClickListener(info == null ? null : this);
        bottomView.getView().findViewById(R.id.ll_block).setTag(info);
        if (info != null) {
            ((TextView) bottomView.getView().findViewById(R.id.tv_block_tooogle)).setText(TextUtils.equals(info.isBlock, "YES") ? "取消屏蔽该客户" : "屏蔽该客户");
            if (info.blockCount > 0) {
                ((TextView) bottomView.getView().findViewById(R.id.tv_block_count)).setText(getString(R.string.message_chat_block_count, info.blockCount));
            } else {
                ((TextView) bottomView.getView().findViewById(R.id.tv_block_count)).setText("");
            }
        } else {
            ((TextView) bottomView.getView().findViewById(R.id.tv_block_tooogle)).setText("屏蔽该客户");
            ((TextView) bottomView.getView().findViewById(R.id.tv_block_count)).setText("");
        }
    }

    /**
     * 添加设置快捷回复内容
     */
    final void setQuickReplyListInfo(List<QuickReplyBean> replyList) {
        // A null or empty list falls back to initDefaultReply and returns without saving anything
        // locally. Otherwise up to the first three contents go into QuickReplyLocal as JSON under
        // "quick_reply". Two items, for example, fill reply1 and reply2 and leave reply3 unset.
        // The footer receives the whole list, which may hold more than three.
        if (replyList == null || replyList.size() <= 0) {
            initDefaultReply();
            return;
        }

        QuickReplyLocal quickReplyLocal = new QuickReplyLocal();
        if (replyList.size() >= 3) {
            quickReplyLocal.reply1 = replyList.get(0).content;
            quickReplyLocal.reply2 = replyList.get(1).content;
            quickReplyLocal.reply3 = replyList.get(2).content;
        } else if (replyList.size() >= 2) {
            quickReplyLocal.reply1 = replyList.get(0).content;
            quickReplyLocal.reply2 = replyList.get(1).content;
        } else {
            quickReplyLocal.reply1 = replyList.get(0).content;
        }

        SharedPreferencesUtils.put("quick_reply", new Gson().toJson(quickReplyLocal));

        setFootQuickReply(replyList);
    }

    /**
     * Besides binding views this starts the voice HandlerThread and shows the guide overlay until
     * it is tapped once, which stores "guide_qchat" as true.
     */
    private void initView() {
        mChatFooter = findViewById(R.id.nav_footer);
        mChatFooter.setOnChattingLinstener(this);

        llChatReport = findViewById(R.id.ll_chat_report);
        tvChatReport = findViewById(R.id.tv_chat_report);
        llChatReport.setOnClickListener(this);

        mIMGroupListView = findViewById(R.id.lvResult);
        // New rows always scroll the list to the bottom.
        mIMGroupListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        ViewUtils.setListViewScrollListener(mIMGroupListView);
        // Touching the list hides the keyboard; returning false lets scrolling and item taps
        // proceed.
        mIMGroupListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideSoftKeyboard();
                return false;
            }
        });
        tvTitle = findViewById(R.id.tvTopTitle);
        tvState = findViewById(R.id.tvState);
        tvState.setOnClickListener(this);

        HandlerThread handlerThread = new HandlerThread("ChattingVoiceRecord",
                Thread.MAX_PRIORITY);
        handlerThread.start();
        mVoiceHandler = new Handler(handlerThread.getLooper());


        boolean showedGuide = SharedPreferencesUtils.get("guide_qchat", false);
        if (!showedGuide) {
            findViewById(R.id.rl_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_guide).setVisibility(View.GONE);
                    SharedPreferencesUtils.put("guide_qchat", true);
                }
            });
        }
        initBottomView();
    }

    /**
     * Name priority: the private customer's name, then the consented phone when agree is "YES" and
     * the phone is non-empty, then a nickname generated from the contact's phone and nickname. The
     * first two cases save the name to the contact table and post UpdateUserNameEvent.
     */
    private void setVoipName(MessageModelWrapper.SamplePrivateCustomer customer) {
        if (customer != null && !TextUtils.isEmpty(customer.name)) {
            voipName = customer.name;
            ContactSqlManager.updateUserName(voipId, voipName);
            EventBus.getDefault().post(new EventMessage.UpdateUserNameEvent());
        } else if (userAgreePhone != null && TextUtils.equals(userAgreePhone.agree, "YES") && !TextUtils.isEmpty(userAgreePhone.userPhone)) {
            voipName = userAgreePhone.userPhone;
            ContactSqlManager.updateUserName(voipId, voipName);
            EventBus.getDefault().post(new EventMessage.UpdateUserNameEvent());
        } else {
            voipName = contacts == null ? ContactSqlManager.genChatNick(voipId, null, null) : ContactSqlManager.genChatNick(voipId, contacts.getPhone(), contacts.getNickname());
        }
        tvTitle.setText(voipName);
        // Compares with the cached nickname, or "" when there is no contact row. On a change it
        // saves a VoipInfo, posts ChatSessionNameEvent and updates the cached nickname, so a
        // repeat call with the same name does nothing more.
        boolean nameChanged = !TextUtils.equals(voipName, contacts == null ? "" : contacts.getNickname());
        if (nameChanged) {
            ContactSqlManager.insertVoipInfo(new VoipInfo(voipId, voipName), true);
            EventBus.getDefault().post(new EventMessage.ChatSessionNameEvent());
            if (contacts != null) {
                contacts.setNickname(voipName);
            }
        }
        // Add-customer is offered only when the customer has consented and is not already a
        // private customer.
        boolean agree = userAgreePhone != null && TextUtils.equals(userAgreePhone.agree, "YES");
        if (agree) {
            bottomView.getView().findViewById(R.id.llAddCustomer).setVisibility(customer != null ? View.GONE : View.VISIBLE);
        } else {
            bottomView.getView().findViewById(R.id.llAddCustomer).setVisibility(View.GONE);
        }
        // Shows the offline banner from the current network state; setOnLineState toggles it again
        // on IM connection broadcasts.
        tvState.setVisibility(!NetworkUtils.isConnected() ? View.VISIBLE : View.GONE);
    }


    /**
     * Local contact row for voipId read in initData; null when none exists, which is why most
     * readers guard with contacts == null.
     */
    ECContacts contacts;

    /**
     * Dispatches by view id. The block entry toggles to the opposite of the state in its tag, and
     * the report bar opens the report screen with the full phone and the phone from generatePhone.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDelete) {
            showBottomView();
        } else if (view.getId() == R.id.llReqPhone) {
            dissMisssBottonView();
            requestPhone();
        } else if (view.getId() == R.id.llAddCustomer) {
            onToAddCustomer(view);
        } else if (view.getId() == R.id.ll_block) {
            ChatBlockInfo info = (ChatBlockInfo) view.getTag();
            boolean blocked = TextUtils.equals(info.isBlock, "YES");
            toogleRongCloudBlock(!blocked);
        } else if (view.getId() == R.id.tvState) {
            SystemUtil.gotoNetworkSetting(this);
        } else if (view.getId() == R.id.ll_chat_report) {
            Map<String, Serializable> maps = new HashMap<>();
            maps.put(ExtraConstant.STRING_KEY, contacts == null ? null : contacts.getFullPhone());
            maps.put(ExtraConstant.STRING_KEY1, generatePhone());
            SystemUtil.gotoActivity(IMChatActivity.this, QChatReportActivity.class, false, maps);
        }
    }

    /**
     * Returns the full phone unless voipName is "undefined", starts with the fixed user-name
     * prefix, or contains seven asterisks; in those cases the phone is passed through
     * TelephoneUtil.generateFront2Back2Phone. An empty voipName also returns the full phone.
     */
    private String generatePhone() {
        if (TextUtils.isEmpty(voipName)) {
            return contacts.getFullPhone();
        }
        if (TextUtils.equals("undefined", voipName) ||
                voipName.startsWith("Q房网用户") ||
                voipName.contains("*******")) {
            return TelephoneUtil.generateFront2Back2Phone(contacts.getFullPhone());
        }
        return contacts.getFullPhone();
    }

    /**
     * hotTime comes from the last list load through calcNeedPhone and stays 0 until then. A value
     * of 0 shows the "not deep enough yet" dialog, a positive value shows the request
     * confirmation, and a negative value does nothing.
     */
    public void requestPhone() {
        if (hotTime == 0L) {
            showHotAlermDialog();
        } else if (hotTime > 0L) {
            showReqUserPhoneDialog();
        }
    }

    /**
     * 请求手机号验证
     */
    public void doRequestUserPhone(final long heat) {
        // Sends customer id, agent id and the heat value as a string. On success it posts the
        // in-chat request message and then the "sent" dialog; status E0020 shows the
        // already-requested dialog; any other status shows the server message, or a generic error
        // when that is empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userRCId", voipId);
            jsonObject.put("brokerRCId", RongCloudIMUtils.getQChatCurrentUserId());
            jsonObject.put("time", String.valueOf(heat));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.QCHAT_SAVE_REQUEST_PHONE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                        if (response == null) {
                            ToastHelper.ToastLg(getString(R.string.common_server_error), getApplicationContext());
                        } else if (response.isSucceed()) {
                            sendRequestPhone();
                            showSendedDialog();
                        } else {
                            // E0020 is the status that leads to the repeat-request dialog instead
                            // of a toast.
                            if (TextUtils.equals("E0020", response.status)) {
                                showRepeatDialog();
                            } else {
                                ToastHelper.ToastLg(!TextUtils.isEmpty(response.message) ? response.message : getString(R.string.common_server_error), getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastLg(getString(R.string.common_server_error), getApplicationContext());
                    }
                });
    }

    /**
     * Reuses the shared request-phone layout, hides the OK button and labels cancel as "close".
     */
    private void showHotAlermDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.message_dialog_chat_req_phone).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("用户和您聊的还不够深入，不要这么急哟~");
        ((TextView) dialog.findView(R.id.tvDesc)).setText("小提示：及时回答用户问题，或者发送性价比高的房源，将更容易获得用户的手机号哟~");
        dialog.findView(R.id.tvOk).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tvCancel)).setText("关闭");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The confirm button dismisses first and then sends the request with the hotTime current at
     * that moment.
     */
    private void showReqUserPhoneDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.message_dialog_chat_req_phone).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("将向用户发送申请，如果用户同意，聊天框顶部将直接显示用户真实号码，并可转为私客");
        ((TextView) dialog.findView(R.id.tvDesc)).setText("小提示：及时回答用户问题，或者发送性价比高的房源，将更容易获得用户的手机号哟~");
        ((TextView) dialog.findView(R.id.tvOk)).setText("发送申请");
        dialog.findView(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doRequestUserPhone(hotTime);
            }
        });
        ((TextView) dialog.findView(R.id.tvCancel)).setText("取消");

        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSendedDialog() {
        // Marks the phone request in the local IM store before the dialog is shown.
        RongCloudIMUtils.insertPhoneMark(voipId, null);
        final EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.message_dialog_chat_req_phone).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("已发送申请，待用户同意");
        dialog.findView(R.id.tvDesc).setVisibility(View.GONE);
        dialog.findView(R.id.tvOk).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tvCancel)).setText("关闭");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown only for the E0020 status from doRequestUserPhone.
     */
    private void showRepeatDialog() {
        final EasyDialog dialog = new EasyDialog.Builder(this).view(R.layout.message_dialog_chat_req_phone).build();
        ((TextView) dialog.findView(R.id.tvTitle)).setText("您已经发起过申请，请勿重复发送");
        ((TextView) dialog.findView(R.id.tvDesc)).setText("小提示：及时回答用户问题，或者发送性价比高的房源，将更容易获得用户的手机号哟~");
        dialog.findView(R.id.tvOk).setVisibility(View.GONE);
        ((TextView) dialog.findView(R.id.tvCancel)).setText("关闭");
        dialog.findView(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 服务端屏蔽
     */
    private void toogleServerBlock(boolean blocked) {
        // Reads the chat config that loadZipRequest stored through insertChatInfo; with no config
        // the ids go out as null. A successful response re-queries the block state so the menu
        // label refreshes; failures are silent.
        JSONObject jsonObject = new JSONObject();
        ServiceModelWrapper.QChatConfig config = RongCloudIMUtils.getChatInfo();
        try {
            jsonObject.put("accountLinkId", config != null ? config.accountLinkId : null);
            jsonObject.put("customerUserId", voipId);
            jsonObject.put("personUserId", config != null ? config.rcUserId : null);
            jsonObject.put("isBlock", blocked ? "YES" : "NO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.BLOCK_USER)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                        if (response != null && response.isSucceed()) {
                            queryBlock();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Confirming adds the customer to the RongIMClient blacklist first, and the server is updated
     * only in its onSuccess, so an IM error leaves both sides and the label unchanged. The dialog
     * closes right after the call is issued, without waiting for the result.
     */
    private void showBlockDialog(final boolean block) {
        final EasyDialog.Builder dialogBuilder = new EasyDialog.Builder(this);
        final EasyDialog dialog = dialogBuilder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_content)).setText("确定将客户加入黑名单?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // block is always true on this path, since toogleRongCloudBlock only opens the
                // dialog when blocking.
                RongIMClient.getInstance().addToBlacklist(voipId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        toogleServerBlock(block);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                dialog.dismiss();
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
     * 融云屏蔽
     */
    private void toogleRongCloudBlock(final boolean block) {
        // Blocking needs confirmation through showBlockDialog; unblocking removes the customer
        // from the IM blacklist at once and then updates the server.
        if (block) {
            showBlockDialog(block);
        } else {
            RongIMClient.getInstance().removeFromBlacklist(voipId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    toogleServerBlock(block);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * 离开页面停止播放语音
     */
    private void releaseAudio() {
        // Asks the adapter to stop voice playback, passing -1; this does nothing before the first
        // list load creates an adapter.
        if (mIMGroupApapter != null) {
            mIMGroupApapter.releaseVoiceAnim(-1);
        }
    }

    /**
     * Unregisters from EventBus to match onCreate and drops the adapter; any exception from
     * stopping playback is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        try {
            releaseAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIMGroupApapter = null;
    }

    /**
     * A recording in progress is finished with the footer's current cancel flag, so a cancel
     * gesture discards it and otherwise it is sent. Setting chat_widow to false stops list loads
     * made while paused from sending read receipts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HideSoftKeyboard();

        if (mChatFooter != null) {
            handleMotionEventActionUp(mChatFooter.isVoiceRecordCancle());
        }
        SharedPreferencesUtils.put("chat_widow", false);
        releaseAudio();
    }


    /*******************************************************************************************
     * 语音功能
     *******************************************************************************************/
    public static final int RECORD_NO = 0;
    /**
     * RECORD_NO means idle and RECORD_ING means recording; RECORD is a Handler message code for
     * amplitude updates, not a state.
     */
    public static final int RECORD_ING = 1;
    public static final int RECORD_ED = 2;
    public static final int RECORD = 4;

    /**
     * Written on the main thread and read by the amplitude polling thread as its loop condition.
     */
    public int mRecordState = RECORD_NO;

    public int getRecordState() {
        return mRecordState;
    }

    public void setRecordState(int state) {
        this.mRecordState = state;
    }


    /**
     * Main-thread handler: RECORD pushes the latest level to the footer, and every other code,
     * including WHAT_ON_COMPUTATION_TIME and anything the adapter posts to it, reloads the message
     * list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORD) {
                mChatFooter.displayAmplitude(voiceValue);
            } else {
                handleIMChanged();
            }
        }
    };


    private String mAmrPathName;
    private MediaRecorder mRecorder;
    private int BASE = 1;
    /**
     * Static level last computed by the polling thread and read on the main thread; reset to 0
     * once the recorder is stopped.
     */
    private static double voiceValue = 0.0;
    private File voiceFile;

    /**
     * Requests record-audio and storage permissions; once they are granted, onAfterGainPerms with
     * PERMISSION_AUDIO cancels any recording in progress.
     */
    @Override
    public void onRecordReqPerms() {
        checkPermissionTask(PERMISSION_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts a new polling thread per call; it ends when the state leaves RECORD_ING or mRecorder
     * is set to null on the voice thread.
     */
    void record() {
        recordThread = new Thread(recordRun);
        recordThread.start();
    }

    private Thread recordThread;

    private Runnable recordRun = new Runnable() {
        @Override
        public void run() {
            // A RuntimeException from getMaxAmplitude, such as when the recorder failed to start,
            // is caught so the loop keeps running until one of these conditions ends it.
            while (getRecordState() == RECORD_ING && mRecorder != null) {
                try {
                    int amplitude = mRecorder.getMaxAmplitude();
                    if (amplitude != 0) {
                        // Converts the peak amplitude to a decibel-like value: 10*log10(amplitude).
                        // Example: amplitude = 1000 gives 30. A reading of 0 is skipped because log(0) is
                        // negative infinity.
                        voiceValue = (int) (10 * Math.log(amplitude) / Math.log(10));
                        Log.d("经纪人人平台", "分贝值：" + voiceValue);
                        mHandler.sendEmptyMessage(RECORD);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Removing any pending message before scheduling means rapid calls produce a single list
     * reload 200 ms after the last one.
     */
    @Override
    public void onRecordStart() {
        mHandler.removeMessages(WHAT_ON_COMPUTATION_TIME);
        mHandler.sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, 200);
    }

    /**
     * Reloads without sending a read receipt, starting a fresh task on each call.
     */
    protected void handleIMChanged() {
        new IMListyncTask(false).execute(voipId);
    }


    /**
     * The package is set so only this app receives it; the VoipId extra lets receivers match the
     * conversation.
     */
    private void sendbroadcast() {
        Intent intent = new Intent(
                "com.valtavan.agent.INTENT_IM_RECIVE");
        intent.putExtra("VoipId", voipId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Runs on the main thread after the recorder is stopped and acts only while still RECORD_ING.
     * Duration is getRecordTime truncated to whole seconds, and recordTime * 1000 < 1000 means it
     * is 0. For example 0.7 becomes 0, too short; 1.4 becomes 1, sent with duration 1. An
     * IOException or a missing file, including one deleted by a cancel, also counts as too short.
     */
    private void doProcesOperationRecordOver(boolean cancel) {
        if (getRecordState() == RECORD_ING) {
            boolean tooShort = false;
            File recordFile = new File(mAmrPathName);
            int recordTime = 0;
            if (!recordFile.exists()) {
                tooShort = true;
            } else {
                try {
                    recordTime = (int) DemoUtils.getRecordTime(recordFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if ((recordTime * 1000) < 1000) {
                    tooShort = true;
                }
            }
            // The state is reset before any early return so the next press can start a new
            // recording.
            setRecordState(RECORD_NO);

            if (mChatFooter != null) {
                // A too-short recording that was not cancelled shows the popup and stops here; a
                // cancelled one goes on, clears the popup and builds a message that is never sent.
                if (tooShort && !cancel) {
                    mChatFooter.tooShortPopuWindow();
                    return;
                }
                mChatFooter.removePopuWindow();
            }

            /**生成语音消息并发送**/
            final io.rong.imlib.model.Message message = createMessage();
            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(recordFile), recordTime);
            voiceMessage.setExtra(RongCloudIMUtils.genAgentInfo(ServiceComponentUtil.getLoginUser()));
            message.setContent(voiceMessage);
            // Sent through the IM client and mirrored to the server as AUDIO, with the file's
            // Base64 text as content.
            if (!cancel) {
                sendVoiceMessage(message);
                //上传后台
                sendMsg2Server(message.getSenderUserId(), message.getTargetId(), "AUDIO", PictureUtil.img2Base64Str(recordFile.getAbsolutePath()));
            }
        }
    }

    /**
     * Does nothing unless recording. The second post goes into the same single-Looper queue after
     * the stop runnable, so the main-thread processing sees a stopped recorder.
     */
    private void handleMotionEventActionUp(final boolean isVoiceRecordCancle) {
        if (getRecordState() == RECORD_ING) {
            doVoiceRecordAction(isVoiceRecordCancle);
            mVoiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doProcesOperationRecordOver(isVoiceRecordCancle);
                        }
                    });
                }
            });
            LogUtil.d("handleMotionEventActionUp");
        }
    }

    private void doVoiceRecordAction(final boolean isVoiceRecordCancle) {
        // Stopping and releasing the recorder runs on the voice HandlerThread;
        // doProcesOperationRecordOver is posted back to the main thread only after it has run.
        mVoiceHandler.post(new Runnable() {

            @Override
            public void run() {

                // Deleting the file before stopping makes doProcesOperationRecordOver find no file
                // and treat the recording as too short, so it is dropped.
                if (isVoiceRecordCancle) {
                    File file = new File(mAmrPathName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Listeners are cleared before stop; any exception from stop or release is only
                // logged, and mRecorder is nulled in every case so the polling loop ends.
                if (mRecorder != null) {
                    try {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                        mRecorder.release();
                    } catch (IllegalStateException e) {
                        MyLogger.getLogger().i("Exception", android.util.Log.getStackTraceString(e));
                    } catch (RuntimeException e) {
                        MyLogger.getLogger().i("Exception", android.util.Log.getStackTraceString(e));
                    } catch (Exception e) {
                        MyLogger.getLogger().i("Exception", android.util.Log.getStackTraceString(e));
                    }

                }
                mRecorder = null;
                voiceValue = 0.0;
            }
        });
    }

    /**
     * The output path is the external cache dir plus the current millis and ".amr". When already
     * recording only the path fields change. Otherwise it marks the state, stops playback, beeps,
     * shows the level dialog and configures an AMR-NB recorder at 8000 Hz.
     */
    @Override
    public void onRecordInit() {
        mAmrPathName = getExternalCacheDir() + "/" + System.currentTimeMillis() + ".amr";
        voiceFile = new File(mAmrPathName);
        if (getRecordState() != RECORD_ING) {
            setRecordState(RECORD_ING);
            releaseAudio();
            readyOperation();
            // The dialog height is the parent layout's height minus the footer's height.
            mChatFooter.showVoiceDialog(findViewById(R.id.llParent).getHeight() - mChatFooter.getHeight());

            // MediaRecorder needs the source and output format set before the encoder and the
            // file, and prepare before start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(voiceFile.getPath());
            mRecorder.setAudioSamplingRate(8000);

            // Failures are only logged; the polling thread still starts and mRecorder stays
            // non-null until the stop path clears it.
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e) {
                LogUtil.e("录音prepare()错误" + e.getMessage(), e);
            } catch (RuntimeException e) {
                LogUtil.e("录音start()错误" + e.getMessage(), e);
            }
            record();
        }
    }

    /**
     * The footer's cancel gesture discards the recording.
     */
    @Override
    public void onRecordCancle() {
        handleMotionEventActionUp(true);
    }

    /**
     * Releasing normally finishes and sends the recording if it is long enough.
     */
    @Override
    public void onRecordOver() {
        handleMotionEventActionUp(false);
    }

    @Override
    public void onSendTextMesage(String message) {
        handleSendTextMessage(message);
    }

    /**
     * Fills sender (current IM user), target voipId, private conversation type, the current time
     * and the SEND direction; each caller sets the content.
     */
    private io.rong.imlib.model.Message createMessage() {
        io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
        message.setSenderUserId(RongCloudIMUtils.getQChatCurrentUserId());
        message.setTargetId(voipId);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
        return message;
    }

    /**
     * @description 处理发送文本消息
     */
    private void handleSendTextMessage(String messageText) {
        // Whitespace-only input is rejected with a toast. Text is wrapped as IMMessage type 1 JSON
        // inside a TextMessage; the raw text is also given as sendMessage's second argument and
        // mirrored to the server as CONTENT.
        if (TextUtils.isEmpty(messageText.toString().trim())) {
            ToastHelper.ToastSht("随便说点啥", getApplicationContext());
            return;
        }

        IMMessage imMessage = new IMMessage();
        imMessage.setType(1);
        imMessage.setMessage(messageText);

        io.rong.imlib.model.Message message = createMessage();
        message.setContent(new TextMessage(new Gson().toJson(imMessage)));
        sendTextMessage(message, messageText);
        //上传后台
        sendMsg2Server(message.getSenderUserId(), message.getTargetId(), "CONTENT", messageText);
    }

    /**
     * @description 处理发送图片资源
     */
    public void handleSendImageMessage(String fromFileFullName) {
        // Both file names share one timestamp t: "t.jpg" for the image and "tthumb.jpg" for the
        // thumbnail in the image directory. The method returns silently when the source check
        // fails or the directory is null.
        final long curentTime = System.currentTimeMillis();
        final String contentName = curentTime + ".jpg";
        final String smallFileFullName = curentTime + "thumb.jpg";

        final File imageFileSource = new File(FileAccessor.getImagePathName(), contentName);
        final File imageFileThumb = new File(FileAccessor.getImagePathName(), smallFileFullName);
        /**拷贝图片到指定目录**/
        if (!ECPFileUtils.checkFile(fromFileFullName)) {
            return;
        }

        if (null == FileAccessor.getImagePathName()) {
            return;
        }

        //获取图片的宽和高(很快的)
        BitmapFactory.Options decodeBounds = DemoUtils.getBitmapOptions(fromFileFullName);
        String filePath = FileAccessor.getImagePathName().getAbsolutePath();
        // Compresses when the file exceeds 204,800 bytes (200 * 1024) or either side exceeds 960
        // px. For example, a 1280x720 photo is re-encoded at quality 70 to fit 960x960, while an
        // 800x600 file of 100 KB is copied unchanged.
        if (ECPFileUtils.decodeFileLength(fromFileFullName) > 200 * 1024 || ((null != decodeBounds) && (decodeBounds.outHeight > 960 || decodeBounds.outWidth > 960))) {
            //压缩到规定的大小
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (!DemoUtils.createThumbnailFromOrig(fromFileFullName, 960, 960, Bitmap.CompressFormat.JPEG, 70, FileAccessor.getImagePathName().getAbsolutePath(), contentName)) {
                return;
            }
        } else {
            //直接拷贝到指定目录
            ECPFileUtils.copyFile(filePath, contentName, "",
                    ECPFileUtils.readFlieToByte(fromFileFullName, 0, ECPFileUtils.decodeFileLength(fromFileFullName)));
        }


        /**生成缩略图**/
        String smallFileName = filePath + File.separator + contentName;
        // The thumbnail is made from the copied or compressed file, not the source, at 100x100 and
        // quality 60.
        if (!DemoUtils.createThumbnailFromOrig(smallFileName, 100, 100, Bitmap.CompressFormat.JPEG, 60, filePath, smallFileFullName)) {
            return;
        }
        /**创建图片消息并发送**/
        AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                .addMultipartFile("file", imageFileSource)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.UploadFileResult> response) {
                        // The full image is uploaded before any IM message exists; a failed status
                        // or empty url stops silently. With a url, an ImageMessage is built from
                        // the local thumbnail and full-size URIs plus the remote url, then sent
                        // and mirrored as IMAGE with that url.
                        if (response == null || !response.isSucceed() || TextUtils.isEmpty(response.result.url)) {
                            return;
                        }
                        final io.rong.imlib.model.Message message = createMessage();

                        ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(imageFileThumb),
                                Uri.fromFile(imageFileSource));
                        imageMessage.setRemoteUri(Uri.parse(response.result.url));
                        imageMessage.setExtra(RongCloudIMUtils.genAgentInfo(ServiceComponentUtil.getLoginUser()));
                        message.setContent(imageMessage);
                        /**发送图片消息**/
                        sendIMGMessage(message);
                        //上传后台
                        sendMsg2Server(message.getSenderUserId(), voipId, "IMAGE", response.result.url);
                    }


                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastLg("上传图片失败", getApplicationContext());
                    }
                });

    }

    /**
     * When chat is frozen the message never reaches the IM client: it is stored in the outbox with
     * FAILED status under a random UUID, and the list reloads only if the insert did not return
     * -1.
     */
    private void sendForzenMsg(io.rong.imlib.model.Message message) {
        message.setSentStatus(io.rong.imlib.model.Message.SentStatus.FAILED);
        String uniqueid = UUID.randomUUID().toString();
        if (IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX,
                uniqueid, 1) != -1) {
            handleIMChanged();
        }
    }

    /**
     * @description 发送文本消息
     */
    private void sendTextMessage(io.rong.imlib.model.Message message, final String extro) {
        // This overload always stores the message in the local outbox.
        sendTextMessage(message, extro, true);
    }

    /**
     * @description 发送文本消息
     */
    private void sendTextMessage(io.rong.imlib.model.Message message, final String extro, final boolean saveDB) {
        // The frozen check comes before agent info is attached. saveDB is false only for the
        // phone-request message, which then skips the outbox insert and status updates but still
        // reloads the list.
        if (RongCloudIMUtils.isQChatForzen()) {
            sendForzenMsg(message);
            return;
        }

        if (message.getContent() instanceof TextMessage) {
            TextMessage tm = (TextMessage) message.getContent();
            tm.setExtra(RongCloudIMUtils.genAgentInfo(ServiceComponentUtil.getLoginUser()));
        }
        // The agent info goes into the TextMessage extra before sending; the second argument
        // receives the plain text or a short label such as "[房源]".
        RongIMClient.getInstance().sendMessage(message, extro, RongCloudIMUtils.genPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                // The insert happens in onAttached, once the client has assigned the message id
                // that the later status updates use as their key.
                if (saveDB)
                    IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX);
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                LogUtil.d("RC文本消息发送成功...");
                if (saveDB) {
                    IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.SENT.ordinal());
                }
                handleIMChanged();
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.d("RC文本消息发送失败...");
                if (saveDB) {
                    IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.FAILED.ordinal());
                }
                handleIMChanged();
            }
        });
    }

    /**
     * 发送图片消息
     */
    private void sendIMGMessage(io.rong.imlib.model.Message message) {
        // Same frozen handling as text. onAttached records an ImgInfo for the local image and
        // links it to the message id only when the message insert succeeds; results set SENT or
        // FAILED and reload, and progress is ignored.
        if (RongCloudIMUtils.isQChatForzen()) {
            sendForzenMsg(message);
            return;
        }

        RongIMClient.getInstance().sendImageMessage(message, "[图片]", RongCloudIMUtils.genPushData(), new RongIMClient.SendImageMessageCallback() {

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                // The local URI is read from the attached message's ImageMessage content, which
                // handleSendImageMessage set to the thumbnail.
                ImgInfo imgInfo = ImgInfoSqlManager.getInstance().createImgInfo(
                        ((ImageMessage) message.getContent()).getLocalUri().toString());
                if (IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX) != -1) {
                    imgInfo.setMsglocalid(message.getMessageId() + "");
                    ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);
                }
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                LogUtil.d("RC图片消息发送成功...");
                IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.SENT.ordinal());
                handleIMChanged();
            }

            @Override
            public void onProgress(io.rong.imlib.model.Message message, int i) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.d("RC图片消息发送失败...");
                IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.FAILED.ordinal());
                handleIMChanged();
            }
        });
    }

    /**
     * @description 发送语音消息
     */
    private void sendVoiceMessage(io.rong.imlib.model.Message message) {
        // Always stores to the outbox; the list reloads only when the status update did not return
        // -1.
        if (RongCloudIMUtils.isQChatForzen()) {
            sendForzenMsg(message);
            return;
        }

        RongIMClient.getInstance().sendMessage(message, "[语音]", RongCloudIMUtils.genPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                IMessageSqlManager.insertRCMessage(message, IMessageSqlManager.IMESSENGER_BOX_TYPE_OUTBOX);
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                LogUtil.d("RC语音消息发送成功...");
                if (IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.SENT.ordinal()) != -1) {
                    handleIMChanged();
                }
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.d("RC语音消息发送失败...");
                if (IMessageSqlManager.setIMessageSendStatus(message.getMessageId() + "", io.rong.imlib.model.Message.SentStatus.FAILED.ordinal()) != -1) {
                    handleIMChanged();
                }
            }
        });
    }

    /**
     * 消息同步到后台
     */
    public void sendMsg2Server(String sender, String receiver, String msgType, String content) {
        // Skips when content, sender or receiver is empty. IMAGE sends the content as fileUrl, and
        // the other types (CONTENT, AUDIO, HOUSE) send it as text. A failed status calls
        // showError; network errors are ignored, and neither affects the IM send.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver)) {
            return;
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(UrlConstant.QCHAT_MSG_ADD)
                .addBodyParameter("msgSource", "SAASANDROID")
                .addBodyParameter("sender", sender)
                .addBodyParameter("receiver", receiver)
                .addBodyParameter("msgType", msgType);
        if (TextUtils.equals(msgType, "IMAGE")) {
            builder.addBodyParameter("fileUrl", content);
        } else {
            builder.addBodyParameter("text", content);
        }
        builder.build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                        if (!response.isSucceed()) {
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


    /**
     * A new-message broadcast is acted on only when its VoipId matches this conversation,
     * reloading with isReceived true. A read receipt reloads with isReceiveReceipt true so the
     * heat value is not recalculated. Connect and disconnect set connectCpp and toggle the offline
     * banner.
     */
    @Override
    protected void onReceiveBroadcast(Intent intent) {
        super.onReceiveBroadcast(intent);
        if (null == intent) {
            return;
        }

        if (TextUtils.equals("com.valtavan.agent.INTENT_IM_RECIVE", intent.getAction())) {
            if (intent.hasExtra("VoipId")) {
                String otherSideId = intent.getStringExtra("VoipId");
                String messageId = null;
                if (intent.hasExtra("messageId")) {
                    messageId = intent.getStringExtra("messageId");
                }

                if (!TextUtils.isEmpty(otherSideId) && otherSideId.equals(voipId)) {
                    if (TextUtils.isEmpty(messageId)) {
                        // The list task reads only params[0], the session id, so both calls load
                        // the whole conversation.
                        new IMListyncTask(true).execute(voipId);
                    } else {
                        new IMListyncTask(true).execute(voipId, messageId);
                    }
                }
            }
        } else if (TextUtils.equals("com.valtavan.agent.INTENT_IM_READ_RECEIPT", intent.getAction())) {
            // isReceived is false here, so this load also sends the INTENT_IM_RECIVE broadcast in
            // onPostExecute.
            new IMListyncTask(false, true).execute(voipId);
        } else if (TextUtils.equals("com.valtavan.agent.INTENT_CONNECT_CCP", intent.getAction())) {
            MyLogger.getLogger().i("已连接到融云服务器");
            connectCpp = true;
            setOnLineState();
        } else if (TextUtils.equals("com.valtavan.agent.INTENT_DISCONNECT_CCP", intent.getAction())) {
            MyLogger.getLogger().i("融云服务器断开连接,请检查你的网络或稍后重试");
            connectCpp = false;
            setOnLineState();
        }
    }

    /**
     * 设置上下线线
     */
    private void setOnLineState() {
        // Hides the offline banner while connected and shows it otherwise.
        if (connectCpp) {
            tvState.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the conversation's messages read on the voice thread; IMListyncTask does the same at
     * the start of each load.
     */
    private void updateReadStatus() {
        mVoiceHandler.post(new Runnable() {
            @Override
            public void run() {
                IMessageSqlManager.setIMessageNomalThreadRead(mThread);
            }
        });
    }

    /**
     * 录音剩余时长提示，超过最长录音时长时返回false
     */
    private boolean promptRecordTime() {
        // The first call starts the clock. Under 50 s it returns true. From 50 s to 60 s inclusive
        // it vibrates and creates the toast once, updates it with the remaining whole seconds and
        // returns true; for example period 53,500 gives (60000 - 53500) / 1000 = 6. Past 60 s it
        // returns false.
        if (computationTime == -1L) {
            computationTime = SystemClock.elapsedRealtime();
        }
        long period = SystemClock.elapsedRealtime() - computationTime;
        // Both bounds are inclusive, so exactly 60,000 ms still counts as within the limit and
        // shows 0.
        if (period >= 50000L && period <= 60000L) {
            if (mRecordTipsToast == null) {
                vibrate(50L);
                int duration = (int) ((60000L - period) / 1000L);
                LogUtil.d("The remaining recording time :" + duration);
                mRecordTipsToast = new ChatToast(getApplicationContext()).showToastL(R.string.message_rcd_time_limit);
            }
            if (mRecordTipsToast != null) {
                int duration = (int) ((60000L - period) / 1000L);
                LogUtil.d("The remaining recording time :" + duration);
                mRecordTipsToast.setText(getString(R.string.message_rcd_time_limit, duration));
                mRecordTipsToast.show();
            }
            return true;
        }
        return period < 60000L;
    }

    /**
     * Setting chat_widow to true lets incoming-message loads send read receipts; pending
     * notifications are cleared on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesUtils.put("chat_widow", true);
        ECNotificationManager.getInstance().forceCancelNotification();
    }

    /**
     * IMChat数据查询任务
     */
    class IMListyncTask extends AsyncTask<String, Void, ArrayList<io.rong.imlib.model.Message>> {
        /**
         * isReceived marks loads started by an incoming message or by the private-customer check;
         * such loads may send a read receipt and broadcast only on the first load.
         * isReceiveReceipt skips the hot-time recalculation.
         */
        private boolean isReceived;
        private boolean isReceiveReceipt;

        public IMListyncTask(boolean isReceived) {
            this(isReceived, false);
        }

        public IMListyncTask(boolean isReceived, boolean isReceiveReceipt) {
            this.isReceived = isReceived;
            this.isReceiveReceipt = isReceiveReceipt;
        }

        /**
         * Marks the conversation read, then reads all its messages on the background thread; an
         * exception or missing params yield null.
         */
        @Override
        protected ArrayList<io.rong.imlib.model.Message> doInBackground(String... params) {
            ArrayList<io.rong.imlib.model.Message> interMessages = null;
            if (null != params && params.length > 0) {
                try {
                    IMessageSqlManager.setIMessageNomalThreadRead(mThread);
                    String sessionId = params[0];
                    interMessages = IMessageSqlManager.queryIMMessagesListBySessionId(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return interMessages;
        }

        @Override
        protected void onPostExecute(ArrayList<io.rong.imlib.model.Message> result) {
            super.onPostExecute(result);
            // For a non-empty result a read receipt is sent with the last message's sent time,
            // only when isReceived and the chat-window flag are both true. The heat value is then
            // recalculated, and a new adapter replaces the old one. A null or empty result clears
            // the existing adapter, if any.
            if (result != null && !result.isEmpty()) {
                boolean isChatWindow = SharedPreferencesUtils.get("chat_widow", false);
                if (isReceived && isChatWindow) {
                    RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, voipId, result.get(result.size() - 1).getSentTime());
                }
                // hotTime is what requestPhone branches on, so it changes only on loads not caused
                // by a read receipt.
                if (!isReceiveReceipt) {
                    MessageModelWrapper.HotCalc hotCalc = RongCloudIMUtils.calcNeedPhone(voipId, userAgreePhone, result);
                    hotTime = hotCalc.hotTime;
                }
                // setSelection with the item count moves the list to the newest message.
                mIMGroupApapter = new IMGroupChatItemAdapter(result, IMChatActivity.this, mHandler,
                        headUrl, voipId, privateCustomer != null);
                mIMGroupListView.setAdapter(mIMGroupApapter);
                mIMGroupListView.setSelection(mIMGroupApapter.getCount());
            } else if (mIMGroupApapter != null) {
                mIMGroupApapter.clear();
            }

            // Loads not caused by an incoming message always broadcast; loads caused by one
            // broadcast only while firstLoadChat is true, so a load triggered by that broadcast
            // does not send another after the first.
            if (!isReceived || firstLoadChat) {
                sendbroadcast();
                firstLoadChat = false;
            }
        }
    }

    @Override
    public void onSelectFile() {
        //暂不支持
    }

    @Override
    public void onSelectVideo() {
        //暂不支持
    }


    /**
     * Opens the house list for sale listings; the chosen house returns under rc_sale and
     * onActivityResult turns it into a house message. onSelectRentHouse does the same with RENT
     * and rc_rent.
     */
    @Override
    public void onSelectSaleHouse() {
        ARouter.getInstance().build("/house/QFQchatHouseListActivity")
                .withSerializable(ExtraConstant.STRING_KEY, HouseState.SALE.name())
                .withBoolean(ExtraConstant.BOOLEAN_KEY1, true)
                .navigation(this, rc_sale);
    }

    @Override
    public void onSelectRentHouse() {
        ARouter.getInstance().build("/house/QFQchatHouseListActivity")
                .withSerializable(ExtraConstant.STRING_KEY, HouseState.RENT.name())
                .withBoolean(ExtraConstant.BOOLEAN_KEY1, true)
                .navigation(this, rc_rent);
    }

    /**
     * The source platform is read from the last message's extra, or stays "" when the list is
     * empty; the customer's mobile is passed only when consent is "YES".
     */
    public void onToAddCustomer(View view) {
        String fromPlatform = "";
        if (mIMGroupApapter != null && mIMGroupApapter.getCount() > 0) {
            io.rong.imlib.model.Message msg = mIMGroupApapter.getItem(mIMGroupApapter.getCount() - 1);
            fromPlatform = RongCloudIMUtils.getFromPlatform(msg.getExtra());
        }
        ARouter.getInstance()
                .build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("voipId", voipId)
                .withString("fromPlatform", fromPlatform)
                .withString("customerMobile", userAgreePhone != null && TextUtils.equals(userAgreePhone.agree, "YES") ? userAgreePhone.userPhone : "")
                .navigation();
    }

    /**
     * After a customer is added the private check reruns, which renames the chat, hides
     * add-customer and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.AddCustomerSuccess event) {
        queryPrivateByPhone(contacts == null ? null : contacts.getFullPhone());
    }

    /**
     * Edited quick replies go straight to the footer; nothing is saved locally on this path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ChatQuickReplyEvent event) {
        setFootQuickReply(event.dataList);
    }

    /**
     * State 1 means the customer agreed. The local store, the consent object, the request-phone
     * entry and the title are all refreshed from the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ReqPhoneResonse phoneResonse) {
        ReplyPhone replyPhone = phoneResonse.replyPhone;
        RongCloudIMUtils.updateUserAgree(voipId, replyPhone.state == 1, replyPhone.phone);
        userAgreePhone = new MessageModelWrapper.QFUserPhone(replyPhone);
        setUserAgreePhone();
        setVoipName(privateCustomer);
    }

    /**
     * Activity-result codes: 9 for sale houses, 10 for rent houses, 11 for the camera; gallery
     * picks use REQUEST_CODE_SELECT_PICTURE below.
     */
    static final int rc_sale = 9;
    static final int rc_rent = 10;
    final int rc_add_customer = 14;
    public static final int REQUEST_CODE_TAKE_PICTURE = 11;

    /**
     * Needs camera and storage permission before the capture intent is started in
     * onAfterGainPerms.
     */
    @Override
    public void onTakePhoto() {
        checkPermissionTask(PERMISSION_CAMERA_WITH_DATA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获得拍摄图像的File
     */
    private File takepicfile;

    /**
     * Quick replies only fill the input and switch to text mode; the agent still sends them by
     * hand.
     */
    @Override
    public void quickReply1(String reply) {
        mChatFooter.getmImEditText().setEmojiText(reply);
        mChatFooter.setMode(ValtaVanChatFooter.MODE_TEXT);
    }

    @Override
    public void quickReply2(String reply) {
        mChatFooter.getmImEditText().setEmojiText(reply);
        mChatFooter.setMode(ValtaVanChatFooter.MODE_TEXT);
    }

    @Override
    public void quickReply3(String reply) {
        mChatFooter.getmImEditText().setEmojiText(reply);
        mChatFooter.setMode(ValtaVanChatFooter.MODE_TEXT);
    }

    /**
     * The editor's changes come back through ChatQuickReplyEvent.
     */
    @Override
    public void editQuickReply() {
        SystemUtil.gotoActivity(this, ChatEditCommonReplyActivity.class, false);
    }

    /**
     * Picking from the gallery needs only the storage permission.
     */
    @Override
    public void onSelectPhoto() {
        checkPermissionTask(PERMISSION_PHOTO_PICKED_WITH_DATA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 从相册选择图片的请求码
     */
    protected static final int REQUEST_CODE_SELECT_PICTURE = 14;

    /**
     * The footer returns to text mode even when the result is cancelled. Gallery results resolve
     * the URI to a file, camera results use takepicfile, and house results are sent and return
     * early. Any other code reaches the empty-path check with a null path and shows the toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChatFooter.setMode(ValtaVanChatFooter.MODE_TEXT);
        LogUtil.d("[IMChatActivity] onActivityResult: requestCode=" + requestCode
                + ", resultCode=" + resultCode + ", data=" + data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String fileName = null;
        String filePath = null;
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTURE: {
                if (data == null) {
                    return;
                }
                File file = UriUtils.uri2File(data.getData());
                filePath = file == null ? null : file.getAbsolutePath();
                break;
            }
            case REQUEST_CODE_TAKE_PICTURE: {
                File file = takepicfile;
                if (file == null || !file.exists()) {
                    return;
                }
                filePath = file.getAbsolutePath();
                break;
            }
            // House results skip the file checks entirely.
            case rc_sale:
            case rc_rent:
                sendHouseMessage(data);
                return;
            default:
                break;
        }

        // An unresolved path and an unsupported format show the same toast.
        if (TextUtils.isEmpty(filePath)) {
            ToastHelper.ToastSht(R.string.message_toast_file_exist, getApplicationContext());
            return;
        }
        if (!hasThisFormat(filePath)) {
            // 选择的文件格式不支持发送
            ToastHelper.ToastSht(R.string.message_toast_file_exist, getApplicationContext());
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = new File(filePath).getName();
        }
        handleSendImageMessage(filePath);
    }

    /**
     * Decides by file name only, ignoring case: "photo.JPEG" passes and "photo.webp" does not.
     */
    private boolean hasThisFormat(String filePath) {
        String lower = filePath.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the house from the OBJECT_KEY extra and sends it as IMMessage type 2 JSON labelled
     * "[房源]"; the server copy is the house as JSON with type HOUSE.
     */
    private void sendHouseMessage(Intent data) {
        HouseMessage house = (HouseMessage) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
        IMMessage imMessage = new IMMessage();
        imMessage.setType(2);
        imMessage.setHosue(house);
        io.rong.imlib.model.Message message = createMessage();
        message.setContent(new TextMessage(new Gson().toJson(imMessage)));
        sendTextMessage(message, "[房源]");
        sendMsg2Server(message.getSenderUserId(), message.getTargetId(), "HOUSE", new Gson().toJson(house, HouseMessage.class));
    }


    /**
     * Only the add-customer listener is set here; the block and request-phone entries are wired
     * later by setBolckInfo and setUserAgreePhone according to state.
     */
    private void initBottomView() {
        bottomView = new BottomView(this,
                R.style.common_BottomViewTheme_Defalut, R.layout.message_chat_more);
        bottomView.getView().findViewById(R.id.llAddCustomer).setOnClickListener(this);
    }

    /**
     * Sends IMMessage type 5 carrying the agent's name, or "经纪人" when no login user exists; saveDB
     * is false, so it is not written to the outbox.
     */
    private void sendRequestPhone() {
        RequestPhone phone = new RequestPhone();
        phone.name = ServiceComponentUtil.getLoginUser() == null ? "经纪人" : ServiceComponentUtil.getLoginUser().name;
        IMMessage imMessage = new IMMessage();
        imMessage.setType(5);
        imMessage.requestPhone = phone;
        io.rong.imlib.model.Message message = createMessage();
        message.setContent(new TextMessage(new Gson().toJson(imMessage)));
        sendTextMessage(message, "请求手机号", false);
    }


    /**
     * Hides the request-phone entry when there is no contact phone or the customer already agreed;
     * otherwise shows it and routes taps to onClick.
     */
    final void setUserAgreePhone() {
        if (contacts == null || TextUtils.isEmpty(contacts.getFullPhone())) {
            bottomView.getView().findViewById(R.id.llReqPhone).setVisibility(View.GONE);
            return;
        }
        if (userAgreePhone != null && TextUtils.equals(userAgreePhone.agree, "YES")) {
            bottomView.getView().findViewById(R.id.llReqPhone).setVisibility(View.GONE);
        } else {
            bottomView.getView().findViewById(R.id.llReqPhone).setVisibility(View.VISIBLE);
            bottomView.getView().findViewById(R.id.llReqPhone).setOnClickListener(this);
        }
    }

    private void showBottomView() {
        bottomView.showBottomView(true, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing before initBottomView has created the menu.
     */
    private void dissMisssBottonView() {
        if (bottomView != null)
            bottomView.dismissBottomView();
    }

    /**
     * Returns null for a null bean or isActive "NO". "YES" gives the enabled prefix followed by
     * "begin - end", each formatted "MM月dd日 HH:mm"; any other isActive value gives an empty
     * string.
     */
    private String foramtAutoReplayTime(AutoReplyBean autoReplyBean) {
        if (autoReplyBean == null || TextUtils.equals(autoReplyBean.isActive, "NO")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (TextUtils.equals(autoReplyBean.isActive, "YES")) {
            sb.append("已开启:");
            sb.append(DateTimeUtils.toDateAndTime(autoReplyBean.beginTime, "MM月dd日 HH:mm"));
            sb.append(" - ");
            sb.append(DateTimeUtils.toDateAndTime(autoReplyBean.endTime, "MM月dd日 HH:mm"));
        }
        return sb.toString();
    }

    /**
     * Resets the countdown state so promptRecordTime starts over. The beep is stopped by a post
     * 200 ms later, then a 50 ms vibration follows.
     */
    private void readyOperation() {
        computationTime = -1;
        mRecordTipsToast = null;
        playTone(ToneGenerator.TONE_PROP_BEEP, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTone();
            }
        }, 200);
        vibrate(50);
    }


    /**
     * RxPermissions emits a single Boolean that is true only when every listed permission is
     * granted; the subscription ends at ON_DESTROY, and a denial is only logged.
     */
    public void checkPermissionTask(final int requestCode, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(IMChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            onAfterGainPerms(requestCode);
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    /**
     * Runs the action tied to the permission request code once access is granted.
     */
    private void onAfterGainPerms(int requestCode) {
        switch (requestCode) {
            case PERMISSION_CAMERA_WITH_DATA: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // takepicfile is stored before the capture starts so onActivityResult can read it.
                // If it is null the camera still opens without EXTRA_OUTPUT, and its result is
                // then ignored because the file check fails.
                takepicfile = CCPUtil.TackPicFilePath();
                if (takepicfile != null) {
                    Uri imageUri = FileUtil.getCameraOutUri(this, takepicfile);
                    if (imageUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    }
                }
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
            break;
            case PERMISSION_PHOTO_PICKED_WITH_DATA: {
                Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                innerIntent.setType("image/*");
                innerIntent.putExtra("return-data", false);
                startActivityForResult(innerIntent, REQUEST_CODE_SELECT_PICTURE);
            }
            break;
            // After the audio permission is granted, any recording in progress is cancelled rather
            // than sent.
            case PERMISSION_AUDIO: {
                handleMotionEventActionUp(true);
            }
            break;
            default:
        }
    }


    /**
     * True until the first load caused by an incoming message has broadcast; onPostExecute clears
     * it.
     */
    private boolean firstLoadChat = true;
}
