package com.zalvora.inigoandroid.utilitys.animations;

/**
 * An animator listener whose callbacks do nothing, with one process-wide counter that listeners
 * use to tell when the last of a group of animations has ended.
 */
public abstract class AnimatorAdapter extends AbstractAnimator {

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
}
