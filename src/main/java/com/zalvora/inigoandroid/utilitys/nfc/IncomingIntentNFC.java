package com.zalvora.inigoandroid.utilitys.nfc;

import android.nfc.NdefMessage;
import android.text.TextUtils;

import java.io.Serializable;

public class IncomingIntentNFC extends IncomingIntentObject implements Serializable
{
	public String NdefMessageText;
	
	private static final int INDEX_ERROR = -1;

    public IncomingIntentNFC(NdefMessage value)
    {
		super(IncomingIntentType.NFC);
		// Only the first record's payload is read, decoded with the platform default charset.
		String recordPayload = new String(value.getRecords()[0].getPayload());

		int indexOfInigo = INDEX_ERROR;
		int indexofClickMy = INDEX_ERROR;
		// An empty payload leaves NdefMessageText null.
		if (!TextUtils.isEmpty(recordPayload))
		{
			indexOfInigo = recordPayload.indexOf("zalvora.com");
			indexofClickMy = recordPayload.indexOf("ClickMy.site");

			NdefMessageText = "http://" + recordPayload.substring(((indexOfInigo!=INDEX_ERROR ? indexOfInigo : (indexofClickMy != INDEX_ERROR) ? indexofClickMy : 0)));
		}
    }
}
