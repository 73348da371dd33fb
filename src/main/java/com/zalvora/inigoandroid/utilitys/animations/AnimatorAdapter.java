package com.zalvora.inigoandroid.utilitys.animations;

import android.animation.Animator;

/**
 * An animator listener whose callbacks do nothing, with one process-wide counter that listeners
 * use to tell when the last of a group of animations has ended.
 */
public abstract class AnimatorAdapter implements Animator.AnimatorListener {

    private static int sNummAnimations;

    public static void addNummAnimations() {
        sNummAnimations++;
    }

    public static int getNummAnimations() {
        return sNummAnimations;
    }

    public static void resetNummAnimations() {
        sNummAnimations = 0;
    }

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
