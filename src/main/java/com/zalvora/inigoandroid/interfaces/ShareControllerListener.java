/*
 * Callbacks for permission requests, setting up card, contact and introduction, and changing the
 * introduction text; doEvent is redeclared from GetEventListener without changing its contract.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ShareControllerListener extends GetEventListener {
    void requestPermission(int permissionRequestId);
    void initCard();
    void initContact();
    void initIntroduction();
    void changeIntroduction(String introduction);
    @Override
    void doEvent();
}
