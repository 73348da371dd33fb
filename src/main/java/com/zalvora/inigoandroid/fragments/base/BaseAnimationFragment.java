/*
 * Abstract fragment base that adds circular reveal and unreveal transitions and a radial show or
 * hide animation for a set of buttons. The reveal origin cx and cy comes from the arguments on
 * first creation or from saved state after recreation, and it is saved again in
 * onSaveInstanceState. startAnimateFragment either unreveals and pops back to an already added
 * fragment, restarts a known fragment that is not added, or starts a new one. For the radial
 * animation the fragment listens both to per-view radial callbacks and to the animator's
 * lifecycle. animationInProgress blocks overlapping runs, and isAppearing flips after each run so
 * that runs alternate between showing and hiding.
 */
package com.zalvora.inigoandroid.fragments.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.utilitys.AnimUtility;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.animations.AbstractAnimator;

import java.util.ArrayList;

import kom.dv.zp.circulartools.animation.CircularAnimationUtils;
import kom.dv.zp.circulartools.animation.RadialReactionListener;
import kom.dv.zp.circulartools.animation.RadialReactionParent;

public abstract class BaseAnimationFragment extends BaseRecyclerFragment implements RadialReactionListener, Animator.AnimatorListener {

    /**
     * Action tag passed to createRadialReaction and checked again in onRadialReaction.
     */
    private static final String RADIAL_DEMO_ACTION = "fab_action";
    public static final String TAG = "BaseAnimationFragment";
    /**
     * Reveal origin; a value of 0 on either axis means no reveal is run.
     */
    protected int cx;
    protected int cy;
    protected static final String FROM_X = "X";
    protected static final String FROM_Y = "Y";
    protected static final String ANIMATE_VIEWS = "ANIMATE_VIEWS";
    /**
     * Set by onAnimationStart and cleared by onAnimationEnd of the radial animator.
     */
    boolean animationInProgress = false;
    /**
     * Direction of the next radial run; it starts as showing and is toggled when each run ends.
     */
    boolean isAppearing = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the origin comes from the arguments, after recreation it comes from
        // saved state, and a missing key leaves the value at 0.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey(FROM_X)) {
                cx = getArguments().getInt(FROM_X);
            }
            if (getArguments() != null && getArguments().containsKey(FROM_Y)) {
                cy = getArguments().getInt(FROM_Y);
            }
        } else {
            if (savedInstanceState.containsKey(FROM_X))
                cx = savedInstanceState.getInt(FROM_X);
            if (savedInstanceState.containsKey(FROM_Y))
                cy = savedInstanceState.getInt(FROM_Y);
        }

        // Both coordinates must be nonzero, so an origin such as (0, 350) also skips the reveal.
        if (cx != 0 && cy != 0) {
            AnimUtility.animationLayoutListener(view, cx, cy);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the origin lets a recreated fragment repeat the reveal without reading the
        // arguments again.
        outState.putInt(FROM_X, cx);
        outState.putInt(FROM_Y, cy);
    }

    /**
     * TAG identifies both the fragment to look up and the back stack entry to return to.
     */
    protected void startAnimateFragment(final View view, View parrent, final String TAG, Fragment fragment) {
        final Fragment fragmentByTag = mFragmentManager.findFragmentByTag(TAG);
        if (fragmentByTag != null && fragmentByTag.isAdded()) {
            // The unreveal collapses toward the integer-truncated position of parrent within its
            // own parent.
            Animator unrevealAnimator = AnimUtility.prepareUnrevealAnimator(view, (int) parrent.getX(), (int) parrent.getY());
            unrevealAnimator.addListener(new AbstractAnimator() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Flag 0 pops every entry above the one named TAG and keeps that entry, so the
                    // tagged fragment becomes current again after the unreveal finishes.
                    mFragmentManager.popBackStackImmediate(TAG, 0);
                }
            });
            unrevealAnimator.start();
        } else if (fragmentByTag != null) {
            // The fragment is known to the manager but not added, so that same instance is started
            // again.
            FragmentRouter.startFragment(mFragmentManager, fragmentByTag);
        } else {
            FragmentRouter.startFragment(mFragmentManager, fragment, true);
        }
    }

    protected void startRadialAnimation(final LinearLayout btnContainer, final RadialReactionParent radialReactionParent, final ArrayList<View> btnList, final Interpolator interpolator) {
        // This fragment receives onRadialReaction for each affected view.
        radialReactionParent.addListener(this);
        // Start the radial reaction once the button container has been laid out.
        btnContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the animation starts once per call instead of on every
                        // later layout pass.
                        Utils.removeOnGlobalLayoutListener(btnContainer, this);
                        // Skipped while a previous radial run has not yet ended.
                        if (!animationInProgress) {
                            radialReactionParent.addAffectedViews(btnList);
                            radialReactionParent.addParrentAnimation(new AccelerateInterpolator());
                            // The action string given here is the one onRadialReaction compares
                            // against.
                            ObjectAnimator radialAnimation = CircularAnimationUtils.createRadialReaction(
                                    radialReactionParent, 0, 0, RADIAL_DEMO_ACTION);
                            radialAnimation.setInterpolator(interpolator);
                            radialAnimation.setDuration(1000);
                            // Registers this fragment for start and end so the two state flags are
                            // kept up to date.
                            radialAnimation.addListener(BaseAnimationFragment.this);
                            radialAnimation.start();
                        }
                    }
                });
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animationInProgress = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the first run ends, isAppearing turns false, so the next run hides the buttons and
        // the one after that shows them again.
        animationInProgress = false;
        isAppearing = !isAppearing;
    }

    @Override
    public void onRadialReaction(final View affectedView, String action) {
        // Fades and scales the affected view in or out, depending on the current direction.
        if (action == RADIAL_DEMO_ACTION) {
            if (isAppearing) {
                // Fades from 0 to 1 and scales from half size to full around the view's centre,
                // both over 200 ms. AnimationSet(false) lets each animation keep its own
                // interpolator.
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                alpha.setInterpolator(new DecelerateInterpolator());
                alpha.setDuration(200);
                ScaleAnimation scale = new ScaleAnimation(.5f, 1f, .5f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scale.setInterpolator(new AccelerateDecelerateInterpolator());
                scale.setDuration(200);
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(alpha);
                set.addAnimation(scale);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start so the fade-in can be seen.
                        affectedView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                affectedView.startAnimation(set);
            } else {
                // Mirror of the appearing case: it fades out and shrinks to half size around the
                // centre.
                AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
                alpha.setInterpolator(new DecelerateInterpolator());
                alpha.setDuration(200);
                ScaleAnimation scale = new ScaleAnimation(1f, .5f, 1f, .5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scale.setInterpolator(new AccelerateDecelerateInterpolator());
                scale.setDuration(200);
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(alpha);
                set.addAnimation(scale);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A view animation does not change visibility itself, so without this the
                        // view would show again at full size when the animation ends. INVISIBLE
                        // keeps its layout space.
                        affectedView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                affectedView.startAnimation(set);
            }
        }
    }

    /**
     * Nothing to do here, because a cancelled animator still calls onAnimationEnd, which updates
     * both flags.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
