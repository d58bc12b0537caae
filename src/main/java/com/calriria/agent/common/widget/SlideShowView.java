/*
 * An image carousel frame that inflates a layout holding a ViewPager, a dot row and a text
 * indicator, and reads whether to show dots from an XML attribute. startup() must be called with
 * the data: it rebuilds the indicator (dots or "current/total" text, hidden for a single item),
 * creates one ImageView per item loaded through the image loader, then installs the adapter and
 * page listener and posts the auto-advance task. The task moves currentItem forward, wrapping at
 * the image count, every delayTime ms and reposts itself. Dragging cancels it and going idle
 * restarts it, while shutdown() stops it. Page selection writes currentItem and the indicator, so
 * the timer resumes from whatever page the user chose.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控件，自定义指示点图标
 */
public class SlideShowView extends FrameLayout {
    //轮播图片的视图集合
    private List<ImageView> imageViews;
    //指示图片的集合
    private List<ImageView> dots;
    //轮播图指示器显示方式，如果为true则显示圆点指示，否则显示"当前图片位置/总图片数"的文字指示
    private boolean showDots = true;
    // 当前图片的索引号
    private int currentItem = 0;
    // Handler
    private Handler handler = new Handler();
    //轮播图要显示的数据集合
    private List<? extends ImageProvider> data;
    //图片轮播间隔时间
    private int delayTime;
    private ViewPager viewPager;
    private LinearLayout dotWraper;
    private TextView tvIndicator;
    /**
     * Kept so startup can create the dot and page ImageViews after construction.
     */
    private Context context;
    private ClickCallback callback;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaching to this must come before initData, whose findViewById calls look up vp,
        // dot_wraper and tv_indicator inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.common_view_image_slide, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Common_SlideShowView);
        // Defaults to dot indicators when the attribute is absent.
        this.showDots = typedArray.getBoolean(R.styleable.Common_SlideShowView_ssview_show_dots, true);
        typedArray.recycle();
        initData();
    }

    private void initData() {
        // Both start and the task read delayTime each time they post, so setDelayTime only changes
        // delays posted after it is called.
        this.delayTime = 2000;//轮播默认时间间隔

        viewPager = (ViewPager) findViewById(R.id.vp);
        dotWraper = (LinearLayout) findViewById(R.id.dot_wraper);
        tvIndicator = (TextView)findViewById(R.id.tv_indicator);

        imageViews = new ArrayList<>();
        dots = new ArrayList<>();
    }

    /**
     * 获取图片轮播间隔时间
     *
     * @return int 图片轮播间隔时间
     */
    public int getDelayTime() {
        return delayTime;
    }

    /**
     * 设置图片轮播间隔时间
     *
     * @param millisecond 图片轮播间隔时间，单位毫秒
     */
    public void setDelayTime(int millisecond) {
        this.delayTime = millisecond;
    }

    /**
     * Visibility and the indicator are built in startup, so a new flag shows only on the next
     * startup call.
     */
    public void setShowDots(boolean flag){
        this.showDots = flag;
    }

    /**
     * 填充控件数据，启动图片轮播
     *
     * @param adList an array of ad data
     */
    public void startup(List<? extends ImageProvider> adList) {
        // 清除原来的数据
        dots.clear();
        // Old dots are dropped before rebuilding, so calling startup again does not stack a second
        // row.
        dotWraper.removeAllViews();
        dotWraper.setVisibility(showDots ? VISIBLE : GONE);
        tvIndicator.setVisibility(showDots ? GONE: VISIBLE);
        // With one item, or none, no indicator is shown; otherwise one blur dot is made per item.
        if (adList.size() > 1) {
            for (int i = 0; i < adList.size(); i++) {
                if (showDots){
                    ImageView iv_dot = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Layout params margins are in raw pixels, not dp.
                    params.leftMargin = 5;
                    params.rightMargin = 5;
                    iv_dot.setImageResource(R.drawable.res_dot_blur);
                    dots.add(iv_dot);
                    dotWraper.addView(iv_dot, params);
                }
            }
            if (showDots){
                // The first dot is marked, matching the first page the pager shows.
                dots.get(0).setImageResource(R.drawable.res_dot_focus);
            }else{
                // The text indicator starts at the first page, e.g. 4 items shows "1/4".
                tvIndicator.setText("1/"+adList.size());
            }
        } else {
            if (showDots){
                dotWraper.setVisibility(GONE);
            }else{
                tvIndicator.setVisibility(GONE);
            }
        }
        // data must be set before addDynamicView, which iterates it to build the pages.
        data = adList;
        addDynamicView();

        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A limit of size minus one keeps every page attached, e.g. 5 items gives a limit of 4.
        viewPager.setOffscreenPageLimit(adList.size() - 1);
        //设置ViewPager的滑动事件监听器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        //轮播图片的滑动由Handler进行触发
        start();
    }

    private void addDynamicView() {
        // Pages are rebuilt from scratch on every startup; the list index equals the data index.
        imageViews.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, data.get(i).getImgUrl()).build());
            imageViews.add(imageView);
        }
    }

    private void start() {
        // Removing first means repeated start calls never leave two task chains running at once.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void shutdown(){
        handler.removeCallbacks(task);
    }

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // 没有图片时无需轮播
            if (imageViews.isEmpty()) {
                return;
            }
            // Wraps around, e.g. with 3 images the pages go 0, 1, 2, 0. setCurrentItem fires
            // onPageSelected, which updates the indicator.
            currentItem = (currentItem + 1) % imageViews.size();
            viewPager.setCurrentItem(currentItem);
            // Reposting from inside run keeps the loop going until shutdown or a drag removes it.
            handler.postDelayed(task, delayTime);
        }
    };

    /**
     * 内部类
     * 图片适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Returns the prebuilt view for this position rather than creating one, so each page
            // view is reused across instantiate and destroy cycles.
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != callback) {
                        // The callback gets the adapter position and the data item at that same
                        // index; the log prints it beside the toRealPosition result.
                        int realPosition = toRealPosition(position);
                        Log.d("SlideShowView", "positon: "+position + " , realPositin: "+realPosition);
                        callback.perform(position,data.get(position));
                    }
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }
    }

    /**
     * 内部类
     * 实现ViewPager接口的滚动时间处理和页面切换事件处理
     *
     * @see ViewPager#OnPageChangeListener
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    // A user drag cancels pending auto-advance so the pager does not jump
                    // mid-gesture.
                    shutdown();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 结束滑动
                    // After settling, the full delay starts again from the page now showing.
                    start();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncing currentItem lets the next tick move on from the user's page instead of the
            // old timer position.
            currentItem = position;
            if (showDots){
                for (int i = 0; i < dots.size(); i++) {
                    if (i == position) {
                        dots.get(i).setImageResource(R.drawable.res_dot_focus);
                    } else {
                        dots.get(i).setImageResource(R.drawable.res_dot_blur);
                    }
                }
            }else{
                // E.g. position 2 of 5 images shows "3/5".
                tvIndicator.setText((position+1)+"/"+imageViews.size());
            }
        }
    }

    /**
     * 获取视图位置对应左侧数据索引位置
     * @param position 视图位置
     * @return 对应左侧数据中的索引位置
     */
    public int toRealPosition(int position) {
        // Java % keeps the sign of the dividend, so negatives are wrapped: with 4 images, position
        // 0 gives -1 then 3, and position 5 gives 0. Divides by the image count, so it needs at
        // least one image.
        int realPosition = (position-1)%imageViews.size();
        if (realPosition < 0){
            realPosition += imageViews.size();
        }
        return realPosition;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Invoked when a page is clicked; set through setCallback before or after startup.
     */
    public interface ClickCallback{
        void perform(int position, ImageProvider data);
    }
}
