// Stand-in for the kom.dv.zp fragment animation library, not the library: written from the app's calls.
package kom.dv.zp.animatefragement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The transition between two fragments: a coloured circle (id "animate_fab_id") starts over a view
 * of the old fragment, moves to the centre of a container, grows by circular reveal over it, and
 * stays as a cover until the new fragment removes it and fades its own colour away with
 * animateEndFragment.
 */
public class FragmentAnimationUtils {

    public interface TransitionEndListener {
        void startFragmentAnimation();

        void endFragmentAnimation(RevealAnimationSetting revealAnimationSetting);
    }

    private final int mColor;
    private final Drawable mIcon;
    private final int mIconSize;
    private ImageView mFab;
    private Animator mAnimator;

    public FragmentAnimationUtils(Context context, int color) {
        this(context, color, null, 0);
    }

    public FragmentAnimationUtils(Context context, int color, Drawable icon, int iconSize) {
        mColor = color;
        mIcon = icon;
        mIconSize = iconSize;
    }

    /**
     * Puts the circle over from, inside container, and moves it to the container's centre; then
     * asks the listener to start the reveal.
     */
    public void animateStartFragment(final TransitionEndListener listener, Context context, RelativeLayout container,
                                     View from, int duration) {
        int size = Math.max(from.getWidth(), from.getHeight());
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        container.getLocationInWindow(origin);
        int x = at[0] - origin[0] + (from.getWidth() - size) / 2;
        int y = at[1] - origin[1] + (from.getHeight() - size) / 2;

        mFab = new ImageView(context);
        mFab.setId(context.getResources().getIdentifier("animate_fab_id", "id", context.getPackageName()));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(mColor);
        mFab.setBackground(circle);
        if (mIcon != null) {
            int padding = Math.max(0, (size - mIconSize) / 2);
            mFab.setPadding(padding, padding, padding, padding);
            mFab.setImageDrawable(mIcon);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.leftMargin = x;
        lp.topMargin = y;
        container.addView(mFab, lp);

        float dx = container.getWidth() / 2f - (x + size / 2f);
        float dy = container.getHeight() / 2f - (y + size / 2f);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mFab,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, dx),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dy));
        mAnimator.setDuration(duration);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.startFragmentAnimation();
            }
        });
        mAnimator.start();
    }

    /**
     * Turns the circle into a cover of the whole container and reveals it from a circle of
     * startSize across, after startDelay ms, over duration ms; the status bar takes color. At the
     * end the listener gets where the reveal ended.
     */
    public void registerCircularRevealInAnimation(final TransitionEndListener listener, int startDelay, int duration,
                                                  int startSize, Window window, final int color) {
        ViewGroup container = (ViewGroup) mFab.getParent();
        final int w = container.getWidth();
        final int h = container.getHeight();
        mFab.setTranslationX(0);
        mFab.setTranslationY(0);
        mFab.setImageDrawable(null);
        mFab.setBackgroundColor(color);
        mFab.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFab.layout(0, 0, w, h);
        window.setStatusBarColor(color);

        mAnimator = ViewAnimationUtils.createCircularReveal(mFab, w / 2, h / 2, startSize / 2f,
                (float) Math.hypot(w, h));
        mAnimator.setStartDelay(startDelay);
        mAnimator.setDuration(duration);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.endFragmentAnimation(new RevealAnimationSetting(w / 2, h / 2, w, h, color));
            }
        });
        mAnimator.start();
    }

    /**
     * Shows animatedBaseLayout in color, then fades the colour away while baseLayout fades in.
     */
    public void animateEndFragment(int duration, final RelativeLayout animatedBaseLayout, final LinearLayout baseLayout,
                                   int color) {
        final Drawable background = animatedBaseLayout.getBackground();
        final ColorDrawable cover = new ColorDrawable(color);
        animatedBaseLayout.setBackground(new LayerDrawable(new Drawable[]{
                background != null ? background : new ColorDrawable(Color.TRANSPARENT), cover}));
        baseLayout.setAlpha(0f);
        ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
        fade.setDuration(duration);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                cover.setAlpha((int) (255 * (1 - f)));
                baseLayout.setAlpha(f);
            }
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatedBaseLayout.setBackground(background);
                baseLayout.setAlpha(1f);
            }
        });
        mAnimator = fade;
        fade.start();
    }

    /**
     * Stops a running animation without telling its listener, and takes the circle away if the
     * next fragment has not.
     */
    public void onCleanUp() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mFab != null && mFab.getParent() != null) {
            ((ViewGroup) mFab.getParent()).removeView(mFab);
        }
        mFab = null;
    }
}
