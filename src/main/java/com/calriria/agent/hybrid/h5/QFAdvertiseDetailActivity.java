/*
 * Shows a marketing item's page in the inherited web container and lets the user share it.
 * onCreate takes an ADItemBean from the Intent, sets the header from its title and shows the share
 * button only when canShare is true. It then loads the item URL with session data attached. The
 * share button builds one UMShareHelper on first use. Its per-platform handlers share the page as
 * a web link when mBitmapArray is null or empty, and otherwise share the image file at mFilePath,
 * which is deleted after the share finishes.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.bean.ADItemBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 营销活动详细 */
@Route(path = "/hybrid/advertisedetail")
public class QFAdvertiseDetailActivity extends BaseAgentWebActivity implements View.OnClickListener{
    private TextView mTitleTextView;
    ADItemBean item;
    UMShareHelper umSharehelper ;
    String mFilePath;
    String mTempFilePath;
    byte[] mBitmapArray;	// 图片数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        mTitleTextView = (TextView) findViewById(R.id.tvTopTitle);
        TextView helpView = (TextView) findViewById(R.id.tvSubmit);
        // The item is needed immediately, since its title, share flag and URL are all read right
        // away.
        item = (ADItemBean) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        mTitleTextView.setText(item.title);
        helpView.setVisibility(item.canShare? View.VISIBLE : View.GONE);
        helpView.setText(R.string.res_share);
        helpView.setOnClickListener(this);
        gotoUrl(ViewUtils.attchSessionUrl(item.url, true));
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.rootView);
    }

    @Override
    protected void setTitle(WebView view, String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            showBottomView();
        }
    }

    private void showBottomView() {
        // The helper is created once and reused, so later taps only show its dialog again.
        if (umSharehelper == null) {
            umSharehelper = new UMShareHelper(this, new UMShareHelper.IUmengShareResultListener() {
                @Override
                public void afterShare(String platForm, boolean isSuccess) {
                    // Whether or not the share succeeded, the share image at mFilePath is deleted
                    // and the system library is told about that path.
                    FileUtil.deleteFile(mFilePath);//移除掉分享图
                    BitmapHelper2.notificationSysLibrary(QFAdvertiseDetailActivity.this,mFilePath);
                }
            });
            umSharehelper.setShareListener(new UMShareHelper.IShareContentListener() {

                @Override
                public void shareToWX() {
                    // A null or empty mBitmapArray selects link sharing with genShareImg's
                    // thumbnail; otherwise the image file is shared instead.
                    if (mBitmapArray == null || mBitmapArray.length <= 0) {
                        umSharehelper.shareToWeb(item.title, item.desc, item.url, genShareImg(),
                                SHARE_MEDIA.WEIXIN);
                    } else {
                        shareImg("weixin");
                    }
                }

                @Override
                public void shareToCircle() {
                    if (mBitmapArray == null || mBitmapArray.length <= 0) {
                        umSharehelper.shareToWeb(item.title, item.desc, item.url, genShareImg(),
                                SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        shareImg("circle");
                    }
                }

                @Override
                public void shareToQQ() {
                    if (mBitmapArray == null || mBitmapArray.length <= 0) {
                        umSharehelper.shareToWeb(item.title, item.desc, item.url, genShareImg(),
                                SHARE_MEDIA.QQ);
                    } else {
                        shareImg("qq");
                    }
                }

                @Override
                public void copyLink() {
                    StringUtils.copyData(QFAdvertiseDetailActivity.this,item.url);
                }
            });
        }
        umSharehelper.showDialog(true);
    }
    private String genShareImg() {
        // The share image falls back in order: thumbnails, then the item URL, then the launcher
        // drawable wrapped by Scheme.DRAWABLE. For example, an item with no thumbnail but a URL
        // uses that URL.
        String shareImage = "";
        if (!TextUtils.isEmpty(item.thumbnails)) {
            shareImage = item.thumbnails;
        } else {
            if (!TextUtils.isEmpty(item.url)) {
                shareImage = item.url;
            } else {
                shareImage = Scheme.DRAWABLE.wrap("" + R.drawable.res_share_ic_launcher);
            }
        }
        return shareImage;
    }

    public void shareImg(String type) {
        // A loading dialog is shown first. The type strings must match the ones passed by the
        // handlers: "weixin", "circle" or "qq".
        showRequestDialog("正在加载");
        if (TextUtils.equals("weixin", type)) {
            umSharehelper.shareImage(Scheme.FILE.wrap(mFilePath), SHARE_MEDIA.WEIXIN);
        } else if (TextUtils.equals("circle", type)) {
            umSharehelper.shareImage(Scheme.FILE.wrap(mFilePath), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (TextUtils.equals("qq", type)){
            umSharehelper.shareImage(Scheme.FILE.wrap(mFilePath), SHARE_MEDIA.QQ);
        }
    }
}
