/*
 * Shows a list of ad images as swipeable pages in a centered dialog with close, left and right
 * buttons. showPopupAds copies the list, installs a pager adapter and page listener, and sets the
 * first arrow state, but it does not show the dialog itself. Each page change runs the same arrow
 * logic and marks the viewed position in a sparse array. Tapping an image passes its ADItem to the
 * listener set through setAdInterface.
 */
package com.calriria.agaent.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.core.R;
import com.calriria.agent.service.bean.ServiceModelWrapper.ADItem;

import java.util.ArrayList;
import java.util.List;

public class AdPopupDialog extends Dialog implements View.OnClickListener {

    /**
     * The dialog owns this copy, and the adapter and page listener read it by position, so it is
     * refilled in place rather than replaced.
     */
    private List<ADItem> dataList = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Marks which positions have been shown; it is recreated for each list in showPopupAds.
     */
    private SparseBooleanArray showArray;
    private onADInterface adInterface;
    private ImageButton leftBtn, rightBtn;


    public AdPopupDialog(Context context) {
        super(context, R.style.common_easy_dialog);
        setContentView(R.layout.core_dialog_ad_popup);

        mViewPager = (ViewPager) findViewById(R.id.vp_ads);
        leftBtn = (ImageButton) findViewById(R.id.ib_left);
        rightBtn = (ImageButton) findViewById(R.id.ib_right);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        // With both flags off, neither an outside touch nor the back key dismisses the dialog, so
        // the close button is the only exit this class provides.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.btn_close).setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    public void showPopupAds(List<ADItem> list) {
        dataList.clear();
        dataList.addAll(list);
        showArray = new SparseBooleanArray(list.size());
        // The pager starts on page 0, so the left arrow is hidden; the right arrow is also hidden
        // only when there is exactly one ad.
        toggleArrowVisibility(true, dataList.size() == 1);
// 初始化界面
        AdPagerAdapter adPagerAdapter = new AdPagerAdapter();
        mViewPager.setAdapter(adPagerAdapter);
        mViewPager.setOnPageChangeListener(new ADPopupPageChangeListener());
        // onPageSelected does not fire for the page shown first, so page 0 is recorded here by
        // hand.
        saveADShowTimes(0);

    }

    public void setAdInterface(onADInterface adInterface) {
        this.adInterface = adInterface;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.ib_left) {
            // arrowScroll moves the pager one page in the given direction; the left button is
            // hidden on the first page, so it is not offered there.
            mViewPager.arrowScroll(View.FOCUS_LEFT);
        } else if (v.getId() == R.id.ib_right) {
            mViewPager.arrowScroll(View.FOCUS_RIGHT);
        }
    }

    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View contentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.core_view_ad_img, container, false);
            ImageView imageView = ((ImageView) contentView);

            // Loads the ad's URL into the image, with a placeholder drawable while it loads and an
            // error drawable if loading fails.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, dataList.get(position).url)
                    .error(R.drawable.res_image_error)
                    .placeholder(R.drawable.res_image_default)
                    .build());

            // position is captured as final, so the click reports the ad this page was built for.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adInterface != null) {
                        adInterface.onDialogADClick(dataList.get(position));
                    }
                }
            });
            // The inflated layout is itself the ImageView, so the view added here and the key
            // returned are the same object, which isViewFromObject relies on.
            container.addView(imageView);
            return contentView;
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

    private class ADPopupPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 页面切换后，记录该广告已展示并更新左右箭头
         *
         * @param position
         */
        @Override
        public void onPageSelected(int position) {
            saveADShowTimes(position);
            // Example with three ads: selecting position 2 shows the left arrow and hides the
            // right one, and position 1 shows both.
            toggleArrowVisibility(position == 0, position == dataList.size() - 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void toggleArrowVisibility(boolean firstItem, boolean lastItem) {
        leftBtn.setVisibility(firstItem ? View.INVISIBLE : View.VISIBLE);
        rightBtn.setVisibility(lastItem ? View.INVISIBLE : View.VISIBLE);
    }

    public void saveADShowTimes(int position) {
        // Only the first visit sets the flag; later visits leave it true.
        if (!showArray.get(position)) {
            showArray.put(position, true);
        }
    }

    public interface onADInterface {
        void onDialogADClick(ADItem ad);
    }
}
