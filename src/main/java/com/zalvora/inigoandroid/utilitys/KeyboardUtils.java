package com.zalvora.inigoandroid.utilitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * The keyboard counts as shown when it covers more than this share of the root view.
     */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Watches the visible part of the window after each layout of root and tells the listener
     * each time the soft keyboard appears or disappears. Returns the layout listener, so the caller
     * can remove it again.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardVisibilityListener(final View root, final OnKeyboardVisibiltyListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mVisible;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int height = root.getRootView().getHeight();
                boolean visible = height - visibleFrame.bottom > height * KEYBOARD_MIN_SHARE;
                if (visible != mVisible) {
                    mVisible = visible;
                    listener.onKeyVisibilityChange(visible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public interface OnKeyboardVisibiltyListener {
        void onKeyVisibilityChange(boolean keyboardVisible);
    }
}
