package com.zalvora.inigoandroid.utilitys.animations;

import android.animation.Animator;

/**
 * An animator listener whose callbacks do nothing, so subclasses override only what they need.
 */
public abstract class AbstractAnimator implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
