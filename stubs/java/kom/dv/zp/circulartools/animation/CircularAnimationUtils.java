// Stand-in for the kom.dv.zp circular tools, not the library: written from the app's calls.
package kom.dv.zp.circulartools.animation;

import android.animation.ObjectAnimator;

public class CircularAnimationUtils {

    /**
     * An animator that spreads a circle from (cx, cy) of the parent until it covers the parent and
     * every affected view; each view's listeners are told when the circle reaches its centre. The
     * caller sets duration and interpolator, and its own listener learns when the reaction ends.
     */
    public static ObjectAnimator createRadialReaction(RadialReactionParent parent, int cx, int cy, String action) {
        float maxRadius = parent.prepareReaction(cx, cy, action);
        return ObjectAnimator.ofFloat(parent, RadialReactionParent.RADIUS, 0f, maxRadius);
    }
}
