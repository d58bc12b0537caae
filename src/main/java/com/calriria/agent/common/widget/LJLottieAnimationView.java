/*
 * Lottie view that skips reloading an animation it already shows, reuses cached compositions, and
 * tracks a paused flag. Because of that flag, playAnimation resumes from the paused frame instead
 * of restarting. The flag changes only through the pause and resume overrides here.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.LottieCompositionCache;

public class LJLottieAnimationView extends LottieAnimationView {
    private String assetName;
    private boolean stop;

    public LJLottieAnimationView(Context context) {
        super(context);
    }

    public LJLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LJLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAnimation(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return;
        }

        // If the same non-empty asset already has a composition set, there is nothing to do, so a
        // repeated call does not reset progress.
        if (assetName.equals(this.assetName) && getComposition() != null) {
            return;
        }
        // A composition found in the shared cache is applied directly; otherwise the superclass
        // loads the asset.
        LottieComposition composition = LottieCompositionCache.getInstance().get(assetName);
        if (composition != null) {
            setComposition(composition);
        } else {
            super.setAnimation(assetName);
        }

        this.assetName = assetName;
    }

    @Override
    public void pauseAnimation() {
        // The guard makes repeated pauses no-ops, and the flag stays true until resumeAnimation
        // clears it.
        if (!stop) {
            super.pauseAnimation();
            stop = true;
        }
    }

    public boolean isStop() {
        return stop;
    }

    @Override
    public void playAnimation() {
        if (isStop()) {
            resumeAnimation();
        } else {
            super.playAnimation();
        }
    }

    @Override
    public void resumeAnimation() {
        if (stop) {
            super.resumeAnimation();
            stop = false;
        }
    }
}
