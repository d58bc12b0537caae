/*
 * Collects a written reason and optional photos for a request to change a house's developer or to
 * mark it invalid, then posts the request to the server. The intent extras decide the request
 * kind, which sets the title, the input hint and the validation message. Photos come from the
 * camera or the gallery once permissions are granted. Each photo is added to the nine-photo grid
 * first and then uploaded one by one, and each upload result writes its status and URL back into
 * the grid item at a stored index. Submission checks the reason length and waits until no upload
 * is still pending, then sends only the URLs of successful uploads, posts an event on success and
 * closes the page.
 */
package com.calriria.agent.house.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.UploadBean;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.common.widget.ninephoto.BGASortableNinePhotoLayout;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseImage;
import com.calriria.agent.house.qenum.ChangeUselessEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.qenum.HouseState;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**申请修改房源(改售拓房人，改租拓房人 转租售房无效)页面*/
public class QFHouseChangeHouseApplyActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    TextView tvTopTitle;
    EditText edtCause;
    TextView tvMaxLength;
    String hintText;
    String toastText;
    String houseId;
    String applyType;
    String roomId;
    /**EDIT_SELL_DEVELOPER("改售拓房人"),EIDT_RENT_DEVELOPER("改租拓房人"),RENT_INVALID("转租房无效"),SELL_INVALID("转售房无效"),RENT_SELL_INVALID("转租售房无效");*/
    String examineType;
    String houseState;//用于判断无效申请时标题的显示
    boolean return_data = false;
    BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Target file for the camera capture; it is saved and restored across recreation so a camera
     * result that arrives after the activity was rebuilt can still find the image.
     */
    File photoFile;

    /**
     * When present, its id and receiveType are sent as originalId and originalType with the
     * request.
     */
    HouseDetailBean.RolePersonBean personBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built, because onActivityResult for REQUEST_TAKE_PHOTO
        // reads photoFile and would otherwise see null after process recreation.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        setContentView(R.layout.house_activity_change_house_apply);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * initView must run before initData, since initData sets the hint on edtCause, which is looked
     * up here.
     */
    private void initView(){
        edtCause = (EditText) findViewById(R.id.edtCause);
        tvMaxLength = (TextView) findViewById(R.id.tvMaxLength);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvSubmit)).setText(R.string.res_complete);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_pictures);
        mPhotosSnpl.setItemAnimateChange(false);
        mPhotosSnpl.setDelegate(this);
        edtCause.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows how many of the 150 allowed characters remain, counted on the
                // trimmed text; for example "hello  " trims to 5 characters and shows 145.
                String inputStr = s.toString().trim();
                // When the trimmed text becomes empty the counter is not updated and keeps its
                // last value.
                if(!TextUtils.isEmpty(inputStr)) {
                    tvMaxLength.setText(String.valueOf(150 - inputStr.length()));
                }
            }
        });
    }

    /**
     * The incoming extras give the ids sent with the request and the examine kind that drives the
     * labels below.
     */
    private void initData(){
        houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        applyType = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        examineType = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
        roomId = getIntent().getStringExtra(ExtraConstant.STRING_KEY3);
        houseState = getIntent().getStringExtra(ExtraConstant.STRING_KEY4);
        personBean = (HouseDetailBean.RolePersonBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        // Only these five ChangeUselessEnum names are handled; any other examineType leaves the
        // title untouched and hintText and toastText null.
        if(ChangeUselessEnum.EDIT_SELL_DEVELOPER.name().equals(examineType)){// 改售拓房人
            tvTopTitle.setText("改售拓房人");
            hintText = getString(R.string.house_change_room_personnel);
            toastText = getString(R.string.house_please_input_5_150_length);
        } else if(ChangeUselessEnum.EIDT_RENT_DEVELOPER.name().equals(examineType)){// 改租拓房人
            tvTopTitle.setText("改租拓房人");
            hintText = getString(R.string.house_change_room_personnel);
            toastText = getString(R.string.house_please_input_5_150_length);
        } else if(ChangeUselessEnum.RENT_INVALID.name().equals(examineType)){// 转租房无效
            // For the invalid kinds, houseState only changes the title: a house in RENT_SALE state
            // shows the combined rent-and-sale title whatever single kind was requested.
            tvTopTitle.setText(HouseState.RENT_SALE.name().equals(houseState)?"转租售房无效":"转租房无效");
            hintText = getString(R.string.house_change_useless);
            toastText = getString(R.string.house_please_input_5_150_length);
        } else if(ChangeUselessEnum.SELL_INVALID.name().equals(examineType)){// 转售房无效
            tvTopTitle.setText(HouseState.RENT_SALE.name().equals(houseState)?"转租售房无效":"转售房无效");
            hintText = getString(R.string.house_change_useless);
            toastText = getString(R.string.house_please_input_5_150_length);
        } else if(ChangeUselessEnum.RENT_SELL_INVALID.name().equals(examineType)){// 转租售房无效
            tvTopTitle.setText("转租售房无效");
            hintText = getString(R.string.house_change_useless);
            toastText = getString(R.string.house_please_input_5_150_length);
        }
        edtCause.setHint(hintText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            String cause = edtCause.getText().toString().trim();
            // The trimmed reason must be 5 to 150 characters inclusive; for example 4 characters
            // or 151 characters show toastText and stop here.
            if(TextUtils.isEmpty(cause) || cause.length() < 5 || cause.length() > 150) {
                ToastHelper.ToastSht(toastText, this);
                return;
            }
            // Submission is blocked while any image is still pending (no url yet). Failed images do
            // not block it.
            if(valid()) {
                requestData(cause);
            }
        }
    }

    /**提交申请*/
    private void requestData(final String cause) {
        // The anonymous request supplies its parse type, method and parameters, and handles the
        // result; execute() below starts it.
        QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.HOUSE_APPLY_EDIT) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {}.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.POST;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> jsonparams = new HashMap<String, String>();
                // roomId and the other ids come straight from the intent and may be null if the
                // caller did not pass them.
                jsonparams.put("applyType", applyType);
                jsonparams.put("examineType", examineType);
                jsonparams.put("houseId", houseId);
                jsonparams.put("roomId", roomId);
                jsonparams.put("applyReason", cause);
                if(personBean != null) {
                    jsonparams.put("originalId", personBean.id);
                    jsonparams.put("originalType", personBean.receiveType);
                }
                // Only items whose upload status is SUCESS contribute a URL; failed items are
                // skipped, so a submission may carry fewer images than the grid shows.
                ArrayList<ImageProvider> mediaList = mPhotosSnpl.getData();
                if (!ArrayUtils.isEmpty(mediaList)) {
                    StringBuilder mediaUrl = new StringBuilder();
                    for (ImageProvider item : mediaList) {
                        UploadBean uploadBean = (UploadBean) item;
                        if (uploadBean.status == UpLoadStatus.SUCESS) {
                            mediaUrl.append(uploadBean.url);
                            mediaUrl.append(",");
                        }
                    }
                    // Removes the trailing comma; for URLs a and b the builder holds "a,b," and
                    // becomes "a,b". If no image succeeded the builder is empty and "url" is sent
                    // as an empty string, while an empty grid omits the key.
                    if(mediaUrl.length() > 1) {
                        mediaUrl.deleteCharAt(mediaUrl.length() - 1);
                    }
                    jsonparams.put("url", mediaUrl.toString());
                }
                return jsonparams;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> result) {
                // A null or unsuccessful result does nothing here, so the page stays open with its
                // input intact.
                if (result != null && result.isSucceed()) {
                    ToastHelper.ToastSht("提交成功", QFHouseChangeHouseApplyActivity.this);
                    // Other screens can refresh on this event before the page closes.
                    EventBus.getDefault().post(new EventMessage.ChangeHouseApplySuccessEvent());
                    QFHouseChangeHouseApplyActivity.this.finish();
                }
            }
        };
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result is ignored, which leaves the grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {//拍照
                // The camera writes to photoFile instead of returning data, so its path is wrapped
                // in a LocalMedia to reuse the gallery processing path.
                ArrayList<LocalMedia> locals = new ArrayList<>();
                LocalMedia localMedia = new LocalMedia();
                // photoFile is only set when the SD card is mounted, so a camera result without it
                // cannot be processed.
                if (photoFile == null) {
                    ToastHelper.ToastSht("图片处理失败", this);
                    return;
                }
                localMedia.setPath(photoFile.getAbsolutePath());
                locals.add(localMedia);
                processImageFromGallery(locals);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {//从图库选取
                if (data == null) {
                    ToastHelper.ToastSht("图片处理失败", this);
                    return;
                }
                // The gallery returns its picked items as a serialized list under this extra key.
                List<LocalMedia> paths = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
                processImageFromGallery(paths);
            }
        }
    }

    /**
     * Turns picked media into UploadBean items, appends them to the grid, then starts one upload
     * per new item.
     */
    private void processImageFromGallery(List<LocalMedia> paths) {
        if (!ArrayUtils.isEmpty(paths)) {
            List<File> messages = new ArrayList<>();
            for (LocalMedia m : paths) {
                messages.add(new File(m.getPath()));
            }
            ArrayList<UploadBean> infos = new ArrayList<UploadBean>(messages.size());
            // Each new item's what is its future index in the grid data; with 3 images already
            // shown, two new ones get what 3 and 4, and the upload callbacks use it to find their
            // item.
            int count = mPhotosSnpl.getData().size();
            for (int i = 0; i < messages.size(); i++) {
                UploadBean uploadBean = new UploadBean(messages.get(i).getAbsolutePath());
                uploadBean.what = count + i;
                uploadBean.mediaType = MediaType.IMAGE;
                infos.add(uploadBean);
            }
            // Items are added before any upload starts so that getData().get(media.what) already
            // resolves when progress or result callbacks arrive.
            mPhotosSnpl.addMoreData(infos);
            for (int i = 0; i < infos.size(); i++) {
                UploadBean media = infos.get(i);
                uploadImage(media);
            }
        }
    }

    /**
     * Compresses large files, uploads the file, and records progress, status and URL on the grid
     * item at media.what.
     */
    private void uploadImage(final UploadBean media) {
        File file = new File(media.path);
        // Files at or above Constant.UPLOAD_MAX_IMAGE bytes go through the compressor, smaller
        // files are uploaded as they are.
        boolean needCompress = FileUtils.getLength(file) >= Constant.UPLOAD_MAX_IMAGE;

        Flowable<File> fileFlowable;
        if (needCompress) {
            fileFlowable = new Compressor(getApplicationContext())
                    .compressToFileAsFlowable(file);
        } else {
            fileFlowable = Flowable.just(file);
        }

        // Captured as final so the mapping function knows whether the uploaded file is a temporary
        // compressed copy.
        final boolean compressed = needCompress;
        fileFlowable
                .map(new Function<File, ANResponse>() {
                    @Override
                    public ANResponse apply(File file) throws Exception {
                        ANResponse response = AndroidNetworking
                                .upload(UrlConstant.UPLOAD_IMAGE)
                                .addMultipartFile("file", file)
                                .build()
                                .setUploadProgressListener(new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesUploaded, long totalBytes) {
                                        // Percentage done in whole numbers; for example 250 of
                                        // 1000 bytes gives 25. Multiplying before dividing keeps
                                        // values below 1 percent from rounding the whole ratio to
                                        // 0 too early.
                                        int pro = (int) ((bytesUploaded * 100) / totalBytes);
                                        // When every byte is sent the item stays UPLOADING without
                                        // a new progress value, because the server reply has not
                                        // been parsed yet; only the subscriber below sets SUCESS
                                        // or FAIL.
                                        if (bytesUploaded == totalBytes) {
                                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                            mPhotosSnpl.notifyItemChanged(media.what);
                                        } else {
                                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.UPLOADING;
                                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).progess = pro;
                                            mPhotosSnpl.notifyItemChanged(media.what);
                                        }
                                    }
                                }).executeForParsed(new TypeToken<ReturnResult<HouseImage>>() {
                        });
                        // Only the compressed copy is deleted after the upload; the user's
                        // original file is never removed here.
                        if (compressed) {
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
                        // Every level of the reply must be present and successful and the returned
                        // url non-empty; any missing piece marks the item FAIL rather than SUCESS.
                        if (response != null && response.isSuccess()
                                && response.getResult() != null
                                && ((ReturnResult) response.getResult()).isSucceed()
                                && ((ReturnResult) response.getResult()).result != null
                                && !TextUtils.isEmpty(((HouseImage) ((ReturnResult) response.getResult()).result).url)) {
                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).url = ((HouseImage) ((ReturnResult) response.getResult()).result).url;
                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.SUCESS;
                            mPhotosSnpl.notifyItemChanged(media.what);
                        } else {
                            ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                            mPhotosSnpl.notifyItemChanged(media.what);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((UploadBean) mPhotosSnpl.getData().get(media.what)).status = UpLoadStatus.FAIL;
                        mPhotosSnpl.notifyItemChanged(media.what);
                    }
                });
    }

    /**
     * Asks for confirmation before removing the grid item at position; cancelling only closes the
     * dialog.
     */
    private void showPicConfirmCancelDialog(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final int position) {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm)
                .build();
        final TextView tv = (TextView) dialog.findView(R.id.tv_content);
        tv.setText("确定要删除此图片吗?");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sortableNinePhotoLayout.removeItem(position);
            }
        });

        final TextView dia_tv_cancel = (TextView) dialog.findView(R.id.tv_cancel);
        dia_tv_cancel.setText("再考虑一下");
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns false and shows a long toast while any item is UPLOADING, or has no url yet and has
     * not failed; a fresh item with no progress callback yet has no url and so counts as pending.
     * Items in FAIL do not block.
     */
    protected boolean valid(){
        boolean isUploaded = true;
        for(ImageProvider ip : mPhotosSnpl.getData()) {
            if(((UploadBean)ip).getStatus() == UpLoadStatus.UPLOADING
                    || (TextUtils.isEmpty(((UploadBean)ip).url) && ((UploadBean)ip).getStatus() != UpLoadStatus.FAIL)) {
                isUploaded = false;
                break;
            }
        }
        if(!isUploaded) {
            ToastHelper.ToastLg("有文件正在上传中, 请稍候...", this);
            return false;
        }
        return true;
    }


    /**
     * Upper bound on grid images; the gallery picker is limited to the remaining slots, so with 4
     * images present up to 5 more can be picked.
     */
    private static final int MAX_PIC_COUNT = 9;
    /**
     * Request codes distinguish camera and gallery results in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1236;//拍照
    private static final int REQUEST_SELECT_PHOTO = 1237;//从图库选取

    /**
     * Created once on first use; later calls only replace its list and show it again.
     */
    private CommonSampleBottomPopup bizPopup;//选择图片来源popup

    private void showChoosePicture(List<? extends IDisplay> list) {
        if (bizPopup == null) {
            // The select listener is attached only on creation, so it is shared by every later
            // showing of the popup.
            bizPopup = CommonSampleBottomPopup.create(this)
                    .setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay t) {
                            // PICTURE starts the camera and PHOTO opens the gallery; any other
                            // item is ignored.
                            if (t instanceof BottomPopupBizEnum) {
                                if (BottomPopupBizEnum.PICTURE.equals(t))
                                    doTakePhoto();
                                else if (BottomPopupBizEnum.PHOTO.equals(t))
                                    PictureSelector.create(QFHouseChangeHouseApplyActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.common_picture_white_style)
                                            .maxSelectNum(MAX_PIC_COUNT - mPhotosSnpl.getData().size())
                                            .minSelectNum(1)
                                            .imageSpanCount(3)// 每行显示个数
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(true)// 是否可预览视频
                                            .enablePreviewAudio(true) // 是否可播放音频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .compress(false)// 是否压缩
                                            .synOrAsy(true)//同步true或异步false 压缩
                                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                            .isGif(false)// 是否显示gif图片
                                            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                            .setPhotoVerifiy(new WidthHeightPhotoVerifier(300, 300, "请上传不小于300*300的横向房源图片"))
                                            .forResult(REQUEST_SELECT_PHOTO);
                            }
                        }
                    })
                    .apply();
        }
        // The list is set on every call so the shown options follow the caller even though the
        // popup is reused.
        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Requests camera and storage together; the subscriber gets true only when all of them are
     * granted, and only then shows the source choice.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        MyLogger.getLogger().d("ondistory!!!");
                    }
                })
                .as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from
                        (QFHouseChangeHouseApplyActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean granted) throws Exception {
                                   if (granted) {
                                       // All requested permissions are granted
                                       showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.PICTURE, BottomPopupBizEnum.PHOTO)));
                                   } else {
                                       // At least one permission is denied
                                       MyLogger.getLogger().d("grant deny!!! ");
                                   }
                               }
                           }
                );
    }

    /**
     * The file name is the current time in seconds plus .jpg. If no SD card is mounted, photoFile
     * keeps whatever value it had before, possibly null.
     */
    private void preparePhotoFile() {
        if (FileUtil.isSDCardMounted()) {
            photoFile = new File(FileAccessor.PICTURE_DIR, String.valueOf(System.currentTimeMillis() / 1000) + ".jpg");
        }
    }

    /**
     * The camera app is asked to write into photoFile through a URI from FileUtil;
     * onActivityResult later reads that same path.
     */
    protected void doTakePhoto() {
        try {
            preparePhotoFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCameraOutUri(this, photoFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("return-data", return_data);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            MyLogger.getLogger().e("拍照出错：" + e.toString());
        }

    }

    /**
     * The grid's add cell starts the permission request, which leads to the choice between camera
     * and gallery.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models) {
        reqPermissions();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {

    }

    /**
     * Deletion is offered only when valid() passes, so no upload is pending and the indexes stored
     * in what stay aligned, and only for an item that has a URL or has failed.
     */
    @Override
    public void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models) {
        if(valid()) {
            UploadBean uploadBean = (UploadBean) sortableNinePhotoLayout.getData().get(position);
            if (!TextUtils.isEmpty(uploadBean.url) || uploadBean.getStatus() == UpLoadStatus.FAIL)
                showPicConfirmCancelDialog(sortableNinePhotoLayout, position);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
