/*
 * Callback contract through which a component is handed a location update, which may be null.
 */
package com.zalvora.inigoandroid.common.observer;

import android.location.Location;
import android.support.annotation.Nullable;

public interface Observer {
    public void updateLocation(@Nullable Location location);
}
