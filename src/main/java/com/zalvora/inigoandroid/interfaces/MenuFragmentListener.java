/*
 * Callback receiving the id of the chosen sort option.
 */
package com.zalvora.inigoandroid.interfaces;

public interface MenuFragmentListener {
	void setSortedData(int id);
}
