/*
 * Single hook an object implements to run its own clean-up when told to.
 */
package com.zalvora.inigoandroid.interfaces;

public interface CleaningEntity {
    void onCleanUp();
}
