/*
 * Reads the "publicProfileCode" extra for an OPEN_CONTACT_DETAILS request, empty when absent, and
 * logs it. The bundle must be non-null.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

public class IncomingIntentOpenContactDetails extends IncomingIntentObject implements Serializable
{
	public String PublicProfileCode = "";

	public IncomingIntentOpenContactDetails(Bundle extras)
	{
		super(IncomingIntentType.OPEN_CONTACT_DETAILS);

		PublicProfileCode = extras.getString("publicProfileCode", "");

		Log.d("IncomingIntentOpenHED", "ppc=" + PublicProfileCode);
	}
}
