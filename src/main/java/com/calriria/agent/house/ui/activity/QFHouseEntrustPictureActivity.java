/*
 * Shows one uploaded document image full screen, with its caption. onCreate reads the type, image
 * URL, uploader and upload time from intent extras, and initView sets the title from the type and
 * wires the close button. initData then loads the image with placeholder and error drawables and
 * writes the caption.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.service.base.BaseActivity;

/**
 * (委托信息、身份证等)上传图片界面
 */

public class QFHouseEntrustPictureActivity extends BaseActivity {

    private ImageView mIvClose;

    private TextView mTvContent;
    private ImageView mIvPicture;
    private String mImgUrl;
    private String mUploadPeople;
    private String mUploadTime;
    /**
     * Set from the "type" extra, and only used to choose the title text in initView.
     */
    private String type;//图片类型，委托书，房产证，身份证

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_entrust_picture);

        type = getIntent().getStringExtra("type");

        mImgUrl = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        mUploadPeople = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        mUploadTime = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);

        initView();
        initData();
    }


    private void initView() {
        // Only the three known type strings change the title; any other value, including null,
        // leaves tv_desc with its layout text.
        if ("weituoshu".equals(type)) {
            ((TextView) findViewById(R.id.tv_desc)).setText("委托书图片");
        } else if ("fangchanzheng".equals(type)) {
            ((TextView) findViewById(R.id.tv_desc)).setText("房产证图片");
        } else if ("shenfenzheng".equals(type)) {
            ((TextView) findViewById(R.id.tv_desc)).setText("身份证图片");
        }

        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvPicture = findViewById(R.id.iv_picture);
        mTvContent = findViewById(R.id.tv_content);

    }


    private void initData() {
        // The placeholder shows while the image loads, and the error drawable replaces it if
        // loading fails.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(mIvPicture, mImgUrl)
                .error(R.drawable.res_image_error)
                .placeholder(R.drawable.res_image_default)
                .build());

        // When there is no uploader, the caption shows only 上传于 followed by the time; otherwise
        // the uploader name is put in front.
        if (TextUtils.isEmpty(mUploadPeople)){
            mTvContent.setText("上传于" + mUploadTime);
        }else {
            mTvContent.setText(mUploadPeople + "上传于" + mUploadTime);
        }
    }
}
