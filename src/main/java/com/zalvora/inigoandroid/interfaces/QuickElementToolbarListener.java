/*
 * Callbacks toggling a quick-element toolbar and enabling its save state.
 */
package com.zalvora.inigoandroid.interfaces;

public interface QuickElementToolbarListener {
	void quickElementToolbar(boolean show);
	void quickElementSaveState(boolean enable);
}
