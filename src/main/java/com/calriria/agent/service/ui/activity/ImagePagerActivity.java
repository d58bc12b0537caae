/*
 * Displays a list of pictures passed in the intent in a pager with a page-counter title. The list
 * is used as given, not copied, and MediaPagerAdapter builds a zoomable page for each item unless
 * the item reports itself as a VIDEO.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, read-only picture browser. Extras: LIST_KEY the pictures (ImageProvider), INT_KEY
 * the one to open. The title shows "current/total".
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvTitle;
    private List<ImageProvider> mImages;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_image_pager);
        Serializable list = getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        // A missing or non-list extra gives an empty list, so the pager shows nothing and the
        // title stays blank.
        mImages = list instanceof List ? (List<ImageProvider>) list : new ArrayList<ImageProvider>();

        tvTitle = (TextView) findViewById(R.id.tvTopTitle);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MediaPagerAdapter(mImages, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Defaults to 0; a value outside the list leaves the pager on its first page.
        int position = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        if (position >= 0 && position < mImages.size()) {
            viewPager.setCurrentItem(position, false);
        }
        showTitle();
    }

    private void showTitle() {
        // The current page is 0-based, so the third of five pictures shows "3/5".
        tvTitle.setText(mImages.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + mImages.size());
    }
}
