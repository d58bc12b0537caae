// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, not served by any registry): only what the app calls.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide sideways to show the menu buttons, and can be long-pressed and
 * dragged to another place. A tap on a button closes the row and tells the menu listener
 * (positions are adapter positions). While dragging, each step onto another row reports
 * from/to, and the list redraws so the caller's reordered data shows; releasing reports the final
 * position. There is no delete animation here, so the delete listener is kept but not called.
 */
public class SlideAndDragListView extends ListView {

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_SWIPE = 1;
    private static final int MODE_DRAG = 2;
    private static final int MODE_CONSUMED = 3;

    private Menu mMenu;
    private OnDragDropListener mDragDropListener;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnItemDeleteListener mItemDeleteListener;
    private WrapperAdapter mWrapperAdapter;

    private final int mTouchSlop;
    private int mMode = MODE_NONE;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private RowLayout mSwipeRow;
    private float mSwipeStartTranslation;
    private RowLayout mOpenRow;
    private int mDragPosition = INVALID_POSITION;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            int position = mTouchPosition - getHeaderViewsCount();
            if (mMode != MODE_NONE || mDragDropListener == null || mWrapperAdapter == null
                    || position < 0 || position >= mWrapperAdapter.getCount()) {
                return;
            }
            mMode = MODE_DRAG;
            mDragPosition = position;
            cancelSuperTouch();
            mDragDropListener.onDragViewStart(position);
            mWrapperAdapter.notifyDataSetChanged();
        }
    };

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        if (mWrapperAdapter != null) {
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mDragDropListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mItemDeleteListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapperAdapter != null) {
            mWrapperAdapter.release();
        }
        mOpenRow = null;
        mWrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(mWrapperAdapter);
    }

    private int menuSize() {
        return mMenu == null ? 0 : mMenu.getItems().size();
    }

    private boolean hasMenu() {
        return mMenu != null && !mMenu.getItems().isEmpty();
    }

    private RowLayout rowAt(int listPosition) {
        if (listPosition == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    private void cancelSuperTouch() {
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_NONE;
                mDownX = x;
                mDownY = y;
                mTouchPosition = pointToPosition((int) x, (int) y);
                if (mOpenRow != null && rowAt(mTouchPosition) != mOpenRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                    mMode = MODE_CONSUMED;
                    return true;
                }
                if (mDragDropListener != null && mTouchPosition != INVALID_POSITION) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_SWIPE) {
                    mSwipeRow.slideTo(mSwipeStartTranslation + x - mDownX);
                    return true;
                }
                if (mMode == MODE_DRAG) {
                    dragTo(x, y);
                    return true;
                }
                if (mMode == MODE_CONSUMED) {
                    return true;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && hasMenu()) {
                    RowLayout row = rowAt(mTouchPosition);
                    if (row != null) {
                        removeCallbacks(mLongPress);
                        mMode = MODE_SWIPE;
                        mSwipeRow = row;
                        mSwipeStartTranslation = row.getSlide();
                        mDownX = x;
                        cancelSuperTouch();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mMode == MODE_SWIPE) {
                    mOpenRow = mSwipeRow.settle() ? mSwipeRow : null;
                    mSwipeRow = null;
                } else if (mMode == MODE_DRAG) {
                    int finalPosition = mDragPosition;
                    mDragPosition = INVALID_POSITION;
                    mDragDropListener.onDragViewDown(finalPosition);
                    if (mWrapperAdapter != null) {
                        mWrapperAdapter.notifyDataSetChanged();
                    }
                }
                if (mMode != MODE_NONE) {
                    mMode = MODE_NONE;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dragTo(float x, float y) {
        int listPosition = pointToPosition((int) x, (int) y);
        if (listPosition == INVALID_POSITION) {
            return;
        }
        int position = listPosition - getHeaderViewsCount();
        if (position < 0 || position >= mWrapperAdapter.getCount() || position == mDragPosition) {
            return;
        }
        int from = mDragPosition;
        mDragPosition = position;
        mDragDropListener.onDragDropViewMoved(from, position);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * One row: the menu buttons on either side, and the caller's item view on top of them.
     */
    private class RowLayout extends FrameLayout {
        private final LinearLayout mLeftMenu;
        private final LinearLayout mRightMenu;
        private final FrameLayout mItemHolder;
        private int mLeftWidth;
        private int mRightWidth;
        int mPosition = INVALID_POSITION;
        Menu mBuiltFrom;
        int mBuiltCount;

        RowLayout(Context context) {
            super(context);
            mLeftMenu = new LinearLayout(context);
            mRightMenu = new LinearLayout(context);
            addView(mLeftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.START));
            addView(mRightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END));
            mItemHolder = new FrameLayout(context);
            mItemHolder.setBackgroundColor(Color.WHITE);
            addView(mItemHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            buildMenu();
        }

        void buildMenu() {
            mLeftMenu.removeAllViews();
            mRightMenu.removeAllViews();
            mLeftWidth = 0;
            mRightWidth = 0;
            mBuiltFrom = mMenu;
            mBuiltCount = menuSize();
            if (mMenu == null) {
                return;
            }
            int leftIndex = 0;
            int rightIndex = 0;
            for (final MenuItem item : mMenu.getItems()) {
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                if (item.textSize > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                }
                button.setBackground(item.background);
                final int buttonPosition = item.direction < 0 ? rightIndex++ : leftIndex++;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (mOpenRow == RowLayout.this) {
                            mOpenRow = null;
                        }
                        if (mMenuItemClickListener != null) {
                            // The listener's returned int is ignored here and the row is always
                            // closed before the call, unlike the library, which reads the returned
                            // value to decide whether the row stays open, slides back or is
                            // deleted.
                            mMenuItemClickListener.onMenuItemClick(v, mPosition, buttonPosition, item.direction);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (item.direction < 0) {
                    mRightMenu.addView(button, params);
                    mRightWidth += item.width;
                } else {
                    mLeftMenu.addView(button, params);
                    mLeftWidth += item.width;
                }
            }
            close();
        }

        void setItemView(View itemView) {
            if (mItemHolder.getChildCount() == 1 && mItemHolder.getChildAt(0) == itemView) {
                return;
            }
            mItemHolder.removeAllViews();
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            mItemHolder.addView(itemView);
        }

        View getItemView() {
            return mItemHolder.getChildCount() == 0 ? null : mItemHolder.getChildAt(0);
        }

        float getSlide() {
            return mItemHolder.getTranslationX();
        }

        void slideTo(float translation) {
            translation = Math.max(-mRightWidth, Math.min(mLeftWidth, translation));
            mItemHolder.setTranslationX(translation);
            mLeftMenu.setVisibility(translation > 0 ? VISIBLE : INVISIBLE);
            mRightMenu.setVisibility(translation < 0 ? VISIBLE : INVISIBLE);
        }

        /**
         * Opens the row fully when slid past half of the menu, else closes it; true when open.
         */
        boolean settle() {
            float translation = getSlide();
            if (translation < 0 && -translation > mRightWidth / 2f) {
                slideTo(-mRightWidth);
                return true;
            }
            if (translation > 0 && translation > mLeftWidth / 2f) {
                slideTo(mLeftWidth);
                return true;
            }
            close();
            return false;
        }

        void close() {
            slideTo(0);
        }
    }

    /**
     * Wraps each of the caller's item views in a row with the menu.
     */
    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        WrapperAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                if (row.mPosition != position) {
                    if (row == mOpenRow) {
                        mOpenRow = null;
                    }
                    row.close();
                }
                if (row.mBuiltFrom != mMenu || row.mBuiltCount != menuSize()) {
                    row.buildMenu();
                }
            } else {
                row = new RowLayout(getContext());
            }
            row.mPosition = position;
            View itemView = mAdapter.getView(position, row.getItemView(), row);
            row.setItemView(itemView);
            row.setAlpha(mMode == MODE_DRAG && position == mDragPosition ? 0.5f : 1f);
            return row;
        }
    }
}
