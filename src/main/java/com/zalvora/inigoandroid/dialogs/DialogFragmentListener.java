/*
 * Callbacks for dialog buttons. The overloads let a dialog hand back nothing, a message, a payload
 * object, a list position or an option with parameters. Java picks among them by each argument's
 * static type.
 */
package com.zalvora.inigoandroid.dialogs;

public interface DialogFragmentListener {

    void onPositiveButtonPressed();

    void onPositiveButtonPressed(String message);

    void onPositiveButtonPressed(Object message);

    void onNegativeButtonPressed();

    void onNegativeButtonPressed(Object object);

    void onPositiveButtonPressed(int position);

    void onOptionPositiveButtonPressed(int option);

    void onOptionPositiveButtonPressed(int option, Object... params);

    void onOptionNegativeButtonPressed(int option);

    void onOptionNegativeButtonPressed(int option, Object... params);

}
