/*
 * Callback interface whose single method signals a device that is not validated.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest.login;

public interface LoginDialogListener
{
	void onNotValidatedDevice();
}
