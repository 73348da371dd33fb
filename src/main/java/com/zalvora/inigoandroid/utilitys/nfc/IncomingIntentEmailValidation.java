/*
 * Takes the validation hash as everything after the first "?vh=", found case-insensitively. A null
 * Uri leaves ValidationHash null.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.net.Uri;

import java.io.Serializable;

public class IncomingIntentEmailValidation extends IncomingIntentObject implements Serializable
{
	public String ValidationHash;
	
    public IncomingIntentEmailValidation(Uri CVU)
    {
		super(IncomingIntentType.INIGO_DEVICE_ACTIVATION);
		if (CVU == null) return;
		
		String CVUS = CVU.toString();
		int VH_Start = CVUS.toLowerCase().indexOf("?vh=");
		ValidationHash = CVUS.substring(VH_Start + 4);
    }
}
