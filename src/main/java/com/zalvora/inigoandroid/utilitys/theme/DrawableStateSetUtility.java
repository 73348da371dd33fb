package com.zalvora.inigoandroid.utilitys.theme;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.zalvora.inigoandroid.application.InigoContext;

/**
 * Builds a StateListDrawable from one bitmap tinted differently per view state.
 */
public class DrawableStateSetUtility {

    public static final int[] ENABLED_SELECTED_STATE_SET =
            {android.R.attr.state_enabled, android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE_SET =
            {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = {};

    /**
     * The bitmap tinted with color, shown for stateSet.
     */
    public static class CustomState {
        private final Bitmap mBitmap;
        private final int mColor;
        private final int[] mStateSet;

        public CustomState(Bitmap bitmap, int color, int[] stateSet) {
            mBitmap = bitmap;
            mColor = color;
            mStateSet = stateSet;
        }
    }

    /**
     * Adds the states to the drawable in the given order, so the first matching state wins.
     */
    public static class IconStateBuilder {
        private final StateListDrawable mStateListDrawable;
        private final CustomState[] mStates;

        public IconStateBuilder(StateListDrawable stateListDrawable, CustomState[] states) {
            mStateListDrawable = stateListDrawable;
            mStates = states;
        }

        public IconStateBuilder build() {
            for (CustomState state : mStates) {
                BitmapDrawable drawable = new BitmapDrawable(InigoContext.getResources(), state.mBitmap);
                drawable.setColorFilter(new PorterDuffColorFilter(state.mColor, PorterDuff.Mode.SRC_IN));
                mStateListDrawable.addState(state.mStateSet, drawable);
            }
            return this;
        }

        public StateListDrawable getStateListDrawable() {
            return mStateListDrawable;
        }
    }
}
