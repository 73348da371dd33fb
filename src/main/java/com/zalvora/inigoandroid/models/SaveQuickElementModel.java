/*
 * Extends Element with the UI state of a quick element being saved: a save flag, an error flag, a
 * hint and a description text. Both flags start false and both texts start null until their
 * setters run. GetQuickElementRequestListener.initErrorElement receives instances of this type.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;

public class SaveQuickElementModel extends Element {
    /**
     * The two flags are independent booleans, each changed only through its own setter.
     */
    private boolean isSaveState;
    private boolean isErrorState;
    private String mHint;
    private String mDescriptionText;

    public boolean isSaveState() {
        return isSaveState;
    }

    public void setSaveState(boolean saveState) {
        isSaveState = saveState;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        mDescriptionText = descriptionText;
    }

    public boolean isErrorState() {
        return isErrorState;
    }

    public void setErrorState(boolean errorState) {
        isErrorState = errorState;
    }
}
