/*
 * Adds drawer toggling and enabling to the update contract it extends.
 */
package com.zalvora.inigoandroid.interfaces;

public interface DrawerController extends UpdateController {
    void actionDrawer();

    void setDrawerEnabled(boolean enabled);
}
