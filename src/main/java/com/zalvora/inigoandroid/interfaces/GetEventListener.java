/*
 * Callback pair: one triggers an event, the other receives a fragment's result event.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.common.event.FragmentEvent;

public interface GetEventListener {

    void doEvent();

    void onFragmentResult(FragmentEvent event);
}
