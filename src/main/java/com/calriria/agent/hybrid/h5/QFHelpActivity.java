/*
 * Loads the page at Constant.URL_ISSUE in the shared web layout. onCreate passes the URL through
 * ViewUtils.attchSessionUrl and hands it to gotoUrl. Page titles reported through setTitle replace
 * the top-bar text. The top-right button is relabelled with the feedback string and opens the
 * /core/addFeedback route through ARouter.
 */
package com.calriria.agent.hybrid.h5;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.Constant;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.hybrid.R;

public class QFHelpActivity extends BaseAgentWebActivity implements View.OnClickListener {

    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // Must be set before any setTitle callback, which writes page titles into this view.
        mTitleTextView = findViewById(R.id.tvTopTitle);

        TextView helpView = findViewById(R.id.tvSubmit);
        helpView.setVisibility(View.VISIBLE);
        helpView.setText(R.string.res_feedback);
        helpView.setOnClickListener(this);

        String url = ViewUtils.attchSessionUrl(Constant.URL_ISSUE,true);
        gotoUrl(url);
    }


    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.rootView);
    }

    @Override
    protected void setTitle(WebView view, String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Only tvSubmit registers this activity as its listener, so other views never reach here.
        if (v.getId() == R.id.tvSubmit) {
            ARouter.getInstance()
                    .build("/core/addFeedback")
                    .navigation();
        }
    }
}
