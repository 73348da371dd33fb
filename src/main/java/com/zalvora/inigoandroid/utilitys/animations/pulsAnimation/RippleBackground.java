package com.zalvora.inigoandroid.utilitys.animations.pulsAnimation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's pulsing ripple layout under the app's own name, for use in layouts. The library
 * reads its ripple settings from the layout attributes, so it is built from XML only.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
