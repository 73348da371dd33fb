/*
 * Callback receiving the int result of a permission request.
 */
package com.zalvora.inigoandroid.interfaces;

public interface PermissionListener {
    void onPermissionResultReceived(int result);
}
