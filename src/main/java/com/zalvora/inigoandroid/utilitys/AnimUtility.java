/*
 * Static helpers that drive view animations: circular reveal and unreveal, alpha fades, a vertical
 * slide-in, staggered scale-in and scale-out of a LinearLayout's children inside a
 * NestedScrollView, and FAB rotation. Most helpers fire and forget through ViewPropertyAnimator.
 * The reveal and the list show wait for a layout pass, using one-shot listeners that unregister
 * themselves on their first call. animateShowArrayViews fixes the container height first and only
 * switches it to WRAP_CONTENT when the last child's animation ends. animateRemoveArrayViews
 * empties the container only after a counter, bumped by each child's end callback, reaches the
 * child count.
 */
package com.zalvora.inigoandroid.utilitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zalvora.inigoandroid.utilitys.animations.AnimatorAdapter;
import com.zalvora.inigoandroid.utilitys.animations.ViewAnimationUtils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.util.Arrays;
import java.util.Collections;

public class AnimUtility {

    private static final String TAG = "AnimUtility";

    private static final float ALPHA_FULL = 1.0f;
    private static final float ALPHA_TRANSPARENT = 0.0f;

    private static final int ADD_VIEW_DURATION = 50;
    private static final int REMOVE_VIEW_DURATION = 10;

    private static final long ANIM_DURATION_EXPAND = 700l;
    private static final long ANIM_DURATION_COLLAPSE = 300l;
    public static final long ANIM_DURATION_FADE = 1000l;
    public static final int ANIM_DURATION_MOVE = 500;
    public static final float OFFSET_FACTOR = 500f;

    public static final float MOVE_SHORT = 50f;
    /**
     * Shared by the decelerate and accelerate interpolators of the reveal pair; 2.0 gives a
     * stronger ease than the default factor of 1.0.
     */
    private static final float INTERPOLATOR_FACTOR = 2.0f;

    /**
     * Defers the reveal to the view's next layout so right and bottom are known; the listener
     * removes itself first, so later layouts do not replay it. The end radius is hypot(right,
     * bottom), e.g. 1080 and 1920 give about 2202.
     */
    public static void animationLayoutListener(@NonNull View v, final int cX, final int cY) {
        v.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        Animator anim = ViewAnimationUtils.createCircularReveal(v, cX, cY, 0, (int) Math.hypot(right, bottom));
                        anim.setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
                        anim.setDuration(ANIM_DURATION_EXPAND);
                        anim.start();
                    }
                });
    }

    /**
     * Shrinks a circle centred on (x, y) from the radius reaching the farthest corner down to 0;
     * the animator is only configured, so the caller has to start it.
     */
    public static Animator prepareUnrevealAnimator(@NonNull View v, float x, float y) {
        Animator anim =
                ViewAnimationUtils.createCircularReveal(v, (int) x, (int) y,
                        getEnclosingCircleRadius(v, (int) x, (int) y), 0);
        anim.setInterpolator(new AccelerateInterpolator(INTERPOLATOR_FACTOR));
        anim.setDuration(ANIM_DURATION_COLLAPSE);
        return anim;
    }

    /**
     * Since dx - left equals x and right - dx equals width - x, d1 to d4 are the distances from
     * the view-local point to the four corners. For a 400×300 view and the point (100, 50) they
     * are 111, 304, 269 and 390, so 390 is returned.
     */
    private static int getEnclosingCircleRadius(@NonNull View root, int x, int y) {
        int dx = root.getLeft() + x, dy = root.getTop() + y;

        int d1 = (int) Math.hypot(dx - root.getLeft(), dy - root.getTop());
        int d2 = (int) Math.hypot(root.getRight() - dx, dy - root.getTop());
        int d3 = (int) Math.hypot(dx - root.getLeft(), root.getBottom() - dy);
        int d4 = (int) Math.hypot(root.getRight() - dx, root.getBottom() - dy);

        return (int) Collections.max(Arrays.asList(d1, d2, d3, d4));
    }

    /**
     * A null array and null entries are skipped; each view fades to full opacity over
     * ANIM_DURATION_FADE with the default interpolator.
     */
    public static void animateFadeIn(View... views) {
        if ((views != null)) {
            for (View view : views) {
                if (view != null) {
                    view.animate().alpha(ALPHA_FULL).setDuration(ANIM_DURATION_FADE);
                }
            }
        }
    }

    public static void animateFadeOut(View... views) {
        if ((views != null)) {
            for (View view : views) {
                if (view != null) {
                    view.animate().alpha(ALPHA_TRANSPARENT).setDuration(ANIM_DURATION_FADE).setInterpolator(new AccelerateInterpolator()).start();
                }
            }
        }
    }

    /**
     * Fades each view in, then through withEndAction out again, two seconds in total; below Jelly
     * Bean it does nothing, since withEndAction needs that API level.
     */
    public static void animateFadeInOut(@NonNull final View... views) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            for (final View view : views) {
                view.animate().alpha(ALPHA_FULL).setDuration(ANIM_DURATION_FADE).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate().alpha(ALPHA_TRANSPARENT).setDuration(ANIM_DURATION_FADE).setInterpolator(new AccelerateInterpolator()).start();
                    }
                }).start();
            }
        }
    }

    /**
     * Resets translationY to 0 while fading to fully transparent over the given duration; the
     * views' visibility flags are not changed.
     */
    public static void animateVisibility(long duration, @NonNull View... views) {
        for (final View view : views) {
            view.animate().translationY(0).alpha(ALPHA_TRANSPARENT)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Pins alpha at the end. The listener is then taken off the view's
                            // animator, so later animate() calls on the same view don't trigger it.
                            view.setAlpha(ALPHA_TRANSPARENT);
                            view.animate().setListener(null);
                        }
                    });
        }
    }

    /**
     * Slides the view from offset pixels below its place (a negative offset starts above) back to
     * it, and fill-after keeps the end state. The returned screen coordinates are read before the
     * animation starts.
     */
    public static int[] animateMove(@NonNull View view, int duration, float offset) {
        int[] locationOnScreen = new int[2];
        view.getLocationOnScreen(locationOnScreen);

        TranslateAnimation anim = new TranslateAnimation(0f, 0f, offset, 0f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        view.startAnimation(anim);
        return locationOnScreen;
    }

    /**
     * The container is first fixed at childCount × oneElementY, e.g. 4 × 120 = 480 px, which
     * requests the layout pass the listener waits for. On that pass the scroll view moves to one
     * element above the container, and the children scale to 1 with delays of 0, 50, 100 and 150
     * ms.
     */
    public static void animateShowArrayViews(@NonNull final NestedScrollView nestedScrollView,
                                             @NonNull final LinearLayout container,
                                             final int oneElementY) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before anything else, because the last child's end callback sets new
                // layout params, which would otherwise bring this listener back.
                Utils.removeOnGlobalLayoutListener(container, this);

                nestedScrollView.smoothScrollTo(0, (int) container.getY() - oneElementY);
                for (int i = 0; i < container.getChildCount(); i++) {
                    ViewPropertyAnimator viewPropertyAnimator = container.getChildAt(i).animate();
                    viewPropertyAnimator
                            .setStartDelay(i * ADD_VIEW_DURATION)
                            .scaleX(1)
                            .scaleY(1);

                    // Only the last child, which has the longest delay, gets the end listener, and
                    // there the fixed height is replaced by WRAP_CONTENT.
                    if (i == container.getChildCount() - 1) {
                        viewPropertyAnimator.setListener(new AnimatorAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                container.setLayoutParams(params);
                            }
                        });
                    }
                }
            }
        });

        Logger.e(TAG, "container.getChildCount() = " + container.getChildCount());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                container.getChildCount() * oneElementY
        );
        container.setLayoutParams(params);
    }

    /**
     * Children shrink to scale 0 with 10 ms staggered delays, e.g. 0, 10 and 20 ms for three
     * children. Each end callback increments the counter, and the one that brings it to childCount
     * removes all children, restores a WRAP_CONTENT height and resets the counter. childCount is
     * captured before any animation starts. An empty container starts no animation and is left as
     * it is.
     */
    public static void animateRemoveArrayViews(@NonNull final NestedScrollView nestedScrollView,
                                               @NonNull final LinearLayout container) {
        final int childCount = container.getChildCount();

        nestedScrollView.smoothScrollTo(0, (int) container.getY());
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewPropertyAnimator viewPropertyAnimator = container.getChildAt(i).animate();
            viewPropertyAnimator
                    .setStartDelay(i * REMOVE_VIEW_DURATION)
                    .scaleX(0)
                    .scaleY(0)
                    .setListener(new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            addNummAnimations();

                            if (getNummAnimations() == childCount) {
                                container.removeAllViews();

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                container.setLayoutParams(params);

                                resetNummAnimations();
                            }
                        }
                    });
        }
    }

    /**
     * The overshoot tension is taken from rotationAngleDegrees, and withLayer renders the view
     * through a hardware layer during the rotation. This method returns true and rotateFabBackward
     * returns false, which is the only difference between the two.
     */
    public static boolean rotateFabForward(View v, float rotation, int durationOpenOrClose, float rotationAngleDegrees) {
        ViewCompat.animate(v)
                .rotation(rotation)
                .withLayer()
                .setDuration(durationOpenOrClose)
                .setInterpolator(new OvershootInterpolator(rotationAngleDegrees))
                .start();
        return true;
    }

    public static boolean rotateFabBackward(View v, float rotation, int durationOpenOrClose, float rotationAngleDegrees) {
        ViewCompat.animate(v)
                .rotation(rotation)
                .withLayer()
                .setDuration(durationOpenOrClose)
                .setInterpolator(new OvershootInterpolator(rotationAngleDegrees))
                .start();
        return false;
    }

}
