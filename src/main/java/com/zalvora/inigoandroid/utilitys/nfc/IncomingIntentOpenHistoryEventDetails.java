/*
 * Reads the share code and the profile code for an OPEN_HISTORY_EVENT_DETAILS request; the profile
 * code comes from the "sharedPublicProfileCode" key. A missing key gives an empty string, and the
 * bundle must be non-null.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

public class IncomingIntentOpenHistoryEventDetails extends IncomingIntentObject implements Serializable
{
	public String PublicProfileCode = "";
	public String ShareCode = "";

    public IncomingIntentOpenHistoryEventDetails(Bundle extras)
    {
		super(IncomingIntentType.OPEN_HISTORY_EVENT_DETAILS);
		
		ShareCode = extras.getString("shareCode", "");
		PublicProfileCode = extras.getString("sharedPublicProfileCode", "");

		Log.d("IncomingIntentOpenHED", "ppc=" + PublicProfileCode + " sh=" + ShareCode);
    }
}
