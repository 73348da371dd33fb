/*
 * Extends the swipe actions with showing the item at a given position.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ItemActionListener extends ItemSwipeActionListener {
	void showItem(int mPositionSelect);
}
