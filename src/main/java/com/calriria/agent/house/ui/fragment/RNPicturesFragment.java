/*
 * A ViewPager pages through image URLs and a download button saves the current page's image to the
 * gallery. onViewCreated runs in a fixed order: initView binds views and listeners, initData reads
 * the arguments and appends group images, and setViewPager attaches the adapter only after the
 * list is complete, so getCount sees every page. When groups are present, a page change makes
 * showTitle recompute the "n/size" title and move the tab selection to the group holding that
 * page.
 */
package com.calriria.agent.house.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.utils.HttpUtils;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.ImageGroupBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture pager. Pages come from one flat list, allImageList. When image groups are
 * given, their images are appended to that list and a tab row is shown. Each tab's tag is the page
 * index of its group's first image, counted after the plain URLs.
 */
public class RNPicturesFragment extends BaseVPFragment {
    /**
     * Raw group list from the arguments; setGroupImageList converts it to typed beans.
     */
    List initImageList;
    /**
     * Tabs in group order, so a tab's list index matches its group's index in groupImageList.
     */
    ArrayList<TextView> groupViews = new ArrayList<>();
    LinearLayout photo_foot_ll;
    TextView currentshowtitle_tv;
    private ViewPager viewPager;
    /**
     * Starting page read from the arguments; setViewPager uses it only when groups exist and opens
     * page 0 otherwise.
     */
    private int index = 0;
    /**
     * Grows while showViewData runs, so it must be complete before the adapter is attached.
     */
    List<String> allImageList;
    List<ImageGroupBean> groupImageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.house_fragment_rn_pictures, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        setViewPager();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Plain URLs always come first in the list, and group images come after them.
        allImageList = getArguments().getStringArrayList(ExtraConstant.LIST_KEY);
        // A null or empty list is replaced with a new mutable list, so the size calls and the
        // appends in showViewData always have a list to work on.
        if (ArrayUtils.isEmpty(allImageList)) allImageList = new ArrayList<>();

        // The elements' runtime type is not checked here; setGroupImageList rebuilds them as
        // ImageGroupBean.
        initImageList = (List) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);

        if (!ArrayUtils.isEmpty(initImageList)) setGroupImageList(initImageList);

        // Read after the groups are converted; without groups the title shows page 1 of the plain
        // URLs, for example "1/0" when there are none.
        index = getArguments().getInt(ExtraConstant.INT_KEY, 0);
        if (!ArrayUtils.isEmpty(groupImageList)) showViewData(groupImageList);
        else currentshowtitle_tv.setText("1/" + allImageList.size());
    }

    private void setGroupImageList(List initImageList) {
        // Serializing the list to JSON and parsing it back turns elements of any Gson-serializable
        // shape into ImageGroupBean objects with matching field names.
        String images = new GsonBuilder().create().toJson(initImageList);
        groupImageList = new Gson().fromJson(images, new TypeToken<List<ImageGroupBean>>() {
        }.getType());
    }

    private void showViewData(final List<ImageGroupBean> groupImageList) {
        // Only the tab row is cleared here; groupViews is not.
        photo_foot_ll.removeAllViews();
        // This is a running offset after the plain URLs. For example, with 1 plain URL, groups of
        // 3 and 2 images get tags 1 and 4. A group with no images gets the same tag as the group
        // after it.
        int imageTag = allImageList.size();
        for (int i = 0; i < groupImageList.size(); i++) {
            ImageGroupBean bean = groupImageList.get(i);
            final TextView textView = (TextView) View.inflate(getContext(), R.layout.house_item_textview_select, null);
            textView.setText(bean.getTitle());
            textView.setTag(imageTag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem((int) textView.getTag());
                    if (!ArrayUtils.isEmpty(groupViews)) {
                        for (TextView t : groupViews) {
                            boolean b = t.getId() == v.getId();
                            textView.setSelected(b);
                        }
                    }
                }
            });
            // The first tab starts selected; showTitle then corrects the selection for the
            // starting index.
            if (i == 0) textView.setSelected(true);
            // A group whose image list is empty or null adds no pages and leaves the offset
            // unchanged.
            if (!ArrayUtils.isEmpty(bean.getImages())) {
                imageTag += bean.getImages().size();
                for (int j = 0; j < bean.getImages().size(); j++) {
                    allImageList.add(bean.getImages().get(j));
                }
            }

            groupViews.add(textView);
            photo_foot_ll.addView(textView);
        }
        // Runs before setViewPager attaches the adapter, which then sets the same starting page
        // again.
        viewPager.setCurrentItem(index);
        showTitle(index);
    }

    private void showTitle(int position) {
        currentshowtitle_tv.setVisibility(View.VISIBLE);
        // The first group starts after the plain URLs, at the first tab's tag.
        int nowFirst = (int) groupViews.get(0).getTag();
        // Groups with no images are skipped and do not move nowFirst, so it always matches the
        // tags set in showViewData.
        for (ImageGroupBean bean : groupImageList) {
            if (!ArrayUtils.isEmpty(bean.getImages())) {
                // Finds the group whose range holds the page. With 1 plain URL and groups A (3)
                // and B (2), page 4 misses A's range 1 to 3 and falls in B's range 4 to 5, which
                // gives B's "1/2". Page 0 is a plain URL, so nothing matches and the title and
                // tabs keep their old state.
                if (nowFirst <= position && position < bean.getImages().size() + nowFirst) {
                    // The title is the 1-based place within the group, then "/", then the group
                    // size, followed directly by the group title with no separator.
                    currentshowtitle_tv.setText((position - nowFirst + 1) + "/" + bean.getImages().size() + bean.getTitle());
                    if (!ArrayUtils.isEmpty(groupViews)) {
                        for (int index = 0; index < groupViews.size(); index++) {
                            TextView textView = groupViews.get(index);
                            int nowTag = (int) textView.getTag();
                            textView.setSelected(false);
                            // Each tab except the last is selected when the page lies between its
                            // own tag and the next tab's tag; the last tab only needs the page to
                            // be at or past its tag.
                            if (index < groupViews.size() - 1) {
                                textView.setSelected(nowTag <= position && position < (int) groupViews.get(index + 1).getTag());
                            } else if (index == groupViews.size() - 1) {
                                textView.setSelected(nowTag <= position);
                            }
                        }
                    }
                }
                nowFirst += bean.getImages().size();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView(final View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_photo);
        photo_foot_ll = (LinearLayout) view.findViewById(R.id.photo_foot_ll);
        currentshowtitle_tv = (TextView) view.findViewById(R.id.currentshowtitle_tv);
        view.findViewById(R.id.down_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there are no pages at all.
                if (ArrayUtils.isEmpty(allImageList)) return;
                final String url = getImgUrl(viewPager.getCurrentItem());
                saveToSD(url);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without groups the title stays as initData set it.
                if (!ArrayUtils.isEmpty(groupImageList)) showTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViewPager() {
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        // 初始ViewPager页面位置
        viewPager.setCurrentItem(ArrayUtils.isEmpty(groupImageList) ? 0 : index);
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports zero pages while the list is still null.
            return allImageList == null ? 0 : allImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout
                    .house_browse_pictures, container, false);

            ImageView iv_house_image = (ImageView) content.findViewById(R.id
                    .imageview);
            // Each page loads its URL into an ImageView and shows the default drawable while
            // loading and the error drawable if loading fails.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(iv_house_image, allImageList.get
                    (position)).error(R.drawable.res_image_error).placeholder(R.drawable.res_image_default_newhouse)
                    .build());
            ((ViewPager) container).addView(content);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return content;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    private String getImgUrl(int position) {
        return allImageList.get(position);
    }

    /**
     * 下载图片
     */
    private void saveToSD(final String url) {
        // Glide's submit().get() blocks until the bitmap is ready, so the fetch runs on its own
        // thread rather than the UI thread.
        Thread downsd = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get();
                } catch (Exception e) {
                    // A failed fetch leaves bitmap null, so nothing is saved and no error is shown
                    // to the user.
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    final File appDir = new File(FileAccessor.PICTURE_DIR);
                    // Names the file after the current time in milliseconds, so each save gets a
                    // new file name.
                    final String fileName = System.currentTimeMillis() + ".jpg";
                    final Bitmap finalBitmap = bitmap;
                    // The write to the gallery is posted back to the UI thread.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapHelper2.saveImageToGallery(getActivity(), finalBitmap, appDir, fileName, "jpeg");
                        }
                    });
                }
            }
        });
        downsd.start();

    }
}
