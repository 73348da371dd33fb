/*
 * Package-private Type/Value pair that LoginRequest holds as the entries of its "Elements" array.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest.login;

import com.google.gson.annotations.SerializedName;

class LoginElement
{
	@SerializedName("Type")
	private String mType;
	
	@SerializedName("Value")
	private String mValue;
}
