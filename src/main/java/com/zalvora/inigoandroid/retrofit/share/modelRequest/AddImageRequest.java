/*
 * Request body for one image: the constructor sets its ID, URL, encoded image string, description,
 * group, visibility flag and position in one step, and there are no getters or setters to change
 * them later.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest;

import com.google.gson.annotations.SerializedName;

public class AddImageRequest
{
	@SerializedName("ID")
	private Integer mId;

	@SerializedName("URL")
	private String mUrl;

	@SerializedName("ImageString64")
	private String mImageString64;

	@SerializedName("Description")
	private String mDescription;

	@SerializedName("Group")
	private String mGroup;

	@SerializedName("IsPublic")
	private Boolean mIsPublic;

	/**
	 * mValue goes into the JSON under the key "Ordinal", so the constructor's last argument ends
	 * up in that key.
	 */
	@SerializedName("Ordinal")
	private Integer mValue;

	// ===========================================================
	// Constructors
	// ===========================================================
	public AddImageRequest(Integer id, String url, String imageString64, String description, String group, Boolean isPublic, Integer value)
	{
		mId = id;
		mUrl = url;
		mImageString64 = imageString64;
		mDescription = description;
		mGroup = group;
		mIsPublic = isPublic;
		mValue = value;
	}
}
