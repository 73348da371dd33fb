/*
 * Holds a PROVIDE_CONTACT_DETAILS request read from the extras: a public profile code plus a share
 * message's subject and body. Each is an empty string when its key is missing. The bundle must be
 * non-null; the helper checks this before calling.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

public class IncomingIntentProvideContactDetails extends IncomingIntentObject implements Serializable
{
	private static String TAG = "IncomingIntentProvideContD";

	public String PublicProfileCode = "";
	public String ShareMessageSubject = "";
	public String ShareMessageBody = "";

	public IncomingIntentProvideContactDetails(Bundle extras)
	{
		super(IncomingIntentType.PROVIDE_CONTACT_DETAILS);
		
		PublicProfileCode = extras.getString("publicProfileCode", "");
		ShareMessageSubject = extras.getString("shareMessageSubject", "");
		ShareMessageBody = extras.getString("shareMessageBody", "");

		Log.d(TAG, "ppc=" + PublicProfileCode);
	}
}
