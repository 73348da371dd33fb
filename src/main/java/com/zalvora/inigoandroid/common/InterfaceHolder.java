/*
 * Keeps one OpenDialog in a static field. set is static but get is an instance method, so every
 * InterfaceHolder returns the last value set, or null before any set.
 */
package com.zalvora.inigoandroid.common;

import com.zalvora.inigoandroid.interfaces.OpenDialog;

/**
 * Holds a shared {@link OpenDialog} instance
 */
public class InterfaceHolder {

    private static OpenDialog openDialog;


    public InterfaceHolder() {
    }

    public static void set(OpenDialog dialog) {
        openDialog = dialog;
    }

    public OpenDialog get() {
        return openDialog;
    }
}
