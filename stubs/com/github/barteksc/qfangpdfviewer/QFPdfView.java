// Stand-in for the fork of AndroidPdfViewer under this package (not served by any registry): only what the app calls.
package com.github.barteksc.qfangpdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.github.barteksc.qfangpdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a PDF file one under the other, each as wide as the view, rendered with
 * android.graphics.pdf.PdfRenderer; a vertical drag or fling scrolls. When the file opens, the
 * load listener gets the document's page count; when it cannot be opened the error is logged and
 * the listener is not called.
 */
public class QFPdfView extends View {
    private static final String TAG = "QFPdfView";

    /** A scroll handle; this stand-in draws none. */
    public interface ScrollHandle {
    }

    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mRenderer;
    /** Document page index of each shown page, in the order shown. */
    private final List<Integer> mPages = new ArrayList<>();
    /** Page width / height ratio of each shown page. */
    private final List<Float> mRatios = new ArrayList<>();
    private final SparseArray<Bitmap> mBitmaps = new SparseArray<>();
    private boolean mSwipeEnabled = true;
    private boolean mAntialiasing = true;
    private int mSpacingPx;
    private int mDefaultPage;
    private boolean mDefaultPagePending;

    private final Paint mPaint = new Paint();
    private final Rect mDest = new Rect();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mScrollY;
    private float mLastY;

    public QFPdfView(Context context) {
        this(context, null);
    }

    public QFPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Closes the document and frees the rendered pages.
     */
    public void recycle() {
        for (int i = 0; i < mBitmaps.size(); i++) {
            mBitmaps.valueAt(i).recycle();
        }
        mBitmaps.clear();
        mPages.clear();
        mRatios.clear();
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFileDescriptor != null) {
            try {
                mFileDescriptor.close();
            } catch (Exception e) {
                Log.w(TAG, "close", e);
            }
            mFileDescriptor = null;
        }
        mScrollY = 0;
        invalidate();
    }

    private void load(Configurator config) {
        recycle();
        mSwipeEnabled = config.mEnableSwipe;
        mAntialiasing = config.mAntialiasing;
        mSpacingPx = (int) (config.mSpacingDp * getResources().getDisplayMetrics().density);
        try {
            mFileDescriptor = ParcelFileDescriptor.open(config.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFileDescriptor);
            int count = mRenderer.getPageCount();
            if (config.mPages != null) {
                for (int page : config.mPages) {
                    if (page >= 0 && page < count) {
                        mPages.add(page);
                    }
                }
            } else {
                for (int page = 0; page < count; page++) {
                    mPages.add(page);
                }
            }
            for (int page : mPages) {
                PdfRenderer.Page p = mRenderer.openPage(page);
                mRatios.add(p.getHeight() == 0 ? 1f : (float) p.getWidth() / p.getHeight());
                p.close();
            }
            mDefaultPage = config.mDefaultPage;
            mDefaultPagePending = true;
            invalidate();
            // The listener runs synchronously on the calling thread, before load() returns.
            // AndroidPdfViewer opens the document in a background task and calls the listener
            // later.
            if (config.mOnLoad != null) {
                config.mOnLoad.loadComplete(count);
            }
        } catch (Exception | LinkageError e) {
            // A failure is only logged here. AndroidPdfViewer hands it to an onError listener,
            // which this Configurator does not offer.
            Log.e(TAG, "cannot open " + config.mFile, e);
            recycle();
        }
    }

    private int pageHeight(int index) {
        return (int) (getWidth() / mRatios.get(index));
    }

    private int contentHeight() {
        int height = 0;
        for (int i = 0; i < mPages.size(); i++) {
            height += pageHeight(i) + (i > 0 ? mSpacingPx : 0);
        }
        return height;
    }

    private float maxScroll() {
        return Math.max(0, contentHeight() - getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < mBitmaps.size(); i++) {
            mBitmaps.valueAt(i).recycle();
        }
        mBitmaps.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer == null || mPages.isEmpty() || getWidth() == 0) {
            return;
        }
        if (mDefaultPagePending) {
            mDefaultPagePending = false;
            int top = 0;
            for (int i = 0; i < Math.min(mDefaultPage, mPages.size()); i++) {
                top += pageHeight(i) + mSpacingPx;
            }
            mScrollY = Math.min(top, maxScroll());
        }
        mPaint.setFilterBitmap(mAntialiasing);
        int top = 0;
        for (int i = 0; i < mPages.size(); i++) {
            int height = pageHeight(i);
            float y = top - mScrollY;
            boolean visible = y + height > 0 && y < getHeight();
            Bitmap bitmap = mBitmaps.get(i);
            if (visible) {
                if (bitmap == null) {
                    bitmap = render(i, getWidth(), height);
                    if (bitmap != null) {
                        mBitmaps.put(i, bitmap);
                    }
                }
                if (bitmap != null) {
                    mDest.set(0, (int) y, getWidth(), (int) y + height);
                    canvas.drawBitmap(bitmap, null, mDest, mPaint);
                }
            } else if (bitmap != null) {
                bitmap.recycle();
                mBitmaps.remove(i);
            }
            top += height + mSpacingPx;
        }
    }

    private Bitmap render(int index, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            PdfRenderer.Page page = mRenderer.openPage(mPages.get(index));
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            return bitmap;
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "cannot render page " + mPages.get(index), e);
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled || mRenderer == null) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY + mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                mVelocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > configuration.getScaledMinimumFlingVelocity()) {
                    mScroller.fling(0, (int) mScrollY, 0, -velocity, 0, 0, 0, (int) maxScroll());
                    postInvalidateOnAnimation();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }

    /**
     * Collects the options for one document; load() opens it.
     */
    public class Configurator {
        private final File mFile;
        private int[] mPages;
        private boolean mEnableSwipe = true;
        private boolean mSwipeHorizontal;
        private boolean mEnableDoubletap = true;
        private int mDefaultPage;
        private OnLoadCompleteListener mOnLoad;
        private boolean mAnnotationRendering;
        private String mPassword;
        private ScrollHandle mScrollHandle;
        private boolean mAntialiasing = true;
        private int mSpacingDp;

        private Configurator(File file) {
            mFile = file;
        }

        /**
         * The document pages to show, in this order (an index may repeat).
         */
        public Configurator pages(int... pageNumbers) {
            mPages = pageNumbers;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            mEnableSwipe = enable;
            return this;
        }

        /**
         * Kept only: this stand-in always lays the pages out vertically.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            mSwipeHorizontal = horizontal;
            return this;
        }

        /**
         * Kept only: this stand-in does not zoom.
         */
        public Configurator enableDoubletap(boolean enable) {
            mEnableDoubletap = enable;
            return this;
        }

        /**
         * Index into the shown pages to scroll to first.
         */
        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            mOnLoad = onLoadCompleteListener;
            return this;
        }

        /**
         * Kept only: PdfRenderer renders the page as it is for display.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            mAnnotationRendering = annotationRendering;
            return this;
        }

        /**
         * Kept only: PdfRenderer cannot open password-protected files.
         */
        public Configurator password(String password) {
            mPassword = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            mScrollHandle = scrollHandle;
            return this;
        }

        /**
         * Smooths the scaled page bitmaps.
         */
        public Configurator enableAntialiasing(boolean antialiasing) {
            mAntialiasing = antialiasing;
            return this;
        }

        /**
         * Gap between pages, in dp.
         */
        public Configurator spacing(int spacing) {
            mSpacingDp = spacing;
            return this;
        }

        public void load() {
            QFPdfView.this.load(this);
        }
    }
}
