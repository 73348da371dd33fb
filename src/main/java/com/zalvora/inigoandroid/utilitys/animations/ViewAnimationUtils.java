package com.zalvora.inigoandroid.utilitys.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public class ViewAnimationUtils {

    /**
     * A circular reveal from startRadius to endRadius around (centerX, centerY). Before Lollipop,
     * where there is no reveal, the view fades in for a growing circle and out for a shrinking one.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        return endRadius >= startRadius
                ? ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
                : ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    }
}
