/*
 * Element update request that adds Text and Value to the inherited ID and Type. Gson includes
 * superclass fields, so the JSON carries all four keys.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest.elem;

import com.google.gson.annotations.SerializedName;

public class UpdateElementRequest extends BaseUpdateElementRequest
{
	@SerializedName("Text")
	private String mText;

	@SerializedName("Value")
	private String mValue;

	// ===========================================================
	// Constructors
	// ===========================================================
	public UpdateElementRequest(String id, String type, String text, String value)
	{
		// The base constructor must run first; it stores the id and type.
		super(id, type);
		mText = text;
		mValue = value;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	public String getText()
	{
		return mText;
	}
	
	public String getValue()
	{
		return mValue;
	}
}
