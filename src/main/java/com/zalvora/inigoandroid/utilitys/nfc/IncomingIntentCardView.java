/*
 * Splits a card-view link, given as a Uri or a string, into the link, a public profile hash and a
 * share hash. Null input skips parsing and leaves all three fields empty.
 */
package com.zalvora.inigoandroid.utilitys.nfc;

import android.net.Uri;

import java.io.Serializable;

public class IncomingIntentCardView extends IncomingIntentObject implements Serializable
{
	public String CardViewUri = "";
	public String PublicProfileHash = "";
	public String ShareHash = "";

    public IncomingIntentCardView(Uri CVU)
    {
		super(IncomingIntentType.INIGO_CARD);
		if (CVU == null) return;

		String CVUS = CVU.toString();
		parseFromUriString(CVUS);
    }

	public IncomingIntentCardView(String CVUS)
	{
		super(IncomingIntentType.INIGO_CARD);
		if (CVUS == null) return;

		parseFromUriString(CVUS);
	}

	private void parseFromUriString(String CVUS)
	{
		// addIndex is the length of the marker before the profile hash: 4 for "?id=" and 8 for
		// "profile/".
		int PPH_Start, PPH_End, addIndex = 4;
		CardViewUri = CVUS;

		// Example: ".../profile/abc?sh=xyz" gives "abc" and "xyz", and so does
		// ".../m/?id=abc&sh=xyz"; with no share marker, the hash runs to the end of the link.
		if (indexOfIgnoreCase(CardViewUri, "profile/") >= 0)
		{
			// .../m/public/profile/ppc?sh=share_code
			addIndex = 8;
			PPH_Start = indexOfIgnoreCase(CardViewUri, "profile/");
			PPH_End = indexOfIgnoreCase(CardViewUri, "?sh=");
		}
		else
		{
			// .../m/?id=pph&sh=sh
			PPH_Start = indexOfIgnoreCase(CardViewUri, "?id=");
			PPH_End = indexOfIgnoreCase(CardViewUri, "&sh=");
		}

		if (PPH_End > 0)
		{
			PublicProfileHash = CardViewUri.substring(PPH_Start + addIndex, PPH_End);

			ShareHash = CardViewUri.substring(PPH_End + 4);
		}
		else PublicProfileHash = CardViewUri.substring(PPH_Start + addIndex);
	}

	private static int indexOfIgnoreCase(String s, String marker)
	{
		// Tries each start where the marker still fits and returns the first case-insensitive
		// match, or -1.
		for (int i = 0; i + marker.length() <= s.length(); i++)
			if (s.regionMatches(true, i, marker, 0, marker.length())) return i;
		return -1;
	}
}
