/*
 * Shows a paged list of incoming-call records that can be filtered by call result and a search
 * key, and lets the user play each call's recording, call the customer back, or mark a number as
 * harassment. A refresh-layout helper builds every page request from the current phoneState and
 * search text, and loadData is the one place that re-fetches the day count, the call-button flag
 * and the list. Callback outcomes arrive through the dial helper's listener, EventBus dial events
 * and a phone-state listener, and each ends in uploadDialStatus, which posts the status and
 * reloads. Playback state is shared by one MediaPlayer, the adapter's currentPlayIndex, the saved
 * seek position and a one-second handler loop. EventBus and telephony registration made in
 * onCreate are undone in onDestroy.
 */
package com.calriria.agent.customer.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ViewBaseAction;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.NameValueBean;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.CommonFilterListPopupView;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerValtaVanCallModel;
import com.calriria.agent.customer.ui.adapter.QFCustomerValtavanCallAdapter;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.CallModuleEnum;
import com.calriria.agent.service.util.DialPlatformHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:呼入记录
 */
public class QFCustomerValtavanComingFragment extends LazyFragment implements QFCustomerValtavanCallAdapter.AudioListener, View.OnClickListener {

    /**
     * Assigned only when the list helper calls genListViewAdapter; the playback methods check it
     * for null before touching currentPlayIndex.
     */
    QFCustomerValtavanCallAdapter qfCustomerValtavanCallAdapter;

    /**
     * Owns paging and refresh for the list; its request body comes from getUpJson, so changing
     * phoneState or the search text and then calling loadData changes what is fetched.
     */
    QFOkHttpSmartRefreshLayout<CustomerValtaVanCallModel> xListViewHelper;
    private View rootView;
    private BaseActivity activity;
    private TextView tvCount;

    private RecyclerView mRecyclerView;
    private EditText edtKey;
    private SmartRefreshLayout smartRefreshLayout;

    private List<BasePopupView> popupViews = new ArrayList<>();
    private View oneMenu;
    /**
     * Tag index of the filter menu whose popup is open, or -1 when none is; it indexes popupViews.
     */
    private Integer selectPos = -1;
    /**
     * Built once, on the first tap of the filter menu in initPopup, and then reused.
     */
    private CommonFilterListPopupView intentView;
    /**
     * Filter options; the first has an empty value, which makes getUpJson leave out callResult and
     * so lists every call result.
     */
    private ArrayList<IDisplay> intentList = new ArrayList<>();

    /**
     * Set only on the direct-call path, then read and cleared by onPhoneIdle once the phone
     * returns to idle.
     */
    private String businessId;

    /**
     * Playback position in milliseconds saved on pause, used to resume the same row.
     */
    private int mediaPlayerSeekTo = 0;
    private SeekBar seekBar;
    /**
     * Row index from the last playAudio call; the progress runnable updates only the seek bar
     * stored under this key.
     */
    private int position = -1;
    /**
     * Set to null by stopMediaPlayer, so startPlayUrl recreates it when it is needed again.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Call-result filter value taken from the chosen NameValueBean; empty means no filter.
     */
    private String phoneState = "";

    /**
     * Debounce delay in milliseconds between the last keystroke and the reload.
     */
    static final int DELAY = 400;
    private boolean showCallBtn;

    public static Fragment newInstance() {
        Fragment fragment = new QFCustomerValtavanComingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the DialError, DialFinal and DialBack subscribers below; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        telMananager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes drive onPhoneIdle, which reports the outcome of a direct phone call.
        telMananager.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customer_fragment_valtavan_coming, null);
        initView(root);
        initListener();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, since it is cast here and later used for requests,
        // dialogs and toasts.
        activity = (BaseActivity) context;
    }

    /**
     * 获取客户可公客天数
     */
    private void getQCallToPublicDay() {
        // Sends no parameters; on success the returned integer is formatted into tvCount through a
        // string resource, and a failed result leaves the text unchanged.
        QFBaseOkhttpRequest<Integer> request = new QFBaseOkhttpRequest<Integer>(activity, UrlConstant.GET_QCALL_TO_PUBLIC_DAY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Integer>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Integer> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    tvCount.setText(getString(R.string.customer_qcall_to_public_day, data.result));
                }
            }
        };
        request.execute();
    }

    @Override
    public void fetchData() {
        loadData();
    }

    @Override
    protected void onVisible() {
        prepareFetchData(true);
    }

    /**
     * Reached from the fetch hook, the search debounce, the filter popup, a successful harassment
     * mark and every dial-status upload, so each of these refreshes all three sources.
     */
    private void loadData() {
        getQCallToPublicDay();
        //按钮显示权限
        showCallBtn();
        // Resets the adapter before setListView so rows from the previous filter or search are not
        // kept.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void initView(View root) {

        rootView = root.findViewById(R.id.rootView);
        tvCount = root.findViewById(R.id.tv_count);

        edtKey = root.findViewById(R.id.et_key);
        smartRefreshLayout = root.findViewById(R.id.smart_refresh);
        mRecyclerView = root.findViewById(R.id.recycler_view);

        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerValtaVanCallModel>(getActivity(), UrlConstant.GET_PAGE_CALL, smartRefreshLayout, mRecyclerView, root.findViewById(R.id.ll_content), 1, 20) {

            // Builds the JSON body for each page; paging values are sent as strings. Example:
            // phoneState "FAIL" and an empty search box give pageSize, currentPage and callResult
            // "FAIL" but no searchKey.
            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("pageSize", String.valueOf(minPageSize));
                jsonParams.put("currentPage", String.valueOf(page));
                if (!TextUtils.isEmpty(phoneState)) jsonParams.put("callResult", phoneState);
                if (!TextUtils.isEmpty(edtKey.getText().toString()))
                    jsonParams.put("searchKey", edtKey.getText().toString());
                return new Gson().toJson(jsonParams);
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.res_divider_trans_10dp).build();
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(getActivity());
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerValtaVanCallModel>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            // Keeps the adapter in a field so the playback and permission code can reach it. Child
            // clicks on tv_call start a call-back, and clicks on tv_harass open the confirm
            // dialog.
            @Override
            public RecyclerViewBaseAdapter<CustomerValtaVanCallModel> genListViewAdapter() {
                qfCustomerValtavanCallAdapter = new QFCustomerValtavanCallAdapter(activity, R.layout.customer_item_valtavan_call, QFCustomerValtavanComingFragment.this);
                qfCustomerValtavanCallAdapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {

                    @Override
                    public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                        CustomerValtaVanCallModel bean = (CustomerValtaVanCallModel) adapter.getItem(position);
                        if (view.getId() == R.id.tv_call) {//拨打电话
                            doCallCustomer(bean.id);
                        } else if (view.getId() == R.id.tv_harass) {
                            // A record whose markHarass id is already "Y" is ignored, so an
                            // already-marked number gets no second dialog or request.
                            if (bean.markHarass != null && TextUtils.equals("Y", bean.markHarass.id))
                                return;
                            showMarkHarassDialog(bean.id);
                        }
                    }
                });
                return qfCustomerValtavanCallAdapter;
            }
        };

        // Tag 0 is this menu's index in popupViews, which matches because initPopup adds
        // intentView as the first and only popup.
        oneMenu = root.findViewById(R.id.rl_phone_state);
        oneMenu.setTag(0);
        oneMenu.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_phone_state)).setText("通话状态");

        intentList.add(new NameValueBean("", "通话状态"));
        intentList.add(new NameValueBean("SUCCESS", "已接通"));
        intentList.add(new NameValueBean("FAIL", "未接通"));
    }

    private void initListener() {
        // Debounces the search: onTextChanged cancels any pending reload, and afterTextChanged
        // schedules a new one, so loadData runs once, DELAY ms after the last change. Typing three
        // characters quickly gives a single reload.
        edtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delayHandler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable s) {
                delayHandler.postDelayed(delayInputRun, DELAY);
            }
        });
    }

    Handler delayHandler = new Handler();
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * Passes the record id as both targetId and businessId. The dial helper reports one of four
     * outcomes: a dial id that opens the dial screen, an error toast, a phone number to call, or a
     * direct-call number.
     */
    private void doCallCustomer(final String businessId) {
        final Map<String, Serializable> jsonParms = new HashMap<>();
        jsonParms.put("targetId", businessId);
        jsonParms.put("callModuleEnum", CallModuleEnum.PANKE_APP_PRIVATE_INCOMING.name());
        jsonParms.put("businessId", businessId);

        DialPlatformHelper.dialConnect(DialPlatformHelper.DialTypeEnum.OnlineValtavan, jsonParms, new DialPlatformHelper.DialListener() {

            @Override
            public void sucess(Object dialId) {
                DialPlatformHelper.gotoDial(getActivity(), jsonParms, DialPlatformHelper.DialTypeEnum.OnlineValtavan, (String) dialId);
            }

            @Override
            public void onError(String msg) {
                ToastHelper.ToastSht(msg, getActivity().getApplicationContext());
            }

            @Override
            public void dialPhone(String phone) {
                DialPlatformHelper.callPhone(getActivity(), phone, null);
            }

            @Override
            public void beelinePhone(String id, String phone) {
                // Remembered so that, when this direct call ends and the phone goes idle,
                // onPhoneIdle posts SUCCESS for this record.
                QFCustomerValtavanComingFragment.this.businessId = businessId;
                DialPlatformHelper.callPhone(getActivity(), phone, null);
            }
        });
    }

    //按钮显示权限
    private void showCallBtn() {
        // Asks whether the call button may be shown for this call module; Boolean.TRUE.equals
        // treats a null result as false, and the flag is then passed to the adapter.
        QFBaseOkhttpRequest<Boolean> request = new QFBaseOkhttpRequest<Boolean>(activity, UrlConstant.DIAL_CFG) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<Boolean>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Serializable> params = new HashMap<>();
                params.put("callModuleEnum", CallModuleEnum.PANKE_APP_PRIVATE_INCOMING.name());
                return new Gson().toJson(params);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<Boolean> data) {
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    showCallBtn = Boolean.TRUE.equals(data.result);
                    qfCustomerValtavanCallAdapter.setShowCallBtn(showCallBtn);
                }
            }
        };
        request.execute();
    }


    /**
     * Starts as idle, so an IDLE report received before any other state does not trigger
     * onPhoneIdle.
     */
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    protected TelephonyManager telMananager;
    protected MyPhoneListener myPhoneListener = new MyPhoneListener();

    /**
     * Clears businessId after the upload, so later idle transitions do not report the same record
     * again.
     */
    private void onPhoneIdle() {
        if (!TextUtils.isEmpty(businessId)) {
            uploadDialStatus(businessId, "SUCCESS");
            businessId = null;
        }
    }

    /**
     * Remembers the last call state and acts only on a change into IDLE. Example: OFFHOOK then
     * IDLE calls onPhoneIdle, while a second IDLE does nothing. The RINGING and OFFHOOK cases only
     * record the state.
     */
    private class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: //tel ringing
                    if (lastCallState != TelephonyManager.CALL_STATE_RINGING)
                        lastCallState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //tel idle
                    if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
                        lastCallState = TelephonyManager.CALL_STATE_IDLE;
                        onPhoneIdle();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //tel offhook
                    if (lastCallState != TelephonyManager.CALL_STATE_OFFHOOK)
                        lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
            }
        }
    }

    /**
     * 标注骚扰客户
     */
    private void showMarkHarassDialog(final String id) {
        // The dialog cannot be cancelled by touch or back, so only the confirm or cancel button
        // closes it.
        final EasyDialog dialog = new EasyDialog.Builder(activity).view(R.layout.res_single_center_confirm).setCancelable(false).cancelTouchout(false).build();
        TextView tvContent = (TextView) dialog.findView(R.id.tv_content);
        tvContent.setText("确定将该号码标记为骚扰客户？");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                markHarass(id);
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
     * Posts the record id as the body. On success it shows a toast and reloads the list; a failed
     * result shows the server error, and a network error shows a failure toast without reloading.
     */
    private void markHarass(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            MyLogger.getLogger().error(e);
        }
        AndroidNetworking
                .post(UrlConstant.INCOME_MARK_HARASS)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<String>>() {
                }, new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> response) {
                        if (response.isSucceed()) {
                            ToastHelper.ToastSht("标记成功", activity.getApplicationContext());
                            loadData();
                        } else response.showError();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("标记失败", activity.getApplicationContext());
                    }
                });
    }

    /**
     * Handles three cases. Tapping the playing row saves its position and pauses. Tapping the
     * current but paused row seeks to the saved position and starts once the seek completes.
     * Tapping any other row marks it as current, redraws the rows and streams its URL from the
     * start.
     */
    @Override
    public void playAudio(CustomerValtaVanCallModel bean, Integer position, SeekBar seekBar) {

        QFCustomerValtavanComingFragment.this.seekBar = seekBar;
        QFCustomerValtavanComingFragment.this.position = position;

        if (qfCustomerValtavanCallAdapter != null) {
            if (qfCustomerValtavanCallAdapter.currentPlayIndex == position) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayerSeekTo = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.seekTo(mediaPlayerSeekTo);
                        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    }
                }
            } else {
                qfCustomerValtavanCallAdapter.currentPlayIndex = position;
                qfCustomerValtavanCallAdapter.notifyDataSetChanged();
                startPlayUrl(bean.soundUrl, bean.callDuration, seekBar);
            }
        }
    }

    /**
     * Clears currentPlayIndex, so the next playAudio on this row takes the other-row path and
     * restarts the URL rather than resuming from the saved position.
     */
    @Override
    public void pauseAudio(CustomerValtaVanCallModel info, Integer position) {
        if (qfCustomerValtavanCallAdapter != null) {
            qfCustomerValtavanCallAdapter.currentPlayIndex = -1;
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayerSeekTo = mediaPlayer.getCurrentPosition();
            }
            qfCustomerValtavanCallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears isCompleted so the progress loop writes again, recreates the player if it was
     * released, and restarts the one-second progress loop before loading. reset returns the player
     * to idle so that setDataSource is accepted even after an earlier track; playback starts in
     * onPrepared once the asynchronous prepare finishes.
     */
    private void startPlayUrl(String url, int totalTime, final SeekBar seekBar) {
        //重置完成状态 刷新进度条
        isCompleted = false;
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);

        //播放
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the progress loop from overwriting the bar, resets the bar to 0, then
                    // releases the player and clears the playing row.
                    isCompleted = true;
                    seekBar.setProgress(0);
                    stopPlay();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player and redraws with no row marked as playing.
     */
    private void stopPlay() {
        if (qfCustomerValtavanCallAdapter != null) {
            qfCustomerValtavanCallAdapter.currentPlayIndex = -1;
            stopMediaPlayer();
            qfCustomerValtavanCallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // LISTEN_NONE detaches the call-state listener so it stops receiving call states after the
        // fragment is gone.
        if (telMananager != null)
            telMananager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        stopMediaPlayer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops only if playing, then releases and nulls the player and cancels the progress loop; any
     * later playback must go through startPlayUrl, which creates a new player.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs on the main thread; a dial error reports FAIL for its record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.DialErrorEvent event) {
        uploadDialStatus(event.businessId, "FAIL");
    }

    /**
     * A finished dial reports SUCCESS for its record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.DialFinalEvent event) {
        uploadDialStatus(event.businessId, "SUCCESS");
    }

    /**
     * A dial-back event has its final result looked up before any status is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.DialBackEvent event) {
        loadDailInfo(event.dialId, event.businessId);
    }

    /**
     * Does nothing when dialId is empty; otherwise the helper's result maps to SUCCESS or FAIL for
     * the given record.
     */
    public void loadDailInfo(String dialId, final String businessId) {
        if (TextUtils.isEmpty(dialId)) return;
        DialPlatformHelper.loadDailFinalResult(dialId, new DialPlatformHelper.DialFinalResultListener() {
            @Override
            public void sucess(String recordingUrl) {
                uploadDialStatus(businessId, "SUCCESS");
            }

            @Override
            public void onError(String msg) {
                uploadDialStatus(businessId, "FAIL");
            }
        });
    }

    /**
     * Posts the record id with the status "SUCCESS" or "FAIL", then reloads the list whether the
     * request succeeds or fails, so the rows show whatever the server now holds.
     */
    private void uploadDialStatus(String businessId, String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", businessId);
            jsonObject.put("callbackStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking
                .post(UrlConstant.CUSTOMER_DIAL_BACK)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        loadData();
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_phone_state) {
            showQFPopDialog(v, 0);
        }
    }

    /**
     * 展示需要选择条件
     */
    private void showQFPopDialog(final View menuView, final int position) {
        initPopup(menuView);
        if (selectPos != -1 && selectPos != position) {
            popupViews.get(selectPos).dismissWith(new Runnable() {
                @Override
                public void run() {
                    doShowPop(!menuView.isSelected(), position);
                }
            });
        } else {
            doShowPop(!menuView.isSelected(), position);
        }
    }

    /**
     * Shows or dismisses the popup stored at this menu's tag index.
     */
    private void doShowPop(boolean isShow, int position) {
        if (isShow) {
            popupViews.get(position).show();
        } else {
            popupViews.get(position).dismiss();
        }
    }

    /**
     * Runs its body only once. Choosing an option sets phoneState and reloads, and the show and
     * dismiss callbacks keep oneMenu's selected state and selectPos in step with the popup.
     */
    private void initPopup(View view) {
        if (intentView == null) {
            intentView = new CommonFilterListPopupView(getActivity()).setData(intentList).setOnSelectListener(new CommonFilterListPopupView.OnSelectListener() {
                @Override
                public void onSelect(IDisplay value) {
                    NameValueBean callState = (NameValueBean) value;
                    phoneState = callState.value;
                    loadData();
                }
            });
            new XPopup.Builder(getContext()).atView(view).setPopupCallback(new XPopupCallback() {
                @Override
                public void onShow() {
                    showSelectMenu(oneMenu);
                }

                @Override
                public void onDismiss() {
                    clearSelectedMenu(oneMenu);
                }
            }).asCustom(intentView);
            popupViews.add(intentView);
        }
    }

    /**
     * Marks the menu as open and records its tag index in selectPos.
     */
    private void showSelectMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(true);
            selectPos = (Integer) menuView.getTag();
        }
    }

    /**
     * Marks the menu as closed, hides its popup if the popup implements ViewBaseAction, and resets
     * selectPos to -1.
     */
    private void clearSelectedMenu(View menuView) {
        if (menuView != null) {
            menuView.setSelected(false);
            hideView((Integer) menuView.getTag());
            selectPos = -1;
        }
    }

    private void hideView(Integer position) {
        View popupView = popupViews.get(position);
        if (popupView instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) popupView;
            action.hide();
        }
    }

    /**
     * Once a second, copies the player position into the seek bar of the row stored under
     * position, unless playback has completed. A position at or past the bar's maximum shows 0;
     * with a maximum of 60000 and a position of 61000 the bar reads 0. It reposts itself every
     * time, so only removeCallbacks stops it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // The broad catch also covers mediaPlayer being null.
            try {
                HashMap<Integer, SeekBar> seekBars = qfCustomerValtavanCallAdapter.getSeekBarHashMap();
                if (!ArrayUtils.isEmpty(seekBars)) {
                    for (Map.Entry<Integer, SeekBar> entry : seekBars.entrySet()) {
                        if (entry.getKey() == (position)) {
                            SeekBar seek = entry.getValue();
                            if (!isCompleted) {
                                seek.setProgress(mediaPlayer.getCurrentPosition() >= seek.getMax() ? 0 : mediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Main-thread handler that drives the progress loop; startPlayUrl starts it and
     * stopMediaPlayer cancels it.
     */
    private Handler handler = new Handler();
    /**
     * True from the end of a track until the next startPlayUrl, and keeps the progress loop from
     * writing to the bar.
     */
    private boolean isCompleted;
}
