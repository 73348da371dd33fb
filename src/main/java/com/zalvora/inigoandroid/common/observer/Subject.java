package com.zalvora.inigoandroid.common.observer;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subject side of Observer: holds the attached observers and passes each new location to all of
 * them.
 */
public class Subject {

    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    public void attach(Observer observer) {
        mObservers.add(observer);
    }

    public void detach(Observer observer) {
        mObservers.remove(observer);
    }

    public void setState(Location location) {
        for (Observer observer : mObservers) {
            observer.updateLocation(location);
        }
    }
}
