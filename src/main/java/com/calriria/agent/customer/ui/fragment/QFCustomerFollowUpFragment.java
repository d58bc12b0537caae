/*
 * Shows one customer's follow-up records as a paged list and plays each record's audio inline.
 * Loading works the same way as in the cooperation fragment, with customerId in the request body.
 * One MediaPlayer is shared by all rows, and the adapter's currentPlayIndex marks the active row.
 * Tapping the same row pauses it or resumes from the saved position, and tapping another row
 * restarts the player with that row's url. The end of playback, reported by the player's
 * completion listener or by a PlayCompleteReceiver broadcast, goes through stopPlay, which clears
 * the mark, releases the player and redraws the rows.
 */
package com.calriria.agent.customer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.adapter.CustomerFollowAdapter;
import com.calriria.agent.customer.bean.CustomerFollowBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.musicplayer.PlayCompleteReceiver;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户详情 - 跟进记录
 */
public class QFCustomerFollowUpFragment extends LazyFragment {

    /**
     * Set in onAttach, before onCreate uses it to register the receiver.
     */
    private Activity activity;

    AppBarLayout mAppBarLayout;
    QFOkHttpSmartRefreshLayout<CustomerFollowBean> xListViewHelper;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Read from the arguments in onCreate and sent with every page request.
     */
    String customerId;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    PlayCompleteReceiver receiver;

    /**
     * 暂停时的播放位置，继续播放时从此处开始
     */
    private int mediaPlayerSeekTo = 0;

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
     * run executes on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Stops playback and redraws the rows; the receiver posts it through handler.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            stopPlay(true);
        }
    };

    /**
     * Created up front, set to null by stopMediaPlayer, and rebuilt by startPlayUrl when needed.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    public static QFCustomerFollowUpFragment newInstance(String customerId) {
        QFCustomerFollowUpFragment fragment = new QFCustomerFollowUpFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerId = getArguments().getString(ExtraConstant.STRING_KEY);
        // The broadcast callback does not touch views directly; it posts run to handler.
        receiver = new PlayCompleteReceiver(new PlayCompleteReceiver.PlayCompleteListener() {
            @Override
            public void onCompletion() {
                handler.post(run);//通知主线程更新ui
            }
        });
        // activity is already set here because onAttach runs before onCreate.
        activity.registerReceiver(receiver, new IntentFilter("com.valberia.agent.app.play_complete"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.customer_fragment_customer_record, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        mSmartRefreshLayout = convertView.findViewById(R.id.smart_refresh);
        mRecyclerView = convertView.findViewById(R.id.recycler_view);

        xListViewHelper = new QFOkHttpSmartRefreshLayout<CustomerFollowBean>(activity, UrlConstant.GET_CUSTOMER_FOLLOW_DATA, mSmartRefreshLayout, mRecyclerView, mSmartRefreshLayout, 1, 20) {

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(activity);
            }

            @Override
            protected String getUpJson() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("currentPage", String.valueOf(page));
                params.put("pageSize", String.valueOf(minPageSize));
                params.put("customerId", customerId);
                return new Gson().toJson(params);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.PageMode<CustomerFollowBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public RecyclerViewBaseAdapter<CustomerFollowBean> genListViewAdapter() {
                return new CustomerFollowAdapter(activity, R.layout.customer_item_follow_up, new CustomerFollowAdapter.CustomerFollowListener() {
                    @Override
                    public void playAudio(ImageView imageView, CustomerFollowBean bean, Integer position) {
                        CustomerFollowAdapter mAdapter = (CustomerFollowAdapter) xListViewHelper.getmAdapter();
                        // The play icon is found inside the view the adapter passed in, and its
                        // drawable animation follows the play and pause state.
                        ImageView ivVoicePlay = imageView.findViewById(R.id.ic_audio_play);
                        if (mAdapter != null && mAdapter.currentPlayIndex == position) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    // The position is saved before pausing so a later tap on the
                                    // same row can resume there; for example, pausing at 4500 ms
                                    // means the resume seeks to 4500.
                                    mediaPlayerSeekTo = mediaPlayer.getCurrentPosition();
                                    mediaPlayer.pause();
                                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                                        AnimationDrawable animation = (AnimationDrawable) ivVoicePlay.getDrawable();
                                        animation.stop();
                                    }
                                } else {
                                    // start is deferred to onSeekComplete, so playback and the
                                    // animation only begin once the player has reached the saved
                                    // position.
                                    mediaPlayer.seekTo(mediaPlayerSeekTo);//从暂停位置继续播放
                                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                        @Override
                                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                                            mediaPlayer.start();
                                            if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable animation = (AnimationDrawable) ivVoicePlay.getDrawable();
                                                animation.start();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // Tapping a new row marks it, redraws every row so the old row stops
                            // showing as active, and then loads that row's url.
                            mAdapter.currentPlayIndex = position;
                            mAdapter.notifyDataSetChanged();
                            startPlayUrl(ivVoicePlay, bean.recordUrl);
                        }
                    }

                });
            }
        };
    }

    /**
     * 播放url音频
     */
    private void startPlayUrl(ImageView ivVoicePlay, String url) {
        // The player is null after stopMediaPlayer, so a new one is built for the next clip.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            // reset returns a reused player to its idle state, where setDataSource is allowed.
            mediaPlayer.reset();    // 重置为初始状态
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);    // 设置下载的地址
            // Preparation runs asynchronously, so start and the icon animation are left to
            // onPrepared.
            mediaPlayer.prepareAsync(); // 进行缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 监听缓冲完毕事件
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable) ivVoicePlay.getDrawable();
                        animation.start();
                    }
                }
            });
            // Natural end of the clip takes the same path as the broadcast: the mark is cleared,
            // the player is released and the rows are redrawn.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // 播放结束
                    stopPlay(true);
                }
            });
        } catch (IOException e) {
            // If setDataSource throws, the error is only logged: nothing plays, and the row stays
            // marked as the current one.
            e.printStackTrace();
        }
    }

    /**
     * Sets currentPlayIndex to -1 so no row shows as playing, and releases the player; updateView
     * controls the redraw, and both callers pass true. Nothing happens if the adapter is still
     * null.
     */
    private void stopPlay(boolean updateView) {
        CustomerFollowAdapter mAdapter = (CustomerFollowAdapter) xListViewHelper.getmAdapter();
        if (mAdapter != null) {
            mAdapter.currentPlayIndex = -1;
            stopMediaPlayer();
            //播放完毕之后，是否刷新界面
            if (updateView) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // The receiver was registered in onCreate with the same activity, so it is
            // unregistered here.
            activity.unregisterReceiver(receiver);
        }
        stopMediaPlayer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 关闭并释放播放器
     */
    private void stopMediaPlayer() {
        // The player is stopped if it is playing and always released; once released, the field is
        // set to null so the next clip builds a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The host calls this when this page is selected; the app bar is collapsed, and the argument
     * must be non-null.
     */
    public void setOnPageSelected(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        mAppBarLayout.setExpanded(false);
    }

    @Override
    public void fetchData() {
        // The adapter is reset before setListView starts the load; getmAdapter() is assumed
        // non-null here.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }
}
