/*
 * Login request body. A device code and build number are always supplied, and the constructor
 * chosen decides whether a user name and a skip-PIN flag are added. Platform is fixed to "Android"
 * by its field initializer. Responses from third-party sign-in APIs can be attached afterwards
 * through the three setters.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest.login;

import com.google.gson.annotations.SerializedName;

public class LoginRequest
{
   // ===========================================================
   // Constants
   // ===========================================================
	private static final String ANDROID = "Android";

   // ===========================================================
	// Setter
   // ===========================================================
	public void setFacebookAPIResponse(String response) { mFacebookAPIResponse = response; }
	public void setGooglePlusAPIResponse(String response) { mGooglePlusAPIResponse = response; }
	public void setLinkedInAPIResponse(String response) { mLinkedInAPIResponse = response; }
	
   // ===========================================================
	// Getter
   // ===========================================================
	public String getUserName() { return mUserName; }
	
   // ===========================================================
	// Fields
   // ===========================================================
	@SerializedName("DeviceCode")
	private String mDeviceCode;

	@SerializedName("UserName")
	private String mUserName;

	@SerializedName("FirstName")
	private String mFirstName;

	@SerializedName("LastName")
	private String mLastName;

	@SerializedName("FacebookAPIResponse")
	private String mFacebookAPIResponse;

	@SerializedName("LinkedInAPIResponse")
	private String mLinkedInAPIResponse;

	@SerializedName("GooglePlusAPIResponse")
	private String mGooglePlusAPIResponse;

	/**
	 * The field initializer runs before any constructor body, and nothing here changes the value
	 * afterwards, so every request reports "Android".
	 */
	@SerializedName("Platform")
	private String mPlatform = ANDROID;

	/**
	 * This is a primitive int, so it is always written, and every constructor sets it.
	 */
	@SerializedName("BuildNumber")
	private int mBuildNumber;

	/**
	 * This is a boxed Boolean: only the four-argument constructor sets it, and the others leave it
	 * null.
	 */
	@SerializedName("SkipPin")
	private Boolean mSkipPin;

	@SerializedName("Elements")
	private LoginElement [] mElements;

   // ===========================================================
	// Constructors
   // ===========================================================
	public LoginRequest(String deviceCode, int buildNumber)
	{
		mDeviceCode = deviceCode;
		mBuildNumber = buildNumber;
	}
	
	/**
	 * Same as the two-argument form plus a user name; the shorter form leaves mUserName null,
	 * which getUserName then returns.
	 */
	public LoginRequest(String deviceCode, int buildNumber, String userName)
	{
		mDeviceCode = deviceCode;
		mBuildNumber = buildNumber;
		mUserName = userName;
	}
	
	public LoginRequest(String deviceCode, int buildNumber, String userName, boolean skipPin)
	{
		mDeviceCode = deviceCode;
		mBuildNumber = buildNumber;
		mUserName = userName;
		// The boolean argument is autoboxed into mSkipPin.
		mSkipPin = skipPin;
	}
}
