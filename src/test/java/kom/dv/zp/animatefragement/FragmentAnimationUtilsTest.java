package kom.dv.zp.animatefragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentAnimationUtilsTest {

    @Test
    public void circleMovesRevealsAndLeavesACoverForTheNextFragment() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        View fab = new View(activity);
        container.addView(fab, new RelativeLayout.LayoutParams(40, 40));
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        final int coverId = activity.getResources().getIdentifier("animate_fab_id", "id", activity.getPackageName());

        final FragmentAnimationUtils utils = new FragmentAnimationUtils(activity, Color.RED, null, 0);
        final List<String> steps = new ArrayList<>();
        utils.animateStartFragment(new FragmentAnimationUtils.TransitionEndListener() {
            @Override
            public void startFragmentAnimation() {
                steps.add("start");
                utils.registerCircularRevealInAnimation(this, 0, 400, 40, activity.getWindow(), Color.RED);
            }

            @Override
            public void endFragmentAnimation(RevealAnimationSetting setting) {
                steps.add("end " + setting.width + "x" + setting.height);
            }
        }, activity, container, fab, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[start, end " + container.getWidth() + "x" + container.getHeight() + "]", steps.toString());
        View cover = activity.findViewById(coverId);
        assertNotNull(cover);
        assertEquals(container.getWidth(), cover.getWidth());

        utils.onCleanUp();
        assertNull(activity.findViewById(coverId));
    }
}
