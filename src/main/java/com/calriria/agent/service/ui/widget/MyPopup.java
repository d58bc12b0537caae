/*
 * Shows a PopupWindow listing ActionItem titles in one of three ways: at the anchor's position,
 * dropped below a title bar, or sliding up from the bottom. addAction and cleanAction mark the
 * list dirty, and each show method rebuilds the ListView adapter only when it is dirty. dismiss
 * first fires the MyPopupCallback, then plays a slide-out animation picked by pupType, which the
 * last show call set. About 20 ms after that animation ends, it closes the window for real through
 * dismissTrue.
 */
package com.calriria.agent.service.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.ActionItem;

import java.util.ArrayList;

/**
 * 自定义的弹出框
 *
 */
public class MyPopup extends PopupWindow {

    /**
     * Pixels subtracted from the anchor's window x in show, shifting the popup left of the anchor.
     */
    protected final int LIST_PADDING = 10;

    /**
     * Screen bounds of the anchor, filled by show and showBellowTitleBar. Only its bottom edge is
     * read afterwards.
     */
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    /**
     * Set by addAction and cleanAction when the list changes, and cleared by populateActions once
     * the adapter is rebuilt.
     */
    private boolean mIsDirty;
    /**
     * 0 is Gravity.NO_GRAVITY, so show places the popup at the raw x/y it computes.
     */
    private int popupGravity = 0;
    private OnItemOnClickListener mItemOnClickListener;
    private Context mContext;

    private ListView mListView;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private MyLogger mylogger = MyLogger.getLogger();
    /**
     * -1 makes getView use the platform white colour. Any other value is applied as a colour int.
     */
    private int textColor;
    MyPopupCallback callback;
    /**
     * 0 means slide-down in and slide-up out, and 1 means bottom entry with the dimmed alphaBg
     * view. show() leaves it at whatever the previous show method set.
     */
    private int pupType = 0;

    /**
     * The inflated layout must contain a title_list ListView, which initUI looks up. showAtBottom
     * and dismiss also need an alphaBg view once pupType is 1.
     */
    public MyPopup(Context context, int width, int height, int textColor, int layoutId, MyPopupCallback callback) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height);
        mContext = context;
        this.textColor = textColor;
        this.callback = callback;
        // The no-argument Handler binds to the constructing thread's looper. postDelayed later
        // runs dismissTrue on that thread.
        handler = new Handler();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        initUI();

    }

    public MyPopup(Context context, MyPopupCallback callback) {
        // Uses the popup's menu layout, the one its callers pass to the other constructor.
        this(context, -2, -2, -1, R.layout.menu_popup, callback);
    }

	/*
     * initUI()负责设置item的点击事件
	 */

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The overridden dismiss only starts the exit animation, so the item listener runs
                // while the popup is still visible. position indexes mActionItems, the same list
                // the adapter reads.
                dismiss();

                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
        // Taps on the content area outside the list rows also dismiss.
        getContentView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(View anchor) {
        // 确定好popupwindow的显示位置
        anchor.getLocationOnScreen(mLocation);
        // Example: an anchor at screen y 100 with height 40 gives mRect.bottom 140. If its
        // getTop() is 20, the popup's y is 160 and its x is the anchor's window x minus 10.
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
        if (mIsDirty)
            populateActions();
        // showAtLocation是指整个popupwindow相对于父控件的位置（默认父控件是该Activity的根布局），这里是让他显示在Gravity.NO_GRAVITY的x,y坐标上
        int[] location = new int[2];
        anchor.getLocationInWindow(location); // 获取控件左上角位置
        showAtLocation(anchor, popupGravity, location[0] - LIST_PADDING, mRect.bottom + anchor.getTop());
    }

    /**********************************************************
     * 从TitleBar底部显示
     */
    public void showBellowTitleBar(View anchor) {
        pupType = 0;
        // 确定好popupwindow的显示位置
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
        if (mIsDirty)
            populateActions();
        int[] location = new int[2];
        anchor.getLocationInWindow(location); // 获取控件左上角位置
        // The y offset centres against a 50 dp bar. If dip2px gives 150 and the anchor is 90 px
        // tall, the popup drops 30 px below the anchor.
        showAsDropDown(anchor, 0,
                (DisplayUtil.dip2px(mContext, 50.0f) - anchor.getHeight()) / 2);

        Animation mNavTitleInAnim = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_down_in);
        mNavTitleInAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        getContentView().startAnimation(mNavTitleInAnim);
    }

    /**********************************************************
     * 从底部进入
     */
    public void showAtBottom(View anchor) {
        // Setting pupType to 1 makes dismiss use the slide-down exit and hide the alphaBg view.
        pupType = 1;
        // 确定好popupwindow的显示位置
        anchor.getLocationOnScreen(mLocation);
        if (mIsDirty)
            populateActions();
        int[] location = new int[2];
        anchor.getLocationInWindow(location); // 获取控件左上角位置
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_up_in);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dim background appears only after the slide-up finishes, fading in over the
                // already placed content.
                View bgView = getContentView().findViewById(R.id.alphaBg);
                bgView.setVisibility(View.VISIBLE);
                Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_in);
                bgView.startAnimation(anim1);
            }
        });
        getContentView().startAnimation(anim);
    }

    /**
     * The callback fires at the start of every dismiss, including item taps and content taps,
     * before any animation runs.
     */
    public void dismiss() {
        if (callback != null) {
            callback.handleEvent();
        }
        Animation animationTmp = null;
        if (pupType == 0)
            animationTmp = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_up_out);
        else
            animationTmp = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_down_out);
        // fillAfter keeps the content at the animation's end position until the real dismiss, so
        // it does not snap back into view for those 20 ms.
        animationTmp.setFillAfter(true);
        animationTmp.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For bottom popups, the dim background is cleared and hidden as soon as the exit
                // starts, so it does not slide out with the list.
                if (pupType != 0) {
                    View bgView = getContentView().findViewById(R.id.alphaBg);
                    bgView.setAnimation(null);
                    bgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real close is posted 20 ms after the exit animation ends, through the
                // handler created in the constructor.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissTrue();
                    }
                }, 20);
            }
        });
        getContentView().startAnimation(animationTmp);
    }

    /**
     * Closes the window immediately, with no callback or animation, unlike the overridden dismiss.
     */
    public void dismissTrue() {
        super.dismiss();
    }

    private Handler handler;

    public void postDelayed(Runnable r, int time) {
        handler.postDelayed(r, time);
    }

	/*
     * 进行数据的适配
	 */

    @SuppressWarnings("rawtypes")
    private void populateActions() {
        // The flag is cleared before the new adapter is set. The adapter reads mActionItems live,
        // so only size changes that skip the dirty flag would go unseen.
        mIsDirty = false;
        // 设置适配器
        mListView.setAdapter(new BaseAdapter() {
            // 进行视图的总数的
            public int getCount() {
                return mActionItems.size();
            }

            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView,
                                ViewGroup parent) {
                TextView textView;
                // Text colour and single-line mode are set only when a row is first inflated.
                // Recycled rows already carry them.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_lv_text_center, null);
                    textView = (TextView) convertView.findViewById(R.id.tvTitle);
                    if (textColor == -1) {
                        textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    } else {
                        textView.setTextColor(textColor);
                    }
                    textView.setSingleLine(true);
                } else {
                    textView = (TextView) convertView.findViewById(R.id.tvTitle);
                }

                ActionItem item = mActionItems.get(position);
                // mTitle is cast to String and trimmed, so every item's title must be a non-null
                // String.
                String sub_title = (String) item.mTitle;
                sub_title = sub_title.trim();
                textView.setText(sub_title);

                return convertView;
            }
        });
    }

    public void addAction(ActionItem action) {
        // A null action is ignored and does not mark the list dirty.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // Clearing an already empty list leaves mIsDirty alone, so the next show skips the
        // rebuild.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    public ActionItem getAction(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 功能：定义回调接口
     */
    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public interface MyPopupCallback {
        void handleEvent();
    }

}
