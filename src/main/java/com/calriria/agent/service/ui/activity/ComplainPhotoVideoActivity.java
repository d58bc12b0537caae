/*
 * Shows a complaint's pictures and videos in one swipeable pager. onCreate flattens the media
 * groups from the intent into mMedias, which MediaPagerAdapter renders and the title counts; page
 * changes and onPause pause any playing video.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.callback.IMediaType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only browser of a complaint's evidence. Extras: OBJECT_KEY the media groups
 * (ServiceModelWrapper.ComplainMedia, pictures first, then videos), INT_KEY the position in the
 * pictures-then-videos order to open. Pictures can be zoomed, videos play on a tap.
 */
public class ComplainPhotoVideoActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvTitle;
    private MediaPagerAdapter adapter;
    private final List<IMediaType> mMedias = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_complain_photo_video);
        Serializable groups = getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        // A missing or non-list extra, null groups and groups without urlList are all skipped, so
        // the pager may end up empty with a blank title.
        if (groups instanceof List) {
            for (ServiceModelWrapper.ComplainMedia group : (List<ServiceModelWrapper.ComplainMedia>) groups) {
                if (group != null && group.urlList != null) {
                    mMedias.addAll(group.urlList);
                }
            }
        }

        tvTitle = (TextView) findViewById(R.id.tvTopTitle);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // false lets each item's own media type decide between a picture page and a video page.
        adapter = new MediaPagerAdapter(mMedias, false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Neighbouring pages can stay alive in the pager, so a video left behind would
                // keep playing without this call.
                adapter.pauseVideos();
                showTitle();
            }
        });
        int position = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        // Positions count across all groups in list order; for example, groups of 3 pictures and 2
        // videos with INT_KEY 3 open the first video, titled "4/5". An out-of-range value stays on
        // the first page.
        if (position >= 0 && position < mMedias.size()) {
            viewPager.setCurrentItem(position, false);
        }
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText(mMedias.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + mMedias.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseVideos();
    }
}
