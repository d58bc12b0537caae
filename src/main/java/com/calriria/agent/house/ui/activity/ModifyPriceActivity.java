/*
 * Collects a new asking price for a house, with supporting proof, and posts it as a bargain
 * record. Launch extras supply the house and room ids, a lock value and the current price. The
 * form gathers a price, an optional remark, a bargaining person, images from the camera or
 * gallery, and follow-up records chosen in another screen. Each image is added to the nine-photo
 * grid at once and uploaded on its own in the background; its grid entry records status, progress
 * and the returned URL by position. Follow-up rows play their audio through one shared MediaPlayer
 * tracked by currentPlayIndex, and confirm validates the form, then sends image URLs and follow
 * ids as JSON.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.permission.EasyPermissions;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EditTextHelper;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ActionItem;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.OrgPersonBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.musicplayer.PlayCompleteReceiver;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.QFServiceSelectPersonNewActivity;
import com.calriria.agent.service.ui.widget.MyPopup;
import com.calriria.agent.service.util.ServiceComponentUtil;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

/**
 * Acts as the photo grid's delegate, as the permission callback, and as click listener for the
 * add-audio, confirm and person-picker views; results from child screens arrive in
 * onActivityResult keyed by the request codes below.
 */
public class ModifyPriceActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallback, View.OnClickListener {
    /**
     * Request codes for EasyPermissions; onPermissionGranted maps 200 to the camera and 201 to the
     * gallery.
     */
    private static final int PERMISSION_CAMERA = 200;
    private static final int PERMISSION_PHOTO = 201;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult together with
     * REQUEST_SELECT_PEOPLE (100).
     */
    private static final int RQ_CAMERA = 4022;                                  //拍摄
    private static final int RQ_PHOTO_PICKED = 4023;                            // 从相册中选取
    private static final int REQUEST_SELECT_FOLLOW = 4024;             //选择跟进
    /**
     * Cap on grid images; the gallery picker is allowed only the slots still free.
     */
    private static int MAX_IMG_SIZE = 9;
    /**
     * Cap on selected follow-ups, checked before the follow picker opens and also handed to it.
     */
    private static int MAX_AUDIO_SIZE = 9;
    /**
     * Upper bound for the entered price in checkConfirm: 99999.99 passes, 100000 is rejected.
     */
    private static double MAX_PRICE = 99999.99;
    /**
     * Camera output file, set before each capture; it stays null when no SD card is mounted, and
     * processFromTakePhoto reports that as a failure.
     */
    private File tempPhoto;
    private final int REQUEST_SELECT_PEOPLE = 100;  //选择联系人
    private BGASortableNinePhotoLayout bgaplPhoto;
    private TextView tvSalePrice;
    private EditText etPrice;
    private ImageView ivAddAudio;
    private LinearLayout llAudio;
    private EditText etRemark;
    private TextView tvConfirm;
    private LinearLayout llSelectPeople;
    private TextView tvSelectPeople;
    private ImageView ivPeopleArrow;
    /**
     * Launch extras read once in getInitData: houseId and roomId go to the follow picker, houseId
     * and lastUpdateTimeLock to the save request, and salePrice is shown and used to reject an
     * unchanged price.
     */
    private String houseId;
    private String roomId;
    private String salePrice;
    /**
     * Rebuilt each time the add-photo cell is tapped.
     */
    private MyPopup popupPhotoPic;
    private String lastUpdateTimeLock;

    /**
     * Sent as bargainPersonId. Agents get it preset from the logged-in user; other roles fill it
     * through the person picker, and checkConfirm requires it.
     */
    private OrgPersonBean orgPersonBean;
    /**
     * Replaced wholesale by each follow-picker result and kept in the same order as the rows in
     * llAudio, since delete and playback both depend on list and row positions lining up.
     */
    private ArrayList<QFHouseFollowBean> selectFollowList;
    // 语音播放
    private MediaPlayer mediaPlayer;
    /**
     * Row index in llAudio of the follow-up whose audio was last started, or -1 when none is
     * loaded; playAudio compares against it to choose between pause/resume and a fresh start.
     */
    public int currentPlayIndex = -1;
    /**
     * 声音暂停的时候,记录位置
     */
    private int mediaPlayerSeekTo = 0;
    private Intent playIntent;
    /**
     * Handles the play-complete broadcast; registered in initData and unregistered in onDestroy.
     */
    private PlayCompleteReceiver receiver;
    // 声音按钮点击
    private boolean voicePlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before initData displays salePrice, and views must be bound before
        // initData touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_modify_price);
        getInitData();
        initView();
        initData();

    }

    private void getInitData() {
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        lastUpdateTimeLock = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        salePrice = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("修改售价");
        bgaplPhoto = (BGASortableNinePhotoLayout) findViewById(R.id.bgapl_photo);
        tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
        etPrice = (EditText) findViewById(R.id.et_price);
        ivAddAudio = (ImageView) findViewById(R.id.iv_add_audio);
        llAudio = (LinearLayout) findViewById(R.id.ll_audio);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        llSelectPeople = (LinearLayout) findViewById(R.id.ll_select_people);
        tvSelectPeople = (TextView) findViewById(R.id.tv_select_people);
        ivPeopleArrow = (ImageView) findViewById(R.id.iv_people_arrow);

        // The grid reports add, child and item clicks back through the Delegate methods below.
        bgaplPhoto.setDelegate(this);
        // ll_select_people gets its listener later in initData, depending on the user's role.
        ivAddAudio.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {
        // The stored price is shown with the 万 suffix, so "350" appears as "350万".
        tvSalePrice.setText(salePrice + "万");

        String positionFlag = ServiceComponentUtil.getPositionFlag();
        // Agents bargain only for themselves. The picker row is made inert and shows the user's
        // name and org, and orgPersonBean is filled from the login user so the person check in
        // checkConfirm passes. Other roles must pick a person.
        if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {//经纪人

            LoginUser loginUser = ServiceComponentUtil.getLoginUser();

            llSelectPeople.setOnClickListener(null);

            tvSelectPeople.setText(loginUser.name + "(" + loginUser.orgName + ")");

            orgPersonBean = new OrgPersonBean();
            orgPersonBean.id = loginUser.id;
            orgPersonBean.name = loginUser.name;

            ivPeopleArrow.setVisibility(View.GONE);

        } else {

            llSelectPeople.setOnClickListener(this);

            tvSelectPeople.setHint("请选择议价人");

            ivPeopleArrow.setVisibility(View.VISIBLE);
        }
        // Numeric keyboard with a decimal point; EditTextHelper then limits entry to two decimal
        // places, matching the two decimals of MAX_PRICE.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(etPrice);

        // The broadcast callback does not touch views itself; it posts run to handler, which stops
        // playback and resets the icon of the row at currentPlayIndex.
        receiver = new PlayCompleteReceiver(new PlayCompleteReceiver.PlayCompleteListener() {
            @Override
            public void onCompletion() {
                handler.post(run);//播放完后
            }
        });
        registerReceiver(receiver, new IntentFilter("com.valberia.agent.app.play_complete"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens are ignored, so the previous selection and grid stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PEOPLE:
                    if (data != null) {

                        // The picked person replaces any earlier one; this label uses aliasName,
                        // while agents see name as set in initData.
                        orgPersonBean = (OrgPersonBean) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);

                        tvSelectPeople.setText(orgPersonBean.aliasName + "(" + orgPersonBean.orgName + ")");
                    }
                    break;
                case RQ_CAMERA:
                    // The camera wrote to tempPhoto through EXTRA_OUTPUT, so the result intent is
                    // not read.
                    processFromTakePhoto();
                    break;
                case RQ_PHOTO_PICKED:
                    // PictureSelector's selection list; processImageFromGallery returns early when
                    // it is null or empty.
                    ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    processImageFromGallery(selectList);
                    break;
                case REQUEST_SELECT_FOLLOW:
                    if (data != null) {
                        // The returned list replaces the previous selection, then every row is
                        // rebuilt.
                        selectFollowList = data.getParcelableArrayListExtra(ExtraConstant.OBJECT_KEY);
                        setFollowData();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void setFollowData() {
        // Rebuilds all rows from scratch; row i shows the number i+1 and the follow-up's name,
        // org, text, date and audio length formatted by AgentUtil.hmsFromSeconds.
        llAudio.removeAllViews();
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            for (int i = 0; i < selectFollowList.size(); i++) {
                final QFHouseFollowBean bean = selectFollowList.get(i);
                View view = View.inflate(this, R.layout.house_item_modify_price_follow, null);
                ((TextView) view.findViewById(R.id.tv_index)).setText(String.valueOf(i + 1));
                ((TextView) view.findViewById(R.id.tv_name)).setText(bean.followPersonName);
                ((TextView) view.findViewById(R.id.tv_store)).setText(bean.followPersonOrgName);
                ((TextView) view.findViewById(R.id.tv_desc)).setText(bean.textContent);
                ((TextView) view.findViewById(R.id.tv_date)).setText(bean.followDateStr);
                ((TextView) view.findViewById(R.id.tv_duration)).setText(AgentUtil.hmsFromSeconds(bean.audioFilePlayTime));
                // Deletion matches by id rather than by the row's original index, because earlier
                // deletions shift both the list and the rows. Example: with ids A, B, C, deleting
                // A and then C finds C at index 1 and removes list entry 1 and row 1.
                view.findViewById(R.id.iv_delete).setTag(bean);
                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        QFHouseFollowBean bean = (QFHouseFollowBean) v.getTag();
                        int index = 0;
                        for (int i = 0; i < selectFollowList.size(); i++) {
                            QFHouseFollowBean b = selectFollowList.get(i);
                            if (TextUtils.equals(b.id, bean.id)) {

                                index = i;

                                selectFollowList.remove(b);

                                break;
                            }
                        }
                        // List entry and row are removed at the same index, keeping the two
                        // aligned.
                        llAudio.removeViewAt(index);
                        // Once the last row is gone, the bottom margin drops to 0.
                        if (ArrayUtils.isEmpty(selectFollowList)) {
                            setLayoutBottom(llAudio, 0);
                        }

                    }
                });
                // Playback rows look up their current position in selectFollowList when tapped,
                // since earlier deletions shift positions.
                view.findViewById(R.id.ll_audio_bg).setTag(i);
                view.findViewById(R.id.ic_audio_play).setTag(i);
                view.findViewById(R.id.ll_audio_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // indexOf searches the current list using equals, so the index handed to
                        // playAudio matches the row's present position in llAudio.
                        int position = selectFollowList.indexOf(bean);
                        playAudio(((ImageView) v.findViewById(R.id.ic_audio_play)), selectFollowList.get(position), position);

                    }
                });
                llAudio.addView(view);
            }
            // 5dp bottom margin below a non-empty list, 0 when it is empty.
            setLayoutBottom(llAudio, 5);
        } else {
            setLayoutBottom(llAudio, 0);
        }
    }

    /**
     * Converts the dp value with DisplayUtil.dip2px and applies it as llAudio's bottom margin; the
     * cast requires the view's layout params to be LinearLayout.LayoutParams.
     */
    private void setLayoutBottom(View view, int i) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, i);
        llAudio.setLayoutParams(layoutParams);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {

        // Any tap on the add cell opens the camera/gallery menu; the gallery then limits selection
        // to the free slots.
        showPicPopWindow();
    }

    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        if (view.getId() == R.id.iv_item_nine_photo_flag) {


            // Removing an entry would shift the positions that in-flight uploads use to find their
            // grid entry, so deletion is refused while any image reports UPLOADING.
            if (hasUploadingPic()) return;

            bgaSortableNinePhotoLayout.removeItem(position);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        // Opens the full-screen viewer at the tapped image with the whole grid list; it is
        // launched without a result request, so the grid is not updated from it.
        Map<String, Serializable> params = new HashMap<>();
        params.put(ExtraConstant.LIST_KEY, models);
        params.put(ExtraConstant.INT_KEY, position);
        SystemUtil.gotoActivity(this, PhotoViewEditActivity.class, false, params);
    }

    private boolean hasUploadingPic() {
        boolean hasUpload = false;
        // Each grid entry is cast to UploadBean, which both add paths put into the grid; the loop
        // stops at the first uploading entry and shows one toast.
        for (ImageProvider ip : getAllImages()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                hasUpload = true;
                break;
            }
        }
        if (hasUpload) {
            ToastHelper.ToastLg("图片正在上传中,请稍等...", self);
        }
        return hasUpload;
    }

    private List<ImageProvider> getAllImages() {
        return bgaplPhoto.getData();
    }

    public void showPicPopWindow() {
        // A new popup is built on every call; item types "1" and "2" trigger permission requests,
        // and "3" (cancel) does nothing in this listener.
        popupPhotoPic = new MyPopup(this, -1, -1, getResources().getColor(android.R.color.black), R.layout.menu_popup, null);
        ViewUtils.setPopWindowFocsForTest(popupPhotoPic);
        popupPhotoPic.addAction(new ActionItem(this, "拍照", "1"));
        popupPhotoPic.addAction(new ActionItem(this, "从相册选择", "2"));
        popupPhotoPic.addAction(new ActionItem(this, "取消", "3"));
        popupPhotoPic.setItemOnClickListener(new MyPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {

                if ("1".equals(item.mType)) {
                    // The camera path also asks for storage because the capture is written to a
                    // file; the gallery path asks for storage only.
                    checkPermissionTask(PERMISSION_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if ("2".equals(item.mType)) {
                    checkPermissionTask(PERMISSION_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        });
        popupPhotoPic.showAtBottom(getWindow().getDecorView());
    }

    protected void doTakePhoto(int requestCode) {
        try {
            // tempPhoto must be set before the intent is built, because the output URI points at
            // it and processFromTakePhoto later reads the same field.
            prepareTempPhoto();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(ModifyPriceActivity.this, tempPhoto));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    private void prepareTempPhoto() {
        tempPhoto = getTempFile();
    }

    private File getTempFile() {
        if (FileUtil.isSDCardMounted()) {
            // The millisecond timestamp in the name keeps successive captures in separate files.
            return new File(FileUtil.getAppCameraSDPath(this), String.valueOf(System.currentTimeMillis()) + "_tempPhoto.jpg");

        }
        return null;
    }

    protected void doPickPhotoFromGallery(int requestCode) {
        // maxSelectNum is the number of free grid slots: with 4 images already shown, up to 5 more
        // can be picked. Compression is off here because uploadImage compresses large files
        // itself.
        PictureSelector.create(self)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(MAX_IMG_SIZE - bgaplPhoto.getData().size())
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .forResult(requestCode);
    }

    private void processImageFromGallery(final ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        // Only the path of each selected item is used.
        List<File> files = new ArrayList<>();

        for (LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }

        // 最后一次性更新九宫格控件
        UploadBean bean;
        ArrayList<UploadBean> retList = new ArrayList<>(files.size());
        // Each new bean's what is its future position in the grid data: with 3 images already
        // shown and 2 picked, the new beans get 3 and 4. Upload callbacks use what to find and
        // update the entry.
        int index = bgaplPhoto.getData().size();
        for (int i = 0; i < files.size(); i++) {
            bean = new UploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // The grid gets the whole batch before any upload starts, so every what index exists when
        // the first callback arrives.
        bgaplPhoto.addMoreData(retList);

        // 进行图片上传
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), bgaplPhoto);
        }
    }

    /**
     * 单个图片上传
     */
    private void uploadImage(final UploadBean uploadBean, final BGASortableNinePhotoLayout sortableNinePhotoLayout) {
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes are first compressed to a new file;
        // smaller files are uploaded as they are.
        File file = new File(uploadBean.path);
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext())
                    .compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        // Copied to a final local so the map function knows whether the uploaded file is a
        // compressed copy to delete.
        final boolean compressed = needCompress;
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {

                // The upload runs synchronously inside map on the io scheduler, so the response is
                // complete when the consumer runs on the main thread.
                ANResponse anResponse = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE).addMultipartFile("file", file).build().
                        setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Integer percent: 512 of 2048 bytes gives 25. The entry is marked
                                // UPLOADING only while bytes remain; the final callback, where
                                // both counts are equal, only refreshes the cell.
                                int progress = (int) (bytesUploaded * 100 / totalBytes);
                                if (bytesUploaded != totalBytes) {
                                    ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).progess = progress;
                                }
                                sortableNinePhotoLayout.notifyItemChanged(uploadBean.what);

                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                });
                // Only the compressed copy is deleted; the user's original file is left in place.
                if (compressed) {
                    FileUtils.delete(file);
                }
                return anResponse;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ANResponse>() {
                               @Override
                               public void accept(ANResponse anResponse) throws Exception {
                                   // An upload counts only when the HTTP call succeeded, the
                                   // server's ReturnResult reports success, and it carries a
                                   // non-empty url; anything else marks the entry FAIL. This
                                   // branch is where url is set, and generateImgProofUrls collects
                                   // url values alone.
                                   if (anResponse != null && anResponse.isSuccess() && (anResponse.getResult() != null && ((ReturnResult) anResponse.getResult()).isSucceed())
                                           && ((ReturnResult) anResponse.getResult()).result != null
                                           && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url)) {

                                       ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).status = UpLoadStatus.SUCESS;
                                       ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) anResponse.getResult()).result).url;
                                       sortableNinePhotoLayout.notifyItemChanged(uploadBean.what);
                                   } else {
                                       ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).status = UpLoadStatus.FAIL;
                                       sortableNinePhotoLayout.notifyItemChanged(uploadBean.what);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors from compression or upload land here; the marking is
                                // wrapped in try so a missing entry at what cannot raise again on
                                // this path.
                                try {
                                    ((UploadBean) sortableNinePhotoLayout.getData().get(uploadBean.what)).status = UpLoadStatus.FAIL;
                                    sortableNinePhotoLayout.notifyItemChanged(uploadBean.what);
                                } catch (Exception ignored) {

                                }
                            }
                        });
    }

    private void processFromTakePhoto() {
        // tempPhoto is null when no SD card was mounted at capture time.
        if (tempPhoto == null) {
            ToastHelper.ToastSht("压缩失败,请重试", self);
            return;
        }
        // Same steps as the gallery path, but for the one captured file.
        File cameraPicFile = new File(tempPhoto.getAbsolutePath());

        List<File> files = new ArrayList<>();
        files.add(cameraPicFile);
        // 最后一次性更新九宫格控件
        UploadBean bean;
        ArrayList<UploadBean> retList = new ArrayList<>(files.size());
        // The single capture gets what equal to the current image count, e.g. 2 when two images
        // are already shown.
        int index = bgaplPhoto.getData().size();
        for (int i = 0; i < files.size(); i++) {
            bean = new UploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // 加载照片
        bgaplPhoto.addMoreData(retList);
        // 上传照片
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i), bgaplPhoto);
        }
    }

    /**
     * 播放
     */
    public void playAudio(final ImageView ivVoicePlay, final QFHouseFollowBean item, Integer position) {
        // Tapping the row last started toggles it: pause saves the position in mediaPlayerSeekTo,
        // and resume seeks back there and starts the player and the row's animation only after the
        // seek completes. Any other row starts fresh; position is unboxed for the comparison.
        if (currentPlayIndex == position) {
            // 暂停或继续播放
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayerSeekTo = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();  //暂停
                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ivVoicePlay.getDrawable()).stop(); // 暂停播放动画
                    }
                } else {
                    mediaPlayer.seekTo(mediaPlayerSeekTo); // 设置播放位置
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.start();  //播放
                            if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) ivVoicePlay.getDrawable()).start();  // 开始播放动画
                            }

                        }
                    });
                }
            }
        } else {
            // The index is set before loading, so the play-complete handler and the next tap both
            // see the new row.
            currentPlayIndex = position;
            startPlayUrl(ivVoicePlay, item.audioFileUrl);
        }
    }

    /**
     * 播放网络地址
     */
    private void startPlayUrl(final ImageView ivVoicePlay, String url) {
        // One player is reused across rows; reset clears the previous source before the new URL is
        // set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Every row icon goes back to the still image, so only the row being started shows the
        // animation set below.
        int childCount = llAudio.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llAudio.getChildAt(i);
            ImageView icAudioPlay = (ImageView) view.findViewById(R.id.ic_audio_play);
            icAudioPlay.setImageResource(R.drawable.ic_audio_player3);
        }
        try {
            mediaPlayer.reset(); // 重置音频播放框架
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放音乐的类型
            mediaPlayer.setDataSource(url); // 设置播放音频的完整路径
            // Preparation is asynchronous; playback begins in onPrepared.
            mediaPlayer.prepareAsync(); // 异步方式,准备播放

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start(); // 播放音频
                    if (ivVoicePlay.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ivVoicePlay.getDrawable()).start(); // 开始播放动画
                    }
                }
            });

            // 播放结束
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion releases the player and restores the row's still icon through
                    // stopPlay.
                    stopPlay(ivVoicePlay, true);
                }
            });

        } catch (IOException e) {
            // A bad source is only logged.
            e.printStackTrace();
        }
        // The animation is set and started as soon as the calls above return, before preparation
        // finishes.
        ivVoicePlay.setImageResource(R.drawable.res_audio_play_anim); // 语音播放动画图片
        ((AnimationDrawable) ivVoicePlay.getDrawable()).start(); // 开始播放动画
    }

    /**
     * 停止播放
     */
    private void stopPlay(final ImageView ivVoicePlay, boolean refresh) {
        // With the index reset and the player released by stopMediaPlayer, the next tap on any row
        // builds a new player and starts fresh.
        currentPlayIndex = -1;
        stopMediaPlayer();
        ivVoicePlay.setImageResource(R.drawable.ic_audio_player3);
    }


    /**
     * Created with the activity on the main thread; the receiver posts run to it.
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            // Looks up the row by currentPlayIndex, so it relies on the index still naming a row
            // in llAudio.
            View view = llAudio.getChildAt(currentPlayIndex);
            ImageView icAudioPlay = (ImageView) view.findViewById(R.id.ic_audio_play);
            stopPlay(icAudioPlay, true);
        }
    };

    @Override
    public void onDestroy() {
        // Releases the player, then unregisters from EventBus and removes the receiver registered
        // in initData, before the base teardown.
        stopMediaPlayer();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * A playing player is stopped; any player is then released and set to null, and the next play
     * builds a new one.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_add_audio) {

            // Blocks the picker once MAX_AUDIO_SIZE follow-ups are selected; below that, the ids,
            // current selection and cap go to QFSelectFollowupActivity, whose result returns as
            // REQUEST_SELECT_FOLLOW.
            if (!ArrayUtils.isEmpty(selectFollowList)) {
                if (selectFollowList.size() >= MAX_AUDIO_SIZE) {
                    ToastHelper.ToastLg(getString(R.string.house_select_max_follow, MAX_AUDIO_SIZE), this);
                    return;
                }
            }

            Map<String, Serializable> parameters = new HashMap<>();
            parameters.put(ExtraConstant.STRING_KEY, houseId);
            parameters.put(ExtraConstant.STRING_KEY1, roomId);
            // The current selection is passed to the picker; the list it returns replaces it.
            parameters.put(ExtraConstant.OBJECT_KEY, selectFollowList);
            parameters.put(ExtraConstant.BOOLEAN_KEY2, true);
            parameters.put(ExtraConstant.INT_KEY, MAX_AUDIO_SIZE);
            SystemUtil.gotoActivityForResult(this, QFSelectFollowupActivity.class, false, parameters, REQUEST_SELECT_FOLLOW);
        } else if (v.getId() == R.id.ll_select_people) {// 选择联系人

            Map<String, Serializable> parameters = new HashMap<>();
            // The picked person returns as REQUEST_SELECT_PEOPLE; this listener is set only for
            // non-agents.
            parameters.put("fromModifyPrice", true);
            SystemUtil.gotoActivityForResult(ModifyPriceActivity.this, QFServiceSelectPersonNewActivity.class, false, parameters, REQUEST_SELECT_PEOPLE);
        } else if (v.getId() == R.id.tv_confirm) {

            // Nothing is sent unless every check passes.
            if (checkConfirm()) {
                saveBargainRecord();
            }
        }
    }

    private boolean checkConfirm() {
        // Checks run in order and stop at the first failure, each with its own toast: empty price,
        // price above MAX_PRICE, price equal to the current one, no proof, and, for non-agents, no
        // bargaining person.
        String positionFlag = ServiceComponentUtil.getPositionFlag();

        if (TextUtils.isEmpty(etPrice.getText().toString())) {
            ToastHelper.ToastLg("请输入售价", this);
            return false;
        } else if (Double.parseDouble(etPrice.getText().toString()) > MAX_PRICE) {

            ToastHelper.ToastLg("请输入正确的售价", this);
            return false;
        } else if (!TextUtils.isEmpty(salePrice) && (Double.parseDouble(salePrice) == Double.parseDouble(etPrice.getText().toString()))) {

            ToastHelper.ToastLg("修改的价格不能等于当前售价", this);
            return false;

        } else if (ArrayUtils.isEmpty(generateImgProofUrls()) && ArrayUtils.isEmpty(generateFollowProofIds())) {

            ToastHelper.ToastLg("请上传语音凭证或图片凭证", this);
            return false;
        } else if (!TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag) && orgPersonBean == null) {
            ToastHelper.ToastLg("请选择议价人", this);
            return false;
        }
        return true;
    }

    private void saveBargainRecord() {
        // Sent as the JSON body; lastUpdateTimeLock from the launch extras goes back unchanged,
        // and price is the raw text.
        HashMap<String, Object> queryParameters = new HashMap<String, Object>();

        queryParameters.put("houseId", houseId);
        queryParameters.put("lastUpdateTimeLock", lastUpdateTimeLock);
        queryParameters.put("price", etPrice.getText().toString());
        if (orgPersonBean != null) {
            queryParameters.put("bargainPersonId", orgPersonBean.id);
        }
        if (!TextUtils.isEmpty(etRemark.getText().toString())) {
            queryParameters.put("desc", etRemark.getText().toString());
        }

        // The key is added whenever the grid has entries, but its value holds only uploaded URLs.
        if (!ArrayUtils.isEmpty(bgaplPhoto.getData())) {
            queryParameters.put("imgProofUrls", generateImgProofUrls());
        }
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            queryParameters.put("followProofIds", generateFollowProofIds());
        }

        AndroidNetworking.
                post(UrlConstant.BARGAIN_RECORD_SAVE).
                addApplicationJsonBody(queryParameters).
                build().
                getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> parseResult) {
                        // On success, ModifyPriceSuccessEvent is posted before the screen closes;
                        // a refusal shows the server's message through showError.
                        if (parseResult.isSucceed()) {
                            ToastHelper.ToastSht("售价修改成功！", getApplicationContext());
                            EventBus.getDefault().post(new EventMessage.ModifyPriceSuccessEvent());
                            finish();
                        } else {
                            parseResult.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Request failures show a generic toast and leave the form open.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    /**
     * Returns URLs in grid order and skips entries without one; entries in states SUCESS, FAIL and
     * SUCESS give two URLs.
     */
    private ArrayList<String> generateImgProofUrls() {

        ArrayList<String> list = new ArrayList<>();
        ArrayList<ImageProvider> imageProviders = bgaplPhoto.getData();
        for (int i = 0; i < imageProviders.size(); i++) {
            if (!TextUtils.isEmpty(((UploadBean) imageProviders.get(i)).url)) {
                list.add(((UploadBean) imageProviders.get(i)).url);
            }
        }
        return list;
    }

    /**
     * Returns ids in selection order and skips empty ids; the list is empty when nothing is
     * selected.
     */
    private ArrayList<String> generateFollowProofIds() {

        ArrayList<String> list = new ArrayList<>();
        if (!ArrayUtils.isEmpty(selectFollowList)) {
            for (int i = 0; i < selectFollowList.size(); i++) {
                if (!TextUtils.isEmpty(selectFollowList.get(i).id)) {
                    list.add(selectFollowList.get(i).id);
                }
            }
        }
        return list;
    }

    public void checkPermissionTask(int requestCode, String... permissions) {
        // The outcome comes back through onPermissionGranted or onPermissionDenied with the same
        // request code.
        EasyPermissions.requestPermissions(this, requestCode, permissions);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Granted camera permission opens the camera with RQ_CAMERA; granted storage permission
        // opens the gallery with RQ_PHOTO_PICKED.
        if (requestCode == PERMISSION_CAMERA) {
            doTakePhoto(RQ_CAMERA);
        } else if (requestCode == PERMISSION_PHOTO) {
            doPickPhotoFromGallery(RQ_PHOTO_PICKED);
        }

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result must be forwarded so EasyPermissions can call onPermissionGranted or
        // onPermissionDenied.
        EasyPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
