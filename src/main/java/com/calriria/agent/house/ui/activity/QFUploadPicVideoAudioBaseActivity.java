/*
 * Lets a screen collect pictures, videos and audio clips, upload each one soon after it is picked,
 * and show the status of each item. onClick checks the cap for the media kind and opens a bottom
 * sheet. The chosen action goes through reqPermissions to a camera, recorder or PictureSelector
 * screen, and the result comes back through onActivityResult or a RecordSaveEvent. Pictures and
 * videos become LeaseUploadBean entries in the two grids, and their upload callbacks write status,
 * progress and url to the entry at the stored position what. Each audio clip gets its own row in
 * llAudios, with its bean and MediaPlayer kept as view tags. initView must run first, because it
 * binds the views the other methods use and registers the EventBus subscriptions that onDestroy
 * removes.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DurationMediaVerifier;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NetworkUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.videocompressor.VideoController;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.common.widget.ninephoto.BGASortableNineVideoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.LeaseUploadBean;
import com.calriria.agent.house.bean.UploadProgressPicInfo;
import com.calriria.agent.house.services.HomeWatcherReceiver;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.VideoViewEditActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片、视频、音频上传基类
 */
public abstract class QFUploadPicVideoAudioBaseActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, View.OnClickListener {
    /**
     * Request codes are shared by two methods. reqPermissions maps each code to a capture or
     * picker method once permission is granted, and onActivityResult maps a returned result back
     * to its container. Picture codes feed snplAddPictures, video codes feed snplAddVideos and
     * audio codes feed llAudios.
     */
    protected static final int REQUEST_TAKE_PHOTO = 200;
    protected static final int REQUEST_SELECT_PHOTO = 201;
    protected static final int REQUEST_TAKE_VIDEO = 202;
    protected static final int REQUEST_SELECT_VIDEO = 203;
    protected static final int REQUEST_TAKE_AUDIO = 204;
    protected static final int REQUEST_SELECT_AUDIO = 205;

    /**
     * Bound in initView. In each grid, every item's what field is the index the item had when it
     * was appended. Upload callbacks use that index to find the item again. llAudios holds one
     * inflated row per audio clip, including rows whose upload has not finished.
     */
    public BGASortableNinePhotoLayout snplAddPictures;
    public BGASortableNineVideoLayout snplAddVideos;
    public LinearLayout llAudios;

    /**
     * Set to true when any non-Wi-Fi confirm dialog is first shown, whether the user then confirms
     * or cancels. After that, later picks on mobile data upload without asking, for as long as
     * this activity instance lives.
     */
    boolean notWifiNotification = false;
    /**
     * The caps are checked in onClick before a sheet opens. Each picker also uses one to size
     * maxSelectNum as the cap minus the current count. For example, with maxPicCount 10 and 7
     * pictures already in the grid, the picker allows 3 more.
     */
    protected int maxPicCount = 10;
    protected int maxVidCount = 3;
    protected int maxAudioCount = 3;

    /**
     * Upload endpoints, one per media kind. They are protected so a subclass can change them, and
     * each is read only when its request is built inside the upload chain.
     */
    protected String imageUrl = UrlConstant.UPLOAD_IMAGE ;
    protected String videoUrl = UrlConstant.UPLOAD_FILE;
    protected String audioUrl = UrlConstant.UPLOAD_FILE;
    /**
     * The file the camera writes to. preparePhotoFile sets it just before the camera intent is
     * sent. onSaveInstanceState saves it and onCreate restores it, so the REQUEST_TAKE_PHOTO
     * branch still has the path if the activity was recreated while the camera app was in front.
     */
    private File photoFile;
    protected static final boolean return_data = false;

    /**
     * Each bottom sheet is built on its first show and then reused. All three inflate the same
     * layout. They differ only in the first button's label and in the request codes and
     * permissions their buttons pass to reqPermissions.
     */
    protected BottomView bottomEvidentPic;
    protected BottomView bottomEvidentVideo;
    protected BottomView bottomEvidentAudio;
    /**
     * Holds one MediaPlayer for each audio row whose upload succeeded. Players are added in
     * initMediaPlayer and removed and released when a row is deleted. They are paused in onPause
     * when the activity is finishing and released in onDestroy. MyAudioThred checks this list
     * before each UI update, so a player that has been removed is no longer polled.
     */
    protected List<MediaPlayer> mediaPlayerList = new ArrayList<>();
    /**
     * Created and registered in onCreate and unregistered in onDestroy. When it reports a Home
     * press, the clip that is playing is paused.
     */
    public HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * The single progress thread for the clip that is playing. Its loop runs only while this field
     * is non-null, so every stop path both interrupts it and sets the field to null. Starting
     * another clip replaces the reference with a new thread.
     */
    protected MyAudioThred myAudioThred;


    /**
     * Restores photoFile so that a camera result delivered after recreation still has its target
     * path. The Home-key receiver registered here is removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        registerHomeKeyReceiver(this);
    }

    /**
     * Unregisters the receiver and the EventBus registration made in initView. It nulls
     * myAudioThred so the progress loop ends at its next check, then releases every player. The
     * list is cleared afterwards so no released player stays reachable through it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver(this);
        EventBus.getDefault().unregister(this);
        myAudioThred = null;
        for (MediaPlayer mediaPlayer : mediaPlayerList) {
            mediaPlayer.release();
        }
        mediaPlayerList.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits in the Bundle. The value is null if no photo was
        // prepared yet, and onCreate then restores null.
        outState.putSerializable("photoFile", photoFile);
    }

    /**
     * Bound in initView. tvEvidence gets its text color there, and validExplain reads
     * etComplainExplain.
     */
    TextView tvRemind;
    TextView tvExplain;
    TextView tvEvidence;
    public EditText etComplainExplain;

    /**
     * Hooks for subclasses. This class's own onClickNinePhotoItem passes the tapped grid position
     * to onNinePhotoClick.
     */
    public abstract void onNinePhotoClick(int position);

    public abstract void onVideoItemClick(int position);

    /**
     * Binds the views and starts both grids with empty lists and with item animations and the
     * built-in plus cell turned off. The three add buttons are routed to this activity's onClick.
     * Registering with EventBus here lets the RecordSaveEvent, PhotoChangeEvent and
     * VideoChangeEvent handlers fire, so this method should run once, before those events can
     * arrive.
     */
    protected void initView() {
        EventBus.getDefault().register(this);
        tvExplain = (TextView) findViewById(R.id.tvExplain);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvEvidence = (TextView) findViewById(R.id.tvEvidence);
        tvEvidence.setTextColor(getResources().getColor(R.color.res_color_33));
        llAudios = (LinearLayout) findViewById(R.id.lly_audio);
        etComplainExplain = (EditText) findViewById(R.id.et_complain_explain);
        snplAddPictures = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_add_photos);
        snplAddVideos = (BGASortableNineVideoLayout) findViewById(R.id.snpl_add_videos);
        snplAddPictures.setItemAnimateChange(false);
        snplAddVideos.setItemAnimateChange(false);
        // With the plus cell off, new media is added only through the separate iv_add_pic,
        // iv_add_videos and iv_add_audio buttons.
        snplAddPictures.setPlusEnable(false);
        snplAddVideos.setPlusEnable(false);
        snplAddPictures.setData(new ArrayList<ImageProvider>());
        snplAddVideos.setData(new ArrayList<ImageProvider>());
        findViewById(R.id.iv_add_pic).setOnClickListener(this);
        findViewById(R.id.iv_add_videos).setOnClickListener(this);
        findViewById(R.id.iv_add_audio).setOnClickListener(this);
    }

    /**
     * Gives each grid its own anonymous delegate, so the Delegate methods this activity implements
     * are not used for grids set up here. A child click asks to delete the item, but only after
     * validUploading passes. A plain tap opens the full-screen viewer with the grid's list and the
     * tapped position.
     */
    protected void initListener() {
        snplAddPictures.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

            }

            @Override
            public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                // Deletion is refused while any picture or video is neither uploaded nor
                // failed, because positions in the data are still in use by pending
                // callbacks.
                if (validUploading()) {
                    // The item is cast to UploadBean, so every grid entry must be an UploadBean;
                    // both process methods add LeaseUploadBean items.
                    UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
                    showDeletePicDialog(sortableNinePhotoLayout, item, position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                snplAddPictures.setTag(true);
                Intent intent = new Intent(QFUploadPicVideoAudioBaseActivity.this, PhotoViewEditActivity.class);
                // The viewer receives the grid's whole current list as LIST_KEY and the tapped
                // index as INT_KEY, so it can page through every picture starting at the one
                // tapped.
                intent.putExtra(ExtraConstant.LIST_KEY, snplAddPictures.getData());
                intent.putExtra(ExtraConstant.INT_KEY, position);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
                startActivity(intent);
            }
        });

        snplAddVideos.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

            }

            @Override
            public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                if (validUploading()) {
                    UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
                    showDeletePicDialog(sortableNinePhotoLayout, item, position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                // The same hand-off as for pictures, but it opens the video viewer with the video
                // grid's list.
                Intent intent = new Intent(QFUploadPicVideoAudioBaseActivity.this, VideoViewEditActivity.class);
                intent.putExtra(ExtraConstant.LIST_KEY, snplAddVideos.getData());
                intent.putExtra(ExtraConstant.INT_KEY, position);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
                startActivity(intent);
            }
        });
    }

    /** Neither uploaded nor failed: a pending callback still writes to the item's position. */
    static boolean isPending(UploadBean item) {
        // Example: an item whose url is still empty and whose status is not FAIL counts as
        // pending, for instance while it compresses or waits for its first progress callback. An
        // item that already has a url counts as pending only while its status is still UPLOADING.
        return item.getStatus() == UpLoadStatus.UPLOADING || (TextUtils.isEmpty(item.url) && item.getStatus() != UpLoadStatus.FAIL);
    }

    /**
     * Returns false and shows one toast if any picture or video is pending by isPending, or if any
     * video is COMPRESSING. The third loop only adds the COMPRESSING check. Empty grids pass. The
     * grid delete handlers call this before they allow a removal.
     */
    protected boolean validUploading() {
        boolean isVaild = true;
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (isPending((UploadBean) ip)) {
                isVaild = false;
                break;
            }
        }
        for (ImageProvider ip : snplAddVideos.getData()) {
            if (isPending((UploadBean) ip)) {
                isVaild = false;
                break;
            }
        }

        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.COMPRESSING) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * A stricter form of validUploading. An item that failed and so has no url also makes this
     * false. It passes only when every picture and video has a url and none is uploading or
     * compressing. Two empty grids pass.
     */
    protected boolean valid() {
        boolean isVaild = true;
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty((((UploadBean) ip).url))) {
                isVaild = false;
                break;
            }
        }
        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty((((UploadBean) ip).url))) {
                isVaild = false;
                break;
            }
        }

        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.COMPRESSING) {
                isVaild = false;
                break;
            }
        }
        if (!isVaild) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        return true;
    }

    protected boolean validExplain() {
        // Only the lower bound is checked. length() counts UTF-16 units, so 4 characters fail and
        // 5 Chinese characters pass.
        if (etComplainExplain.getText().toString().length() < 5) {
            ToastHelper.ToastLg("必填，限输入5-200字", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * Used for both grids. The item's mediaType picks the prompt text and, once the grid is empty,
     * which grid to hide. The position was captured when the child was clicked and is applied when
     * the user confirms.
     */
    protected void showDeletePicDialog(BGASortableNinePhotoLayout sortableNinePhotoLayout, UploadBean item, int position) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();

        TextView tv_content = (TextView) dialog.findView(R.id.tv_content);
        tv_content.setText(item.mediaType == MediaType.VIDEO ? "确定要删除此视频吗?" : "确定要删除此图片吗?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Removing an item shifts later items down by one, so their stored what no longer
                // equals their index. Deletion is refused while any item is pending, so no running
                // callback should depend on the old positions.
                sortableNinePhotoLayout.removeItem(position);
                // An empty grid is hidden here, and onActivityResult makes it visible again before
                // new items are added.
                if (sortableNinePhotoLayout.getData().size()==0){
                    if (item.mediaType == MediaType.VIDEO) {
                        snplAddVideos.setVisibility(View.GONE);
                    }else{
                        snplAddPictures.setVisibility(View.GONE);
                    }
                }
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
     * The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, a broadcast the system sends when the
     * Home key closes system dialogs, among other cases. HomeWatcherReceiver decides when to call
     * onHomeClick.
     */
    private void registerHomeKeyReceiver(Context context) {

        /**
         * 广播监听home键
         */
        mHomeKeyReceiver = new HomeWatcherReceiver();
        mHomeKeyReceiver.setiHomeListener(new HomeWatcherReceiver.IHomeListener() {
            @Override
            public void onHomeClick() {
                // Walks the audio rows, not mediaPlayerList, so the icon of the matching row can
                // be reset. It returns after the first playing row, since a single myAudioThred
                // serves all playback.
                if (!mediaPlayerList.isEmpty()) {
                    for(int i=0;i<llAudios.getChildCount();i++){
                       View view = llAudios.getChildAt(i);
                       MediaPlayer  mediaPlayer = (MediaPlayer) view.getTag(R.id.iv_play_pause);
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // The playing player's row, found through the row's tag, has its
                            // play icon reset.
                            ImageView ivPlayPause = (ImageView) view.findViewById(R.id.iv_play_pause);
                            ivPlayPause.setImageResource(R.drawable.house_recording_play);
                            mediaPlayer.pause();
                            if (myAudioThred != null) {
                                myAudioThred.interrupt();
                                myAudioThred = null;
                            }
                            return;
                        }
                    }

                }
            }
        });
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        // mHomeKeyReceiver is assigned in onCreate, so after a normal create this guard passes and
        // the receiver is unregistered exactly once.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    //动态权限
    protected void reqPermissions(final int requestcode, String... permissions) {
        // RxPermissions requests all the given permissions and emits one Boolean, which is true
        // only when every one is granted. On true the code dispatches on requestcode; on false it
        // only logs. AutoDispose ties the subscription to ON_DESTROY so a late answer does not
        // start a screen after the activity is gone; doOnDispose logs that disposal.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (requestcode == REQUEST_TAKE_PHOTO) {
                                doTakePhoto();
                            } else if (requestcode == REQUEST_SELECT_PHOTO) {
                                selectPicture();
                            } else if (requestcode == REQUEST_TAKE_VIDEO) {
                                doTakeVideo();
                            } else if (requestcode == REQUEST_SELECT_VIDEO) {
                                selectVideo();
                            } else if (requestcode == REQUEST_TAKE_AUDIO) {
                                doTakeAudio();
                            } else if (requestcode == REQUEST_SELECT_AUDIO) {
                                selectAudio();
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! " + "");
                        }
                    }
                });
    }

    protected void selectAudio() {
        // Opens the picker in audio mode with room for maxAudioCount minus the rows already in
        // llAudios, for example 3 - 1 = 2. Rows still uploading count too. The
        // DurationMediaVerifier is built with 180 * 1000 ms, three minutes. Picked clips return to
        // onActivityResult under REQUEST_SELECT_AUDIO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(maxAudioCount - llAudios.getChildCount())// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .setAudioVerifiy(new DurationMediaVerifier(180 * 1000L, "只能选择3分钟的音频，请重新选择"))
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(REQUEST_SELECT_AUDIO);//结果回调onActivityResult code
    }

    protected void doTakeAudio() {
        // The recorder is started with gotoActivity rather than for a result. This class takes in
        // a finished recording through the RecordSaveEvent handler below.
        SystemUtil.gotoActivity(this, QFHouseRecordVoiceActivity.class, false);
    }

    /**
     * Runs on the main thread. It shows the audio list and asks BitmapHelper2 to tell the system
     * media library about the new file. It then wraps the path in a one-item list and sends it
     * through the same one-time non-Wi-Fi prompt as picked audio. The audio cap is not checked
     * again here; onClick checked it before the sheet opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.RecordSaveEvent event) {
        if (llAudios.getVisibility() == View.GONE) {
            llAudios.setVisibility(View.VISIBLE);
        }
        BitmapHelper2.notificationSysLibrary(this, event.filePath);
        LocalMedia localFile = new LocalMedia();
        localFile.setPath(event.filePath);
        ArrayList<LocalMedia> localMedias = new ArrayList<>();
        localMedias.add(localFile);
        if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {//非wifi环境 并且之前没有提示过
            showNotWifiSelectAudioDialog(localMedias);
        } else {
            processAudioFromGallery(localMedias);
        }
    }

    /**
     * The sheet is built once and reused. Each button dismisses the sheet before asking for
     * permissions. Taking a photo needs CAMERA and WRITE_EXTERNAL_STORAGE; picking from the
     * gallery needs storage only. isFinishing guards the show so no window is added to an activity
     * that is closing.
     */
    public void showPicPopWindow() {
        if (bottomEvidentPic == null) {
            // 实例化
            bottomEvidentPic = new BottomView(QFUploadPicVideoAudioBaseActivity.this, R.style.common_BottomViewTheme_Defalut, R.layout.house_select_pic_video);
            Button btn_take_photo = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_take_photo);
            Button btn_select_photo = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_select_photo);
            Button btn_caccel = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_cancel);

            btn_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                    reqPermissions(REQUEST_TAKE_PHOTO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_select_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                    reqPermissions(REQUEST_SELECT_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_caccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                }
            });
        }
        if (!isFinishing()) {
            bottomEvidentPic.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void dissMissBottomEvidentPic() {
        // Null-safe, because the sheet exists only after showPicPopWindow has run once. The video
        // and audio dismiss helpers below follow the same rule.
        if (null != bottomEvidentPic) {
            bottomEvidentPic.dismissBottomView();
        }
    }

    /**
     * Uses the same layout as the picture sheet with the first button relabeled. Recording video
     * also needs RECORD_AUDIO, so three permissions are requested for that path.
     */
    public void showVideoPopWindow() {
        if (bottomEvidentVideo == null) {
            // 实例化
            bottomEvidentVideo = new BottomView(QFUploadPicVideoAudioBaseActivity.this, R.style.common_BottomViewTheme_Defalut, R.layout.house_select_pic_video);
            Button btn_take_photo = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_take_photo);
            Button btn_select_photo = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_select_photo);
            Button btn_caccel = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_cancel);

            btn_take_photo.setText("拍摄");
            btn_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                    reqPermissions(REQUEST_TAKE_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_select_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                    reqPermissions(REQUEST_SELECT_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_caccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                }
            });
        }
        if (!isFinishing()) {
            bottomEvidentVideo.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void dissMissBottomEvidentVideo() {
        if (null != bottomEvidentVideo) {
            bottomEvidentVideo.dismissBottomView();
        }
    }

    private void dissMissBottomEvidentAudio() {
        if (null != bottomEvidentAudio) {
            bottomEvidentAudio.dismissBottomView();
        }
    }

    /**
     * The first button starts the recorder, which needs RECORD_AUDIO and storage. Picking existing
     * audio needs storage only.
     */
    public void showAudioPopWindow() {
        if (bottomEvidentAudio == null) {
            // 实例化
            bottomEvidentAudio = new BottomView(QFUploadPicVideoAudioBaseActivity.this, R.style.common_BottomViewTheme_Defalut, R.layout.house_select_pic_video);
            Button btn_take_photo = (Button) bottomEvidentAudio.getView().findViewById(R.id.btn_take_photo);
            Button btn_select_photo = (Button) bottomEvidentAudio.getView().findViewById(R.id.btn_select_photo);
            Button btn_caccel = (Button) bottomEvidentAudio.getView().findViewById(R.id.btn_cancel);

            btn_take_photo.setText("录制");
            btn_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentAudio();
                    reqPermissions(REQUEST_TAKE_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_select_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentAudio();
                    reqPermissions(REQUEST_SELECT_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });

            btn_caccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentAudio();
                }
            });
        }
        if (!isFinishing()) {
            bottomEvidentAudio.showBottomView(false, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * The target file is named first, and then a camera app is asked to write to it through a Uri
     * from FileUtil.getCameraOutUri. The REQUEST_TAKE_PHOTO result branch reads photoFile, not the
     * returned data. If no camera app can handle the intent, the exception is logged and nothing
     * else happens.
     */
    protected void doTakePhoto() {
        MyLogger.getLogger().i("拍照" + "requestCode：" + REQUEST_TAKE_PHOTO);
        try {
            preparePhotoFile();
            // Launch camera to take photo for Image
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(QFUploadPicVideoAudioBaseActivity.this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//１是最高 ０最低质量
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }


    private void preparePhotoFile() {
        // The file is named by the current time in whole seconds. For example, 1700000000123 ms
        // becomes 1700000000.jpg, so two shots in the same second share one name. If the card is
        // not mounted, photoFile keeps its previous value, which may be null.
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000)
                    + ".jpg");
        }

    }

    /**
     * Allows maxPicCount minus the pictures already in the grid, and failed or uploading items
     * count toward that. Picker compression is off because uploadImage compresses large files
     * itself.
     */
    public void selectPicture() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(maxPicCount - snplAddPictures.getData().size())// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .forResult(REQUEST_SELECT_PHOTO);//结果回调onActivityResult code
    }

    /**
     * Passes the video folder as STRING_KEY and waits for REQUEST_TAKE_VIDEO. The returned
     * intent's STRING_KEY extra is then read as the recorded file's path by uploadVideo(Intent).
     */
    protected void doTakeVideo() {
        MyLogger.getLogger().i("拍摄" + "requestCode：" + REQUEST_TAKE_VIDEO);
        String filePath = FileAccessor.QINIU_VIDEO_DIR;
        Map<String, Serializable> parameters = new HashMap<String, Serializable>();
        parameters.put(ExtraConstant.STRING_KEY, filePath);
        SystemUtil.gotoActivityForResult(this, SurfaceVideoActivity.class, false, parameters, REQUEST_TAKE_VIDEO);
    }

    /**
     * Works like selectPicture, but in video mode. It leaves room for maxVidCount minus the videos
     * in the grid and adds a 180 * 1000 ms duration verifier. Picker compression is off because
     * uploadVideo compresses oversize files itself.
     */
    public void selectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(maxVidCount - snplAddVideos.getData().size())// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .setVideoVerifiy(new DurationMediaVerifier(180 * 1000L, "只能选择3分钟的视频，请重新选择"))
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(REQUEST_SELECT_VIDEO);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For each media kind the code first makes the target container
        // visible. It then either uploads at once or, on the first pick away from Wi-Fi, shows the
        // confirm dialog, which also sets notWifiNotification. Photo results skip the Wi-Fi check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                if (snplAddPictures.getVisibility() == View.GONE) {
                    snplAddPictures.setVisibility(View.VISIBLE);
                }

                // The camera returns no list, so a one-item list is built from photoFile, which
                // doTakePhoto prepared or onCreate restored.
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photoFile.getAbsolutePath());
                list.add(localMedia);
                processImageFromGallery(list);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                if (snplAddPictures.getVisibility() == View.GONE) {
                    snplAddPictures.setVisibility(View.VISIBLE);
                }
                processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));

            } else if (requestCode == REQUEST_TAKE_VIDEO) {
                if (snplAddVideos.getVisibility() == View.GONE) {
                    snplAddVideos.setVisibility(View.VISIBLE);
                }
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {//非wifi环境 并且之前没有提示过
                    showNotWifiTakeVideoDialog(data);
                } else {
                    uploadVideo(data);
                }

            } else if (requestCode == REQUEST_SELECT_VIDEO) {
                if (snplAddVideos.getVisibility() == View.GONE) {
                    snplAddVideos.setVisibility(View.VISIBLE);
                }
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {//非wifi环境 并且之前没有提示过
                    showNotWifiSelectVideoDialog((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                } else {
                    processVideoFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                }

            } else if (requestCode == REQUEST_TAKE_AUDIO) {
                if (llAudios.getVisibility() == View.GONE) {
                    llAudios.setVisibility(View.VISIBLE);
                }
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {//非wifi环境 并且之前没有提示过
                    showNotWifiSelectAudioDialog((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                } else {
                    processAudioFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                }
                //第一次进入询问用户wifi/123g(流量提醒)
            } else if (requestCode == REQUEST_SELECT_AUDIO) {
                if (llAudios.getVisibility() == View.GONE) {
                    llAudios.setVisibility(View.VISIBLE);
                }
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {//非wifi环境 并且之前没有提示过
                    showNotWifiSelectAudioDialog((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                } else {
                    processAudioFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                }
                //第一次进入询问用户wifi/123g(流量提醒)
            }
        }
    }

    public void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        // Null or empty input does nothing. Each file becomes a LeaseUploadBean whose what is its
        // future index: with 4 pictures already present and 2 new ones, the beans get what 4 and
        // 5. All beans are added to the grid before any upload starts, so every callback finds its
        // bean at what.
        if (mediaList == null) {
            return;
        }
        if (mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<LeaseUploadBean> retList = new ArrayList<>(files.size());
        // index is read before addMoreData, so it counts only the items that were already there.
        final int index = snplAddPictures.getData().size();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadBean bean = new LeaseUploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        snplAddPictures.addMoreData(retList);

        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
    }

    public void processVideoFromGallery(ArrayList<LocalMedia> mediaList) {
        // Follows the same scheme as processImageFromGallery for the video grid. Positions start
        // at the current size, the beans are appended, and then each upload starts.
        if (mediaList == null) {
            return;
        }
        if (mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<LeaseUploadBean> retList = new ArrayList<>(files.size());
        final int index = snplAddVideos.getData().size();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadBean bean = new LeaseUploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.VIDEO;
            retList.add(bean);
        }
        snplAddVideos.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadVideo(retList.get(i));
        }
    }

    public void uploadImage(final LeaseUploadBean media) {
        final File file = new File(media.path);
        // The file is compressed with Compressor only when it is at least
        // Constant.UPLOAD_MAX_IMAGE long. The upload then runs synchronously inside map on an io
        // thread, so the chain emits one ANResponse. Progress, success and failure all write into
        // the grid item at media.what.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable = needCompress ?  new Compressor(getApplicationContext()).compressToFileAsFlowable(file):Flowable.just(file);
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(imageUrl)
                        .addMultipartFile("file",file)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Integer percentage: 300 of 1200 bytes gives 30000 / 1200 = 25. The last
                        // callback, where bytesUploaded equals totalBytes, only refreshes the cell
                        // and leaves status unchanged; the response then decides between SUCESS
                        // and FAIL.
                        int progess = (int) (bytesUploaded * 100 / totalBytes);
                        if (bytesUploaded == totalBytes) {
                            snplAddPictures.notifyItemChanged(media.what);
                        } else {
                            ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                            ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).progess = progess;
                            snplAddPictures.notifyItemChanged(media.what);
                        }
                    }
                }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                });
                // Inside map, file is the compressor's output, so only the compressed copy is
                // deleted. When no compression ran, the user's original file is kept.
                if (needCompress) {//清除压缩的本地文件, 以节约空间
                    FileUtils.delete(file);
                }
                return response;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                               @Override
                               public void accept(ANResponse response) throws Exception {
                                   // Success needs four things: the HTTP call succeeds, the parsed
                                   // ReturnResult reports isSucceed, its result is non-null, and
                                   // that result has a non-empty url. Anything less marks the item
                                   // FAIL, which isPending treats as settled, so the user can then
                                   // delete it.
                                   if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null
                                           &&!TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                                       ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.SUCESS;

                                       ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                                       snplAddPictures.notifyItemChanged(media.what);
                                   } else {
                                       ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                       snplAddPictures.notifyItemChanged(media.what);

                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ((LeaseUploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                snplAddPictures.notifyItemChanged(media.what);
                            }
                        });
    }

    public void uploadVideo(final LeaseUploadBean media) {
        // The whole job runs on an io thread inside Observable.create. The file is compressed if
        // it is at least Constant.UPLOAD_MAX_VIDEO long, then uploaded, and the chain emits the
        // server url or an IOException. The main-thread subscriber writes SUCESS and the url, or
        // FAIL, into the grid item at media.what. AutoDispose drops the result if the activity
        // reaches ON_DESTROY first.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                File file = new File(media.path);
                boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO;
                File destFile;
                if (needCompress) {
                    // The COMPRESSING mark is posted to the UI thread so the cell can show it.
                    // While it is set, validUploading and valid both refuse.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.COMPRESSING;
                            //压缩视频
                            snplAddVideos.notifyItemChanged(media.what);
                        }
                    });

                    // The temp file is named by the current millisecond and the item's position,
                    // and placed in the picker's disk cache directory.
                    File tmp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + media.what);
                    // VideoController converts the file into tmp, and the arguments 3 and null are
                    // passed through as given. A false return leaves destFile null, which fails
                    // the item with an IOException.
                    boolean ret = VideoController.getInstance().convertVideo(file.getAbsolutePath(),
                            tmp.getAbsolutePath(), 3, null);
                    destFile = ret ? tmp : null;
                } else {
                    destFile = file;
                }
                if (destFile == null) {
                    e.onError(new IOException("压缩视频出现错误!"));
                    return;
                }
                ANResponse response = AndroidNetworking.upload(videoUrl)
                        .addMultipartFile("file", destFile)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                int progess = (int) (bytesUploaded * 100 / totalBytes);
                                if (bytesUploaded == totalBytes) {
                                    snplAddVideos.notifyItemChanged(media.what);
                                } else {
                                    ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).progess = progess;
                                    snplAddVideos.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Deletes only the compressed temp file. When no compression ran, destFile is the
                // user's original and is kept.
                if (needCompress) {//清除压缩的本地文件, 以节约空间
                    FileUtils.delete(destFile);
                }
                // Uses the same four-part success test as uploadImage. Only the url string is
                // emitted, since that is all the subscriber writes back.
                if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                    e.onNext(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url);
                    e.onComplete();
                } else {
                    e.onError(new IOException("上传出现错误!"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<String>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).url = s;
                                snplAddVideos.notifyItemChanged(media.what);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ((LeaseUploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.FAIL;
                                snplAddVideos.notifyItemChanged(media.what);
                            }
                        }
                );

    }

    public void uploadAudio(final LeaseUploadBean media) {
        // The row for the clip is added to llAudios at once, with its progress bar shown. Then,
        // like uploadVideo, the clip is compressed and uploaded on an io thread, using the
        // UPLOAD_MAX_VIDEO threshold and VideoController. On success the row gets its url, loses
        // the progress bar and is wired for playback by prepareAudio. On any error the row is
        // removed and a short toast is shown.
        final View view = initChildAudioView(media);

        Observable.create(new ObservableOnSubscribe<ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>>>() {
            @Override
            public void subscribe(ObservableEmitter<ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>>> e) throws Exception {
                File file = new File(media.path);
                boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO;
                File destFile;
                if (needCompress) {
                    // Audio status is written straight to the bean, which is also the row's tag,
                    // so hasAudUploading sees the change without any view being redrawn.
                    media.status = UpLoadStatus.COMPRESSING;
                    //压缩音频
                    File tmp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + media.what);
                    boolean ret = VideoController.getInstance().convertVideo(file.getAbsolutePath(),
                            tmp.getAbsolutePath(), 3, null);
                    destFile = ret ? tmp : null;
                } else {
                    destFile = file;
                }
                if (destFile == null) {
                    e.onError(new IOException("压缩音频出现错误!"));
                    return;
                }
                ANResponse response = AndroidNetworking.upload(audioUrl)
                        .addMultipartFile("file", destFile)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Uses the same percentage math as the grids. Unlike the grids,
                                // the final callback marks the bean SUCESS before the server reply
                                // is checked, and the error path later sets FAIL if the reply does
                                // not pass.
                                int progess = (int) (bytesUploaded * 100 / totalBytes);
                                MyLogger.getLogger().e(" " + progess + "  bytesUploaded= " + bytesUploaded + " totalBytes " + totalBytes);
                                if (bytesUploaded == totalBytes) {
                                    media.status = UpLoadStatus.SUCESS;
                                } else {
                                    media.status = UpLoadStatus.UPLOADING;
                                    media.progess = progess;
                                    if (view.findViewById(R.id.pb_compress).getVisibility() != View.VISIBLE) {
                                        view.findViewById(R.id.pb_compress).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>>>() {
                        });

                if (needCompress) {//清除压缩的本地文件, 以节约空间
                    FileUtils.delete(destFile);
                }

                // The test requires a non-empty url in the audio result. The whole ReturnResult is
                // emitted so the subscriber can read result.url from it.
                if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.UploadAudioResult) ((ReturnResult) response.getResult()).result).url)) {
                    e.onNext((ReturnResult) response.getResult());
                    e.onComplete();
                } else {
                    e.onError(new IOException("上传出现错误!"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>>>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        new Consumer<ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>>>() {
                            @Override
                            public void accept(ReturnResult<CommonModelWrapper.UploadAudioResult<CommonModelWrapper.AudioFileResponse>> returnResult) throws Exception {
                                // The server url becomes the bean's url and, through prepareAudio,
                                // the source the row's player streams from.
                                if (returnResult != null && returnResult.result != null) {
                                    media.url = returnResult.result.url;
                                    view.findViewById(R.id.pb_compress).setVisibility(View.GONE);
                                    view.findViewById(R.id.iv_play_pause).setVisibility(View.VISIBLE);
                                    prepareAudio(media, view);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.findViewById(R.id.pb_compress).setVisibility(View.GONE);
                                media.status = UpLoadStatus.FAIL;
                                // Removing the failed row frees its slot. llAudios.getChildCount
                                // then drops by one, and that count drives both the audio cap and
                                // the what values of later clips.
                                llAudios.removeView(view);
                                ToastHelper.ToastSht("音频上传失败", QFUploadPicVideoAudioBaseActivity.this);
                            }
                        });

    }

    private void prepareAudio(final LeaseUploadBean media, final View view) {
        // Marks the bean SUCESS and shows the row's controls. It then starts two things: a one-off
        // duration read on an io thread, and the streaming player from initMediaPlayer. The player
        // plays the uploaded url, not the local file.
        media.status = UpLoadStatus.SUCESS;
        LocalMedia takeAudio = new LocalMedia();
        takeAudio.setPath(media.url);
        takeAudio.setMimeType(PictureMimeType.ofAudio());
        takeAudio.setPictureType("audio/mp4");
        SeekBar sbProgress = (SeekBar) view.findViewById(R.id.sb_progress);
        ImageView ivPlayPause = (ImageView) view.findViewById(R.id.iv_play_pause);
        TextView tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tvDuration = (TextView) view.findViewById(R.id.tv_duration);
        view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_audio_view).setVisibility(View.VISIBLE);
        ivPlayPause.setVisibility(View.VISIBLE);
        sbProgress.setVisibility(View.VISIBLE);
        // The length is read once with a blocking prepare on an io thread to fill tvDuration.
        // initMediaPlayer overwrites it when its async prepare finishes.
        Observable.just(media.url).map(new Function<String, Double>() {
            @Override
            public Double apply(String url) throws Exception {
                return getDuration(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Double>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double duration) throws Exception {
                        // The duration is in milliseconds. formatMillisecondsTime takes an int, so
                        // the double is truncated; for example, 65432.0 becomes 65432.
                        tvDuration.setText(DateTimeUtils.formatMillisecondsTime((int) duration.doubleValue()));
                    }
                });

        MediaPlayer mediaPlayer = initMediaPlayer(media.url, ivPlayPause, sbProgress, tvPlayTime, tvDuration);
        // The play button's id is used only as a tag key. This keeps the bean tag set by
        // initChildAudioView in place, and the Home handler and the delete dialog read the player
        // back under this key.
        view.setTag(R.id.iv_play_pause, mediaPlayer);

        // Each row's button toggles its own player, while playOrPauseAudio reassigns the shared
        // myAudioThred.
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOrPauseAudio(mediaPlayer, ivPlayPause, sbProgress, tvPlayTime);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                showAudioConfirmCancelDialog(view);
            }
        });
    }

    /**
     * 获得音频时间  毫秒
     */
    public double getDuration(String url) {
        // Prepares a throwaway player synchronously, which blocks while a network url loads, so
        // callers run it off the main thread as prepareAudio does. Exceptions are only printed,
        // and the player is released on every path before returning.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        double duration = player.getDuration();// 获得时长（ms）
        player.release();
        return duration;
    }


    public void showNotWifiTakeVideoDialog(final Intent data) {
        // notWifiNotification is set before the dialog shows, so the prompt appears once per
        // activity instance even if the user cancels. Confirming passes the recorder's result
        // intent to uploadVideo(Intent); cancelling leaves the recording out of the grid.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();

        TextView tv_content = (TextView) dialog.findView(R.id.tv_content);
        tv_content.setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                uploadVideo(data);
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

    public void uploadVideo(Intent data) {
        // This overload handles the recorder's result. It reads the file path from STRING_KEY and
        // runs it through processVideoFromGallery as a one-item list.
        String videoPath = data.getStringExtra(ExtraConstant.STRING_KEY);
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(videoPath);
        list.add(localMedia);
        processVideoFromGallery(list);
    }

    public void showNotWifiSelectVideoDialog(final ArrayList<LocalMedia> list) {
        // The same one-time prompt for videos picked from the gallery. The picked list is held by
        // the confirm listener until the user answers.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();

        TextView tv_content = (TextView) dialog.findView(R.id.tv_content);
        tv_content.setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                processVideoFromGallery(list);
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

    public void showNotWifiSelectAudioDialog(final ArrayList<LocalMedia> list) {
        // The same prompt for audio. Both the picker results and recorder events go through it.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();

        TextView tv_content = (TextView) dialog.findView(R.id.tv_content);
        tv_content.setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                processAudioFromGallery(list);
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

    public void processAudioFromGallery(ArrayList<LocalMedia> mediaList) {
        // Positions start at the current number of rows in llAudios: with 1 row and 2 new clips,
        // the beans get what 1 and 2. For audio, what only names the compression temp file. Beans
        // are not appended here; uploadAudio adds each row itself, in list order.
        if (mediaList == null) {
            return;
        }
        if (mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        ArrayList<LeaseUploadBean> retList = new ArrayList<>(files.size());
        final int index = llAudios.getChildCount();
        for (int i = 0; i < files.size(); i++) {
            LeaseUploadBean bean = new LeaseUploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.AUDIO;
            retList.add(bean);
        }
        for (int i = 0; i < retList.size(); i++) {
            uploadAudio(retList.get(i));
        }
    }

    /**
     * Shared by the picture and audio delete confirmations. initDeleteDialog rebuilds the dialog
     * every time, and callers attach the OK action to tvOk afterwards.
     */
    protected Dialog confirmCancelDlg;
    protected TextView tvOk;
    protected TextView tvCancel;

    public void initDeleteDialog(int type) {
        confirmCancelDlg = new Dialog(this, R.style.res_common_dialog);
        confirmCancelDlg.setCanceledOnTouchOutside(true);
        confirmCancelDlg.setContentView(R.layout.res_single_center_confirm);
        // Types 0, 1 and 2 pick the picture, video or audio prompt; any other value keeps the
        // layout's own text.
        if (type == 0) {
            ((TextView) confirmCancelDlg.findViewById(R.id.tv_content)).setText("确定要删除此图片吗?");
        } else if (type == 1) {
            ((TextView) confirmCancelDlg.findViewById(R.id.tv_content)).setText("确定要删除此视频吗?");
        } else if (type == 2) {
            ((TextView) confirmCancelDlg.findViewById(R.id.tv_content)).setText("确定要删除此音频吗?");
        }

        tvOk = (TextView) confirmCancelDlg.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) confirmCancelDlg.findViewById(R.id.tv_cancel);
        tvOk.setText("是");
        tvCancel.setText("否");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancelDlg.dismiss();
            }
        });

        // The dialog is shown before the caller sets tvOk's listener. This works because a click
        // can only be delivered later, on the main thread.
        if (!confirmCancelDlg.isShowing()) {
            confirmCancelDlg.show();
        }
    }

    public void showAudioConfirmCancelDialog(final View childAudioView) {
        // Refused while any picture, video or audio item is UPLOADING. On confirm, the code finds
        // the first row whose bean url equals the clicked row's url, stops and releases that row's
        // player, and then removes the clicked row.
        if (!checkUploadState()) return;
        initDeleteDialog(2);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancelDlg.dismiss();
                for (int i = 0; i < llAudios.getChildCount(); i++) {
                    View audioRow = llAudios.getChildAt(i);
                    if (TextUtils.equals(((LeaseUploadBean) audioRow.getTag()).url, ((LeaseUploadBean) childAudioView.getTag()).url)) {
                        // The matched row's player is read from the row's own tag.
                        MediaPlayer mediaPlayer = (MediaPlayer) audioRow.getTag(R.id.iv_play_pause);
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()){
                                mediaPlayer.pause();
                                if (myAudioThred != null) {
                                    myAudioThred.interrupt();
                                    myAudioThred = null;
                                }
                            }
                            // The player is removed from the list and released before removeView
                            // below.
                            mediaPlayerList.remove(mediaPlayer);
                            mediaPlayer.release();
                        }
                        break;
                    }
                }
                llAudios.removeView(childAudioView);
            }
        });
    }

    /**
     * Polls its player about once a second and posts the position to the seek bar and the time
     * label. The loop checks the outer myAudioThred field rather than its own interrupt flag, so
     * it ends once that field is null. SystemClock.sleep does not end early when the thread is
     * interrupted.
     */
    class MyAudioThred extends Thread {
        MediaPlayer mediaPlayer;
        SeekBar sbProgress;
        TextView tvPlayTime;

        public MyAudioThred(MediaPlayer mediaPlayer, SeekBar sbProgress, TextView tvPlayTime) {
            this.mediaPlayer = mediaPlayer;
            this.sbProgress = sbProgress;
            this.tvPlayTime = tvPlayTime;
        }

        @Override
        public void run() {
            super.run();
            while (myAudioThred != null && sbProgress.getProgress() <= sbProgress.getMax()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Players that were deleted and released are skipped, because calling
                        // getCurrentPosition on a released MediaPlayer throws.
                        if (!mediaPlayerList.contains(mediaPlayer)) return;
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        sbProgress.setProgress(currentPosition);
                        // Adds 500 ms before formatting, so a formatter that drops milliseconds
                        // rounds to the nearest second; for example, 1600 ms becomes 2100 and
                        // shows as 2 s.
                        tvPlayTime.setText(DateTimeUtils.formatMillisecondsTime((currentPosition + 500)));
                    }
                });
                SystemClock.sleep(1000);
            }
        }
    }

    public void playOrPauseAudio(MediaPlayer mediaPlayer, final ImageView ivPlayPause, final SeekBar sbProgress, final TextView tvPlayTime) {
        // Toggles the given player and its icon. Pausing stops the progress thread, and starting
        // creates a new one bound to this row's seek bar and label. A null player does nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlayPause.setImageResource(R.drawable.house_recording_play);
                if (myAudioThred != null) {
                    myAudioThred.interrupt();
                    myAudioThred = null;
                }
            } else {
                mediaPlayer.start();
                ivPlayPause.setImageResource(R.drawable.house_recording_pause);
                myAudioThred = new MyAudioThred(mediaPlayer, sbProgress, tvPlayTime);
                myAudioThred.start();
            }
        }
    }

    public MediaPlayer initMediaPlayer(String url, final ImageView ivPlayPause, final SeekBar sbProgress, final TextView tvPlayTime, final TextView tvDuration) {
        // Sets the stream, the data source and an asynchronous prepare. The listeners are attached
        // after prepareAsync, which works because the prepared callback arrives later through the
        // main looper. An IOException from setDataSource is only printed.
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Players are appended in the order their rows finish uploading. Delete and the Home key
        // find each row's player through the row's tag instead.
        mediaPlayerList.add(mediaPlayer);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // When preparation finishes, the seek bar max is set to the duration in ms and
                // tvDuration is overwritten. A progress thread starts even though playback has not
                // begun.
                int lengthoftime = mediaPlayer.getDuration();
                sbProgress.setMax(lengthoftime);
                tvDuration.setText(DateTimeUtils.formatMillisecondsTime(lengthoftime));
                myAudioThred = new MyAudioThred(mediaPlayer, sbProgress, tvPlayTime);
                myAudioThred.start();
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Divides first in integer math: for a 65432 ms clip that is 50 percent
                        // buffered, 65432 / 100 = 654, and 654 * 50 gives 32700, slightly below
                        // the exact 32716.
                        int secendProssed = mediaPlayer.getDuration() / 100 * percent;
                        sbProgress.setSecondaryProgress(secendProssed);
                    }
                });
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the progress thread stops, and the row is reset to the play icon,
                // zero progress and 00:00. The player stays in mediaPlayerList for the next start.
                if (myAudioThred != null) {
                    myAudioThred.interrupt();
                    myAudioThred = null;
                }
                ivPlayPause.setImageResource(R.drawable.house_recording_play);
                sbProgress.setProgress(0);
                tvPlayTime.setText("00:00");
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener for it.
                return true;
            }
        });
        return mediaPlayer;
    }

    public View initChildAudioView(LeaseUploadBean uploadBean) {
        // Inflates one row and tags it with its bean, which hasAudUploading and the delete match
        // read back. The row is appended with its progress bar visible. Adding it at once means
        // the row count, and so the caps in onClick and selectAudio, includes clips still
        // uploading.
        View view = View.inflate(this, R.layout.house_item_invalid_audio, null);
        view.setTag(uploadBean);
        view.findViewById(R.id.pb_compress).setVisibility(View.VISIBLE);
        llAudios.addView(view);
        return view;
    }


    /**
     * Empty, because picking starts from the iv_add_pic button and the plus cell is disabled in
     * initView.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Applies only where this activity itself is a grid's delegate. Items are cast to
        // UploadProgressPicInfo, and deletion is offered once an item has a url or has failed, so
        // a picture still uploading cannot be removed.
        UploadProgressPicInfo item = (UploadProgressPicInfo) sortableNinePhotoLayout.getData().get(position);
        if (!TextUtils.isEmpty(item.url) || item.getStatus() == UpLoadStatus.FAIL) {
            showPicConfirmCancelDialog(sortableNinePhotoLayout, item, position);
        }

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        onNinePhotoClick(position);
    }

    public void showPicConfirmCancelDialog(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final UploadProgressPicInfo item, final int position) {
        // Removes the item at the position captured on click, and hides snplAddPictures once the
        // given layout has no items left.
        initDeleteDialog(0);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancelDlg.dismiss();
                sortableNinePhotoLayout.removeItem(position);
                if (sortableNinePhotoLayout.getData().size()==0){
                    snplAddPictures.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each add button first checks its cap against the current count, which includes failed
        // and still-uploading items. For example, with maxVidCount 3 and 3 videos already in the
        // grid, a toast is shown and no sheet opens.
        if (v.getId() == R.id.iv_add_pic) {
            if (snplAddPictures.getData().size() >= maxPicCount) {
                ToastHelper.ToastLg("图片最多上传" + maxPicCount + "张", this);
                return;
            }
            showPicPopWindow();
        } else if (v.getId() == R.id.iv_add_videos) {
            if (snplAddVideos.getData().size() >= maxVidCount) {
                ToastHelper.ToastLg("视频最多上传" + maxVidCount + "个", this);
                return;
            }
            showVideoPopWindow();

        } else if (v.getId() == R.id.iv_add_audio) {
            if (llAudios.getChildCount() >= maxAudioCount) {
                ToastHelper.ToastLg("音频最多上传" + maxAudioCount + "个", this);
                return;
            }
            showAudioPopWindow();
        }
    }


    /**
     * Only UPLOADING counts here, so items that are compressing or not yet started are not
     * reported, unlike in validUploading. checkUploadState calls this and the two checks below.
     */
    protected boolean hasPicUploading() {
        boolean hasUpload = false;
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (((LeaseUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    protected boolean hasVidUploading() {
        boolean hasUpload = false;
        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((LeaseUploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        return hasUpload;
    }

    protected boolean hasAudUploading() {
        boolean hasUpload = false;
        // Reads each row's bean tag, which initChildAudioView set to a LeaseUploadBean. The status
        // changes made in uploadAudio show up here.
        for (int i = 0; i < llAudios.getChildCount(); i++) {
            View view = llAudios.getChildAt(i);
            LeaseUploadBean bean = (LeaseUploadBean) view.getTag();
            if (bean.getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }

        }
        return hasUpload;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Acts only while the activity is finishing: it pauses every player and stops the progress
        // thread before onDestroy releases them. A pause while the activity merely goes to the
        // background leaves playback running, and the Home-key receiver covers the Home case.
        if (isFinishing()) {
            if (!mediaPlayerList.isEmpty()) {
                for(int i=0;i< mediaPlayerList.size();i++){
                    MediaPlayer mediaPlayer =  mediaPlayerList.get(i);
                    mediaPlayer.pause();
                }
                if (myAudioThred != null) {
                    myAudioThred.interrupt();
                    myAudioThred = null;
                }
            }
        }
    }

    /**
     * Checks pictures, then videos, then audio, and shows one toast for the first kind found
     * uploading.
     */
    protected boolean checkUploadState() {
        if (hasPicUploading()) {
            ToastHelper.ToastLg("图片正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        if (hasVidUploading()) {
            ToastHelper.ToastLg("视频正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        if (hasAudUploading()) {
            ToastHelper.ToastLg("音频正在上传中, 请稍候...", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The grid is replaced
     * only when the new list's size differs from the current one, so a list of equal size with
     * reordered or edited items is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.PhotoChangeEvent event) {
        if (snplAddPictures.getData()!=null){
            if (event.dataList!=null){
                if (snplAddPictures.getData().size()==event.dataList.size()){//数据未发生变化
                    return;
                }
            }
        }
        snplAddPictures.setData(event.dataList);
        snplAddPictures.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(EventMessage.VideoChangeEvent event) {
        // The same size-only rule as PhotoChangeEvent, applied to the video grid.
        if (snplAddVideos.getData()!=null){
            if (event.dataList!=null){
                if (snplAddVideos.getData().size()==event.dataList.size()){//数据未发生变化
                    return;
                }
            }
        }

        snplAddVideos.setData(event.dataList);
        snplAddVideos.getAdapter().notifyDataSetChanged();
    }

}
