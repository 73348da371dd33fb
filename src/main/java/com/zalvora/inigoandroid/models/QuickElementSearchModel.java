/*
 * Three flags selecting which kinds of quick element are wanted: email, phone and address. All
 * three default to true, so a fresh instance requests every kind until a setter clears one.
 */
package com.zalvora.inigoandroid.models;

public class QuickElementSearchModel {
    private boolean mNeedEmail = true;
    private boolean mNeedPhone = true;
    private boolean mNeedAddress = true;

    public boolean isNeedEmail() {
        return mNeedEmail;
    }

    public void setNeedEmail(boolean needEmail) {
        mNeedEmail = needEmail;
    }

    public boolean isNeedPhone() {
        return mNeedPhone;
    }

    public void setNeedPhone(boolean needPhone) {
        mNeedPhone = needPhone;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
