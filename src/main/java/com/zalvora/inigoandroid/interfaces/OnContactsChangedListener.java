/*
 * Callback receiving a model describing a contact's changed state.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.models.ContactStateModel;

public interface OnContactsChangedListener {
	void onContactStateChanged(ContactStateModel contactStateModel);
}
