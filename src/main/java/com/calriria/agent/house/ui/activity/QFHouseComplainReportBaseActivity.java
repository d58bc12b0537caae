/*
 * Runs a complaint-report form that collects a typed explanation plus up to nine photos and three
 * videos, and uploads each attachment as soon as it is added. The add tile opens a bottom sheet.
 * The chosen action asks for permissions through RxPermissions and then opens the camera, a
 * recording screen or a PictureSelector gallery. onActivityResult turns each result into a
 * LocalMedia list, which is wrapped as UploadBean items appended to the grid, with one upload
 * started per item. Uploads run on the io scheduler and write status, progress and the returned
 * url back into the grid item at its stored index `what`. EventBus events from the preview screens
 * replace the grid data, and valid, validUploading and validExplain decide whether the form may
 * proceed.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * initView and initListener are not called anywhere in this class, so the code that sets the
 * layout must call them, initView first, because initListener uses the views it looks up.
 * checkHighlight is an empty hook that the text watcher calls after every edit.
 */
public class QFHouseComplainReportBaseActivity extends BaseActivity {

    /**
     * Both bottom sheets are built the first time they are shown and then reused, so their click
     * listeners are attached only once.
     */
    private BottomView bottomEvidentPic;
    private BottomView bottomEvidentVideo;
    protected EditText etComplainExplain;
    protected TextView tvExplain;
    /**
     * These codes serve two roles: reqPermissions uses them to pick the action after a grant, and
     * onActivityResult uses them to route results. They must stay distinct from each other.
     */
    private static int REQUEST_TAKE_PHOTO = 200;
    private static int REQUEST_TAKE_VIDEO = 201;
    private static int REQUEST_SELECT_PHOTO = 202;
    private static int REQUEST_SELECT_VIDEO = 203;
    /**
     * The add handler refuses once the grid holds this many items, and selectPicture lets the
     * gallery pick only the remainder: with a cap of 9 and 4 photos already present, at most 5
     * more.
     */
    protected int MAX_PIC_COUNT = 9;
    /**
     * Works the same way for videos: with a cap of 3 and 1 video present, the gallery allows at
     * most 2 more.
     */
    protected int MAX_VID_COUNT = 3;
    protected BGASortableNinePhotoLayout snplAddPictures;
    protected BGASortableNineVideoLayout snplAddVideos;
    protected TextView tvRemind;
    /**
     * The counter shows this number minus the current text length, so 37 typed characters display
     * 163.
     */
    protected int maxRemindCount = 200;
    /**
     * Set by preparePhotoFile just before the camera starts, and read back when the
     * REQUEST_TAKE_PHOTO result arrives. It is assigned only when the SD card is mounted and
     * otherwise keeps its previous value.
     */
    private File photoFile;
    /**
     * Sent to the camera app as the "return-data" extra on the capture intent.
     */
    boolean return_data = false;
    /**
     * Becomes true the first time the non-wifi dialog is shown. After that, later video results
     * upload without asking for the life of this activity, even if that first dialog was
     * cancelled.
     */
    boolean notWifiNotification = false;

    protected void initView() {
        // Registering here pairs with the unregister in onDestroy, so initView should run once per
        // instance; EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        etComplainExplain = findViewById(R.id.et_complain_explain);
        tvExplain = findViewById(R.id.tvExplain);
        tvRemind = findViewById(R.id.tv_remind);
        snplAddPictures = findViewById(R.id.snpl_add_photos);
        snplAddVideos = findViewById(R.id.snpl_add_videos);
        snplAddPictures.setItemAnimateChange(false);
        snplAddVideos.setItemAnimateChange(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the photo and video change events from reaching this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    protected void initListener() {
        etComplainExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and refreshes the remaining-character counter before the
                // highlight hook sees the new text.
                tvRemind.setText(String.valueOf(maxRemindCount - s.length()));
                checkHighlight();
            }
        });
        snplAddPictures.setDelegate(new BGASortableNinePhotoLayout.Delegate() {

            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
                // Checked before opening the sheet, so a full grid shows a toast and never reaches
                // the permission request.
                if (snplAddPictures.getData().size() >= MAX_PIC_COUNT) {
                    ToastHelper.ToastLg("图片最多上传" + MAX_PIC_COUNT + "张", QFHouseComplainReportBaseActivity.this);
                    return;
                }
                showPicPopWindow();
            }

            @Override
            public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model,
                                                  ArrayList<ImageProvider> models) {
                // Deletion waits until nothing is uploading or compressing. Upload callbacks look
                // items up by the index stored in `what`, and a removal would shift those
                // positions.
                if (validUploading()) {
                    // Items added by this class are UploadBean instances, which the delete dialog
                    // needs for the media type.
                    UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
                    showDeletePicDialog(sortableNinePhotoLayout, item, position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                snplAddPictures.setTag(true);
                Intent intent = new Intent(QFHouseComplainReportBaseActivity.this, PhotoViewEditActivity.class);
                // The preview screen receives the whole list, the tapped position and a true flag.
                // Edits made there come back as a PhotoChangeEvent.
                intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) snplAddPictures.getData());
                intent.putExtra(ExtraConstant.INT_KEY, position);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
                startActivity(intent);
            }

        });
        snplAddVideos.setDelegate(new BGASortableNinePhotoLayout.Delegate() {

            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
                // Same gate as the photo grid, using the video cap.
                if (snplAddVideos.getData().size() >= MAX_VID_COUNT) {
                    ToastHelper.ToastLg("视频最多上传" + MAX_VID_COUNT + "张", QFHouseComplainReportBaseActivity.this);
                    return;
                }
                showVideoPopWindow();
            }

            @Override
            public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model,
                                                  ArrayList<ImageProvider> models) {
                // The same upload-in-progress rule protects video indices before a removal.
                if (validUploading()) {
                    UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
                    showDeletePicDialog(sortableNinePhotoLayout, item, position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
                Intent intent = new Intent(QFHouseComplainReportBaseActivity.this, VideoViewEditActivity.class);
                // Changes made in the video preview return through VideoChangeEvent.
                intent.putExtra(ExtraConstant.LIST_KEY, (Serializable) snplAddVideos.getData());
                intent.putExtra(ExtraConstant.INT_KEY, position);
                intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
                startActivity(intent);
            }

        });
    }

    /**
     * Left empty here; the text watcher calls it after each change so an override can react to the
     * new text.
     */
    public void checkHighlight() {

    }

    /**
     * Returns false and shows one toast if any photo or video is uploading or has no url, or if
     * any video is compressing. This class sets url only on success, so a pending or failed item
     * blocks the form: one photo with a url plus one failed photo gives false.
     */
    protected boolean valid() {
        boolean isVaild = true;
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty(((UploadBean) ip).url)) {
                isVaild = false;
                break;
            }
        }
        // Breaking out of one loop still lets the next loop run; the flag only moves from true to
        // false, so the later loops cannot undo a failure.
        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING || TextUtils.isEmpty(((UploadBean) ip).url)) {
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
     * Like valid, but it ignores missing urls. Failed items can still be tapped and deleted; only
     * active uploads or compressions block.
     */
    protected boolean validUploading() {
        boolean isVaild = true;
        for (ImageProvider ip : snplAddPictures.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                isVaild = false;
                break;
            }
        }
        for (ImageProvider ip : snplAddVideos.getData()) {
            if (((UploadBean) ip).getStatus() == UpLoadStatus.UPLOADING) {
                isVaild = false;
                break;
            }
        }
        // Only videos pass through a COMPRESSING status that the grid can see, because image
        // compression never writes a status.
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
        // Rejects explanations shorter than five characters, so "abcd" fails and "abcde" passes;
        // this method does not check the upper bound.
        if (etComplainExplain.getText().toString().length() < 5) {
            ToastHelper.ToastLg("必填，限输入5-200字", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * Both grids use this dialog; the prompt text depends on the item's mediaType, and confirming
     * removes from whichever layout was passed in.
     */
    protected void showDeletePicDialog(final BGASortableNinePhotoLayout sortableNinePhotoLayout, UploadBean item, final int position) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        TextView tvContent;
        tvContent = (TextView) dialog.findView(R.id.tv_content);
        tvContent.setText(item.mediaType == MediaType.VIDEO ? "确定要删除此视频吗?" : "确定要删除此图片吗?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes by the position captured when the dialog opened.
                sortableNinePhotoLayout.removeItem(position);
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
     * RxPermissions emits one Boolean, true only if every requested permission is granted, and the
     * request code picks the follow-up action. AutoDispose ends the subscription at ON_DESTROY. A
     * denial is only logged, so the user gets no feedback.
     */
    protected void reqPermissions(int requestcode, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                // Logs when AutoDispose ends the permission subscription.
                MyLogger.getLogger().d("ondistory!!!");
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(QFHouseComplainReportBaseActivity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // A request code that matches none of the four branches is granted but does
                // nothing.
                if (granted) {
                    if (requestcode == REQUEST_TAKE_PHOTO) {
                        doTakePhoto();
                    } else if (requestcode == REQUEST_SELECT_PHOTO) {
                        selectPicture();
                    } else if (requestcode == REQUEST_TAKE_VIDEO) {
                        doTakeVideo();
                    } else if (requestcode == REQUEST_SELECT_VIDEO) {
                        selectVideo();
                    }
                } else {
                    MyLogger.getLogger().d("grant deny!!! ");
                }
            }
        });
    }

    public void showPicPopWindow() {
        if (bottomEvidentPic == null) {
            bottomEvidentPic = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.house_select_pic_video);
            // The three buttons come from the shared sheet layout, which is also used for videos.
            Button btnTakePhoto = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_take_photo);
            Button btnSelectPhoto = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_select_photo);
            Button btnCaccel = (Button) bottomEvidentPic.getView().findViewById(R.id.btn_cancel);
            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                    // Taking a photo needs the camera plus storage, because the capture is written
                    // to a file under the picture directory.
                    reqPermissions(REQUEST_TAKE_PHOTO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnSelectPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                    // Picking from the gallery needs only storage access.
                    reqPermissions(REQUEST_SELECT_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentPic();
                }
            });
        }
        // Skips showing the sheet while the activity is finishing.
        if (!QFHouseComplainReportBaseActivity.this.isFinishing()) {
            bottomEvidentPic.showBottomView(false, -2);
        }
    }

    private void dissMissBottomEvidentPic() {
        if (bottomEvidentPic != null) {
            bottomEvidentPic.dismissBottomView();
        }
    }

    public void showVideoPopWindow() {
        if (bottomEvidentVideo == null) {
            // Reuses the photo sheet layout and only relabels the capture button for recording.
            bottomEvidentVideo = new BottomView(this, R.style.common_BottomViewTheme_Defalut, R.layout.house_select_pic_video);
            Button btnTakePhoto = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_take_photo);
            Button btnSelectPhoto = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_select_photo);
            Button btnCaccel = (Button) bottomEvidentVideo.getView().findViewById(R.id.btn_cancel);
            btnTakePhoto.setText("拍摄");
            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                    // Recording also needs the microphone, so RECORD_AUDIO is added to the camera
                    // and storage permissions.
                    reqPermissions(REQUEST_TAKE_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnSelectPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                    reqPermissions(REQUEST_SELECT_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            btnCaccel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissMissBottomEvidentVideo();
                }
            });
        }
        if (!QFHouseComplainReportBaseActivity.this.isFinishing()) {
            bottomEvidentVideo.showBottomView(false, -2);
        }
    }

    private void dissMissBottomEvidentVideo() {
        if (bottomEvidentVideo != null) {
            bottomEvidentVideo.dismissBottomView();
        }
    }

    /**
     * photoFile is filled by preparePhotoFile before the camera starts. onActivityResult reads it back
     * for REQUEST_TAKE_PHOTO. If no camera app exists, the error is only logged.
     */
    protected void doTakePhoto() {
        MyLogger.getLogger().i("拍照requestCode：" + REQUEST_TAKE_PHOTO);
        try {
            // Must run before the intent is built, because the output location is derived from
            // photoFile.
            preparePhotoFile();
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            mIntent.putExtra("return-data", return_data);
            startActivityForResult(mIntent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }
    }

    /**
     * Names the file from whole seconds: 5,432 ms since the epoch gives "5.jpg", so two captures
     * within the same second get the same name.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * Passes the target directory under STRING_KEY to the recording screen; the recorded file's
     * path comes back under the same key in the result intent.
     */
    protected void doTakeVideo() {
        MyLogger.getLogger().i("拍摄requestCode：" + REQUEST_TAKE_VIDEO);
        String filePath = FileAccessor.QINIU_VIDEO_DIR;
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY, filePath);
        SystemUtil.gotoActivityForResult(this, SurfaceVideoActivity.class, false, parameters, REQUEST_TAKE_VIDEO);
    }

    private void selectPicture() {
        // The pick limit is the remaining room in the grid, and library compression is off because
        // uploadImage compresses large files itself.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.common_picture_white_style).maxSelectNum(MAX_PIC_COUNT - snplAddPictures.getData().size()).minSelectNum(1).imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(true).enablePreviewAudio(true).isCamera(false).isZoomAnim(true).compress(false).synOrAsy(true).glideOverride(160, 160).isGif(false).freeStyleCropEnabled(true)
                .forResult(REQUEST_SELECT_PHOTO);
    }

    private void selectVideo() {
        // The verifier rejects videos longer than 180000 ms, which is three minutes; size-based
        // compression happens later in uploadVideo.
        PictureSelector.create(this).openGallery(PictureMimeType.ofVideo()).theme(R.style.common_picture_white_style).maxSelectNum(MAX_VID_COUNT - snplAddVideos.getData().size()).minSelectNum(1).imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(true).enablePreviewAudio(true).isCamera(false).isZoomAnim(true).compress(false).synOrAsy(true).glideOverride(160, 160).isGif(false).freeStyleCropEnabled(true).setVideoVerifiy(new DurationMediaVerifier(180000L, "只能选择3分钟的视频，请重新选择")).minimumCompressSize(100)
                .forResult(REQUEST_SELECT_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added to either grid.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                ArrayList<LocalMedia> list = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // Wraps the single captured photo in a list so camera and gallery results share
                // processImageFromGallery.
                localMedia.setPath(photoFile.getAbsolutePath());
                list.add(localMedia);
                processImageFromGallery(list);

            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
            } else if (requestCode == REQUEST_TAKE_VIDEO) {
                // The first video result off wifi goes through the warning dialog. Once the flag
                // is set, later results upload directly.
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {
                    showNotWifiTakeVideoDialog(data);
                } else {
                    uploadVideo(data);
                }
            } else if (requestCode == REQUEST_SELECT_VIDEO) {
                if (!NetworkUtils.isWifiConnection(getApplication()) && !notWifiNotification) {
                    showNotWifiSelectVideoDialog((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                } else {
                    processVideoFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
                }
            }
        }
    }

    /**
     * Turns the recording screen's result path into a one-item list and feeds it into the same
     * path as gallery videos.
     */
    private void uploadVideo(Intent data) {
        String videoPath = data.getStringExtra(ExtraConstant.STRING_KEY);
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(videoPath);
        list.add(localMedia);
        processVideoFromGallery(list);
    }

    private void showNotWifiTakeVideoDialog(final Intent data) {
        // Set before showing, so the warning appears once; choosing cancel drops this recording
        // from the grid.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        TextView tvContent;
        tvContent = (TextView) dialog.findView(R.id.tv_content);
        tvContent.setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadVideo(data);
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

    private void showNotWifiSelectVideoDialog(final ArrayList<LocalMedia> list) {
        // Same once-only rule for gallery videos; cancel discards the whole selected list.
        notWifiNotification = true;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        TextView tvContent;
        tvContent = (TextView) dialog.findView(R.id.tv_content);
        tvContent.setText("当前在非wifi环境,是否继续上传?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                processVideoFromGallery(list);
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
     * Returns at once on a null or empty list. Each bean's `what` is the grid size plus its
     * offset: with 3 photos present and 2 new, they get 3 and 4, which match their positions after
     * the append.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for(LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        final ArrayList<UploadBean> retList = new ArrayList<>(files.size());
        //添加下标
        int index = snplAddPictures.getData().size();
        for (int i = 0; i < files.size(); i++) {
            UploadBean bean = new UploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.IMAGE;
            retList.add(bean);
        }
        // Appending first means the indices stored in `what` already exist when upload callbacks
        // read them.
        snplAddPictures.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadImage(retList.get(i));
        }
    }

    /**
     * Same indexing as images: with 1 video present, two new videos get `what` 1 and 2.
     */
    private void processVideoFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        List<File> files = new ArrayList<>();
        for(LocalMedia localFile : mediaList) {
            files.add(new File(localFile.getPath()));
        }
        final ArrayList<UploadBean> retList = new ArrayList<>(files.size());
        int index = snplAddVideos.getData().size();
        for (int i = 0; i < files.size(); i++) {
            UploadBean bean = new UploadBean(files.get(i).getAbsolutePath());
            bean.what = index + i;
            bean.mediaType = MediaType.VIDEO;
            retList.add(bean);
        }
        // The append must come before the uploads start, for the same index reason as images.
        snplAddVideos.addMoreData(retList);
        for (int i = 0; i < retList.size(); i++) {
            uploadVideo(retList.get(i));
        }
    }

    /**
     * Compresses only when the file is at least UPLOAD_MAX_IMAGE long. The map step runs the
     * upload synchronously on the io thread, and the success or failure result is applied to the
     * grid item on the main thread.
     */
    private void uploadImage(final UploadBean media) {
        final File file = new File(media.path);
        final boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;
        Flowable<File> flowable;
        if (needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        } else {
            flowable = Flowable.just(file);
        }
        flowable.map(new Function<File, ANResponse>() {
            @Override
            public ANResponse apply(File file) throws Exception {
                ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                        .addMultipartFile("file", file)
                        .build().setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // The multiplication happens in long before dividing, so large
                                // files do not overflow: 512 of 2048 bytes gives 25.
                                int progress = (int) (100 * bytesUploaded / totalBytes);
                                // The final progress callback only refreshes the cell; the status
                                // stays until the response is checked.
                                if (bytesUploaded == totalBytes) {
                                    snplAddPictures.notifyItemChanged(media.what);
                                } else {
                                    ((UploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) snplAddPictures.getData().get(media.what)).progess = progress;
                                    snplAddPictures.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Here `file` is the lambda parameter, the compressed copy when compression ran,
                // so only that temporary copy is deleted and the user's original stays.
                if (needCompress) {
                    FileUtils.delete(file);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ANResponse>() {
            @Override
            public void accept(ANResponse response) throws Exception {
                // Success needs the whole chain: a network success, a parsed body,
                // ReturnResult.isSucceed, a non-null result and a non-empty url. Anything less
                // marks the item FAIL.
                if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                    ((UploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                    ((UploadBean) snplAddPictures.getData().get(media.what)).url = ((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url;
                    snplAddPictures.notifyItemChanged(media.what);
                } else {
                    ((UploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.FAIL;
                    snplAddPictures.notifyItemChanged(media.what);
                }
            }
        }, new Consumer<Throwable>() {
            // Compression or upload exceptions land here and mark the item FAIL without changing
            // its url.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ((UploadBean) snplAddPictures.getData().get(media.what)).status = UpLoadStatus.FAIL;
                snplAddPictures.notifyItemChanged(media.what);
            }
        });
    }

    /**
     * Compression and upload both run inside one Observable on the io scheduler, which emits the
     * server url or an error. AutoDispose ends it at ON_DESTROY.
     */
    private void uploadVideo(final UploadBean media) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                final File file = new File(media.path);
                // Videos at least UPLOAD_MAX_VIDEO long are compressed into a temporary file
                // first; smaller ones upload as they are.
                boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO;
                File destFile = null;
                if (needCompress) {
                    // subscribe runs on the io thread, so the COMPRESSING status is posted to the
                    // UI thread before the long conversion starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((UploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.COMPRESSING;
                            snplAddVideos.notifyItemChanged(media.what);
                        }
                    });
                    // The temporary name uses milliseconds and the item's position, which keeps
                    // videos compressed together apart.
                    File tmp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + media.what);
                    // A false return leaves destFile null, which turns into an IOException below
                    // and marks the item FAIL.
                    boolean ret = VideoController.getInstance().convertVideo(file.getAbsolutePath(), tmp.getAbsolutePath(), 3, null);
                    destFile = ret ? tmp : null;
                } else {
                    destFile = file;
                }
                if (destFile == null) {
                    e.onError(new IOException("压缩视频出现错误!"));
                    return;
                }
                //compress end ,then upload...
                ANResponse response = AndroidNetworking.upload(UrlConstant.COMPLAINT_UPLOAD_VIDEO)
                        .addMultipartFile("file", destFile)
                        .build().setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                int progress = (int) (100 * bytesUploaded / totalBytes);
                                if (bytesUploaded == totalBytes) {
                                    snplAddVideos.notifyItemChanged(media.what);
                                } else {
                                    ((UploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) snplAddVideos.getData().get(media.what)).progess = progress;
                                    snplAddVideos.notifyItemChanged(media.what);
                                }
                            }
                        })
                        .executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>() {
                        });
                // Deletes only the temporary compressed copy; without compression destFile is the
                // original, which is kept.
                if (needCompress) {
                    FileUtils.delete(destFile);
                }
                // Uses the same success chain as image uploads; a server answer without a url is
                // reported as an upload error.
                if (response != null && response.isSuccess() && response.getResult() != null && ((ReturnResult) response.getResult()).isSucceed() && ((ReturnResult) response.getResult()).result != null && !TextUtils.isEmpty(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url)) {
                    e.onNext(((CommonModelWrapper.UploadFileResult) ((ReturnResult) response.getResult()).result).url);
                    e.onComplete();
                } else {
                    e.onError(new IOException("上传出现错误!"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<String>() {
            // Runs on the main thread: records the url and SUCESS status so that valid accepts the
            // item.
            @Override
            public void accept(String url) throws Exception {
                ((UploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                ((UploadBean) snplAddVideos.getData().get(media.what)).url = url;
                snplAddVideos.notifyItemChanged(media.what);
            }
        }, new Consumer<Throwable>() {
            // Reached for both compression and upload errors, and the cell shows FAIL.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ((UploadBean) snplAddVideos.getData().get(media.what)).status = UpLoadStatus.FAIL;
                snplAddVideos.notifyItemChanged(media.what);
            }
        });
    }

    /**
     * Returns early when both lists exist and have the same size, so only additions or removals in
     * the preview replace the grid; a reorder of the same size is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.PhotoChangeEvent event) {
        if (snplAddPictures.getData() != null && event.dataList != null && snplAddPictures.getData().size() == event.dataList.size()) {
            return;
        }
        snplAddPictures.setData(event.dataList);
        snplAddPictures.getAdapter().notifyDataSetChanged();
    }

    /**
     * Video counterpart of the photo handler, with the same size-only comparison before the grid
     * data is replaced.
     */
    @Subscribe
    public void onEventMainThread(EventMessage.VideoChangeEvent event) {
        if (snplAddVideos.getData() != null && event.dataList != null && snplAddVideos.getData().size() == event.dataList.size()) {
            return;
        }
        snplAddVideos.setData(event.dataList);
        snplAddVideos.getAdapter().notifyDataSetChanged();

    }

}
