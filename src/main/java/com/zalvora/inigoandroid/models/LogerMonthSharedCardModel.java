/*
 * Mutable pair of a month string and the count of cards shared in that month; the counter starts
 * at 0 until it is set.
 */
package com.zalvora.inigoandroid.models;

public class LogerMonthSharedCardModel {
    private String mMonth;
    private int mCounterCardShared;

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public int getCounterCardShared() {
        return mCounterCardShared;
    }

    public void setCounterCardShared(int counterCardShared) {
        mCounterCardShared = counterCardShared;
    }
}
