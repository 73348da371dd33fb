/*
 * Callback receiving a model describing an element's changed state.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.models.ElementStateModel;

public interface OnElementChangedListener {
	void onElementStateChanged(ElementStateModel elementStateModel);
}
