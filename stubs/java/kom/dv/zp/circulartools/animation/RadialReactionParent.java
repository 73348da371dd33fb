// Stand-in for the kom.dv.zp circular tools, not the library: written from the app's calls.
package kom.dv.zp.circulartools.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A frame whose radial reaction spreads a circle from a point: each affected view is handed to
 * the listeners once, when the circle reaches its centre. With a parent animation the circle is
 * also drawn as a wave behind the children, fading as the interpolator advances.
 */
public class RadialReactionParent extends FrameLayout {

    static final Property<RadialReactionParent, Float> RADIUS = new Property<RadialReactionParent, Float>(Float.class, "radius") {
        @Override
        public Float get(RadialReactionParent parent) {
            return parent.mRadius;
        }

        @Override
        public void set(RadialReactionParent parent, Float radius) {
            parent.setRadius(radius);
        }
    };

    private final List<RadialReactionListener> mListeners = new ArrayList<>();
    private final List<View> mAffectedViews = new ArrayList<>();
    private final Set<View> mReached = new HashSet<>();
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator mParentInterpolator;
    private float[] mDistances = new float[0];
    private float mRadius;
    private float mMaxRadius;
    private int mCx;
    private int mCy;
    private String mAction;

    public RadialReactionParent(Context context) {
        this(context, null);
    }

    public RadialReactionParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mWavePaint.setColor(0x33000000);
    }

    public void addListener(RadialReactionListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void addAffectedViews(List<View> views) {
        for (View view : views) {
            if (!mAffectedViews.contains(view)) mAffectedViews.add(view);
        }
    }

    public void addParrentAnimation(Interpolator interpolator) {
        mParentInterpolator = interpolator;
    }

    /**
     * Starts a new reaction from (cx, cy) and returns the radius that reaches every affected view
     * and the parent's farthest corner.
     */
    float prepareReaction(int cx, int cy, String action) {
        mCx = cx;
        mCy = cy;
        mAction = action;
        mReached.clear();
        mRadius = 0;
        mMaxRadius = Math.max(Math.max((float) Math.hypot(cx, cy), (float) Math.hypot(getWidth() - cx, cy)),
                Math.max((float) Math.hypot(cx, getHeight() - cy), (float) Math.hypot(getWidth() - cx, getHeight() - cy)));
        int[] origin = new int[2];
        int[] at = new int[2];
        getLocationInWindow(origin);
        mDistances = new float[mAffectedViews.size()];
        for (int i = 0; i < mDistances.length; i++) {
            View view = mAffectedViews.get(i);
            view.getLocationInWindow(at);
            mDistances[i] = (float) Math.hypot(at[0] - origin[0] + view.getWidth() / 2f - cx,
                    at[1] - origin[1] + view.getHeight() / 2f - cy);
            mMaxRadius = Math.max(mMaxRadius, mDistances[i]);
        }
        return mMaxRadius;
    }

    void setRadius(float radius) {
        mRadius = radius;
        for (int i = 0; i < mDistances.length; i++) {
            View view = mAffectedViews.get(i);
            if (mDistances[i] <= radius && mReached.add(view)) {
                for (RadialReactionListener listener : new ArrayList<>(mListeners)) {
                    listener.onRadialReaction(view, mAction);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mParentInterpolator != null && mRadius > 0 && mRadius < mMaxRadius) {
            float fade = 1 - mParentInterpolator.getInterpolation(mRadius / mMaxRadius);
            mWavePaint.setAlpha((int) (0x33 * Math.max(0f, Math.min(1f, fade))));
            canvas.drawCircle(mCx, mCy, mRadius, mWavePaint);
        }
    }
}
