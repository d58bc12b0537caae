/*
 * Shows a web preview of several listings, loaded from the URL passed in the launching intent, and
 * lets the agent share that page through a bottom dialog. onCreate reads the extras first, then
 * wires the toolbar and loads the page. The share button lazily builds one UMShareHelper. Each of
 * its callbacks checks that the target app is installed, then sends the same URL with a title
 * taken from the logged-in user, a summary built from the passed listing and a thumbnail. The
 * listing, its status and the header image URL are read by the share builders and by the two
 * request methods, which fill and read shareId.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.ShareHosueBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 分享多条房源
 */

@Route(path = "/hybrid/shareMutiHouse")
public class QFShareMutiHouseWebActivity  extends BaseAgentWebActivity implements View.OnClickListener{

    TextView mTitleTextView;
    /**
     * Compared with "SALE" to choose between the sale and rent wording of the summary; also sent
     * as a request parameter.
     */
    private String houseStatus;
    private HouseListItemDto houseBean;
    /**
     * Filled from a successful share-house response and then sent as the id parameter by
     * saveShare; it stays null until that response arrives.
     */
    private Integer shareId;
    /**
     * Page address from STRING_KEY. It is loaded in onCreate and reused as the link for every
     * share target and for the copy action.
     */
    String url;
    /**
     * Optional image URL from STRING_KEY1; when it is empty, the bundled launcher drawable is
     * shared instead.
     */
    String headUrl;
    /**
     * Created on the first tap and kept, so later taps only reopen the dialog.
     */
    UMShareHelper umSharehelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that holds tvTopTitle, tvSubmit and rootView, so it must come before
        // every findViewById here and in getAgentWebParent.
        setContentView(R.layout.activity_common_web);

        // Must run before gotoUrl below, because url is null until the extras are read. If the
        // intent has no extras, all four fields stay null.
        initData();
        mTitleTextView = (TextView) findViewById(R.id.tvTopTitle);
        TextView mShareTextView = (TextView) findViewById(R.id.tvSubmit);
        // The layout's submit button is reused as the share trigger, so it is made visible and
        // relabelled.
        mShareTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.res_share_muti_house_preview);
        mShareTextView.setOnClickListener(this);
        mShareTextView.setText(R.string.res_share);
        gotoUrl(url);
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.rootView);
    }

    @Override
    protected void setTitle(WebView view, String title){
        // Replaces the fixed preview heading set in onCreate with the title it is given.
        mTitleTextView.setText(title);
    }

    @Override
    protected boolean hasUseUmengShare() {
        return true;
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseBean = (HouseListItemDto) bundle.getSerializable(ExtraConstant.OBJECT_KEY);
            houseStatus = bundle.getString(ExtraConstant.STRING_KEY2);
            url = bundle.getString(ExtraConstant.STRING_KEY);
            headUrl = bundle.getString(ExtraConstant.STRING_KEY1);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the share button is registered with this listener, so any other id is ignored.
        if (R.id.tvSubmit == viewId) {
            showShareView();
        }
    }


    private void showShareView() {
        if (umSharehelper == null) {
            // No share-result listener is attached (second argument null). Each callback rebuilds
            // the title, content and image at tap time.
            umSharehelper = new UMShareHelper(QFShareMutiHouseWebActivity.this,null,
                    new UMShareHelper.IShareContentListener() {
                @Override
                public void shareToWX() {
                    // Both WeChat targets use the same package check. If the app is missing, a
                    // toast is shown and nothing is sent.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(genShareTitle(),genShareContent(),url,genShareImg(),SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToCircle() {
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        umSharehelper.shareToWeb(genShareTitle(),genShareContent(),url,genShareImg(),SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        ToastHelper.ToastSht("没有安装微信!", getApplicationContext());
                    }
                }

                @Override
                public void shareToQQ() {
                    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                        umSharehelper.shareToWeb(genShareTitle(),genShareContent(),url,genShareImg(),SHARE_MEDIA.QQ);
                    } else {
                        ToastHelper.ToastSht("没有安装QQ!",getApplicationContext());
                    }
                }

                @Override
                public void copyLink() {
                    // Copies only the raw page URL, not the generated title or summary.
                    StringUtils.copyData(QFShareMutiHouseWebActivity.this, url);
                }
            });
        }
        umSharehelper.showDialog(true);
    }


    @SuppressWarnings("unused")
    private void requestShareId() {
        // Asks the server for a share record for this listing and status, and on success stores
        // its id in shareId. houseBean must be non-null, since its id is read when the parameters
        // are built.
        QFBaseOkhttpRequest<ShareHosueBean> request = new QFBaseOkhttpRequest<ShareHosueBean>(this, UrlConstant.SHARE_HOUSE_BY_ID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ShareHosueBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", houseBean.id);
                params.put("houseStatus", houseStatus);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ShareHosueBean> result) {
                super.onNormalResult(result);
                // Runs whatever the outcome, before the success check.
                canceRequestDialog();
                if (result.isSucceed() && result.result != null) {
                    shareId = result.result.id;
                }
            }
        };
        request.execute();

    }


    @SuppressWarnings("unused")
    private void saveShare() {
        // Sends the listing id together with shareId. The share dialog opens only when the server
        // returns a body; a successful call with an empty body shows a data-error toast, and a
        // failed call shows nothing here.
        QFBaseOkhttpRequest<ShareHosueBean> request = new QFBaseOkhttpRequest<ShareHosueBean>(this, UrlConstant.SHARE_BY_ID) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<ShareHosueBean>>() {
                }.getType();
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("houseId", houseBean.id);
                params.put("id", String.valueOf(shareId));
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<ShareHosueBean> result) {
                if (result.isSucceed()) {
                    if (result.result != null) {
                        showShareView();
                    } else
                        ToastHelper.ToastLg(getString(R.string.common_data_exception), getApplicationContext());
                }
            }
        };
        request.execute();
    }


    private String genShareTitle() {
        LoginUser user = ServiceComponentUtil.getLoginUser();
        // Expects a logged-in user; for example, a user named A gives "A的推荐房源".
        return user.name + "的推荐房源";
    }

    private String genShareContent() {
        // Only the exact status SALE uses the sale price in 万; any other value, including null,
        // takes the rent branch. Example: gardenName X, salePrice 300, bedRoom 3, livingRoom 2,
        // buildArea 89 gives "X,300万,3房2厅,89㎡等优质房源".
        if (TextUtils.equals("SALE", houseStatus))
            return houseBean.gardenName + ","
                    + houseBean.salePrice + "万,"
                    + houseBean.bedRoom + "房"
                    + houseBean.livingRoom + "厅,"
                    + houseBean.buildArea + "㎡等优质房源";
        else
            return houseBean.gardenName + ","
                    + houseBean.rentPrice + "元/月,"
                    + houseBean.bedRoom + "房"
                    + houseBean.livingRoom + "厅,"
                    + houseBean.buildArea + "㎡等优质房源";
    }

    private UMImage genShareImg(){
        // A non-empty headUrl is loaded as a remote image; null or empty falls back to the bundled
        // launcher drawable.
        if (!TextUtils.isEmpty(headUrl)) {
            return new UMImage(this, headUrl);
        } else {
            return new UMImage(this, R.drawable.res_share_ic_launcher);
        }
    }

}
