/*
 * Keeps the pictures in mData and shows them through PhotoAdapter. The adapter's item count is the
 * picture count plus one add cell when showPlus allows it, so position mData.size() is the add
 * cell. Cells are built in code by createCell and filled by setCustomItem; subclasses hook in
 * through setItemListener and setCustomItem. Setters that change what cells show refresh the whole
 * adapter. Drag sorting reorders mData itself, so a caller holding that list sees the new order.
 */
package com.calriria.agent.common.widget.ninephoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.UpLoadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of pictures (mItemSpanCount columns) with an "add" cell after them while adding is
 * enabled, editable and the maximum is not reached. Each picture cell shows a delete flag while
 * editable; taps on a cell, on the add cell and on a cell's child views (the flag, or views that
 * subclasses register in setItemListener) go to the Delegate. Cells of items that report upload
 * progress (ProgessCallback) show it over the picture. With sorting on, pictures can be dragged
 * to another place.
 *
 * Every cell holds these views, which subclasses use in setCustomItem: iv_item_nine_photo_photo
 * (the picture), iv_item_nine_photo_flag (delete flag), iv_item_nine_photo_play (play mark,
 * hidden), llLoading with tvUpload (progress overlay), tv_cover (hidden), rl_select_type holding
 * tv_type and im_type (shown while tv_type has text), and ivIcon (shown while it has a
 * background).
 */
public class BGASortableNinePhotoLayout extends RecyclerView {

    /**
     * Number of columns.
     */
    protected int mItemSpanCount = 3;
    /**
     * The add cell shows only while there are fewer pictures than this.
     */
    private int mMaxItemCount = 9;
    private boolean mPlusEnable = true;
    private boolean mEditable = true;
    private boolean mDelIconShow = true;
    private boolean mSortable = false;
    /**
     * Receives every tap; while it is null, taps do nothing.
     */
    private Delegate mDelegate;
    /**
     * May be the caller's own list after setData; PhotoAdapter reads this field on every count and
     * bind.
     */
    private ArrayList<ImageProvider> mData = new ArrayList<>();
    private PhotoAdapter mPhotoAdapter;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // The column count is read once here; later changes to mItemSpanCount do not reach this
        // layout manager or the divider.
        setLayoutManager(new GridLayoutManager(context, mItemSpanCount));
        // addItemDivider and isSupportChangeAnimations are called from this constructor, so a
        // subclass override runs before that subclass's own fields are initialised.
        addItemDivider();
        setItemAnimateChange(isSupportChangeAnimations());
        // The adapter is created after mData exists and is handed that initial list.
        mPhotoAdapter = new PhotoAdapter(context);
        mPhotoAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Taps are dropped without a delegate or when the position cannot be mapped to an
                // item.
                if (mDelegate == null || position == NO_POSITION) {
                    return;
                }
                // The add cell is at position mData.size() while it shows; every other position
                // indexes mData directly.
                if (mPhotoAdapter.isPlusItem(position)) {
                    mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData);
                } else {
                    mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData.get(position), mData);
                }
            }
        });
        mPhotoAdapter.setmOnItemChildClickListener(new RecyclerViewBaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Child taps on the add cell are ignored; its flag is hidden anyway.
                if (mDelegate == null || position == NO_POSITION || mPhotoAdapter.isPlusItem(position)) {
                    return;
                }
                mDelegate.onChildClickNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData.get(position), mData);
            }
        });
        setAdapter(mPhotoAdapter);
        // Drag support is always attached; SortCallback decides per drag whether moving is
        // allowed.
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(this);
    }

    /**
     * Whether cells animate when they change; true by default.
     */
    protected boolean isSupportChangeAnimations() {
        return true;
    }

    /**
     * Adds the gaps between cells.
     */
    protected void addItemDivider() {
        addItemDecoration(new ItemDecorationAlbumColumns(dp(6), mItemSpanCount));
    }

    public void setItemAnimateChange(boolean animate) {
        // Change animations can be toggled only on a SimpleItemAnimator; any other animator is
        // left as it is.
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(animate);
        }
    }

    /**
     * Registers the cell's child views whose taps go to Delegate.onChildClickNinePhotoItem; by
     * default the delete flag. Runs once per cell, when it is created.
     */
    public void setItemListener(BaseViewHolder helper) {
        helper.setItemChildClickListener(R.id.iv_item_nine_photo_flag);
    }

    /**
     * Fills a cell; item is null for the add cell.
     */
    public void setCustomItem(BaseViewHolder helper, ImageProvider item) {
        View cell = helper.itemView;
        ImageView photo = (ImageView) cell.findViewById(R.id.iv_item_nine_photo_photo);
        TextView tvType = (TextView) cell.findViewById(R.id.tv_type);
        View llLoading = cell.findViewById(R.id.llLoading);
        // Cells are recycled, so every optional view is reset first, otherwise an add cell could
        // keep a picture cell's overlays. Clearing tv_type hides rl_select_type through its
        // watcher, and a null background hides ivIcon.
        tvType.setText("");
        cell.findViewById(R.id.ivIcon).setBackground(null);
        cell.findViewById(R.id.tv_cover).setVisibility(GONE);
        cell.findViewById(R.id.iv_item_nine_photo_play).setVisibility(GONE);
        cell.findViewById(R.id.im_type).setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        if (item == null) {
            // Add cell: a fixed image, no delete flag and nothing loaded.
            photo.setImageResource(R.drawable.common_nine_photo_add);
            cell.findViewById(R.id.iv_item_nine_photo_flag).setVisibility(GONE);
            return;
        }
        // The placeholder shows while loading, and the error image shows if loading fails.
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(photo, item.getImgUrl())
                .placeholder(R.drawable.res_image_default)
                .error(R.drawable.res_image_error)
                .build());
        // The flag is visible only while the layout is editable and delete icons are enabled.
        cell.findViewById(R.id.iv_item_nine_photo_flag).setVisibility(mEditable && mDelIconShow ? VISIBLE : GONE);
        if (item instanceof ProgessCallback) {
            ProgessCallback progress = (ProgessCallback) item;
            TextView tvUpload = (TextView) cell.findViewById(R.id.tvUpload);
            // UPLOADING shows 上传中 42% for progress 42, and FAIL shows 上传失败; any other status
            // leaves the overlay hidden by the reset above.
            if (progress.getStatus() == UpLoadStatus.UPLOADING) {
                llLoading.setVisibility(VISIBLE);
                tvUpload.setText("上传中 " + progress.getProgress() + "%");
            } else if (progress.getStatus() == UpLoadStatus.FAIL) {
                llLoading.setVisibility(VISIBLE);
                tvUpload.setText("上传失败");
            }
        }
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * The pictures shown (the list itself, not a copy).
     */
    public ArrayList<ImageProvider> getData() {
        return mData;
    }

    /**
     * Shows these pictures; an ArrayList is kept as it is, so later changes to it show after a
     * refresh.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends ImageProvider> data) {
        // An ArrayList is adopted, not copied, so drag reorders show up in the caller's list. Any
        // other list is copied, and null becomes an empty list.
        if (data instanceof ArrayList) {
            mData = (ArrayList<ImageProvider>) data;
        } else {
            mData = data == null ? new ArrayList<ImageProvider>() : new ArrayList<ImageProvider>(data);
        }
        // Points the adapter's own list at the new one too, while counts and binds read mData.
        mPhotoAdapter.setList(mData);
    }

    /**
     * Adds pictures after the current ones.
     */
    public void addMoreData(List<? extends ImageProvider> data) {
        // A null or empty list adds nothing and skips the refresh.
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(data);
        // A full refresh is used because the add cell may appear or disappear with the new count.
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void addLastItem(ImageProvider item) {
        mData.add(item);
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions, including the add cell's, are ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the cell at position, for example after its upload progress changed.
     */
    public void notifyItemChanged(int position) {
        // No range check is made; the position goes to RecyclerView as is.
        mPhotoAdapter.notifyItemChanged(position);
    }

    /**
     * Where this very object stands in the layout now; -1 once it is removed.
     */
    public int indexOf(ImageProvider item) {
        for (int i = 0; i < mData.size(); i++) {
            // Compares identity, so equal but distinct objects keep their own positions. A
            // callback holding an item still finds its current place after moves.
            if (mData.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the item shown for this object, wherever it is now; nothing once it is removed.
     */
    public void notifyItemChanged(ImageProvider item) {
        int position = indexOf(item);
        if (position >= 0) {
            mPhotoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Most pictures; the add cell disappears at this count.
     */
    public void setMaxItemCount(int maxItemCount) {
        this.mMaxItemCount = maxItemCount;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.mPlusEnable = plusEnable;
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * false: no add cell and no delete flags.
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setDelIconShow(boolean delIconShow) {
        this.mDelIconShow = delIconShow;
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * true: pictures can be dragged to another place (while editable).
     */
    public void setSortable(boolean sortable) {
        // No refresh is needed, because the flag is read in getMovementFlags each time a drag
        // begins.
        this.mSortable = sortable;
    }

    private int dp(float value) {
        // The cast truncates: 6dp at density 1.5 is 9px, and 7dp gives 10.5, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View createCell(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        // Takes the full column width; the square BGAImageView inside sets the cell's height.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Children stack in the order they are added, so later overlays and the delete flag, added
        // last, draw above the picture and are hit first by touches.
        BGAImageView photo = new BGAImageView(context);
        photo.setId(R.id.iv_item_nine_photo_photo);
        cell.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView play = new ImageView(context);
        play.setId(R.id.iv_item_nine_photo_play);
        play.setImageResource(android.R.drawable.ic_media_play);
        play.setVisibility(GONE);
        cell.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout llLoading = new LinearLayout(context);
        llLoading.setId(R.id.llLoading);
        llLoading.setGravity(Gravity.CENTER);
        llLoading.setBackgroundColor(Color.parseColor("#88000000"));
        llLoading.setVisibility(GONE);
        TextView tvUpload = new TextView(context);
        tvUpload.setId(R.id.tvUpload);
        tvUpload.setTextColor(Color.WHITE);
        tvUpload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        llLoading.addView(tvUpload);
        // Covers the whole cell, dimming the picture under the upload text.
        cell.addView(llLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvCover = new TextView(context);
        tvCover.setId(R.id.tv_cover);
        tvCover.setText("封面");
        tvCover.setTextColor(Color.WHITE);
        tvCover.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvCover.setBackgroundColor(Color.parseColor("#FF9933"));
        tvCover.setPadding(dp(4), dp(1), dp(4), dp(1));
        tvCover.setVisibility(GONE);
        cell.addView(tvCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        // Declared final so the text watcher below can refer to it.
        final RelativeLayout rlSelectType = new RelativeLayout(context);
        rlSelectType.setId(R.id.rl_select_type);
        rlSelectType.setBackgroundColor(Color.parseColor("#88000000"));
        rlSelectType.setVisibility(GONE);
        TextView tvType = new TextView(context);
        tvType.setId(R.id.tv_type);
        tvType.setTextColor(Color.WHITE);
        tvType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvType.setSingleLine(true);
        tvType.setEllipsize(TextUtils.TruncateAt.END);
        // The wide right padding leaves room for the 12dp arrow at the right end.
        tvType.setPadding(dp(4), dp(2), dp(16), dp(2));
        RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        typeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlSelectType.addView(tvType, typeParams);
        ImageView imType = new ImageView(context);
        imType.setId(R.id.im_type);
        imType.setImageResource(R.drawable.common_arrow_down);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp(12), dp(12));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.rightMargin = dp(2);
        rlSelectType.addView(imType, arrowParams);
        tvType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bar follows tv_type: any text shows it, and empty text hides it.
                rlSelectType.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        cell.addView(rlSelectType, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ImageView ivIcon = new BackgroundShownImageView(context);
        ivIcon.setId(R.id.ivIcon);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.START);
        iconParams.setMargins(dp(4), dp(4), 0, 0);
        cell.addView(ivIcon, iconParams);

        ImageView flag = new ImageView(context);
        flag.setId(R.id.iv_item_nine_photo_flag);
        flag.setImageResource(R.drawable.res_del_pic);
        flag.setPadding(dp(2), dp(2), dp(2), dp(2));
        // A 24dp target in the top-right corner; this is the child that setItemListener registers
        // by default.
        cell.addView(flag, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
        return cell;
    }

    /**
     * Shown only while it has a background, so a cell marker appears when a subclass gives it one.
     */
    private static class BackgroundShownImageView extends ImageView {
        BackgroundShownImageView(Context context) {
            super(context);
            // Starts hidden, since no background is set yet.
            setVisibility(GONE);
        }

        @Override
        public void setBackground(Drawable background) {
            super.setBackground(background);
            setVisibility(background != null ? VISIBLE : GONE);
        }
    }

    private class PhotoAdapter extends RecyclerViewBaseAdapter<ImageProvider> {

        PhotoAdapter(Context context) {
            // Hands the superclass the initial mData; setList replaces it when setData swaps
            // lists.
            super(context, mData);
        }

        void setList(ArrayList<ImageProvider> list) {
            // mObjects belongs to the superclass; it is kept pointing at the same list as mData.
            mObjects = list;
            notifyDataSetChanged();
        }

        boolean showPlus() {
            // For example, with max 9: 8 pictures give 9 cells with the add cell at 8, and 9
            // pictures give 9 cells with no add cell. When not editable, there is never an add
            // cell.
            return mEditable && mPlusEnable && mData.size() < mMaxItemCount;
        }

        boolean isPlusItem(int position) {
            return showPlus() && position == mData.size();
        }

        @Override
        public int getItemCount() {
            return mData.size() + (showPlus() ? 1 : 0);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            // Cells are built in code, so the layout id is not used.
            return createCell(parent);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // Child listeners are registered once per holder here, not on every bind.
            setItemListener(holder);
            return holder;
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            // null marks the add cell for setCustomItem.
            setCustomItem(holder, isPlusItem(position) ? null : mData.get(position));
        }
    }

    private class SortCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Returning 0 means no drag: sorting is off, the layout is not editable, or this is
            // the add cell, which must stay last.
            if (!mSortable || !mEditable || mPhotoAdapter.isPlusItem(viewHolder.getAdapterPosition())) {
                return 0;
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Grid cells may move in all four directions; the swipe flags are 0.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Rejects stale positions and moves from or onto the add cell, whose position is
            // mData.size().
            if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
                return false;
            }
            // Removes, then reinserts: [A, B, C] from 0 to 2 becomes [B, C] and then [B, C, A].
            // The adapter is told of the single move so the dragged holder stays in place.
            mData.add(to, mData.remove(from));
            mPhotoAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * The models argument is always mData, the same list getData returns.
     */
    public interface Delegate {
        /**
         * The add cell was tapped.
         */
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<ImageProvider> models);

        /**
         * A child view of a picture cell (e.g. the delete flag) was tapped; view is that child.
         */
        void onChildClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models);

        /**
         * A picture cell was tapped.
         */
        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ImageProvider model, ArrayList<ImageProvider> models);
    }
}
