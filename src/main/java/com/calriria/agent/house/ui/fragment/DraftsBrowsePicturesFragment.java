/*
 * Shows draft images grouped by key in a swipeable pager, with one radio button per group and a
 * page counter. The group map and the starting image come from the fragment arguments.
 * addRadioButton appends each group's images to the adapter and records where each group begins in
 * picSizeList, and showPositionImage then finds the starting image in that same page order.
 * onPageSelected keeps the position field, the counter and the group highlight in step with
 * swipes, a tapped button jumps to its group's first page, and the download icon saves the current
 * page's image once storage permission is granted.
 */
package com.calriria.agent.house.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class DraftsBrowsePicturesFragment extends BrowsePicturesBaseFragment implements ViewPager.OnPageChangeListener {

    TextView tvPager;
    ImageView downLoad;
    RadioGroup radioGroup;
    /**
     * Index of the page now shown; onPageSelected updates it and the download click reads it to
     * pick the adapter item.
     */
    int position;//图片位置
    HouseDraftImage draftImage;
    HashMap<String, ArrayList<HouseDraftImage>> hashMap = new HashMap<>();
    //每组图片开始位置
    ArrayList<Integer> picSizeList = new ArrayList<>();

    @Override
    public int getResourceId() {
        return R.layout.house_fragment_drafts_browse_pictures;
    }

    @Override
    public void onQFViewPrepared(View mContentView, Bundle savedInstanceState) {
        super.onQFViewPrepared(mContentView, savedInstanceState);
        // Both values come from the arguments, so the fragment must be created with MAP_KEY set,
        // since addRadioButton below iterates this map. Without OBJECT_KEY, showPositionImage does
        // nothing and the pager stays on the first page.
        hashMap = (HashMap<String, ArrayList<HouseDraftImage>>) getArguments().getSerializable(ExtraConstant.MAP_KEY);
        draftImage = (HouseDraftImage) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);

        tvPager = EasyViewUtil.findViewById(mContentView, R.id.tvPager);
        downLoad = EasyViewUtil.findViewById(mContentView, R.id.ivDownLoad);
        radioGroup = EasyViewUtil.findViewById(mContentView, R.id.radioGroup);
        ((TextView) mContentView.findViewById(R.id.tvTopTitle)).setText("草稿箱");
        viewpager.addOnPageChangeListener(this);
        // Groups must be added before showPositionImage, because the search for the starting image
        // counts pages in the order the adapter was filled.
        addRadioButton(hashMap);
        showPositionImage();
        adapter.notifyDataSetChanged();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);

                if (tempButton != null) {
                    // The tag set in addRadioButton is the group's index, so it picks that group's
                    // start page; with starts [0, 3, 8], tag 2 moves the pager to page 8. A
                    // cleared check yields no button, which the null check skips.
                    int position = (int) tempButton.getTag();
                    Integer value = picSizeList.get(position);
                    MyLogger.getLogger().e("RadioButton tag " + position + " value " + value);
                    viewpager.setCurrentItem(value);
                }
            }
        });
        int picIndex = position;

        // Shows the page chosen by showPositionImage, or 1/total when no page was selected.
        tvPager.setText(String.format(Locale.CHINA, "%1$d/%2$d", picIndex + 1, adapter.getCount()));

        mContentView.findViewById(R.id.ivDownLoad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //下载图片到本地
                saveFile(((HouseDraftImage) adapter.getItem(position)).url);
            }
        });
    }

    private void showPositionImage() {
        // Walks the groups in the same map order addRadioButton used, counting images to get each
        // one's adapter index. Empty groups add no pages, so skipping them keeps the count
        // aligned. On the first URL match it shows that page and calls onPageSelected directly so
        // the counter and highlight update at once; with no match nothing changes.
        if (draftImage != null) {
            int current = 0;
            Collection<ArrayList<HouseDraftImage>> list = hashMap.values();
            for (ArrayList<HouseDraftImage> mList : list) {

                if (!ArrayUtils.isEmpty(mList)) {
                    for (HouseDraftImage imgItem : mList) {

                        if (imgItem.getImgUrl().equals(draftImage.getImgUrl())) {

                            viewpager.setCurrentItem(current);
                            onPageSelected(current);
                            return;
                        }
                        current++;
                    }

                }
            }
        }
    }

    /**
     * 左侧分组按钮
     *
     * @param hashMap 分组集合
     */
    private void addRadioButton(HashMap<String, ArrayList<HouseDraftImage>> hashMap) {
        int picsize = 0;
        // 按钮 tag 即 picSizeList 中的下标
        int buttomPosition = 0;
        for (String key : hashMap.keySet()) {
            RadioButton tempButton = new RadioButton(getContext());
            tempButton.setButtonDrawable(null);
            tempButton.setPadding(20, 0, 20, 0);
            tempButton.setText(key);
            tempButton.setTextSize(14.0f);
            if (getContext() != null)
                tempButton.setTextColor(getContext().getResources().getColorStateList(R.color.res_text_color_white_to_85));
            tempButton.setTag(buttomPosition++);

            adapter.addItems(hashMap.get(key));
            // Records each group's first adapter index before adding its size; for group sizes 3,
            // 5 and 2 the starts are 0, 3 and 8, and button tags 0, 1 and 2 index into them.
            picSizeList.add(picsize);
            picsize = picsize + hashMap.get(key).size();
            radioGroup.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        tvPager.setText(String.format(Locale.CHINA, getString(R.string.house_pic_page), position + 1, adapter.getCount()));

        //左边按钮
        for (int i = 0; i < picSizeList.size(); i++) {
            int start, end;
            start = picSizeList.get(i);
            // Each group covers pages from its start up to the next group's start, and the last
            // group runs up to the adapter count; with starts [0, 3, 8] and 10 pages, page 4 lies
            // in [3, 8), so only the second button is marked selected.
            end = i <= picSizeList.size() - 2 ? picSizeList.get(i + 1) : adapter.getCount();
            // The highlight uses the selected state rather than the checked state, and the checked
            // state is cleared on each pass.
            radioGroup.clearCheck();
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            if (button != null)
                button.setSelected(start >= 0 && start <= position && position < end);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 下载文件
     *
     * @param url
     */
    private void saveFile(final String url) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscription is disposed when the fragment reaches ON_DESTROY, so a late permission
        // result is not delivered afterwards.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            FileAccessor.initFileAccess();
                            saveToSD(url);
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                        }
                    }
                });
    }

    private void saveToSD(String url) {
        File appDir = new File(FileAccessor.PICTURE_DIR);
        // Names the file by the current time in milliseconds, so downloads made in different
        // milliseconds get distinct names.
        String fileName = System.currentTimeMillis() + ".jpg";
        BitmapHelper2.downloadImageGallery(getContext(), url, appDir, fileName, "jpeg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the page listener added in onQFViewPrepared.
        viewpager.removeOnPageChangeListener(this);
    }
}
