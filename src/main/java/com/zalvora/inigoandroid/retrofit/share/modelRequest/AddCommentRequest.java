/*
 * Request body carrying one comment text, which Gson writes under the JSON key "Text"; only the
 * constructor sets it.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest;

import com.google.gson.annotations.SerializedName;

public class AddCommentRequest
{
	@SerializedName("Text")
	private String mText;

	// ===========================================================
	// Constructors
	// ===========================================================
	public AddCommentRequest(String text)
	{
		mText = text;
	}
}
