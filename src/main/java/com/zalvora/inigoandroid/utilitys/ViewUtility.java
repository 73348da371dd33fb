/*
 * Shows snackbars, tints checkboxes, clears or hides groups of views and focuses an EditText. Each
 * snackbar helper does nothing when the activity is null and hides the soft keyboard before
 * showing. The overloads that take a Snackbar only set its text, optional action and action colour
 * before showing it, so they pair with a bar such as one from makeSnackBar.
 */
package com.zalvora.inigoandroid.utilitys;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.models.SnackBarActionModel;

public class ViewUtility {

    /**
     * Creates a long-duration snackbar with empty text, to be filled and shown by the showSnackBar
     * overloads that take a Snackbar.
     */
    public static Snackbar makeSnackBar(@NonNull View view) {
        return Snackbar.make(view, "", Snackbar.LENGTH_LONG);
    }

    public static void showSnackBar(@Nullable Activity activity, @NonNull String message) {
        // Blank messages are skipped, unlike the overloads below, which show whatever text they
        // get.
        if (activity != null && !InigoTextUtils.isEmpty(message)) {
            KeyboardUtils.hideKeyboard(activity);
            // Anchored to the window's content view, so it doesn't depend on the activity's own
            // layout ids.
            Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG);
            // Looks up the design library's own text view inside the snackbar to force white
            // message text.
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    public static void showSnackBar(@Nullable Activity activity, @NonNull Snackbar snackbar, @NonNull String message) {
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
            snackbar.setText(message);
            snackbar.show();
        }
    }

    /**
     * The action button calls the listener's no-argument callback, with white action text.
     */
    public static void showSnackBar(@Nullable Activity activity, @NonNull Snackbar snackbar, @NonNull final SnackBarActionListener listener, @NonNull String message, @NonNull String buttonText) {
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
            snackbar.setText(message);
            snackbar.setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickActionSnackBar();
                }
            }).setActionTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    public static void showSnackBar(@Nullable Activity activity, @NonNull Snackbar snackbar, @NonNull final SnackBarActionListener listener, final SnackBarActionModel action, @NonNull String message, @NonNull String buttonText) {
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
            snackbar.setText(message);
            snackbar.setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 calls the plain callback and 1 passes the model; any other action value
                    // makes the button call neither.
                    int actionType = action.getAction();
                    switch (actionType) {
                        case 0: // plain action
                            listener.onClickActionSnackBar();
                            break;
                        case 1: // action carrying the model
                            listener.onClickActionSnackBar(action);
                            break;
                    }
                }
            }).setActionTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /**
     * A negative state attribute means "not checked", so this list maps unchecked to
     * statNormalColor and checked to statCheckedColor; colorMode sets how the tint blends with the
     * button drawable.
     */
    public static void setAppCompatCheckBoxColors(AppCompatCheckBox checkBox, int statCheckedColor, int statNormalColor, PorterDuff.Mode colorMode) {
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, //-- unchecked state
                        new int[]{android.R.attr.state_checked} // -- checked state
                },
                new int[]{
                        statNormalColor,
                        statCheckedColor
                }
        );
        CompoundButtonCompat.setButtonTintMode(checkBox, colorMode);
        CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
    }

    /**
     * Empties each given field in order; with no arguments nothing happens.
     */
    public static void resetEditViews(EditText... edits) {
        for (EditText view : edits) {
            view.setText("");
        }
    }

    /**
     * Applies the same visibility constant, such as View.GONE, to every view given.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Posting defers the work to a later turn of the UI thread's queue, and the fragment check
     * then skips it if the activity is gone or finishing by that time.
     */
    public static void setKeyFocus(final Fragment fragment, final EditText editText) {
        if (editText != null) {
            editText.post(new Runnable() {
                public void run() {
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        // With text present the cursor moves to its end; either way the soft
                        // keyboard is then shown.
                        if (editText.getText() != null) {
                            editText.setSelection(editText.getText().length());
                        } else {
                            editText.requestFocusFromTouch();
                        }
                        KeyboardUtils.showSoftKeyboard(fragment.getActivity(), editText);
                    }
                }
            });
        }
    }
}
