/*
 * Request body holding a public profile code and an exchange method name, which Gson writes under
 * "publicProfileCode" and "exchangeMethodName". There are no setters, so the values stay as the
 * constructor set them, and toString prints both in one line.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest;

import com.google.gson.annotations.SerializedName;

public class NextShareCodeRequest
{
	// ============================================================================================================
	// FIELDS
	// ============================================================================================================

	@SerializedName("publicProfileCode")
	private String mPublicProfileCode;

	@SerializedName("exchangeMethodName")
	private String mExchangeMethodName;

	// ============================================================================================================
	// GETTERS
	// ============================================================================================================
	public String getPublicProfileCode() { return mPublicProfileCode; }
	public String getExchangeMethodName() { return mExchangeMethodName; }

	// ============================================================================================================
	// CONSTRUCTORS
	// ============================================================================================================
	public NextShareCodeRequest(String publicProfileCode, String exchangeMethodName)
	{
		// Both arguments are stored as given, with no check, so null or empty values pass straight
		// into the request.
		mPublicProfileCode = publicProfileCode;
		mExchangeMethodName = exchangeMethodName;
	}

	// ============================================================================================================
	// STANDARD METHODS
	// ============================================================================================================
	@Override
	public String toString()
	{
		// Built through the getters; for example, "AB12" and "Email" give "publicProfileCode: AB12
		// , exchangeMethodName: Email", and a null value prints as the text "null".
		return "publicProfileCode: " + getPublicProfileCode() +
				" , " + "exchangeMethodName: " + getExchangeMethodName();
	}
}
