/*
 * Carries a message together with the DialogResponceListener that receives the dialog's response.
 * The listener is fixed at construction, while the message can be replaced later through
 * setMessage.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.dialogs.DialogResponceListener;

public class DialogModel {
    private DialogResponceListener mDialogResponceListener;
    private String message;

    public DialogModel(DialogResponceListener dialogResponceListener, String message) {
        this.mDialogResponceListener = dialogResponceListener;
        this.message = message;
    }

    public DialogResponceListener getDialogResponceListener() {
        return mDialogResponceListener;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
