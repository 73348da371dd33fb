// Stand-in for the kom.dv.zp card flipper, not the library: written from the app's calls.
package kom.dv.zp.cardfliper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces: the first child is the back face, the second the front face, which shows
 * first. flipTheView turns the card around the vertical axis to the other face; the side changes
 * as soon as the flip starts.
 */
public class FlipCardView extends FrameLayout {

    private int mFlipDuration = 400;
    private boolean mFlipEnabled = true;
    private boolean mFrontSide = true;
    private ValueAnimator mAnimator;

    public FlipCardView(Context context) {
        this(context, null);
    }

    public FlipCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    /** Of the two faces, only the one on the current side shows. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int face = indexOfChild(child);
        if (face < 2) child.setVisibility((face == 1) == mFrontSide ? VISIBLE : INVISIBLE);
    }

    public boolean isFrontSide() {
        return mFrontSide;
    }

    public int getFlipDuration() {
        return mFlipDuration;
    }

    public void setFlipDuration(int flipDuration) {
        mFlipDuration = flipDuration;
    }

    public void setFlipEnabled(boolean flipEnabled) {
        mFlipEnabled = flipEnabled;
    }

    /**
     * Turns the shown face away over the first half of the duration and the other face in over
     * the second half. A flip still running is finished first.
     */
    public void flipTheView() {
        if (!mFlipEnabled || getChildCount() < 2) return;
        if (mAnimator != null) mAnimator.end();
        final View out = getChildAt(mFrontSide ? 1 : 0);
        final View in = getChildAt(mFrontSide ? 0 : 1);
        mFrontSide = !mFrontSide;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mFlipDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (f < 0.5f) {
                    out.setRotationY(180 * f);
                } else {
                    out.setVisibility(INVISIBLE);
                    in.setVisibility(VISIBLE);
                    in.setRotationY(180 * (f - 1));
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(INVISIBLE);
                out.setRotationY(0);
                in.setVisibility(VISIBLE);
                in.setRotationY(0);
            }
        });
        mAnimator.start();
    }
}
