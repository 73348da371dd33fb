/*
 * Shows a progress dialog with no title and a transparent background, which closes when its
 * content is tapped. show adds it under TAG only when a manager is given, the fragment is neither
 * added nor visible, and mShown is false. dismiss and onDismiss reset mShown and remove the
 * fragment while allowing state loss. IllegalStateException from these fragment transactions is
 * caught and ignored, so calls made at awkward lifecycle moments do not crash.
 */
package com.zalvora.inigoandroid.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalvora.inigoandroid.R;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "ProgressDialogFragment";

    /**
     * True from a show request until the next dismiss; it blocks repeated show calls before
     * isAdded turns true, because the add transaction is committed asynchronously.
     */
    private boolean mShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_progress, container, false);
        // Tapping anywhere on the content view dismisses the dialog.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature has to run before the dialog's content is set, so it is done here
            // while the dialog is being created.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        try {
            if (fragmentManager != null && !isAdded() && !isVisible()) {
                if (mShown) {
                    return;
                }

                try {
                    super.show(fragmentManager, TAG);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // mShown is set even when show threw, so later show calls return early until
                // dismiss resets it.
                mShown = true;
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            mShown = false;
            if (getFragmentManager() != null) {
                // dismissAllowingStateLoss removes the fragment even after state was saved; the
                // extra super.dismiss runs only while the fragment is still added and visible.
                dismissAllowingStateLoss();
                if (isAdded() && isVisible()) {
                    super.dismiss();
                }
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Resets mShown whenever the dialog closes, so a later show call can display it again.
            mShown = false;
            if (getFragmentManager() != null) {
                dismissAllowingStateLoss();
                if (isAdded() && isVisible()) {
                    dismiss();
                    super.onDismiss(dialog);
                }
            }
        } catch (IllegalStateException e) {

        }
    }
}
