/*
 * Lets the user write a feedback text, attach images or videos, upload each attachment as soon as
 * it is picked, and then post the text with the returned attachment URLs. Tapping the grid's add
 * cell asks for storage permission, shows a bottom popup to choose image or video, and opens the
 * picture selector. The result comes back through onActivityResult: request code 10000 means
 * images, and any other code means videos. Each chosen file becomes an UploadBean whose what field
 * is its grid index, and the upload pipelines update that bean's status, progress and url by that
 * index. doSaveFeedback submits only when every bean has a url and none is uploading or failed.
 */
package com.calriria.agent.core.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.DurationMediaVerifier;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.util.videocompressor.VideoController;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the router path shown. The activity is its own click listener, text watcher and
 * grid delegate, so the callbacks below are invoked by the views wired in initView.
 */
@Route(path = "/core/addFeedback")
public class QFCoreFeedbackAddActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher , BGASortableNinePhotoLayout.Delegate {
    private EditText etFeedback;
    private TextView tvCount;
    private Button btnCommit;

    /**
     * Caps how many images pickImage lets the user select, counting items already in the grid.
     */
    private static final int MAX_PIC_COUNT = 4;
    /**
     * Holds the UploadBean items shown to the user. Its data list is the state that every upload
     * callback shares: each callback finds its bean by position, using bean.what.
     */
    BGASortableNinePhotoLayout mPhotosSnpl;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_feedback_add);

        initView();
    }

    /**
     * The text watcher drives the character counter and enables the commit button. The grid
     * delegate routes add-cell and item-child taps back into this activity.
     */
    private void initView() {
        findViewById(R.id.tv_view_list).setOnClickListener(this);
        etFeedback = (EditText) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.tv_count);
        etFeedback.addTextChangedListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_add_photos);
        mPhotosSnpl.setItemAnimateChange(false);
        mPhotosSnpl.setDelegate(this);

        btnCommit.setOnClickListener(this);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("意见反馈");
    }

    /**
     * Cancelled or failed picks are ignored. pickImage uses request code 10000; every other code,
     * in practice 20000 from pickVideo, is handled as a video selection.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if (requestCode == 10000) {
                processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
            } else {
                processVideoFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
            }
        }
    }

    /**
     * Turns selected images into UploadBeans appended after the existing grid items, then starts
     * one upload per bean. An empty or null selection does nothing.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList){
        if(mediaList != null && !mediaList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for(LocalMedia localFile: mediaList){
                files.add(new File(localFile.getPath()));
            }

            ArrayList<UploadBean> retList = new ArrayList<>(files.size());
            // Each new bean's what is its future grid position. For example, with 2 items already
            // shown and 2 picked, the new beans get what 2 and 3, which matches where addMoreData
            // places them.
            int index = mPhotosSnpl.getData().size();
            for(int i = 0; i < files.size(); i++){
                UploadBean bean = new UploadBean(files.get(i).getAbsolutePath());
                bean.what = index + i;
                bean.mediaType = MediaType.IMAGE;
                retList.add(bean);
            }
            // The beans must be in the grid before the uploads start, because the progress and
            // result callbacks read mPhotosSnpl.getData().get(media.what).
            mPhotosSnpl.addMoreData(retList);

            for(int i = 0; i < retList.size(); i++){
                uploadImage(retList.get(i));
            }
        }
    }

    /**
     * Same flow as processImageFromGallery, but the beans are tagged as VIDEO and handed to
     * uploadVideo.
     */
    private void processVideoFromGallery(ArrayList<LocalMedia> mediaList){
        if(mediaList != null && !mediaList.isEmpty()) {
            List<File> files = new ArrayList<>();
            for(LocalMedia localFile: mediaList){
                files.add(new File(localFile.getPath()));
            }

            ArrayList<UploadBean> retList = new ArrayList<>(files.size());
            int index = mPhotosSnpl.getData().size();
            for(int i = 0; i < files.size(); i++){
                UploadBean bean = new UploadBean(files.get(i).getAbsolutePath());
                bean.what = index + i;
                bean.mediaType = MediaType.VIDEO;
                retList.add(bean);
            }
            mPhotosSnpl.addMoreData(retList);

            for(int i = 0; i < retList.size(); i++){
                uploadVideo(retList.get(i));
            }
        }
    }


    /**
     * Uploads one image and records its progress, status and returned url on the grid bean at
     * media.what. Files at or above Constant.UPLOAD_MAX_IMAGE bytes are first compressed to a
     * separate file; smaller ones are sent as they are.
     */
    private void uploadImage(final UploadBean media){
        File file = new File(media.path);
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> flowable =  null;
        if(needCompress) {
            flowable = new Compressor(getApplicationContext()).compressToFileAsFlowable(file);
        }else{
            flowable = Flowable.just(file);
        }

        // A final copy of the flag, so the map function can tell whether f is a compressed
        // temporary file.
        final boolean compressed = needCompress;

        // executeForParsed blocks until the response arrives, so the whole upload runs inside this
        // map on the io scheduler. Only the result handling is moved back to the main thread.
        flowable.map(new Function<File, ANResponse>() {
            @Override public ANResponse apply(File f) throws Exception {
                ANResponse  response = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                        .addMultipartFile("file",f)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override public void onProgress(long bytesUploaded, long totalBytes) {
                                // Percentage sent so far; for example, 512 of 2048 bytes gives 25.
                                int pr = (int)(100L * bytesUploaded/totalBytes);
                                // Once all bytes are sent, the bean is marked SUCESS before the
                                // server has answered. The subscriber below may still change it to
                                // FAIL, and it sets url only on a good response.
                                if(bytesUploaded == totalBytes){
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                }else{
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).progess = pr;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                }
                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>(){});

                // Only the compressed copy is deleted; the user's original file is left in place.
                if(compressed){
                    FileUtils.delete(f);
                }

                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<ANResponse>() {
                    @Override public void accept(ANResponse result) throws Exception {
                        // A url is stored only if the HTTP call succeeded, the parsed body reports
                        // isSucceed, and it carries a non-empty url. Any other outcome marks the
                        // bean FAIL.
                        if(result != null && result.isSuccess() && result.getResult() != null
                                &&((ReturnResult<CommonModelWrapper.UploadFileResult>) result.getResult()).isSucceed()
                                && ((ReturnResult<CommonModelWrapper.UploadFileResult>) result.getResult()).result != null
                                && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) result.getResult()).result.url)) {
                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).url = ((ReturnResult<CommonModelWrapper.UploadFileResult>) result.getResult()).result.url;
                        } else{
                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            mPhotosSnpl.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Compression or network exceptions end here and also mark the bean FAIL, so
                    // doSaveFeedback will refuse to submit until that item is removed.
                    @Override public void accept(Throwable throwable) throws Exception {
                        ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        mPhotosSnpl.notifyItemChanged(media.what);
                    }
                });
    }

    /**
     * Uploads one video. Files at or above Constant.UPLOAD_MAX_VIDEO bytes are first transcoded
     * into a cache file. The emitter emits the returned url on success and an IOException on any
     * failure, and the main-thread consumers write the outcome to the bean at media.what.
     */
    private void uploadVideo(final UploadBean media){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> e) throws Exception {
                File file = new File(media.path);
                boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_VIDEO;

                File destFile = null;
                if(needCompress) {
                    // The current time in milliseconds and the item's position name the temp
                    // file, so transcodes started together get different files.
                    File tmpFile = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), System.currentTimeMillis() + "_" + media.what);

                    // convertVideo runs synchronously on the io thread, with the arguments 3 and
                    // null. A false return leaves destFile null, and the upload is abandoned.
                    boolean ret = VideoController.getInstance().convertVideo(file.getAbsolutePath(),tmpFile.getAbsolutePath(),
                            3,
                            null);
                    destFile = ret? tmpFile:null;
                }else{
                    destFile = file;
                }
                // Emitting an error rather than uploading routes a failed transcode to the error
                // consumer, which marks the bean FAIL.
                if(destFile == null){
                    e.onError(new IOException("压缩视频出现错误!"));
                    return;
                }

                // Same blocking upload and progress bookkeeping as uploadImage, but sent to
                // UrlConstant.UPLOAD_FILE.
                ANResponse response = AndroidNetworking.upload(UrlConstant.UPLOAD_FILE)
                        .addMultipartFile("file",destFile)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override public void onProgress(long bytesUploaded, long totalBytes) {
                                int pr = (int)(100L * bytesUploaded/totalBytes);
                                if(bytesUploaded == totalBytes){
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                }else{
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                    ((UploadBean) mPhotosSnpl.getData().get(media.what)).progess = pr;
                                    mPhotosSnpl.notifyItemChanged(media.what);
                                }
                            }
                        }).executeForParsed(new TypeToken<ReturnResult<CommonModelWrapper.UploadFileResult>>(){});
                // When needCompress is true, destFile is the temporary transcode, so only that
                // file is deleted, never the source video.
                if(needCompress){
                    FileUtils.delete(destFile);
                }

                // Applies the same four checks as the image path. Only a non-empty url is emitted;
                // every other outcome becomes an error.
                if(response != null && response.isSuccess() && response.getResult() != null
                        &&((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).isSucceed()
                        && ((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result != null
                        && !TextUtils.isEmpty(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url)) {
                    e.onNext(((ReturnResult<CommonModelWrapper.UploadFileResult>) response.getResult()).result.url);
                    e.onComplete();
                }else{
                    e.onError(new IOException("上传出现错误!"));
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<String>autoDisposable(
                        AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY))).subscribe(
                new Consumer<String>() {
                    // Only the url is set here; the status was already left at SUCESS by the
                    // progress listener once all bytes were sent.
                    @Override public void accept(String url) throws Exception {
                        ((UploadBean) mPhotosSnpl.getData().get(media.what)).url = url;
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        mPhotosSnpl.notifyItemChanged(media.what);
                    }
                }
        );
    }


    /**
     * Unused; only afterTextChanged reacts to edits.
     */
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Updates the counter, for example "37/200", and enables commit at 4 or more characters. The
     * untrimmed length is used here, so "  ab  " enables the button, but doSaveFeedback trims it
     * to 2 characters and rejects it.
     */
    @Override public void afterTextChanged(Editable editable) {
        int detailLength = editable.length();
        tvCount.setText(detailLength + "/" + 200);
        btnCommit.setEnabled(detailLength >= 4);
    }

    /**
     * Created on first use and reused; later calls only replace its list.
     */
    CommonSampleBottomPopup bizPopup ;

    /**
     * Shows the bottom chooser with the given options. The select listener casts each value to
     * BottomPopupBizEnum, so the list must hold only those values; IMAGE opens the image picker
     * and VIDEO the video picker.
     */
    private void showChoosePicture(List<? extends IDisplay> list) {
        if(bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            BottomPopupBizEnum bizEnum = (BottomPopupBizEnum) value;
                            switch (bizEnum) {
                                case IMAGE:
                                    pickImage();
                                    break;
                                case VIDEO:
                                    pickVideo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .apply();
        }

        bizPopup.setDataList(list);
        // Anchored to the bottom of the root layout with no offset.
        bizPopup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
    }


    /**
     * The list link opens the feedback list without finishing this screen; commit starts the
     * submission checks.
     */
    @Override public void onClick(View view) {
        if(view.getId() == R.id.tv_view_list){
            SystemUtil.gotoActivity(this, QFCoreFeedbackListActivity.class, false);
        }else if(view.getId() == R.id.btn_commit){
            doSaveFeedback();
        }
    }

    /**
     * Validates in a fixed order before posting. The trimmed text needs at least 4 characters,
     * then no bean may be UPLOADING, then none may be FAIL, then every bean must have a url. Each
     * failed check shows its own toast and returns.
     */
    private void doSaveFeedback(){
        String desc = etFeedback.getText().toString().trim();

        if(desc.length() < 4){
            ToastHelper.ToastSht("请填写至少4个汉字的产品意见之后再进行提交",getApplicationContext());
            return;
        }

        // One flag is reused by all three scans; it can only be false at each check if that scan
        // found a blocking bean, because every earlier false already returned.
        boolean isVaild = true;
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            UploadBean uploadBean = (UploadBean) ip;
            if(uploadBean.getStatus() == UpLoadStatus.UPLOADING){
                isVaild = false;
                break;
            }
        }
        if(!isVaild){
            ToastHelper.ToastLg("图片正在上传中, 请稍候...",getApplicationContext());
            return;
        }
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            UploadBean uploadBean = (UploadBean) ip;
            if(uploadBean.getStatus() == UpLoadStatus.FAIL){
                isVaild = false;
                break;
            }
        }
        if(!isVaild){
            ToastHelper.ToastLg("图片上传失败，请重新上传",getApplicationContext());
            return;
        }
        // This catches beans that have finished sending but are still waiting for the server, or
        // whose progress callback has not fired yet; in both cases the url is still empty.
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            UploadBean uploadBean = (UploadBean) ip;
            if(TextUtils.isEmpty(uploadBean.url)){
                isVaild = false;
                break;
            }
        }
        if(!isVaild){
            ToastHelper.ToastLg("图片正在处理中",getApplicationContext());
            return;
        }

        // The dialog is shown before the request and dismissed in both network callbacks.
        showRequestDialog("正在提交");
        // The body carries the app version, the user id, the device brand and model, a fixed model
        // value of "APP", the description and, if there are attachments, an attachmentFormList.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appVersion", AppUtils.getAppVersionName());
            jsonObject.put("creatorId", ServiceComponentUtil.getLoginUserId());
            jsonObject.put("mobileBrand", Build.BRAND);//手机品牌
            jsonObject.put("mobileSystem", DeviceUtils.getModel());
            jsonObject.put("model","APP");

            if(!TextUtils.isEmpty(desc)){
                jsonObject.put("description",desc);
            }

            ArrayList<ImageProvider> mediaList= mPhotosSnpl.getData();

            if(mediaList != null && mediaList.size() > 0){
                JSONArray jsonArray = new JSONArray();

                // Each attachment is sent as its MediaType name with the url collected during
                // upload, in grid order.
                for(ImageProvider item : mediaList){
                    JSONObject attchItem = new JSONObject();
                    UploadBean bean = (UploadBean) item;
                    attchItem.put("type",bean.mediaType.name());
                    attchItem.put("url",bean.url);
                    jsonArray.put(attchItem);
                }

                jsonObject.put("attachmentFormList",jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(UrlConstant.FEEDBACK_ADD).addJSONObjectBody(jsonObject).
                build().
                getAsParsed(new TypeToken<ReturnResult<String>>(){} , new ParsedRequestListener<ReturnResult<String>>() {
                    @Override
                    public void onResponse(ReturnResult<String> result) {
                        canceRequestDialog();
                        // On success a toast is shown and the screen closes; on failure the server
                        // error is shown through showError and the user can retry.
                        if(result.isSucceed()){
                            ToastHelper.ToastSht("添加反馈成功",QFCoreFeedbackAddActivity.this.getApplicationContext());
                            finish();
                        }else{
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors only dismiss the dialog and show a toast, so the form
                        // stays filled in for another attempt.
                        canceRequestDialog();
                        ToastHelper.ToastSht("添加反馈失败",QFCoreFeedbackAddActivity.this.getApplicationContext());
                    }
                });
    }

    /**
     * Asks for confirmation before removing the item at position. The prompt text depends on
     * whether the item is a video or an image, and confirming removes the item straight from the
     * grid passed in.
     */
    private void showPicConfirmCancelDialog(final BGASortableNinePhotoLayout sortableNinePhotoLayout, UploadBean item, final int position) {
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();

        ((TextView)dialog.findView(R.id.tv_content)).setText(item.mediaType == MediaType.VIDEO?"确定要删除此视频吗?":"确定要删除此图片吗?");

        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
                sortableNinePhotoLayout.removeItem(position);
            }
        });

        ((TextView)dialog.findView(R.id.tv_cancel)).setText("再考虑一下");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Requests storage permission and, once granted, offers the image and video choices. A denial
     * is only logged. The request is tied to ON_DESTROY through AutoDispose, and doOnDispose logs
     * when it is cut off.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }})
                .as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.IMAGE,BottomPopupBizEnum.VIDEO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }


    /**
     * Opens the gallery for images. The selection limit is MAX_PIC_COUNT minus the grid size; for
     * example, with 1 item shown the user may pick 3. The verifier rejects images smaller than 300
     * by 300, and request code 10000 routes the result to processImageFromGallery.
     */
    private void pickImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(MAX_PIC_COUNT - mPhotosSnpl.getData().size())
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
                .setPhotoVerifiy(new WidthHeightPhotoVerifier(300, 300,
                        "请上传不小于300*300的横向房源图片"))
                .forResult(10000);
    }

    /**
     * Opens the gallery for videos, with a selection limit of 4 and a duration verifier of 3 * 60
     * * 1000 = 180000 ms. Request code 20000 falls into the video branch of onActivityResult.
     */
    private void pickVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.common_picture_white_style)
                .maxSelectNum(4)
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
                .setVideoVerifiy(new DurationMediaVerifier(3 * 60 * 1000L, "只能选择3分钟的视频，请重新选择"))
                .minimumCompressSize(100)
                .forResult(20000);
    }



    /**
     * The add cell starts the permission, popup and picker chain.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view,
                                        int position, ArrayList<ImageProvider> models) {
        reqPermissions();
    }

    /**
     * Tapping an item itself does nothing; only child taps, handled below, lead to deletion.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout,
                                     View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
    }

    /**
     * Blocks changes while any bean is in flight, meaning it is not FAIL and has no url yet. For
     * example, one bean with a url and one still uploading shows the wait toast.
     */
    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        boolean isVaild = true;
        for (ImageProvider ip : mPhotosSnpl.getData()) {
            UploadBean uploadBean = (UploadBean) ip;
            if(uploadBean.getStatus() != UpLoadStatus.FAIL && TextUtils.isEmpty(uploadBean.url)){
                isVaild = false;
                break;
            }
        }
        if(!isVaild){
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...",getApplicationContext());
            return;
        }
        // Only finished items, those with a url or marked FAIL, offer the delete dialog; any other
        // item ignores the tap.
        UploadBean item = (UploadBean) sortableNinePhotoLayout.getData().get(position);
        if(!TextUtils.isEmpty(item.url) || item.getStatus() == UpLoadStatus.FAIL){
            showPicConfirmCancelDialog(sortableNinePhotoLayout,item, position);
        }
    }
}
