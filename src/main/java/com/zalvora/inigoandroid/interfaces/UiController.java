/*
 * Extends ProgressController with a UI refresh callback chosen by an int update type.
 */
package com.zalvora.inigoandroid.interfaces;

public interface UiController extends ProgressController{
    void onUpdateUi(int type);
}
