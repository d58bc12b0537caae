/*
 * Shows one feedback thread and lets the user add text, image or video replies to it. The feedback
 * item passed in the launching intent is the thread's first row and supplies the id used both to
 * page reply history from the server and to post new replies. Text replies come from the input's
 * send action. Media replies go through a storage permission request, a bottom popup choosing
 * image or video, the gallery picker, then compression and upload on a background thread, and the
 * uploaded URLs are posted as one reply. After the server accepts a reply it is appended to the
 * adapter locally instead of reloading the list.
 */
package com.calriria.agent.core.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper.PageMode;
import com.calriria.agent.common.model.CommonModelWrapper.UploadFileResult;
import com.calriria.agent.common.util.DurationMediaVerifier;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.util.WidthHeightPhotoVerifier;
import com.calriria.agent.common.util.videocompressor.VideoController;
import com.calriria.agent.common.widget.CommonSampleBottomPopup;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.FeedbackDetailAdapter;
import com.calriria.agent.core.bean.CoreModelWrapper.FeedbackAttachmentItem;
import com.calriria.agent.core.bean.CoreModelWrapper.FeedbackItem;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFOkHttpSmartRefreshLayout;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.BottomPopupBizEnum;
import com.calriria.agent.service.ui.activity.PhotoViewEditActivity;
import com.calriria.agent.service.ui.activity.VideoViewEditActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the gallery button; initChatItem must be set before the list
 * helper asks for any page, because buildParms and doSaveReply both read its id.
 */
public class QFCoreFeedbackDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paged list helper built in initView; its adapter holds both the server-loaded pages and
     * replies added locally by addFeedBackLocal.
     */
    QFOkHttpSmartRefreshLayout<FeedbackItem> xListViewHelper;

    /**
     * Built on first use and then reused, so its select listener is registered once; later calls
     * only swap its data list.
     */
    CommonSampleBottomPopup bizPopup;

    /**
     * Opening feedback of the thread, read from the intent extra; it is inserted as a row on each
     * page load and its id is the feedbackId of every request.
     */
    public FeedbackItem initChatItem;

    private RecyclerView mRecyclerView;

    /**
     * Upper limit on how many items either picker lets the user select.
     */
    private static final int MAX_PIC_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_activity_feedback_detail);

        // Order matters: initData fills initChatItem, which the helper built in initView reads
        // when loadData starts the first request.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        initChatItem = (FeedbackItem) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored; request code 10000 comes from pickImage, and any other OK
        // result is handled as the video picker (20000).
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000)
                processImageFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
            else
                processVideoFromGallery((ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data));
        }
    }

    /**
     * Turns each picked item into a File by its path; a null or empty selection returns before any
     * dialog or upload starts.
     */
    private void processImageFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty())
            return;

        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList)
            files.add(new File(localFile.getPath()));

        startUploadPic(files);
    }

    /**
     * Same conversion as for images, but the files go to the video upload chain.
     */
    private void processVideoFromGallery(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.isEmpty())
            return;

        List<File> files = new ArrayList<>();
        for (LocalMedia localFile : mediaList)
            files.add(new File(localFile.getPath()));
        startUploadVideo(files);
    }

    private void startUploadPic(final List<File> files) {
        showRequestDialog("正在上传图片，请稍候...", true);

        // concatMap uploads one file at a time in selection order, and toList gathers the results
        // so a single reply carries every attachment; an error from any file ends the whole chain,
        // so no reply is posted for that batch.
        Observable.fromIterable(files).concatMap(new Function<File, ObservableSource<UploadFileResult>>() {
            @Override
            public ObservableSource<UploadFileResult> apply(final File file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<UploadFileResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<UploadFileResult> e) throws Exception {
                        // 4MB 及以上的图片先压缩再上传
                        boolean needCompress = FileUtils.getLength(file) >= 4194304L;

                        // The threshold above is 4 × 1024 × 1024 bytes, so a 3 MB photo is
                        // uploaded as is while a 5 MB photo is first compressed into a new file;
                        // the picked file itself is never deleted.
                        File destFile = null;

                        if (needCompress) {
                            // An IOException from compression is swallowed and leaves destFile
                            // null, which the null check below turns into an error for the chain.
                            try {
                                Compressor compressor = new Compressor(getApplicationContext());
                                destFile = compressor.compressToFile(file);
                            } catch (IOException e1) {
                            }
                        } else {
                            destFile = file;
                        }

                        if (destFile == null) {
                            e.onError(new IOException("压缩出现错误!"));
                            return;
                        }

                        // The blocking upload call is acceptable here because this subscribe body
                        // runs on the io scheduler; a null result, a failed result or an empty URL
                        // all count as a failed upload.
                        ReturnResult<UploadFileResult> uploadResult = AndroidNetworking.upload(UrlConstant.UPLOAD_IMAGE)
                                .addMultipartFile("file", destFile)
                                .build()
                                .executeForParsed(new TypeToken<ReturnResult<UploadFileResult>>() {
                                }).getResult();


                        if (uploadResult == null || !uploadResult.isSucceed() || uploadResult.result == null || TextUtils.isEmpty(uploadResult.result.url)) {
                            e.onError(new IOException("上传出现错误!"));
                        } else {
                            // Only after a successful upload is the compressed copy deleted; when
                            // no compression happened destFile is the user's file and is kept.
                            e.onNext(uploadResult.result);
                            e.onComplete();

                            if (needCompress)
                                FileUtils.delete(destFile);
                        }
                    }
                });
            }
        })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<List<UploadFileResult>>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<UploadFileResult>>() {
                    @Override
                    public void accept(List<UploadFileResult> feedbackUploadImages) throws Exception {
                        // toList emits once, with one result per file, only when every upload
                        // succeeded; any failure goes to the error consumer instead.
                        if (feedbackUploadImages.size() == files.size()) {
                            canceRequestDialog();
                            List<FeedbackAttachmentItem> imgList = new ArrayList<>();

                            for (UploadFileResult uploadImage : feedbackUploadImages) {
                                FeedbackAttachmentItem item = new FeedbackAttachmentItem();
                                item.type = "IMAGE";
                                item.url = uploadImage.url;
                                imgList.add(item);
                            }

                            // Attachment replies are posted without a description, so the body
                            // carries only attachmentFormList.
                            doSaveReply(null, imgList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // One failure dismisses the dialog and shows a single generic toast; files
                        // already uploaded in that batch are not posted as a reply.
                        canceRequestDialog();
                        ToastHelper.ToastSht("上传出现错误", getApplicationContext());
                    }
                });
    }

    /**
     * Same chain as startUploadPic, but with a 20 MB compression threshold, the UPLOAD_FILE
     * endpoint and VIDEO attachments.
     */
    private void startUploadVideo(final List<File> files) {
        showRequestDialog("正在上传视频，请稍候...", true);

        Observable.fromIterable(files).concatMap(new Function<File, ObservableSource<UploadFileResult>>() {
            @Override
            public ObservableSource<UploadFileResult> apply(final File file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<UploadFileResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<UploadFileResult> e) throws Exception {
                        // 20MB 及以上的视频先压缩再上传
                        boolean needCompress = FileUtils.getLength(file) >= 20971520L;

                        // The threshold above is 20 × 1024 × 1024 bytes; for example a 25 MB clip
                        // is converted first, a 15 MB clip is uploaded unchanged.
                        File destFile = null;

                        if (needCompress) {
                            // The converted output goes into the picker library's disk cache,
                            // named by the current time in milliseconds; a false return from
                            // convertVideo sets destFile to null, which leads to the error path.
                            File destFileTemp = new File(PictureFileUtils.getDiskCacheDir(getApplicationContext()), String.valueOf(System.currentTimeMillis()));
                            boolean result = VideoController.getInstance().convertVideo(file.getAbsolutePath(), destFileTemp.getAbsolutePath(), 3, null);

                            destFile = result ? destFileTemp : null;
                        } else {
                            destFile = file;
                        }

                        if (destFile == null) {
                            e.onError(new IOException("上传出现错误!"));
                            return;
                        }

                        // Videos use the general file endpoint rather than the image endpoint used
                        // by startUploadPic.
                        ReturnResult<UploadFileResult> uploadResult = AndroidNetworking.upload(UrlConstant.UPLOAD_FILE)
                                .addMultipartFile("file", destFile)
                                .build()
                                .executeForParsed(new TypeToken<ReturnResult<UploadFileResult>>() {
                                }).getResult();


                        if (uploadResult == null || !uploadResult.isSucceed() || uploadResult.result == null || TextUtils.isEmpty(uploadResult.result.url)) {
                            e.onError(new IOException("上传出现错误!"));
                        } else {
                            e.onNext(uploadResult.result);
                            e.onComplete();

                            if (needCompress)
                                FileUtils.delete(destFile);
                        }
                    }
                });
            }
        })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<List<UploadFileResult>>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<UploadFileResult>>() {
                    @Override
                    public void accept(List<UploadFileResult> feedbackUploadImages) throws Exception {
                        if (feedbackUploadImages.size() == files.size()) {
                            canceRequestDialog();
                            List<FeedbackAttachmentItem> imgList = new ArrayList<>();

                            for (UploadFileResult uploadImage : feedbackUploadImages) {
                                FeedbackAttachmentItem item = new FeedbackAttachmentItem();
                                // Type VIDEO makes the adapter click handler open the video
                                // viewer, since every type other than IMAGE goes there.
                                item.type = "VIDEO";
                                item.url = uploadImage.url;
                                imgList.add(item);
                            }

                            doSaveReply(null, imgList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        canceRequestDialog();
                        ToastHelper.ToastSht("上传出现错误", getApplicationContext());
                    }
                });
    }

    /**
     * Wires the title, the gallery button, the text input's send action and the paged list helper;
     * the helper is only built here and first used by loadData.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("盘客团队");
        findViewById(R.id.ib_gallery).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ViewUtils.setRecyclerViewScrollListener(mRecyclerView);

        EditText feedbackEdit = (EditText) findViewById(R.id.et_feedback);
        feedbackEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String feedbackContent = v.getText().toString().trim();
                    // Length is measured after trimming, so "  好的  " counts as 2 characters and is
                    // rejected with the text kept; accepted text is cleared from the field before
                    // the request is sent, not after it succeeds.
                    if (feedbackContent.length() < 4) {
                        ToastHelper.ToastSht("请填写至少4个汉字的产品意见之后再进行提交", getApplicationContext());
                    } else {
                        v.setText("");
                        doSaveReply(feedbackContent, null);
                    }
                    return true;
                }

                return false;
            }
        });

        // Anonymous subclass supplies the HTTP method, parse type, request params, divider and
        // adapter; the helper issues the requests and hands each parsed page to
        // onLoadDataComplete.
        xListViewHelper = new QFOkHttpSmartRefreshLayout<FeedbackItem>
                (this, UrlConstant.FEEDBACK_REPLY_LIST
                        , (SmartRefreshLayout) findViewById(R.id.smart_refresh)
                        , mRecyclerView, null, 1, 999) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return new LinearLayoutManager(QFCoreFeedbackDetailActivity.this);
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<PageMode<FeedbackItem>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                // Every page request sends currentPage, pageSize and the thread's feedbackId
                // through buildParms.
                return buildParms(getPage(), getPageSize());
            }

            @Override
            public RecyclerView.ItemDecoration getDivider() {
                return new HorizontalDividerItemDecoration
                        .Builder(SaasApplicationContext.application).size(1).colorResId(R.color.res_color_divider).marginResId(R.dimen.res_margin_top, R.dimen.res_margin_top)
                        .build();
            }

            @Override
            public RecyclerViewBaseAdapter genListViewAdapter() {
                // Attachment clicks open a viewer with a one-element list: IMAGE items go to the
                // photo viewer and every other type to the video viewer.
                FeedbackDetailAdapter detailAdapter = new FeedbackDetailAdapter(getApplicationContext(), -1);
                detailAdapter.addItemClickListener(new FeedbackDetailAdapter.OnItemClickListener() {
                    @Override
                    public void onImageClick(FeedbackAttachmentItem item) {
                        if (TextUtils.equals(item.type, "IMAGE")) {
                            Map<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.LIST_KEY, new ArrayList<>(Arrays.asList(item)));
                            SystemUtil.gotoActivity(QFCoreFeedbackDetailActivity.this, PhotoViewEditActivity.class, false, params);
                        } else {
                            Map<String, Serializable> params = new HashMap<>();
                            params.put(ExtraConstant.LIST_KEY, new ArrayList<>(Arrays.asList(item)));
                            SystemUtil.gotoActivity(QFCoreFeedbackDetailActivity.this, VideoViewEditActivity.class, false, params);
                        }
                    }
                });

                return detailAdapter;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onLoadDataComplete(List<FeedbackItem> newItems) {
                // An empty page on refresh resets the list to just the opening feedback; in both
                // the refresh and load-more cases further loading is turned off.
                if (newItems == null || newItems.size() == 0) {
                    if (refresh) {
                        mSmartRefreshLayout.finishRefresh();
                        getmAdapter().reset();
                        mAdapter.add(initChatItem);
                        mWrapAdapter.notifyDataSetChanged();
                    }

                    mSmartRefreshLayout.setEnableLoadmore(false);
                } else {
                    if (refresh) {
                        mSmartRefreshLayout.finishRefresh();
                        getmAdapter().reset();
                    }

                    mSmartRefreshLayout.finishLoadmore(0);

                    // The opening feedback is added ahead of the page's items, so after a refresh
                    // it is row 0, followed by the server's replies.
                    mAdapter.add(initChatItem);
                    getmAdapter().addAll(newItems);
                    mWrapAdapter.notifyDataSetChanged();

                    // The page counter moves forward only when this page is not the last; on the
                    // last page load-more is turned off instead.
                    if (isLastPage(newItems)) {
                        mSmartRefreshLayout.setEnableLoadmore(false);
                    } else {
                        page++;
                    }
                }
            }
        };
    }

    /**
     * Builds the JSON body from feedbackId, the login user id, an optional description and an
     * optional attachmentFormList; callers pass either text or media, never both. Example: two
     * uploaded images give an attachmentFormList of two {type "IMAGE", url} objects and no
     * description key.
     */
    private void doSaveReply(final String description, final List<FeedbackAttachmentItem> mediaList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedbackId", initChatItem.id);
            jsonObject.put("creatorId", ServiceComponentUtil.getLoginUserId());
            if (!TextUtils.isEmpty(description))
                jsonObject.put("description", description);

            if (mediaList != null && mediaList.size() > 0) {
                JSONArray jsonArray = new JSONArray();

                for (FeedbackAttachmentItem item : mediaList) {
                    JSONObject attchItem = new JSONObject();
                    attchItem.put("type", item.type);
                    attchItem.put("url", item.url);
                    jsonArray.put(attchItem);
                }
                jsonObject.put("attachmentFormList", jsonArray);
            }

        } catch (JSONException e) {
            // A JSON build failure is only logged; nothing is posted and the user sees no message.
            MyLogger.getLogger().error(e);
            return;
        }

        AndroidNetworking.post(UrlConstant.FEEDBACK_REPLY_ADD)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> result) {
                        // Only a successful result adds the reply locally; a server-side failure
                        // shows the server's error and a network error shows a toast, and in
                        // neither case does the list change.
                        if (result.isSucceed()) {
                            addFeedBackLocal(description, mediaList);
                        } else {
                            result.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("保存失败", getApplicationContext());
                    }
                });
    }

    /**
     * Builds a row like a server reply: creation time is now in epoch milliseconds and the creator
     * is the login user, with either attachments or description set, never both, and no id.
     */
    private void addFeedBackLocal(String description, List<FeedbackAttachmentItem> mediaList) {
        FeedbackItem item = new FeedbackItem();

        if (mediaList != null && mediaList.size() > 0) {
            item.createdAt = Calendar.getInstance().getTime().getTime();
            item.creatorId = ServiceComponentUtil.getLoginUserId();
            item.attachmentDtos = mediaList;
        } else {
            item.createdAt = Calendar.getInstance().getTime().getTime();
            item.creatorId = ServiceComponentUtil.getLoginUserId();
            item.description = description;
        }

        xListViewHelper.getmAdapter().add(item);
        // Scrolls to the last index, itemCount − 1; with five rows it scrolls to position 4 so the
        // new reply is visible.
        mRecyclerView.scrollToPosition(xListViewHelper.getmAdapter().getItemCount() - 1);
    }

    /**
     * Page and size come from the helper's counters; feedbackId ties every page to this thread.
     */
    protected Map<String, String> buildParms(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("feedbackId", initChatItem.id);

        return params;
    }

    private void loadData() {
        // Clears the adapter before setListView starts the first load, so only server data plus
        // the opening feedback is shown.
        xListViewHelper.getmAdapter().reset();
        xListViewHelper.setListView();
    }

    private void showChoosePicture(List<? extends IDisplay> list) {
        // The popup is built once; each call replaces its data list and shows it at the bottom of
        // the root layout.
        if (bizPopup == null) {
            bizPopup = CommonSampleBottomPopup.create(this).setAnimationStyle(R.style.res_more_popwin_animation)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setOnSelectListener(new CommonSampleBottomPopup.OnSelectListener() {
                        @Override
                        public void onSelect(IDisplay value) {
                            // The cast relies on the list holding BottomPopupBizEnum values, as
                            // reqPermissions passes.
                            BottomPopupBizEnum bizEnum = (BottomPopupBizEnum) value;
                            switch (bizEnum) {
                                case IMAGE:
                                    pickImage();
                                    break;
                                case VIDEO:
                                    pickVideo();
                                    break;
                            }
                        }
                    }).apply();
        }

        bizPopup.setDataList(list);
        bizPopup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The gallery button goes through the storage permission request before the image/video
        // chooser appears.
        if (v.getId() == R.id.ib_gallery) {
            reqPermissions();
        }
    }

    /**
     * Multi-select image picker returning under request code 10000, which onActivityResult routes
     * to the image upload; the verifier rejects images smaller than 300×300.
     */
    private void pickImage() {
        PictureSelector.create(QFCoreFeedbackDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.common_picture_white_style)// 主题样式
                .maxSelectNum(MAX_PIC_COUNT)// 最大图片选择数量
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true)// 是否播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片选择缩放动画
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图质量越差
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)
                .setPhotoVerifiy(new WidthHeightPhotoVerifier(300, 300, "请上传不小于300*300的横向房源图片"))
                .forResult(10000);
    }

    /**
     * Multi-select video picker returning under request code 20000; the verifier limits clips to
     * 180000 ms, that is 3 minutes.
     */
    private void pickVideo() {
        PictureSelector.create(QFCoreFeedbackDetailActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.common_picture_white_style)// 主题样式
                .maxSelectNum(MAX_PIC_COUNT)// 最大选择数量
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true)// 是否播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片选择缩放动画
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide加载宽高，越小图质量越差
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)
                .setVideoVerifiy(new DurationMediaVerifier(180000L, "只能选择3分钟的视频，请重新选择"))
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(20000);
    }

    /**
     * Asks for write access to external storage; granted shows the chooser with IMAGE and VIDEO,
     * denied only logs. The subscription is disposed on ON_DESTROY, and doOnDispose logs when that
     * happens.
     */
    private void reqPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                MyLogger.getLogger().d("ondistory!!!");
            }
        }).as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            showChoosePicture(new ArrayList<>(Arrays.asList(BottomPopupBizEnum.IMAGE, BottomPopupBizEnum.VIDEO)));
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }
}
