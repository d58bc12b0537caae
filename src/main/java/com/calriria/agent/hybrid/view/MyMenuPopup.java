/*
 * Shows a popup list of PopActionItem titles and reports a tap on a row to an
 * OnItemOnClickListener before closing. addAction and cleanAction only change the item list and
 * set mIsDirty, and the ListView adapter is rebuilt lazily by the next show, showBellowTitleBar or
 * showAtBottom call. showBellowTitleBar and showAtBottom set pupType, which picks the entry and
 * exit animations. The overridden dismiss plays the exit animation and fires the MyPopupCallback
 * first, and the window only really closes through dismissTrue, posted on the handler 20 ms after
 * the animation ends.
 */
package com.calriria.agent.hybrid.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.bean.PopActionItem;

import java.util.ArrayList;

public class MyMenuPopup extends PopupWindow
{
	private MyLogger  mylogger = MyLogger.getLogger();

	/**
	 * Pixels that show() shifts the popup left of the anchor's x position in its window.
	 */
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];

	private ListView mListView;

	private int popupGravity = Gravity.NO_GRAVITY;

	private OnItemOnClickListener mItemOnClickListener;

	/**
	 * 是否有效，值是否有改变过
	 */
	private boolean mIsDirty;

	private Context mContext;

	/**
	 * Row positions in the ListView equal indexes into this list, which the click handler and
	 * adapter both rely on.
	 */
	private ArrayList<PopActionItem> mPopActionItems = new ArrayList<PopActionItem>();

	/**
	 * 0 means dropped below the anchor (slides up on exit); 1 means shown at the bottom (slides
	 * down on exit and uses the alphaBg view).
	 */
	private int pupType = 0;
	private int textColor;
	public MyMenuPopup(Context context, MyPopupCallback callback)
	{
	    // Uses the module's own menu layout; use the other constructor to supply another layout.
	    this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, R.layout.mypop_menu,callback);
	}

	/**
	 * The inflated layout must contain a ListView with id title_list, since initUI looks it up and
	 * sets its listener. The Handler binds to the constructing thread's Looper, so the delayed
	 * close runs on that thread. A non-null background drawable is what lets a PopupWindow close
	 * on outside touches on older platform releases.
	 */
	public MyMenuPopup(Context context,int width,int height,int textColor,int layout,MyPopupCallback callback)
	{
		super(LayoutInflater.from(context).inflate(layout, null), width, height);
		mContext = context;
		this.textColor = textColor;
		this.callback = callback;
		handler = new Handler();
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		initUI();
	}

	private void initUI()
	{
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mylogger.w("mListView == "+mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				if (mItemOnClickListener != null)
				{
					mItemOnClickListener.onItemClick(mPopActionItems.get(index), index);
				}
				// Closes after every row tap, whether or not a listener is set, and this goes
				// through the animated dismiss override.
				dismiss();
			}
		});
		// A tap on the content view outside the list rows also closes the popup.
		getContentView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	public void show(View anchor)
	{
		anchor.getLocationOnScreen(mLocation);
		// Holds the anchor's screen bounds, whose bottom edge gives the vertical position below.
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

		if (mIsDirty)
		{
			populateActions();
		}
		int[] location=new int[2];
		anchor.getLocationInWindow(location);
		// With NO_GRAVITY the offsets count from the window's top-left corner. Example: anchor
		// screen top 100, height 40, top within parent 20 gives y = 140 + 20 = 160.
		showAtLocation(anchor, popupGravity, location[0] - LIST_PADDING, mRect.bottom + anchor.getTop());
	}

	/**
	 * 在标题栏下方弹出
	 */
	public void showBellowTitleBar(View anchor) {
		pupType = 0;
		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

		if (mIsDirty) {
			populateActions();
		}
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Centres the offset against a 50 dp bar. If 50 dp converts to 150 px and the anchor is 90
		// px tall, the popup sits (150 - 90) / 2 = 30 px below the anchor.
		showAsDropDown(anchor, 0, (DisplayUtil.dip2px(mContext, 50)-anchor.getHeight()) / 2);

		Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_down_in);
		animationIn.setAnimationListener(new Animation.AnimationListener() {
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
		getContentView().startAnimation(animationIn);
	}

	public void showAtBottom(View anchor) {
		pupType = 1;
		anchor.getLocationOnScreen(mLocation);
		if (mIsDirty) {
			populateActions();
		}
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Pinned to the bottom centre of the anchor's window with no offset, whatever the anchor's
		// position.
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);

		Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_up_in);
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The layout must contain a view with id alphaBg. It is only made visible and
				// faded in after the slide-in finishes.
				View alphaBg = getContentView().findViewById(R.id.alphaBg);
				alphaBg.setVisibility(View.VISIBLE);
				Animation alphaIn = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_in);
				alphaBg.startAnimation(alphaIn);
			}
		});
		getContentView().startAnimation(animationIn);
	}

	@Override
	public void dismiss() {
		// The callback runs at the start, while the popup is still on screen during the exit
		// animation.
		if(callback != null)
			callback.handleEvent();

		Animation animationTmp;
		if(pupType == 0)
			animationTmp = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_up_out);
		else{
			animationTmp = AnimationUtils.loadAnimation(mContext, R.anim.common_slide_down_out);
		}
		// Keeps the content at its off-screen end state so it does not jump back into view during
		// the 20 ms gap before the real close.
		animationTmp.setFillAfter(true);
		animationTmp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// In bottom mode the dimmed background is hidden at once, so only the panel slides
				// out.
				if(pupType != 0){
					View alphaBg = getContentView().findViewById(R.id.alphaBg);
					alphaBg.setAnimation(null);
					alphaBg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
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

	public void dismissTrue(){
		// Closes immediately with no animation and no callback.
		super.dismiss();
	}
	MyPopupCallback callback;
	private Handler handler;
	public interface MyPopupCallback{
		public void handleEvent();
	}
	public void postDelayed(Runnable runnable, int delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	private void populateActions()
	{
		// The flag is cleared first, and a fresh adapter replaces the old one each time the items
		// change.
		mIsDirty = false;

		BaseAdapter adapter = new BaseAdapter()
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Recycled rows are reused, and the inflated row layout must contain a TextView
				// with id tvContent.
				if (convertView == null)
					convertView=View.inflate(mContext,R.layout.house_item_text_center,null);
				TextView textView = (TextView)convertView.findViewById(R.id.tvContent);
				PopActionItem item = mPopActionItems.get(position);
				// mTitle must be a non-null String, or the cast or trim() throws.
				String title = (String) item.mTitle;
				title = title.trim();
				textView.setText(title);
				return convertView;
			}

			@Override
			public long getItemId(int positon)
			{
				return positon;
			}

			@Override
			public Object getItem(int positon)
			{
				return mPopActionItems.get(positon);
			}

			@Override
			public int getCount()
			{
				return mPopActionItems.size();
			}
		};
		mListView.setAdapter(adapter);
	}

	public void addAction(PopActionItem mPopActionItem)
	{
		// A null item is ignored and does not mark the list dirty.
		if (mPopActionItem != null)
		{
			mPopActionItems.add(mPopActionItem);
			mIsDirty = true;
		}
	}

	public void cleanAction()
	{
		// Clearing an already empty list leaves mIsDirty unchanged, so no adapter rebuild is
		// triggered.
		if (!mPopActionItems.isEmpty())
		{
			mPopActionItems.clear();
			mIsDirty = true;
		}
	}

	public PopActionItem getAction(int position)
	{
		// Returns null instead of throwing for any index outside 0 to size - 1.
		if (position < 0 || position >= mPopActionItems.size())
		{
			return null;
		}
		return mPopActionItems.get(position);
	}

	public interface OnItemOnClickListener
	{
		public abstract void onItemClick(PopActionItem item, int position);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener)
	{
		mItemOnClickListener = onItemOnClickListener;
	}

}
