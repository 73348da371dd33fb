package com.zalvora.inigoandroid.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs. Each subclass stores the listener passed to its show(listener, ...)
 * in mListener and reports its button presses to it; a null listener means clicks only dismiss.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    protected DialogFragmentListener mListener;
}
