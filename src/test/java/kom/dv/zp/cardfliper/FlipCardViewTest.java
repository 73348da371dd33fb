package kom.dv.zp.cardfliper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlipCardViewTest {

    @Test
    public void flipShowsTheOtherFaceAfterTheDurationAndBackAgain() {
        FlipCardView card = new FlipCardView(RuntimeEnvironment.getApplication());
        View back = new FrameLayout(card.getContext());
        View front = new FrameLayout(card.getContext());
        card.addView(back);
        card.addView(front);
        card.setFlipDuration(1000);
        card.setFlipEnabled(true);
        assertTrue(card.isFrontSide());
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());

        card.flipTheView();
        assertFalse(card.isFrontSide());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(card.getFlipDuration()));
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(0f, back.getRotationY(), 0f);

        card.flipTheView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(card.isFrontSide());
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void disabledFlipKeepsTheSide() {
        FlipCardView card = new FlipCardView(RuntimeEnvironment.getApplication());
        card.addView(new FrameLayout(card.getContext()));
        card.addView(new FrameLayout(card.getContext()));
        card.setFlipEnabled(false);
        card.flipTheView();
        assertTrue(card.isFrontSide());
    }
}
