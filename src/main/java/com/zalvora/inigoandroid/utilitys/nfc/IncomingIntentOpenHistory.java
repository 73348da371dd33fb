/*
 * Tags a request as OPEN_HISTORY. The constructor reads nothing from the bundle, so both code
 * fields keep their empty defaults.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.os.Bundle;

import java.io.Serializable;

public class IncomingIntentOpenHistory extends IncomingIntentObject implements Serializable
{
	public String PublicProfileCode = "";
	public String ShareCode = "";

    public IncomingIntentOpenHistory(Bundle extras)
    {
		super(IncomingIntentType.OPEN_HISTORY);
    }
}
