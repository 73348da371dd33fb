/*
 * Lets a component handle a back press forwarded to it.
 */
package com.zalvora.inigoandroid.interfaces;

public interface OnBackPressedListener {
	void onBackPressed();
}
