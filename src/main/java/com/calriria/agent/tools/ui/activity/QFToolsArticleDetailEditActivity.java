/*
 * Shows an article for editing before it is shared, lets the agent attach up to two houses, and
 * forwards the chosen houses' share ids with the article id to the share screen. onCreate reads
 * the mode from the intent. Mode 0 loads the article by id. Any other mode, including a missing
 * extra, loads a saved share record, which also refills the two house slots. Each time a house is
 * placed in a slot, an asynchronous request fetches that slot's share id into dealShareId1 or
 * dealShareId2. The share button forwards whatever ids are present when it is tapped.
 */
package com.calriria.agent.tools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.util.AgentUtil;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.PointRecordUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.ArticleDetailBean;
import com.calriria.agent.tools.bean.MyArticleShareBean;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class QFToolsArticleDetailEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which of the two house slots a returned selection
     * fills.
     */
    private static final int RQ_SELECT_HOUSE1 = 100;
    private static final int RQ_SELECT_HOUSE2 = 101;
    private TextView mTvName;
    private TextView mTvDate;
    private WebView mWvTitle;
    private TextView mTvAddHouse1;
    private RelativeLayout mRlHouse1;
    private ImageView mIvHouse1;
    private TextView mTvGardenName1;
    private TextView mTvFormat1;
    private TextView mTvPrice1;
    private ImageView mIvDelete1;
    private WebView mWvContent;
    private TextView mTvAddHouse2;
    private RelativeLayout mRlHouse2;
    private ImageView mIvHouse2;
    private TextView mTvGardenName2;
    private TextView mTvFormat2;
    private TextView mTvPrice2;
    ArticleDetailBean articleDetailBean;
    MyArticleShareBean myArticleShareBean;
    /**
     * Read from the INT_KEY extra with a default of -1 when absent, and onCreate sends every value
     * other than 0 down the share-record branch.
     */
    int currentPosition;//0全局；1我对文章分享
    String articleId; // 文章id
    String shareId; // 我对文章分享id
    /**
     * Filled asynchronously by getShareId after slot 1 gets a house and cleared when slot 1 is
     * deleted; addArticleShare only forwards it when non-empty, so a slot whose request has not
     * returned yet contributes no id.
     */
    String dealShareId1; // 分享1
    String dealShareId2; // 分享2
    /**
     * House currently displayed in each slot, set either from the share record or from the
     * selection screen's result and nulled by the matching delete button.
     */
    HouseListItemDto houseListItemDto1;
    HouseListItemDto houseListItemDto2;
    private ImageView mIvDelete2;
    private TextView mTvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity_article_detail_edit);
        // initView must run first because initData configures the two WebViews it looks up;
        // initData must run before the branch below because it sets currentPosition.
        initView();
        initData();
        if (currentPosition == 0)
            getArticleById();
        else
            getMyArticleShareInfo();
    }

    private void initView() {
        TextView toolbarTitle = findViewById(R.id.tvTopTitle);
        toolbarTitle.setText("文章详情编辑");

        mTvName = (TextView)findViewById(R.id.tv_name);
        mTvDate = (TextView)findViewById(R.id.tv_date);
        mWvTitle = (WebView)findViewById(R.id.wv_title);
        mTvAddHouse1 = (TextView)findViewById(R.id.tv_add_house1);
        mRlHouse1 = (RelativeLayout)findViewById(R.id.rl_house1);
        mIvHouse1 = (ImageView)findViewById(R.id.iv_house1);
        mTvGardenName1 = (TextView)findViewById(R.id.tv_garden_name1);
        mTvFormat1 = (TextView)findViewById(R.id.tv_format1);
        mTvPrice1 = (TextView)findViewById(R.id.tv_price1);
        mIvDelete1 = (ImageView)findViewById(R.id.iv_delete1);
        mWvContent = (WebView)findViewById(R.id.wv_content);
        mTvAddHouse2 = (TextView)findViewById(R.id.tv_add_house2);
        mRlHouse2 = (RelativeLayout)findViewById(R.id.rl_house2);
        mIvHouse2 = (ImageView)findViewById(R.id.iv_house2);
        mTvGardenName2 = (TextView)findViewById(R.id.tv_garden_name2);
        mTvFormat2 = (TextView)findViewById(R.id.tv_format2);
        mTvPrice2 = (TextView)findViewById(R.id.tv_price2);
        mIvDelete2 = (ImageView)findViewById(R.id.iv_delete2);
        mTvShare = (TextView)findViewById(R.id.tv_share);

        mTvAddHouse1.setOnClickListener(this);
        mTvAddHouse2.setOnClickListener(this);
        mIvDelete1.setOnClickListener(this);
        mIvDelete2.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
    }

    private void initData() {
        // The three extras decide what is loaded: articleId is only used by the article request
        // and by the share step, shareId only by the share-record request.
        currentPosition = getIntent().getIntExtra(ExtraConstant.INT_KEY, -1);
        articleId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        shareId = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        setWebview(mWvTitle);
        setWebview(mWvContent);
    }

    /**
     * Both WebViews share these settings. Where a setting is called twice, only the last call
     * takes effect, so the layout ends as SINGLE_COLUMN and network images are not blocked.
     */
    private void setWebview(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setBlockNetworkImage(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setSaveFormData(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBlockNetworkImage(false);
        // Returning true stops the WebView from following any link in the article, so taps on
        // links leave the page in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    // 获取文章详情
    private void getArticleById() {
        // Requests the article with articleId as the wikiId query parameter; the views are only
        // filled when the call succeeds and carries a non-null result, otherwise the screen stays
        // empty without a message, while a transport error shows a toast.
        AndroidNetworking.get(UrlConstant.GET_WIFI_INFO_BY_ID)
                .addQueryParameter("wikiId", articleId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ArticleDetailBean>>(){}, new ParsedRequestListener<ReturnResult<ArticleDetailBean>>() {

                    @Override
                    public void onResponse(ReturnResult<ArticleDetailBean> result) {
                        if (result.isSucceed() && result.result != null) {
                            articleDetailBean = result.result;
                            setArticleData();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // 异常请求
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());

                    }
                });
    }

    // 获取我对文章分享详情
    private void getMyArticleShareInfo() {
        // Loads the saved share record by shareId. A successful non-null result renders the
        // article text and then restores each house slot whose house object is present.
        AndroidNetworking.get(UrlConstant.GET_MY_ARTICLE_SHARE_INFO)
                .addQueryParameter("id", shareId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<MyArticleShareBean>>(){}, new ParsedRequestListener<ReturnResult<MyArticleShareBean>>() {

                    @Override
                    public void onResponse(ReturnResult<MyArticleShareBean> result) {
                        if (result.isSucceed() && result.result != null) {
                            myArticleShareBean = result.result;
                            setMyShareArticleData();
                            if (myArticleShareBean.houseDto != null) {
                                // Copies the record's house into the list-item type that
                                // setHouseData expects. The sale price comes from salePriceShow
                                // and the status from houseState, and referTotalPrice is not
                                // copied here.
                                houseListItemDto1 = new HouseListItemDto();
                                houseListItemDto1.coverUrl = myArticleShareBean.houseDto.coverUrl;
                                houseListItemDto1.gardenName = myArticleShareBean.houseDto.gardenName;
                                houseListItemDto1.geographicalRegionName = myArticleShareBean.houseDto.geographicalRegionName;
                                houseListItemDto1.businessAreaName = myArticleShareBean.houseDto.businessAreaName;
                                houseListItemDto1.buildArea = myArticleShareBean.houseDto.buildArea;
                                houseListItemDto1.roomPattern = myArticleShareBean.houseDto.roomPattern;
                                houseListItemDto1.houseStatus = myArticleShareBean.houseDto.houseState;
                                houseListItemDto1.id = myArticleShareBean.houseDto.id;
                                houseListItemDto1.salePrice = myArticleShareBean.houseDto.salePriceShow;
                                houseListItemDto1.rentPrice = myArticleShareBean.houseDto.rentPrice;
                                // setHouseData also calls getShareId, so reopening a saved share
                                // requests a fresh share id for each restored house.
                                setHouseData(1, houseListItemDto1, myArticleShareBean.firstBizType);
                            }

                            // The second slot is handled independently, so a record may restore
                            // slot 2 while slot 1 stays on its add button.
                            if (myArticleShareBean.secondHouseDto != null) {
                                houseListItemDto2 = new HouseListItemDto();
                                houseListItemDto2.coverUrl = myArticleShareBean.secondHouseDto.coverUrl;
                                houseListItemDto2.gardenName = myArticleShareBean.secondHouseDto.gardenName;
                                houseListItemDto2.geographicalRegionName = myArticleShareBean.secondHouseDto.geographicalRegionName;
                                houseListItemDto2.businessAreaName = myArticleShareBean.secondHouseDto.businessAreaName;
                                houseListItemDto2.buildArea = myArticleShareBean.secondHouseDto.buildArea;
                                houseListItemDto2.roomPattern = myArticleShareBean.secondHouseDto.roomPattern;
                                houseListItemDto2.houseStatus = myArticleShareBean.secondHouseDto.houseState;
                                houseListItemDto2.id = myArticleShareBean.secondHouseDto.id;
                                houseListItemDto2.salePrice = myArticleShareBean.secondHouseDto.salePriceShow;
                                houseListItemDto2.rentPrice = myArticleShareBean.secondHouseDto.rentPrice;
                                setHouseData(2, houseListItemDto2, myArticleShareBean.secondBizType);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // 异常请求
                        ToastHelper.ToastSht(getString(R.string.common_data_exception), getApplicationContext());

                    }
                });
    }

    private void setArticleData() {
        mTvName.setText(articleDetailBean.name);
        // The subtitle is the article source, a space, and the creation time formatted as
        // yyyy-MM-dd HH:mm:ss.
        mTvDate.setText(articleDetailBean.source + " " + DateTimeUtils.covertLong2Date(articleDetailBean.createTime, "yyyy-MM-dd HH:mm:ss"));
        // The first section and the rest of the article go into separate WebViews, with the house
        // slot between them in the layout.
        mWvTitle.loadDataWithBaseURL(null, getHtmlData(articleDetailBean.firstSection), "text/html",  "utf-8", null);
        mWvTitle.getSettings().setDefaultTextEncodingName("utf-8");
        mWvContent.loadDataWithBaseURL(null, getHtmlData(articleDetailBean.otherSection), "text/html",  "utf-8", null);
        mWvContent.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void setMyShareArticleData() {
        // When the record has no article info, the text views and WebViews stay untouched, but the
        // caller still fills the house slots.
        if (myArticleShareBean.articleInfo != null) {
            mTvName.setText(myArticleShareBean.articleInfo.name);
            // In this mode the time comes from the share record's createTime, not from the
            // article.
            mTvDate.setText(myArticleShareBean.articleInfo.source + " " + DateTimeUtils.covertLong2Date(myArticleShareBean.createTime, "yyyy-MM-dd HH:mm:ss"));
            mWvTitle.loadDataWithBaseURL(null, getHtmlData(myArticleShareBean.articleInfo.firstSection), "text/html",  "utf-8", null);
            mWvTitle.getSettings().setDefaultTextEncodingName("utf-8");
            mWvContent.loadDataWithBaseURL(null, getHtmlData(myArticleShareBean.articleInfo.otherSection), "text/html",  "utf-8", null);
            mWvContent.getSettings().setDefaultTextEncodingName("utf-8");
        }
    }

    /**
     * Wraps an HTML fragment in a full page. The viewport meta fixes the width to the device and
     * disables user zoom, and the style caps images at the container width. The body is wrapped in
     * a font tag with colour #333333. For example, "<p>hi</p>" becomes
     * "<html><head>...</head><body><font ... color="#333333"><p>hi</p></font></body></html>". A
     * null fragment is concatenated as the text "null".
     */
    private String getHtmlData(String bodyHTML) {
        DisplayUtil.dip2px(this, 14.0F);
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";

        String html = "<html>" + head + "<body><font size=\""
                + "+ textSize +"
                + "\" " + " color=\"" + "#333333" + "\">"
                + bodyHTML
                + "</font></body></html>";
        return html;
    }

    @Override
    public void onClick(View v) {
        // Each add button opens the house picker with its own request code, so the result lands in
        // the right slot.
        if (v.getId() == R.id.tv_add_house1) {
            SystemUtil.gotoActivityForResult(this, QFToolsSelectHouseActivity.class, false, null, RQ_SELECT_HOUSE1);
        } else if(v.getId() == R.id.tv_add_house2) {
            SystemUtil.gotoActivityForResult(this, QFToolsSelectHouseActivity.class, false, null, RQ_SELECT_HOUSE2);
        } else if(v.getId() == R.id.iv_delete1) {
            // Deleting a slot drops both the house and its share id, so a later share no longer
            // forwards that slot, and the add button is shown again.
            houseListItemDto1 = null;
            dealShareId1 = null;
            mTvAddHouse1.setVisibility(View.VISIBLE);
            mRlHouse1.setVisibility(View.GONE);
        } else if(v.getId() == R.id.iv_delete2) {
            houseListItemDto2 = null;
            dealShareId2 = null;
            mTvAddHouse2.setVisibility(View.VISIBLE);
            mRlHouse2.setVisibility(View.GONE);
        } else if(v.getId() == R.id.tv_share) {
            PointRecordUtil.SaveErrorLog("10010101002");
            addArticleShare();
        }
    }

    // 添加文章分享
    private void addArticleShare() {
        // Keys are fixed by slot: STRING_KEY carries slot 1's id, STRING_KEY1 carries slot 2's id,
        // and STRING_KEY2 always carries articleId. With only slot 2 filled, the map holds
        // STRING_KEY1 and STRING_KEY2 only.
        Map<String, Serializable> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(dealShareId1))
            parameters.put(ExtraConstant.STRING_KEY, dealShareId1);
        if (!TextUtils.isEmpty(dealShareId2))
            parameters.put(ExtraConstant.STRING_KEY1, dealShareId2);
        parameters.put(ExtraConstant.STRING_KEY2, articleId);
        SystemUtil.gotoActivity(this, QFToolsArticleExtendActivity.class, false, parameters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the slot as it was. On RESULT_OK the data intent is read
        // without a null check, so the picker must return one.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_SELECT_HOUSE1) {
                houseListItemDto1 = (HouseListItemDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                // The business type comes back under STRING_KEY and drives both the price text and
                // the share-id request.
                String biztype = data.getStringExtra(ExtraConstant.STRING_KEY);
                setHouseData(1, houseListItemDto1, biztype);

            } else if(requestCode == RQ_SELECT_HOUSE2) {
                houseListItemDto2 = (HouseListItemDto) data.getSerializableExtra(ExtraConstant.OBJECT_KEY);
                String biztype = data.getStringExtra(ExtraConstant.STRING_KEY);
                setHouseData(2, houseListItemDto2, biztype);
            }
        }
    }

    /**
     * Fills one slot's card and swaps it in for the add button; positions other than 1 and 2 do
     * nothing. For a SALE type with a non-empty referTotalPrice, the price shows that value plus
     * 万, so "350" gives "350万". Every other case uses AgentUtil.formatHousePrice with the
     * HouseState mapped from houseStatus.
     */
    private void setHouseData(final int position, HouseListItemDto bean, String biztype) {
        if (position == 1) {
            mTvAddHouse1.setVisibility(View.GONE);
            mRlHouse1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(mIvHouse1, bean.coverUrl, R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error)
                    .placeholder(R.drawable.res_house_list_default)
                    .build());
            mTvGardenName1.setText(bean.gardenName);
            mTvFormat1.setText(generateHouseFormat(bean));
            if (TextUtils.equals("SALE", biztype) && !TextUtils.isEmpty(bean.referTotalPrice)) {
                mTvPrice1.setText(!TextUtils.isEmpty(bean.referTotalPrice)?bean.referTotalPrice +"万":"");
            } else {
                mTvPrice1.setText(AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), biztype));

            }
            // Runs on every fill, so choosing a new house for an occupied slot requests a new id
            // that overwrites the old one when the response arrives.
            getShareId(position, bean.id, biztype);
        } else if(position == 2) {
            mTvAddHouse2.setVisibility(View.GONE);
            mRlHouse2.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(mIvHouse2, bean.coverUrl, R.drawable.res_house_list_default)
                    .error(R.drawable.res_house_list_error)
                    .placeholder(R.drawable.res_house_list_default)
                    .build());
            mTvGardenName2.setText(bean.gardenName);
            mTvFormat2.setText(generateHouseFormat(bean));
            if (TextUtils.equals("SALE", biztype) && !TextUtils.isEmpty(bean.referTotalPrice)) {
                mTvPrice2.setText(!TextUtils.isEmpty(bean.referTotalPrice)?bean.referTotalPrice +"万":"");
            } else {
                mTvPrice2.setText(AgentUtil.formatHousePrice(bean, HouseState.getEnumById(bean.houseStatus), biztype));

            }
            // Same per-slot share-id request as slot 1, storing into dealShareId2.
            getShareId(position, bean.id, biztype);
        }
    }

    /**
     * 获取分享id
     */
    private void getShareId(final int position, final String houseId, final String houseStatus) {
        // Fetches the share id for one house with a GET request. The request sends houseId and,
        // under the name houseStatus, the business type passed in, upper-cased. The business type
        // must therefore be non-null, because toUpperCase is called on it while the parameters are
        // built.
        new QFBaseOkhttpRequest<String>(this, UrlConstant.SHARE_DEAL_SHAREID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("houseId", houseId);
                parmas.put("houseStatus", houseStatus.toUpperCase());
                return parmas;
            }

            @Override
            protected void onNormalResult(final ReturnResult<String> data) {
                // Only a successful non-null result is stored. Any other outcome just closes the
                // request dialog and leaves the slot's earlier id in place.
                if(data.isSucceed() && data.result != null){
                    // position picks which field receives the id, matching the slot numbering used
                    // by setHouseData.
                    if (position == 1) {
                        dealShareId1 = data.result;
                    } else if(position == 2) {
                        dealShareId2 = data.result;
                    }

                } else {
                    canceRequestDialog();
                }
            }

            @Override
            protected void commonHandlerError(final ReturnResult data) {
                // The base class handles the error first, and then the dialog opened for this
                // request is closed.
                super.commonHandlerError(data);
                canceRequestDialog();
            }
        }.execute();
    }

    /**
     * 房源基本信息描述：区域名-商圈名/建筑面积㎡/户型
     */
    public static String generateHouseFormat(HouseListItemDto bean ) {
        StringBuilder houseFormat = new StringBuilder();
        if (!TextUtils.isEmpty(bean.geographicalRegionName)) {
            houseFormat.append(bean.geographicalRegionName + "-");
        }
        if (!TextUtils.isEmpty(bean.businessAreaName)) {
            houseFormat.append(bean.businessAreaName + "/");
        }
        if (!TextUtils.isEmpty(bean.buildArea)) {
            // The area is only shown when RegexUtil.isNumeric accepts it. The "#.##" format keeps
            // at most two decimals and drops trailing zeros, so "120.00" becomes "120".
            if (RegexUtil.isNumeric(bean.buildArea)) {
                DecimalFormat df = new DecimalFormat("#.##");
                String temp = df.format(Double.parseDouble(bean.buildArea));
                if (!TextUtils.isEmpty(temp)) {
                    houseFormat.append(temp + "㎡/");
                }
            }
        }
        // roomPattern is appended even when empty, and StringBuilder writes a null value as the
        // text "null".
        houseFormat.append(bean.roomPattern);
        return houseFormat.toString();
    }
}
