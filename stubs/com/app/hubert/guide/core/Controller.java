// Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): only what the app calls.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

/**
 * Runs one guide: each time it is shown it adds 1 to the count stored under its label in the
 * "NewbieGuide" preferences, then lays a dimmed layer over the activity with holes at the
 * highlighted views and each highlight's guide layout beside it. A tap moves to the next page;
 * after the last page the layer is removed.
 */
public class Controller {
    private static final String PREFERENCES = "NewbieGuide";
    private static final int BACKGROUND = 0xB2000000;

    private final Activity mActivity;
    private final String mLabel;
    private final List<GuidePage> mPages;
    private GuideLayout mLayout;
    private int mIndex;

    Controller(Builder builder) {
        mActivity = builder.mFragment.getActivity();
        mLabel = builder.mLabel;
        mPages = builder.mPages;
    }

    void show() {
        if (mActivity == null || mPages.isEmpty()) {
            return;
        }
        // This stub shows the guide on every call and only raises the stored count, whereas
        // NewbieGuide itself first reads that count and, unless set to always show, skips the
        // guide once the count reaches the allowed number of shows (one by default).
        SharedPreferences preferences = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (mLabel != null) {
            preferences.edit().putInt(mLabel, preferences.getInt(mLabel, 0) + 1).apply();
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mLayout = new GuideLayout(mActivity);
        decor.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndex = 0;
        showPage();
    }

    private void showPage() {
        final GuidePage page = mPages.get(mIndex);
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                mLayout.setPage(page);
            }
        });
    }

    private void next() {
        mIndex++;
        if (mIndex < mPages.size()) {
            showPage();
        } else if (mLayout.getParent() != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
    }

    private class GuideLayout extends FrameLayout {
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuidePage mPage;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }

        void setPage(GuidePage page) {
            mPage = page;
            removeAllViews();
            for (HighLight highLight : page.getHighLights()) {
                if (highLight.getOptions() == null || highLight.getOptions().getRelativeGuide() == null
                        || highLight.getRectF(this) == null) {
                    continue;
                }
                View guide = highLight.getOptions().getRelativeGuide().getGuideLayout(this, highLight, Controller.this);
                addView(guide);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int saveId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(BACKGROUND);
            if (mPage != null) {
                for (HighLight highLight : mPage.getHighLights()) {
                    RectF rect = highLight.getRectF(this);
                    if (rect == null) {
                        continue;
                    }
                    if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                        float radius = Math.max(rect.width(), rect.height()) / 2f;
                        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mClearPaint);
                    } else {
                        canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), mClearPaint);
                    }
                }
            }
            canvas.restoreToCount(saveId);
        }
    }
}
