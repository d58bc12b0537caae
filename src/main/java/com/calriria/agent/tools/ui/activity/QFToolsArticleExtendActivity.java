/*
 * Builds an article promotion card showing the article's text, a category picture, the logged-in
 * agent's name, phone and avatar, and a code image fetched from the server, then lets the user
 * share the card as an image to Weixin chat or moments or save it to the gallery. On create it
 * reads three ids from the intent, binds the views and requests the share record; a successful
 * reply fills the card and triggers a second request for the code image URL, which Glide loads.
 * The outcome of that image load is kept in captureLoadVXcode and decides whether savePic does
 * anything. A click sets shareWay and calls savePic, which renders llPicture to a bitmap in an
 * AsyncTask, writes a temporary JPEG, and then either writes a final copy or hands the temporary
 * file to UMShareHelper, depending on shareWay.
 */
package com.calriria.agent.tools.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.widget.CircleImageView;
import com.calriria.agent.house.qenum.ShareTypeEnum;
import com.calriria.agent.house.qenum.ShareWayEnum;
import com.calriria.agent.house.ui.activity.QFHouseShareLongPictureActivity;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseShareNewTypeEnum;
import com.calriria.agent.service.qenum.HouseShareTypeEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.calriria.agent.service.util.ShareClickUtils;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.AddArticleBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QFToolsArticleExtendActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView svPicture;
    private LinearLayout llPicture;
    private TextView mTvTitle;
    private ImageView mIvImage;
    private TextView mTvContent;
    private CircleImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;
    private CircleImageView mIvQrcodeBg;
    private CircleImageView mIvQrcode;
    private TextView mTvWeixin;
    private TextView mTvWeixinCircle;
    private TextView mTvSave;
    /**
     * Created in initView and used later from a UI-thread runnable inside BitmapcompressTask to
     * share the temporary image file.
     */
    UMShareHelper umShareHelper;

    /**
     * Set only by a successful addArticleShare reply; until then it is null, and initData and
     * requestCreateRoomVXcode return early while it or its articleDto is null.
     */
    AddArticleBean addArticleBean;

    /**
     * These three ids come from intent extras and may be null; addArticleShare sends only the
     * non-empty ones, and articleId is also the key reported with every click statistic.
     */
    String firstHouseId;
    String secondHouseId;
    String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_article_extend);
        // The order matters: the ids must be read before addArticleShare builds its query, and the
        // views and umShareHelper must be bound before the reply callback writes into them.
        getInitData();
        initView();

        addArticleShare();
    }

    private void getInitData() {
        firstHouseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        secondHouseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        articleId = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("文章推广");
        svPicture = (ScrollView) findViewById(R.id.sv_picture);
        llPicture = (LinearLayout) findViewById(R.id.ll_picture);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mIvQrcodeBg = (CircleImageView) findViewById(R.id.iv_qrcode_bg);
        mIvQrcode = (CircleImageView) findViewById(R.id.iv_qrcode);
        mTvWeixin = (TextView) findViewById(R.id.tv_weixin);
        mTvWeixinCircle = (TextView) findViewById(R.id.tv_weixin_circle);
        mTvSave = (TextView) findViewById(R.id.tv_save);

        mTvWeixin.setOnClickListener(this);
        mTvWeixinCircle.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        umShareHelper = new UMShareHelper(this);
    }

    /**
     * Requests the share record for this article and house pair; it is the only entry point that
     * leads to initData and to the code image request.
     */
    private void addArticleShare() {
        Map<String, String> queryParameterMap = new HashMap<>();
        // Each id is added only when non-empty, so with only articleId present the query holds a
        // single parameter.
        if (!TextUtils.isEmpty(firstHouseId)) {
            queryParameterMap.put("firstHouseId", firstHouseId);
        }
        if (!TextUtils.isEmpty(secondHouseId)) {
            queryParameterMap.put("secondHouseId", secondHouseId);
        }
        if (!TextUtils.isEmpty(articleId)) {
            queryParameterMap.put("articleId", articleId);
        }
        AndroidNetworking.get(UrlConstant.ADD_ARTICLE_SHARE).addQueryParameter(queryParameterMap).build()
                .getAsParsed(new TypeToken<ReturnResult<AddArticleBean>>() {
                }, new ParsedRequestListener<ReturnResult<AddArticleBean>>() {
                    @Override
                    public void onResponse(ReturnResult<AddArticleBean> result) {
                        // On success both follow-up steps run in this order, and both read
                        // addArticleBean, which is assigned just before them.
                        if (result.isSucceed()) {
                            if (result != null && result.result != null) {
                                addArticleBean = result.result;
                                initData();
                                requestCreateRoomVXcode();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error only a toast is shown, so the code image is never
                        // requested; captureLoadVXcode then stays -1 and shareVXcode stays empty,
                        // so the buttons either show the waiting toast or do nothing.
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());
                    }
                });
    }

    /**
     * Fills the card from articleDto: the name goes to the title view and the title field goes to
     * the content view, both with tags removed, and the picture is chosen from secondCategoryName.
     */
    private void initData() {
        if (addArticleBean == null || addArticleBean.articleDto == null) {
            return;
        }
        mTvTitle.setText(getHtmlStringData(addArticleBean.articleDto.name));
        mTvContent.setText(getHtmlStringData(addArticleBean.articleDto.title));
        // Each group of category names maps to one bundled drawable; a name matching none of them
        // leaves whatever image the layout already holds.
        if (TextUtils.equals("大湾区", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_bay_area_information));
        } else if (TextUtils.equals("买房准备", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("看房选房", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("签约认购", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("买房贷款", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("缴税过户", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("收房验房", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("写字楼", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_buy_house_tips));
        } else if (TextUtils.equals("本地楼市", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_real_estate_market));
        } else if (TextUtils.equals("卖房准备", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("房源核验", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("收定金签约", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("解抵押", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("过户缴税", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("交房", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_sale_house_guide));
        } else if (TextUtils.equals("Q房网研报", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_valtavan_research_report));
        } else if (TextUtils.equals("租房准备", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("选房", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("签约", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("退房", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_rent_house_tips));
        } else if (TextUtils.equals("装修", addArticleBean.articleDto.secondCategoryName) ||
                TextUtils.equals("房屋风水", addArticleBean.articleDto.secondCategoryName)) {
            mIvImage.setImageDrawable(getDrawable(R.drawable.tools_fitment_experience));
        }
        // The agent's name, phone and photo come from the logged-in user, not from the share
        // record, so the card always shows the current user.
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        mTvName.setText(ServiceComponentUtil.getLoginUser().name);
        mTvPhone.setText("电话：" + ServiceComponentUtil.getLoginUser().phone);
        // Both listener methods return false, so Glide still applies its usual handling: the
        // default head is shown while loading and on failure.
        Glide.with(getApplicationContext()).load(loginUser.photoUrl).apply(
                new RequestOptions().error(R.drawable.res_default_head).placeholder(R.drawable.res_default_head))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(mIvHead);
    }

    /**
     * Removes every tag with a non-greedy match; for example "<p>Hi <b>you</b></p>" becomes "Hi
     * you". Since "." does not match a line break, a tag split across lines stays in the text.
     */
    private String getHtmlStringData(String html) {
        return html.replaceAll("<.+?>", "");
    }

    /**
     * Read only in onResume, where true makes it close the request dialog.
     */
    boolean showWeiXinTipDialog = false;
    /**
     * URL of the code image; while it is empty, onClick treats the image as still being generated
     * for the moments and save buttons.
     */
    String shareVXcode;

    //生成二维码
    private void requestCreateRoomVXcode() {
        if (addArticleBean == null || addArticleBean.articleDto == null) {
            return;
        }
        // The body maps the record's first and second house fields to the first and last room
        // keys, and always asks for the scan-code share mode.
        Map<String, String> bodyParameterMap = new HashMap<>();
        bodyParameterMap.put("shareMode", ShareTypeEnum.SCAN_CODE.name());
        bodyParameterMap.put("articleId", addArticleBean.articleDto.id);
        bodyParameterMap.put("shareId", addArticleBean.shareId);
        bodyParameterMap.put("personId", addArticleBean.creatorId);
        bodyParameterMap.put("firstRoomId", addArticleBean.firstHouseId);
        bodyParameterMap.put("firstBizType", addArticleBean.firstBizType);
        bodyParameterMap.put("firstCity", addArticleBean.firstCity);
        bodyParameterMap.put("lastRoomId", addArticleBean.secondHouseId);
        bodyParameterMap.put("lastBizType", addArticleBean.secondBizType);
        bodyParameterMap.put("lastCity", addArticleBean.secondCity);
        // The loading dialog is shown only when mDialog already exists and is not showing; every
        // reply path below closes it.
        if (mDialog != null && !mDialog.isShowing()) {
            showRequestDialog("加载中...");
        }
        AndroidNetworking.post(UrlConstant.CREATE_WIKI_INFO_VX_CODE)
                .addApplicationJsonBody(bodyParameterMap)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.ArticleVXCode>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.ArticleVXCode>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.ArticleVXCode> result) {
                        // A reply counts as usable only when it succeeded and carries a non-empty
                        // wikiVXcode; otherwise the server's message is shown.
                        if (result.isSucceed() && result.result != null && !TextUtils.isEmpty(result.result.wikiVXcode)) {
                            shareVXcode = result.result.wikiVXcode;
                            if (!TextUtils.isEmpty(shareVXcode)) {
                                // Either Glide outcome closes the dialog and shows the code
                                // background; only the flag differs, so savePic can tell a loaded
                                // image from a failed one.
                                Glide.with(getApplicationContext()).load(shareVXcode).listener(new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        canceRequestDialog();
                                        mIvQrcodeBg.setVisibility(View.VISIBLE);
                                        // 0 marks a failed load, which makes savePic show the
                                        // failure toast instead of rendering.
                                        captureLoadVXcode[0] = 0;
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        canceRequestDialog();
                                        mIvQrcodeBg.setVisibility(View.VISIBLE);
                                        // 1 marks the image as drawn into mIvQrcode, the only
                                        // state in which savePic renders the card.
                                        captureLoadVXcode[0] = 1;
                                        return false;
                                    }
                                }).into(mIvQrcode);
                            } else {
                                canceRequestDialog();
                                EasyToastUtil.showShort(QFToolsArticleExtendActivity.this, "二维码获取失败");
                            }
                        } else {
                            canceRequestDialog();
                            ToastHelper.ToastSht(result.message, QFToolsArticleExtendActivity.this);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                        EasyToastUtil.showLong(QFToolsArticleExtendActivity.this, "二维码获取失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each button first records a click statistic with its share type and the article id, then
        // sets shareWay, which BitmapcompressTask reads to choose its action.
        if (v.getId() == R.id.tv_weixin) {
            // The share buttons need the app with this package id to be installed; otherwise only
            // a toast is shown.
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_FRIEND.name(), HouseShareNewTypeEnum.ARTICLE_SHARE.name(), "articleId", articleId);
                // Unlike the other two buttons, this one does not check shareVXcode; while the
                // image state is still -1, savePic simply does nothing.
                shareWay = ShareWayEnum.WEIXIN.name();
                savePic();
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (v.getId() == R.id.tv_weixin_circle) {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                // An empty shareVXcode means the code request has not yet succeeded, so the user
                // is asked to wait rather than sharing a card without the code.
                if (TextUtils.isEmpty(shareVXcode)) {
                    ToastHelper.ToastSht("二维码生成中,请稍后分享", this);
                    return;
                }
                ShareClickUtils.clickStatistics(HouseShareTypeEnum.WX_MOMENTS.name(), HouseShareNewTypeEnum.ARTICLE_SHARE.name(), "articleId", articleId);
                shareWay = ShareWayEnum.WEIXINCIRCLE.name();
                savePic();
            } else {
                ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
            }
        } else if (v.getId() == R.id.tv_save) {
            if (TextUtils.isEmpty(shareVXcode)) {
                ToastHelper.ToastSht("二维码生成中,请稍后分享", this);
                return;
            }
            ShareClickUtils.clickStatistics(HouseShareTypeEnum.SHARE_PICTURE.name(), HouseShareNewTypeEnum.ARTICLE_SHARE.name(), "articleId", articleId);
            shareWay = ShareWayEnum.SAVE.name();
            savePic();
        }
    }

    /**
     * Acts only on the code image state: 1 renders the card, 0 shows a failure toast, and -1,
     * before any load has finished, does nothing.
     */
    private void savePic() {
        if (captureLoadVXcode[0] == 1) {
            canceRequestDialog();
            // Both names are the article id followed by the current millisecond time, for example
            // id A12 at 1700000000000 gives "A121700000000000_temp.jpg" and
            // "A121700000000000.jpg"; the two calls read the clock separately, so the numbers may
            // differ by a millisecond.
            tempPicPath = FileAccessor.ARTICLE_SHARE_DIR + File.separator + (addArticleBean != null && addArticleBean.articleDto != null ? addArticleBean.articleDto.id : "") + System.currentTimeMillis() + "_temp.jpg";
            picPath = FileAccessor.ARTICLE_SHARE_DIR + File.separator + (addArticleBean != null && addArticleBean.articleDto != null ? addArticleBean.articleDto.id : "") + System.currentTimeMillis() + ".jpg";
            // The dialog stays open during the background work and is closed by saveLongPicture or
            // by the share branch.
            showRequestDialog("正在提交");
            new BitmapcompressTask().execute();
        } else if (captureLoadVXcode[0] == 0) {
            canceRequestDialog();
            EasyToastUtil.showLong(this, "二维码获取失败");
        }
    }

    Bitmap mTempBitmap;

    /**
     * Runs on the task's background thread: it writes the final image, deletes the temporary file,
     * and posts the toast to the UI thread, since toasts cannot be shown from here.
     */
    private void saveLongPicture(Bitmap tempBitmap) {
        File tmp = new File(tempPicPath);
        File saveImage = new File(picPath);
        BitmapHelper2.savePic(tempBitmap, saveImage);
        if (tmp.exists()) {
            tmp.delete();
        }
        canceRequestDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastLg("图片已保存至手机相册", getApplicationContext());
            }
        });
        // Passes the final path to BitmapHelper2 along with the activity reference, after the file
        // has been written.
        BitmapHelper2.notificationSysLibrary(self, picPath);
    }

    /**
     * Builds a bitmap the size of llPicture's last measurement, so it must be called after layout;
     * a zero width or height makes createBitmap throw IllegalArgumentException, which this method
     * does not catch.
     */
    public void getBitmapByView(QFHouseShareLongPictureActivity.GenerateCompleteListener listener) {
        try {
            // RGB_565 uses two bytes per pixel, so a 1080 by 5000 card needs about 10.8 MB;
            // transparent areas lose their alpha.
            final Bitmap bitmap = Bitmap.createBitmap(llPicture.getMeasuredWidth(), llPicture.getMeasuredHeight(), Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            // Views must be drawn on the UI thread, so drawing is posted there while this
            // background thread waits a fixed 500 ms before passing the bitmap on, on the
            // assumption that drawing has finished by then.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llPicture.draw(canvas);
                }
            });
            SystemClock.sleep(500);
            if (null != listener) {
                listener.onGenerateCompleteListener(bitmap);
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    String tempPicPath;
    String picPath;
    /**
     * Code image load state shared by the Glide callbacks and savePic: -1 before any result, 0
     * after a failed load, 1 after a successful one.
     */
    final int[] captureLoadVXcode = new int[]{-1};
    /**
     * Holds the ShareWayEnum name set by the last click; the background task compares against it
     * to decide between saving and sharing.
     */
    String shareWay;

    /**
     * Does the whole render, write and save or share sequence off the UI thread; it returns
     * nothing and has no onPostExecute, so every UI change is posted with runOnUiThread.
     */
    public class BitmapcompressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.gc();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The listener is called on this background thread, right after getBitmapByView's 500
            // ms wait.
            getBitmapByView(new QFHouseShareLongPictureActivity.GenerateCompleteListener() {
                @Override
                public void onGenerateCompleteListener(Bitmap tempBitmap) {
                    mTempBitmap = tempBitmap;
                    final File tmp = new File(tempPicPath);
                    // The temporary JPEG is written for every share way; the save path deletes it
                    // after writing the final copy, while the Weixin paths share this temporary
                    // file.
                    BitmapHelper2.savePic(tempBitmap, tmp);
                    // Save writes the final file; any other shareWay goes to the size check and
                    // sharing below.
                    if (TextUtils.equals(ShareWayEnum.SAVE.name(), shareWay)) {
                        saveLongPicture(tempBitmap);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        File file = new File(picPath);
                        // The limit is 1024 * 10 * 1024 = 10,485,760 bytes; a larger temporary
                        // file only closes the dialog, and sharing happens only at or below this
                        // size.
                        if (tmp.length() > 1024 * 10 * 1024) {
                            canceRequestDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        } else {
                            canceRequestDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The share media is chosen from shareWay: WEIXIN goes to chat
                                    // and WEIXINCIRCLE to moments, each with a file-scheme URI of
                                    // the temporary image.
                                    if (!TextUtils.isEmpty(shareWay)) {
                                        if (shareWay.equals(ShareWayEnum.WEIXIN.name())) {
                                            umShareHelper.shareImage(Scheme.FILE.wrap(tmp.getAbsolutePath()), SHARE_MEDIA.WEIXIN);
                                        } else if (shareWay.equals(ShareWayEnum.WEIXINCIRCLE.name())) {
                                            umShareHelper.shareImage(Scheme.FILE.wrap(tmp.getAbsolutePath()), SHARE_MEDIA.WEIXIN_CIRCLE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Closes the request dialog on return to this screen, but only when showWeiXinTipDialog is
     * true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (showWeiXinTipDialog) {
            canceRequestDialog();
        }
    }
}
