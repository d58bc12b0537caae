/*
 * Shows a paged list of follow records for one house, room and role, with a single pinned follow
 * kept at the top and inline playback of each record's audio. The list helper loads pages with
 * GET, sorts each parsed page by day difference, then calls getTopFollow, which removes the old
 * pinned row and inserts a fresh one at index 0. followBean keeps that row so a later first-page
 * load re-inserts it at once. Pin and unpin go through confirm dialogs and report back to the host
 * activity, and refreshFragment syncs isTop flags. Audio shares one MediaPlayer field with the
 * adapter's currentPlayIndex, and stopPlay resets both when the fragment is hidden, on completion,
 * on the play-complete broadcast, and after a new follow is added.
 */
package com.calriria.agent.house.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.SwipeLayoutManager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseFollowListAdapter;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.bean.TopFollowBean;
import com.calriria.agent.house.ui.activity.QFHouseFollowListActivity;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.musicplayer.PlayCompleteReceiver;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 跟进记录列表
 */
public class HouseFollowFragment extends LazyFragment implements QFHouseFollowListAdapter.ComplainFollowListener {

    /**
     * Set in onAttach by a cast, so this fragment can only be attached to a
     * QFHouseFollowListActivity; any other host throws ClassCastException there.
     */
    QFHouseFollowListActivity activity;

    /**
     * Assigned only when the list helper asks for its adapter in genListViewAdapter;
     * refreshFragment and getTopFollow read this field directly.
     */
    QFHouseFollowListAdapter adapter;

    Intent playIntent;
    PlayCompleteReceiver receiver;
    /**
     * Pinned row built by getTopFollow; null when the server returns no pinned follow or its roles
     * do not include this fragment's type.
     */
    QFHouseFollowBean followBean;
    QFOkHttpSmartRefreshLayout<QFHouseFollowBean> xListViewHelper;

    /**
     * Created when the fragment is constructed, so posted runnables run on that thread's looper;
     * the play-complete receiver posts run here.
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            stopPlay(true);
        }
    };
    /**
     * Playback position saved on pause and used to seek back on resume; stopPlay does not clear
     * it.
     */
    private int mediaPlayerSeekTo = 0;

    /**
     * Can become null after stopMediaPlayer releases it; startPlayUrl builds a new instance in
     * that case.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    private SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;

    /**
     * The "type" argument is sent as houseFollowRole and is also matched against role ids in
     * getTopFollow, where an empty type accepts any pinned follow.
     */
    public static HouseFollowFragment newInstance(int position, String houseId, String roomId, String type) {
        HouseFollowFragment fragment = new HouseFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("houseId", houseId);
        bundle.putString("roomId", roomId);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (QFHouseFollowListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params of the root come from the layout alone.
        View convertView = inflater.inflate(R.layout.fragment_house_follow, null);
        mSmartRefreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);
        // Fields like page, minPageSize and refresh used in the overrides below belong to this
        // helper, not to the fragment.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<QFHouseFollowBean>(activity, UrlConstant.HOUSE_FOLLOW_LIST, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(activity);
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                        .size(1).colorResId(R.color.res_color_divider).build();
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<QFHouseFollowBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getArguments here is the fragment's, reached through the anonymous class's outer
                // instance.
                params.put("houseId", getArguments().getString("houseId"));
                params.put("roomId", getArguments().getString("roomId"));
                params.put("houseFollowRole", getArguments().getString("type"));
                params.put("currentPage", String.valueOf(this.page));
                params.put("pageSize", String.valueOf(this.minPageSize));
                return params;
            }

            @Override
            public RecyclerViewBaseAdapter<QFHouseFollowBean> genListViewAdapter() {
                // Passing the fragment as listener routes row actions (play, pin, unpin) back to
                // playAudio and the dialog methods below.
                adapter = new QFHouseFollowListAdapter(activity, R.layout.house_item_follow_list);
                adapter.setComplainFollowListener(HouseFollowFragment.this);
                return adapter;
            }

            @Override
            protected void onParseComplete(ReturnResult data) {
                // Sorting happens before super.onParseComplete so the helper passes on the sorted
                // order.
                if (data != null && data.result != null) {
                    CommonModelWrapper.PageMode<QFHouseFollowBean> result = (CommonModelWrapper.PageMode<QFHouseFollowBean>) data.result;
                    List<QFHouseFollowBean> lists = result.data;
                    AgentUtil.sortCategoryByDayDiff(lists);
                }
                super.onParseComplete(data);
                // Runs after every parsed page, later pages included; getTopFollow removes the
                // earlier pinned row before adding the new one, so only one stays in the list.
                getTopFollow();
            }

            @Override
            protected void onLoadDataComplete(List<QFHouseFollowBean> lists) {
                // The pinned follow kept from the last top-follow request goes to index 0 of the
                // first loaded page. Without it, a page reload would show the list without the pinned
                // item until getTopFollow answers again.
                if (followBean != null && refresh) {
                    lists.add(0, followBean);
                }
                super.onLoadDataComplete(lists);
            }
        };
        return convertView;
    }


    @Override
    protected void onInvisible() {
        // The lazy base can report invisibility before onCreateView; stopPlay reads
        // xListViewHelper, which is null until the view is created.
        if (getView() == null) {
            return;
        }
        stopPlay(true);
        // Also asks the service in this package to stop its own playback, besides the fragment's
        // local player.
        doStartService(activity, "com.valberia.agent.app.musicplayer.action.STOP");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; a second register of the same
        // object would throw in EventBus.
        EventBus.getDefault().register(this);
        // The broadcast callback only posts run, so stopPlay and its adapter refresh run on the
        // handler's thread, not inside onReceive.
        receiver = new PlayCompleteReceiver(new PlayCompleteReceiver.PlayCompleteListener() {
            @Override
            public void onCompletion() {
                handler.post(run);
            }
        });
        // Registered on the activity, which onAttach has set because attach precedes onCreate;
        // onDestroy unregisters from the same activity.
        activity.registerReceiver(receiver, new IntentFilter("com.valberia.agent.app.play_complete"));
    }

    /**
     * 获取列表数据
     */
    @Override
    public void fetchData() {
        // Called by the lazy base when the page should load its data.
        loadData();
    }


    private void loadData() {
        // Guards against the hook arriving before onCreateView has built the helper.
        if (xListViewHelper == null) {
            return;
        }
        // The adapter is reset before setListView starts the request.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void doStartService(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package limits the start request to a service inside this app.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Called with the follow whose pin state changed: its id gets that isTop, all others get
     * false. Example: ids A, B, C and an argument B with isTop true leave B true and A, C false;
     * with isTop false all three end false.
     */
    public void refreshFragment(QFHouseFollowBean topFollowFromOther) {
        List<QFHouseFollowBean> mObjects = adapter.getmObjects();
        if (!ArrayUtils.isEmpty(mObjects)) {
            for (QFHouseFollowBean item : mObjects) {
                if (TextUtils.equals(topFollowFromOther.id, item.id)) {
                    item.isTop = topFollowFromOther.isTop;
                } else {
                    item.isTop = false;
                }
            }
        }
        // Notified even when the list is empty, so the view redraws either way.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void playAudio(final View v, final QFHouseFollowBean item, Integer position) {
        // Uses the helper's adapter, the same object as the adapter field once genListViewAdapter
        // has run.
        final QFHouseFollowListAdapter mAdapter = (QFHouseFollowListAdapter) this.xListViewHelper.getmAdapter();
        final ImageView ivVoicePlay = (ImageView) v.findViewById(R.id.ic_audio_play);
        //点击当前项：正在播放则暂停，否则继续播放
        if (mAdapter != null && mAdapter.currentPlayIndex == position) {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    // Saved before pause so the later resume branch can seek back to this point.
                    this.mediaPlayerSeekTo = this.mediaPlayer.getCurrentPosition();
                    this.mediaPlayer.pause();
                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ivVoicePlay.getDrawable()).stop();
                    }
                } else {
                    // Resume starts playback and the row animation only once the seek finishes,
                    // inside the listener.
                    this.mediaPlayer.seekTo(mediaPlayerSeekTo);
                    this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.start();
                            if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) ivVoicePlay.getDrawable()).start();
                            }
                        }
                    });
                }
            }
        } else {
            // Marking the new row and notifying lets the previously playing row redraw as idle
            // before the new audio starts.
            mAdapter.currentPlayIndex = position;
            mAdapter.notifyDataSetChanged();
            startPlayUrl(ivVoicePlay, item.audioFileUrl);
        }
    }


    private void startPlayUrl(final ImageView ivVoicePlay, String playUrl) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed; without it a second URL on a used player throws IllegalStateException.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(playUrl);
            // prepareAsync returns at once; playback and the animation start later in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ivVoicePlay.getDrawable()).start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Natural end clears currentPlayIndex, releases the player and redraws the
                    // list.
                    stopPlay(true);
                }
            });
        } catch (IOException e) {
            // An IOException from setDataSource is only printed; currentPlayIndex keeps pointing
            // at the tapped row.
            e.printStackTrace();
        }
    }

    /**
     * notifyData controls only the adapter refresh; the index reset and player release always
     * happen when an adapter exists.
     */
    private void stopPlay(boolean notifyData) {
        final QFHouseFollowListAdapter tempAdapter = (QFHouseFollowListAdapter) this.xListViewHelper.getmAdapter();
        if (tempAdapter != null) {
            // -1 marks that no row is playing, so the next tap on any row takes the start branch
            // of playAudio.
            tempAdapter.currentPlayIndex = -1;
            stopMediaPlayer();
            if (notifyData) {
                tempAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Player is released and both subscriptions are dropped before the base destroy runs.
        stopMediaPlayer();
        EventBus.getDefault().unregister(this);
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * A playing player is stopped; any player is then released and set to null, and startPlayUrl
     * builds a new one.
     */
    private void stopMediaPlayer() {
        // Calling stop only while playing avoids stop on a player that may never have been
        // prepared; release runs in every non-null case.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    //during mediaPlay ,User add follow in add follow activity
    @Subscribe
    public void onEventMainThread(EventMessage.AddFollowSuccessEvent event) {
        // A follow added elsewhere ends any current playback and redraws the rows before the list
        // reloads.
        stopPlay(true);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Reloads through setListView without the adapter reset that loadData does first.
        this.xListViewHelper.setListView();
    }

    @Override
    public void showToppingDialog(final QFHouseFollowBean bean) {
        // Dialog width is three quarters of the screen, cast down: a 1080 px wide screen gives 810
        // px.
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        TextView tv_title = (TextView) dialog.findView(R.id.tv_title);
        tv_title.setText("置顶跟进只能展示一条，是否置顶该条跟进？");
        // The shared confirm layout's body text is hidden, leaving only the title question.
        dialog.findView(R.id.tv_content).setVisibility(View.GONE);
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissed first, then the pin request is sent; cancel only dismisses.
                topping(bean);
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

    public void topping(final QFHouseFollowBean bean) {
        // Blocks pinning when the follow has audio but no text; text-only and text-with-audio
        // follows pass, and so does one with neither.
        if (TextUtils.isEmpty(bean.textContent) && !TextUtils.isEmpty(bean.audioFileUrl)) {
            ToastHelper.ToastLg("无法置顶只有录音的跟进记录", SaasApplicationContext.application);
            return;
        }
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.HOUSE_FOLLOW_TOPPING) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                // The ids go in a JSON body, and getParams returns null so no separate form or
                // query params are built.
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("houseId", getArguments().getString("houseId"));
                jsonParams.put("followId", bean.id);
                String json = new Gson().toJson(jsonParams);
                return json;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    // isTop is set on the tapped bean only on a successful reply, then the bean is
                    // handed to the activity.
                    bean.isTop = true;
                    ToastHelper.ToastLg("置顶成功", activity);
                    activity.topingOrCancelRefresh(bean);
                    // Closes the swiped-open row that exposed the pin action.
                    closeSwipeLayout();
                } else {
                    result.showError();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                // Failures are left to the base request's handling.
                super.handleException(ex);
            }
        };
        request.execute();
    }

    @Override
    public void showCancelToppingDialog(final QFHouseFollowBean bean) {
        final EasyDialog dialog = new EasyDialog.Builder(activity)
                .view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75))
                .build();
        TextView tv_title = (TextView) dialog.findView(R.id.tv_title);
        tv_title.setText("是否取消置顶该条跟进？");
        dialog.findView(R.id.tv_content).setVisibility(View.GONE);
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelTop(bean);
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

    public void cancelTop(final QFHouseFollowBean bean) {
        // Mirrors topping with the cancel URL and no audio-only check.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(activity, UrlConstant.HOUSE_FOLLOW_CANCEL_TOP) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected String getUpJson() {
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put("houseId", getArguments().getString("houseId"));
                jsonParams.put("followId", bean.id);
                String json = new Gson().toJson(jsonParams);
                return json;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    ToastHelper.ToastLg("取消置顶成功", activity);
                    // isTop is cleared only on success; on failure the bean keeps its pinned state
                    // and the error is shown.
                    bean.isTop = false;
                    activity.topingOrCancelRefresh(bean);
                    closeSwipeLayout();
                } else {
                    result.showError();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        request.execute();

    }

    public void closeSwipeLayout() {
        // The open row is closed first and then cleared, so the manager no longer holds it as
        // current.
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        SwipeLayoutManager.getInstance().clearCurrentLayout();
    }

    /**
     * Fetches the house's pinned follow by houseId alone; the role filter is applied on the reply
     * below.
     */
    public void getTopFollow() {
        QFBaseOkhttpRequest<TopFollowBean> request = new QFBaseOkhttpRequest<TopFollowBean>(activity, UrlConstant.HOUSE_FOLLOW_GET_TOP) {

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<TopFollowBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("houseId", getArguments().getString("houseId"));
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<TopFollowBean> result) {
                if (result.isSucceed()) {
                    // Only the first item flagged topFollow is removed, and the break right after
                    // remove also keeps the for-each from touching the list again after it
                    // changed.
                    List<QFHouseFollowBean> mObjects = adapter.getmObjects();
                    if (!ArrayUtils.isEmpty(mObjects)) {
                        for (QFHouseFollowBean item : mObjects) {
                            if (item.topFollow) {
                                mObjects.remove(item);
                                break;
                            }
                        }
                    }
                    TopFollowBean topFollowBean = result.result;
                    // Role check: with a non-null result, the pinned follow is shown only if the
                    // type argument is empty or equals one of its role ids. Example: type "2" with
                    // role ids "1" and "2" shows it; with only "1" it does not and followBean
                    // becomes null.
                    boolean isCurrentRole = true;
                    if (topFollowBean != null) {
                        List<TopFollowBean.FollowRoleListBean> followRoleList = topFollowBean.followRoleList;
                        isCurrentRole = false;
                        if (!ArrayUtils.isEmpty(followRoleList)) {
                            for (TopFollowBean.FollowRoleListBean item : followRoleList) {
                                if (TextUtils.equals(getArguments().getString("type"), item.id)) {
                                    isCurrentRole = true;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(getArguments().getString("type"))) {
                            isCurrentRole = true;
                        }
                    }
                    if (topFollowBean != null && isCurrentRole) {
                        // Builds a fresh list bean from the server fields; topFollow marks it so
                        // the next call can find and remove it, while isTop is left at its
                        // default.
                        followBean = new QFHouseFollowBean();
                        followBean.id = topFollowBean.id;
                        followBean.audioFilePlayTime = topFollowBean.audioFilePlayTime;
                        followBean.audioFileUrl = topFollowBean.audioFileUrl;
                        followBean.followDate = topFollowBean.followDate;
                        followBean.followDateStr = topFollowBean.followDateStr;
                        followBean.followPersonId = topFollowBean.followPersonId;
                        followBean.followPersonName = topFollowBean.followPersonName;
                        followBean.followPersonOrgName = topFollowBean.followPersonOrgName;
                        followBean.ownerName = topFollowBean.ownerName;
                        followBean.relation = topFollowBean.relation;
                        followBean.relationDesc = topFollowBean.relationDesc;
                        followBean.textContent = topFollowBean.textContent;
                        followBean.topFollow = true;
                        mObjects.add(0, followBean);
                    } else {
                        // Cleared so onLoadDataComplete stops re-inserting a pinned row on later
                        // first-page loads.
                        followBean = null;
                    }
                    // One notify covers both the removal and the insertion above.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                super.handleException(ex);
            }
        };
        request.execute();
    }
}
