/*
 * Carries a shared link of a given type: a label code, the URL, an optional thumbnail URL and
 * display text, all stored as passed.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import java.io.Serializable;

public class IncomingIntentShareable extends IncomingIntentObject implements Serializable
{
	public String TypeCode;
	public String URL;
	public String ThumbnailURL;
	public String Text;
	
    public IncomingIntentShareable(IncomingIntentType t, String tc, String u, String tu, String txt)
    {
		super(t);
		
		TypeCode = tc;
		URL = u;
		ThumbnailURL = tu;
		Text = txt;
    }
	
}
