/*
 * Classifies an incoming Android Intent by its action, MIME type, extras and data link, then
 * builds the matching IncomingIntentObject subclass that carries the parsed values. The
 * constructor runs parseIncomingIntentType and then parseIncomingIntentData once and keeps the
 * result. An unrecognised intent becomes a plain UNKNOWN object, while a recognised one whose
 * parser finds no data leaves the stored object null. checkIsConsumed and setIsConsumed compare
 * and store that object's code in InigoSettings, so a caller can skip an intent it has already
 * handled.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.zalvora.inigoandroid.application.InigoSettings;

import java.io.Serializable;

public class IncomingIntentHelper implements Serializable
{
	/**
	 * Result of parsing in the constructor; null when the per-type parser returned null.
	 */
	private IncomingIntentObject mIntentObject;
	private static final String TAG = "IncomingIntentHelper";

    /**
     * InigoSettings key that holds the code of the last intent marked consumed.
     */
    public static String LAST_CONSUMED_INTENT_CODE = "LAST_CONSUMED_INTENT_CODE";

	public IncomingIntentHelper(Intent IncomingIntentValue)
	{
		// A null type must not reach the switch in parseIncomingIntentData, since switching on a
		// null enum throws.
		IncomingIntentType IITypeValue = parseIncomingIntentType(IncomingIntentValue);
		if (IITypeValue == null) {
			mIntentObject = new IncomingIntentObject(IncomingIntentType.UNKNOWN);
		} else {
			mIntentObject = parseIncomingIntentData(IncomingIntentValue, IITypeValue);
		}
	}

	public IncomingIntentObject getIntentData()
	{
		return mIntentObject;
	}
	
	public IncomingIntentType getIntentType()
	{
		return mIntentObject.getType();
	}
	
	public IncomingIntentObject parseIncomingIntentData(Intent IncomingIntentValue, IncomingIntentType IITValue)
    {
		IncomingIntentObject IIOutput = null;
		
        // A type with no case here leaves the result null.
        switch (IITValue)
		{
			case PLAINTEXT: IIOutput = parsePlainTextIntent(IncomingIntentValue); break;
			case NFC: IIOutput = parseNFCIntent(IncomingIntentValue); break;
			case URL: IIOutput = parseURLIntent(IncomingIntentValue); break;
			case YOUTUBE_URL: IIOutput = parseYouTubeIntent(IncomingIntentValue); break;
			case INIGO_CARD: IIOutput = parseInigoCardViewIntent(IncomingIntentValue); break;
			case INIGO_DEVICE_ACTIVATION:
                IIOutput = parseInigoConfirmationIntent(IncomingIntentValue); break;
			case OPEN_HISTORY: IIOutput = parseOpenHistoryIntent(IncomingIntentValue); break;
			case OPEN_HISTORY_EVENT_DETAILS:
               IIOutput = parseOpenHistoryEventDetailsIntent(IncomingIntentValue); break;
			case OPEN_CONTACT_DETAILS:
			   IIOutput = parseOpenContactDetailsIntent(IncomingIntentValue); break;
			case REVIEW_CONTACT_DETAILS:
				   IIOutput = parseReviewContactDetailsIntent(IncomingIntentValue); break;
			case PROVIDE_CONTACT_DETAILS:
				   IIOutput = parseProvideContactDetailsIntent(IncomingIntentValue); break;
		}
		
		return IIOutput;
    }
	
	/**
	 * Checks run in order and the first match wins: NFC discovery, then SEND shares, then VIEW
	 * links, then the app's own actions. Any exception inside the try is swallowed and null is
	 * returned. This happens, for example, when a null action reaches action.equals or a SEND with
	 * no MIME type reaches type.startsWith.
	 */
	public IncomingIntentType parseIncomingIntentType(Intent IncomingIntentValue)
    {
		IncomingIntentType IITypeValue = null;
		
		try
		{
			Bundle extras = IncomingIntentValue.getExtras();
	        String action = IncomingIntentValue.getAction();
	        String type = IncomingIntentValue.getType();
			if (extras != null) Log.d("IncIntentHelper", "parseIncomingIntentType() extras=" + extras.toString());
			else Log.d("IncIntentHelper", "parseIncomingIntentType() extras=null");

			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
			{
				return IncomingIntentType.NFC;
			}
			else if (Intent.ACTION_SEND.equals(action))
			{
				if ("text/plain".equals(type))
				{
					// The subject test runs first, so a text share whose subject contains
					// "youtube" is classed YOUTUBE_URL even when its text is also a link.
					if (extras != null && extras.containsKey(Intent.EXTRA_SUBJECT))
					{
						String subjectString = extras.getString(Intent.EXTRA_SUBJECT, "").toLowerCase();

						if (subjectString.contains("youtube"))
						{
							return IncomingIntentType.YOUTUBE_URL;
						}
					}
					if (extras != null && extras.containsKey(Intent.EXTRA_TEXT))
					{
						String messageString = extras.getString(Intent.EXTRA_TEXT, "").toLowerCase();

						if (messageString.startsWith("http://") | messageString.startsWith("https://"))
						{
							return IncomingIntentType.URL;
						}
					}
				}
				else if (type.startsWith("image/"))
				{
					// Image shares are only inspected and logged here; like any other SEND, they
					// end as PLAINTEXT.
					Uri imageUri = IncomingIntentValue
							.getParcelableExtra(Intent.EXTRA_STREAM);

					if (extras != null && extras.containsKey(Intent.EXTRA_TEXT))
					{
						String messageString = extras.getString(Intent.EXTRA_TEXT, "").toLowerCase();
						Log.d("IncomingIntentHelper", messageString);
					}
				}
				// Every SEND not matched above lands here, including text without a link.
				return IncomingIntentType.PLAINTEXT;
			}
			else if (action.equals(Intent.ACTION_VIEW))
			{
	            Uri id = IncomingIntentValue.getData();
	            
				if (id != null)
				{
					String host = id.getHost();
					String path = id.getPath();
					
					// Matching runs on the whole lower-cased link, so casing does not matter. A
					// VIEW link that matches neither pattern leaves the type null.
					String hitstring = id.toString().toLowerCase();

					if (hitstring.contains("zalvora.com/m/?id=") | hitstring.contains("zalvora.com/m/public/profile/"))
					{
						IITypeValue = IncomingIntentType.INIGO_CARD;
					}
					else if (hitstring.contains("zalvora.com/m/validation/?vh="))
					{
						IITypeValue = IncomingIntentType.INIGO_DEVICE_ACTIVATION;
					}
				}
	        }
			else if (action.equals("com.zalvora.inigoandroid.action.OPEN_HISTORY"))
			{
				IITypeValue = IncomingIntentType.OPEN_HISTORY;
			}
			else if (action.equals("com.zalvora.inigoandroid.action.OPEN_HISTORY_DETAILS"))
			{
				IITypeValue = IncomingIntentType.OPEN_HISTORY_EVENT_DETAILS;
			}
			else if (action.equals("com.zalvora.inigoandroid.action.OPEN_CONTACT_DETAILS"))
			{
				IITypeValue = IncomingIntentType.OPEN_CONTACT_DETAILS;
			}
			else if (action.equals("com.zalvora.inigoandroid.action.REVIEW_CONTACT_DETAILS"))
			{
				IITypeValue = IncomingIntentType.REVIEW_CONTACT_DETAILS;
			}
			else if (action.equals("com.zalvora.inigoandroid.action.PROVIDE_CONTACT_DETAILS"))
			{
				IITypeValue = IncomingIntentType.PROVIDE_CONTACT_DETAILS;
			}
	    }
	    catch (Exception e){ }

        // A null result here makes the constructor store an UNKNOWN object.
        return IITypeValue;
    }

	private IncomingIntentObject parseNFCIntent(Intent IncomingIntentValue)
	{
		// Only the first NDEF message in the extra array is used.
		Parcelable[] rawMsgs = IncomingIntentValue.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		NdefMessage msg = (NdefMessage) rawMsgs[0];
		IncomingIntentNFC IINfc = new IncomingIntentNFC(msg);
		return IINfc;
	}

	private IncomingIntentObject parsePlainTextIntent(Intent IncomingIntentValue)
    {
		String TextData = IncomingIntentValue.getStringExtra("TEXT");
        String SubjectData = IncomingIntentValue.getStringExtra("SUBJECT");

		// Plain-text shares end as an UNKNOWN-typed object, so getIntentType reports UNKNOWN for
		// them rather than PLAINTEXT.
		return new IncomingIntentObject(IncomingIntentType.UNKNOWN);
    }

	private IncomingIntentObject parseYouTubeIntent(Intent IncomingIntentValue)
    {
		String youTubeUri = IncomingIntentValue.getStringExtra(Intent.EXTRA_TEXT);
		if (youTubeUri == null) return null;
		if (youTubeUri.contains(": http"))
		{
			int httpIndex = youTubeUri.indexOf(": http");
			youTubeUri = youTubeUri.substring(httpIndex + 2, youTubeUri.length());
		}
		String subjectString = IncomingIntentValue.getStringExtra(Intent.EXTRA_SUBJECT);

		// The subject becomes the display text; no thumbnail URL is set.
		return new IncomingIntentShareable(IncomingIntentType.YOUTUBE_URL, "YouTubeURL", youTubeUri, null, subjectString);
    }

	private IncomingIntentObject parseURLIntent(Intent IncomingIntentValue)
    {
		String URLvalue = IncomingIntentValue.getStringExtra(Intent.EXTRA_TEXT);
		String URLName = IncomingIntentValue.getStringExtra(Intent.EXTRA_SUBJECT);
		// With no subject, the URL doubles as its own display name.
		if (URLName == null) URLName = URLvalue;

		return new IncomingIntentShareable(IncomingIntentType.URL, "URL", URLvalue, null, URLName);
    }

	private IncomingIntentObject parseInigoConfirmationIntent(Intent IncomingIntentValue)
    {
        Uri CardViewUri = IncomingIntentValue.getData();
        // A VIEW intent with no data link yields no object.
        if (CardViewUri == null) return null;

		return new IncomingIntentEmailValidation(CardViewUri);
    }

	private IncomingIntentObject parseInigoCardViewIntent(Intent IncomingIntentValue)
    {
		Uri CardViewUri = IncomingIntentValue.getData();
        if (CardViewUri == null) return null;

		return new IncomingIntentCardView(CardViewUri);
    }

	private IncomingIntentObject parseOpenHistoryIntent(Intent IncomingIntentValue)
    {
		Bundle extras = IncomingIntentValue.getExtras();

		// Without extras there is nothing to read, so no object is built and getIntentData returns
		// null.
		if (extras == null) return null;

		return new IncomingIntentOpenHistory(extras);
    }

	private IncomingIntentObject parseOpenHistoryEventDetailsIntent(Intent IncomingIntentValue)
    {
        Bundle extras = IncomingIntentValue.getExtras();

        if (extras == null) return null;

		return new IncomingIntentOpenHistoryEventDetails(extras);
    }

	private IncomingIntentObject parseOpenContactDetailsIntent(Intent m) {
		Bundle extras = m.getExtras();

		if (extras == null) return null;

		return new IncomingIntentOpenContactDetails(extras);
	}

	private IncomingIntentObject parseReviewContactDetailsIntent(Intent m) {
		Bundle extras = m.getExtras();

		if (extras == null) return null;

		return new IncomingIntentReviewContactDetails(extras);
	}

	private IncomingIntentObject parseProvideContactDetailsIntent(Intent m) {
		Bundle extras = m.getExtras();

		if (extras == null) return null;

		return new IncomingIntentProvideContactDetails(extras);
	}

	// true when this intent's code matches the last one marked consumed,
	// so the same intent is not handled twice
	public boolean checkIsConsumed(){

		if( getIntentData()==null ) return false;

		// Returns true only when the stored code equals this object's code; -1 is the fallback
		// when nothing has been stored yet. Codes are whole seconds, so two objects created in the
		// same second compare equal.
		return InigoSettings.getInstance().get(LAST_CONSUMED_INTENT_CODE,-1) == getIntentData().getIncomingIntentCode();
	}

	public boolean setIsConsumed(){

		if( getIntentData()==null ) return false;

		// Overwrites the previous code, so only the most recently consumed intent is remembered.
		InigoSettings.getInstance().put(LAST_CONSUMED_INTENT_CODE, getIntentData().getIncomingIntentCode());

		return true;
	}

}
