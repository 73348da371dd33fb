/*
 * Base request body for updating one element, holding its ID and Type. Both fields are protected
 * so subclasses such as UpdateElementRequest can read them, and only the constructor sets them.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest.elem;

import com.google.gson.annotations.SerializedName;

public class BaseUpdateElementRequest
{
	@SerializedName("ID")
	protected String mId;

	@SerializedName("Type")
	protected String mType;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public BaseUpdateElementRequest(String id, String type)
	{
		mId = id;
		mType = type;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	public String getId()
	{
		return mId;
	}
	
	public String getType()
	{
		return mType;
	}
}
