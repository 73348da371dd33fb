/*
 * Delete, edit and delete-confirmation callbacks taking an untyped item, so implementers must
 * cast.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ItemSwipeActionListener {
	void deleteItem(Object object);

	void editItem(Object object);

	void showDialogDeleteItem(Object object);
}
