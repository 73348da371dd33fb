package com.zalvora.inigoandroid.UI.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's floating actions menu, telling its listener also when the user opens or closes it
 * through toggle (the main button, or an action that closes the menu), so the screen behind can
 * be dimmed while it is open.
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    private OnFloatingActionsMenuUpdateListener mUpdateListener;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mUpdateListener = listener;
        super.setOnFloatingActionsMenuUpdateListener(listener);
    }

    @Override
    public void toggle() {
        super.toggle();
        if (mUpdateListener != null) {
            mUpdateListener.changeBaseLayoutColor(isExpanded());
        }
    }

    public interface OnFloatingActionsMenuUpdateListener
            extends com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
        /**
         * Called with true when the menu has been opened by toggle, false when it has been closed.
         */
        void changeBaseLayoutColor(boolean visible);
    }
}
