/*
 * Shows a house's interior pictures and floor plans in one swipeable pager, with a text header for
 * the current picture. Both lists are joined into photos: interior pictures come first and occupy
 * indices 0 to interiorCount - 1, and floor plans follow. Every index in the pager, the tabs and
 * the header depends on that split. The start page is worked out from the extras, and showInfo
 * refreshes the counter, type, uploader line and tab highlight on each page change.
 */
package com.calriria.agent.house.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源图片：the interior pictures and then the floor plans of a house, full screen, one at a time,
 * with the picture's type, who uploaded it and when. The two tabs jump to the first picture of
 * each kind.
 *
 * Extras: OBJECT_KEY the HouseDetailImage, "photoType" LAYOUT to start among the floor plans (any
 * other value among the interior pictures), "currentIndex" the picture's place in its own list.
 */
public class QFPHousePhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String LAYOUT = "LAYOUT";

    private final List<HouseModelWrapper.HouseImageDto> photos = new ArrayList<>();
    private int interiorCount;
    private ViewPager viewPager;
    private TextView tvIndex;
    private TextView tvType;
    private TextView tvUpload;
    private TextView tvInterior;
    private TextView tvLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_p_house_photo);
        HouseModelWrapper.HouseDetailImage images = (HouseModelWrapper.HouseDetailImage) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        String photoType = getIntent().getStringExtra("photoType");
        int currentIndex = getIntent().getIntExtra("currentIndex", 0);
        if (images != null && images.interiorPictureDtoList != null) {
            photos.addAll(images.interiorPictureDtoList);
        }
        // interiorCount is taken before the floor plans are appended; it marks where they begin in
        // photos.
        interiorCount = photos.size();
        if (images != null && images.layoutImageDtoList != null) {
            photos.addAll(images.layoutImageDtoList);
        }

        viewPager = findViewById(R.id.viewpager);
        tvIndex = findViewById(R.id.tv_index);
        tvType = findViewById(R.id.tv_type);
        tvUpload = findViewById(R.id.tv_upload);
        tvInterior = findViewById(R.id.tv_interior);
        tvLayout = findViewById(R.id.tv_layout);
        tvInterior.setOnClickListener(this);
        tvLayout.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A tab is hidden when its kind has no pictures, so the floor-plan tab only shows when
        // interiorCount is a valid index.
        tvInterior.setVisibility(interiorCount > 0 ? View.VISIBLE : View.GONE);
        tvLayout.setVisibility(photos.size() > interiorCount ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo(position);
            }
        });
        // The incoming index counts within its own list, so floor plans are shifted by
        // interiorCount. Example: 3 interior and 2 floor plans, LAYOUT with currentIndex 1, gives
        // start 4. Any index outside 0 to photos.size() - 1 falls back to 0.
        int start = TextUtils.equals(LAYOUT, photoType) ? interiorCount + currentIndex : currentIndex;
        if (start < 0 || start >= photos.size()) {
            start = 0;
        }
        viewPager.setCurrentItem(start, false);
        // showInfo is called directly so the header is filled even when the pager stays on page 0
        // and no page change fires.
        showInfo(start);
    }

    private void showInfo(int position) {
        // With no pictures at all, photos.get would throw, so the header stays empty.
        if (photos.isEmpty()) {
            return;
        }
        HouseModelWrapper.HouseImageDto photo = photos.get(position);
        // The counter is 1-based over both kinds together, for example 4/5 for the first floor
        // plan above.
        tvIndex.setText((position + 1) + "/" + photos.size());
        tvType.setText(photo.pictureTypeDesc);
        StringBuilder upload = new StringBuilder();
        if (!TextUtils.isEmpty(photo.uploadPersonName)) {
            upload.append(photo.uploadPersonName);
        }
        if (!TextUtils.isEmpty(photo.uploadDate)) {
            // The space goes in only when an uploader name came first, so a lone date has no
            // leading space.
            upload.append(upload.length() > 0 ? " " : "").append(photo.uploadDate);
        }
        tvUpload.setText(upload.toString());
        // Exactly one tab is highlighted, chosen by which side of interiorCount the page falls on.
        tvInterior.setSelected(position < interiorCount);
        tvLayout.setSelected(position >= interiorCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_interior) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_layout) {
            viewPager.setCurrentItem(interiorCount);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Each page is a fresh ImageView added to the container and returned as the page key.
     * isViewFromObject therefore compares identity, and destroyItem removes that same view.
     */
    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, photos.get(position).url)
                    .placeholder(R.drawable.res_image_default)
                    .error(R.drawable.res_image_error)
                    .build());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
