package kom.dv.zp.circulartools.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircularAnimationUtilsTest {

    @Test
    public void reactionReachesNearViewsFirstAndEachViewOncePerRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadialReactionParent parent = new RadialReactionParent(activity);
        LinearLayout buttons = new LinearLayout(activity);
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View button = new View(activity);
            buttons.addView(button, new LinearLayout.LayoutParams(100, 100));
            views.add(0, button);
        }
        parent.addView(buttons);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        final List<Integer> reached = new ArrayList<>();
        RadialReactionListener listener = new RadialReactionListener() {
            @Override
            public void onRadialReaction(View affectedView, String action) {
                reached.add(affectedView.getLeft());
            }
        };
        parent.addListener(listener);
        parent.addListener(listener);
        parent.addAffectedViews(views);
        parent.addParrentAnimation(new AccelerateInterpolator());
        ObjectAnimator reaction = CircularAnimationUtils.createRadialReaction(parent, 0, 0, "fab_action");
        reaction.setInterpolator(new LinearInterpolator());
        reaction.setDuration(1000);
        reaction.start();

        // The views were handed over farthest first; the spreading circle reaches the nearest first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("[0, 100, 200]", reached.toString());

        // A second reaction tells each view again, once.
        reached.clear();
        parent.addAffectedViews(views);
        CircularAnimationUtils.createRadialReaction(parent, 0, 0, "fab_action").start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("[0, 100, 200]", reached.toString());
    }
}
