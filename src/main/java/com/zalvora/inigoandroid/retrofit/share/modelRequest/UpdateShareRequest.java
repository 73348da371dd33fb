/*
 * Request body for updating a share. The constructor fills the exchange codes, message and
 * location fields and builds a nested Recepient from the contact's name, phone, email, OCR
 * language and encoded card image. It also passes the campaign flag and code up to
 * CampaignTracker. Fields the constructor does not take are either set to null explicitly or left
 * at their null default, and public setters can still change any of them before the object is
 * sent. toString joins every outer field, then the recepient's own toString, into one
 * comma-separated line.
 */
package com.zalvora.inigoandroid.retrofit.share.modelRequest;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CampaignTracker;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

/**
 * Inherits from CampaignTracker, whose constructor receives the campaign flag and code before any
 * field here is set.
 */
public class UpdateShareRequest extends CampaignTracker
{
	// ===========================================================
	// Inner Classes
	// ===========================================================
	public class Recepient
	{
		/**
		 * Recepient is a non-static inner class, so each instance belongs to an enclosing
		 * UpdateShareRequest, and the constructor below uses the current object for that. Its
		 * fields map one-to-one onto the keys of the nested JSON object.
		 */
		@SerializedName("firstName")
		private String mFirstName;

		@SerializedName("lastName")
		private String mLastName;

		@SerializedName("description")
		private String mDescription;

		@SerializedName("phone")
		private String mPhone;

		@SerializedName("email")
		private String mEmail;

		@SerializedName("twitter")
		private String mTwitter;

		@SerializedName("gender")
		private String mGender;

		@SerializedName("pictureUrl")
		private String mPictureUrl;

		@SerializedName("pictureByte64String")
		private String mPictureByte64String;

		@SerializedName("pictureDescription")
		private String mPictureDescription;

		@SerializedName("cardToScanByte64String")
		private String mCardToScanByte64String;

		@SerializedName("languageForOCR")
		private String mLanguageForOCR;

		/**
		 * This is a boxed Boolean, so it holds null when the caller passes null.
		 */
		@SerializedName("isExistingContact")
		private Boolean mIsExistingContact;

		// ===========================================================
		// SETTERS
		// ===========================================================
		public void setExistingContact(Boolean isExistingContact) { mIsExistingContact = isExistingContact; }
		public void setFirstName(String firstName) { mFirstName = firstName; }
		public void setLastName(String lastName) { mLastName = lastName; }
		public void setDescription(String description) { mDescription = description; }
		public void setPhone(String phone) { mPhone = phone; }
		public void setEmail(String email) { mEmail = email; }
		public void setTwitter(String twitter) { mTwitter = twitter; }
		public void setGender(String gender) { mGender = gender; }
		public void setPictureUrl(String pictureUrl) { mPictureUrl = pictureUrl; }
		public void setPictureByte64String(String pictureByte64String) { mPictureByte64String = pictureByte64String; }
		public void setPictureDescription(String pictureDescription) { mPictureDescription = pictureDescription; }
		public void setCardToScanByte64String(String cardToScanByte64String) { mCardToScanByte64String = cardToScanByte64String; }
		public void setLanguageForOCR(String languageForOCR) { mLanguageForOCR = languageForOCR; }

		// ===========================================================
		// GETTERS
		// ===========================================================
		public String getFirstName()
		{
			// Returns "" whenever InigoTextUtils.isEmpty reports the stored first name as empty,
			// so callers and toString see "" rather than the raw value in that case; getLastName
			// works the same way.
			return InigoTextUtils.isEmpty(mFirstName) ? "" : mFirstName;
		}

		public String getLastName()
		{
			return InigoTextUtils.isEmpty(mLastName) ? "" : mLastName;
		}

		/**
		 * The other getters return the stored value unchanged, including null.
		 */
		public String getDescription() { return mDescription; }
		public String getPhone() { return mPhone; }
		public String getEmail() { return mEmail; }
		public String getTwitter() { return mTwitter; }
		public String getGender() { return mGender; }
		public String getPictureUrl() { return mPictureUrl; }
		public String getPictureByte64String() { return mPictureByte64String; }
		public String getPictureDescription() { return mPictureDescription; }
		public String getCardToScanByte64String() { return mCardToScanByte64String; }
		public String getLanguageForOCR() { return mLanguageForOCR; }

		// ===========================================================
		// Object Overrides
		// ===========================================================
		@Override 
		public String toString()
		{
			// Comma-joins twelve values in field order. First and last name go through their
			// getters and show as "" when empty, while the other unset fields print as "null". For
			// example, first name "Ann" with an empty last name starts "Ann, , null".
			// isExistingContact is not included.
			return getFirstName() +
				", " + getLastName() +
				", " + getDescription() +
				", " + getPhone() +
				", " + getEmail() +
				", " + getTwitter() +
				", " + getGender() +
				", " + getPictureUrl() +
				", " + getPictureByte64String() +
				", " + getPictureDescription() +
				", " + getCardToScanByte64String() +
				", " + getLanguageForOCR();
		}
	}
	
	/**
	 * contactExchangeCode, publicProfileCode and exchangeMethodName are copied straight from
	 * constructor arguments.
	 */
	@SerializedName("contactExchangeCode")
	private String mContactExchangeCode;

	@SerializedName("publicProfileCode")
	private String mPublicProfileCode;

	@SerializedName("exchangeMethodName")
	private String mExchangeMethodName;

	@SerializedName("locationName")
	private String mLocationName;

	@SerializedName("comment")
	private String mComment;

	@SerializedName("labels")
	private String mLabels;

	@SerializedName("messageSubject")
	private String mMessageSubject;

	@SerializedName("messageBody")
	private String mMessageBody;

	/**
	 * No constructor argument feeds reminders, so it stays null unless setReminders is called.
	 */
	@SerializedName("reminders")
	private String mReminders;

	/**
	 * Serialized as a nested object under "recepient". The constructor always assigns a new one,
	 * and setRecepient can replace it.
	 */
	@SerializedName("recepient")
	private Recepient mRecepient;

	// ===========================================================
	// SETTERS
	// ===========================================================
	public void setContactExchangeCode(String code) { this.mContactExchangeCode = code; }

	public void setPublicProfileCode(String code) { this.mPublicProfileCode = code; }

	public void setExchangeMethodName(String name) { this.mExchangeMethodName = name; }

	public void setLocationName(String name) { this.mLocationName = name; }

	public void setComment(String comment) { this.mComment = comment; }

	public void setLabels(String labels) { this.mLabels = labels; }

	public void setMessageSubject(String subject) { this.mMessageSubject = subject; }

	public void setMessageBody(String body) { this.mMessageBody = body; }

	public void setReminders(String reminders) { this.mReminders = reminders; }

	public void setRecepient(Recepient recepient) { this.mRecepient = recepient; }

	// ===========================================================
	// GETTERS
	// ===========================================================
	public String getContactExchangeCode() { return this.mContactExchangeCode; }

	public String getPublicProfileCode() { return this.mPublicProfileCode; }

	public String getExchangeMethodName() { return this.mExchangeMethodName; }

	public String getLocationName() { return this.mLocationName; }

	public String getComment() { return this.mComment; }

	public String getLabels() { return this.mLabels; }

	public String getMessageSubject() { return this.mMessageSubject; }

	public String getMessageBody() { return this.mMessageBody; }

	public String getReminders() { return this.mReminders; }

	public Recepient getRecepient() { return this.mRecepient; }

	// ===========================================================
	// Object Overrides
	// ===========================================================
	@Override
	public String toString()
	{
		// Joins the nine outer fields and then the recepient's toString, comma-separated, with
		// null strings shown as "null". It calls toString on getRecepient() directly, so recepient
		// must be non-null, as the constructor leaves it.
		return getContactExchangeCode() +
			", " + getPublicProfileCode() +
			", " + getExchangeMethodName() +
			", " + getLocationName() +
			", " + getComment() +
			", " + getLabels() +
			", " + getMessageSubject() +
			", " + getMessageBody() +
			", " + getReminders() +
			", " + getRecepient().toString();
	}

	// ===========================================================
	// Constructors
	// ===========================================================
	public UpdateShareRequest(String exchangeMethodName,
			String contactExchangeCode,
			String publicProfileCode,
			String messageSubject,
			String messageBody,
			String locationName,
			String recepientFirstName,
			String recepientLastName,
			String recepientPhone,
			String recepientEmail,
			String languageForOCR,
			String cardToScanByte64String,
			Boolean isExistingContact, 
			Boolean isCampaignTracked,
			String campaignCode)
	{
		// Java requires the CampaignTracker constructor to run first. Note that the parameter
		// order puts exchangeMethodName before contactExchangeCode, unlike the field and setter
		// order, and the compiler cannot catch a swap between these String arguments.
		super(isCampaignTracked, campaignCode);
		this.setContactExchangeCode(contactExchangeCode);
		this.setPublicProfileCode(publicProfileCode);
		this.setExchangeMethodName(exchangeMethodName);
		this.setLocationName(locationName);
		// Comment and labels are not constructor parameters, so they start as null.
		this.setComment(null);
		this.setLabels(null);
		this.setMessageSubject(messageSubject);
		this.setMessageBody(messageBody);
			
		// Created with this request as the enclosing instance of the inner class.
		Recepient recepient = new UpdateShareRequest.Recepient();
		recepient.setExistingContact(isExistingContact);
		recepient.setFirstName(recepientFirstName);
		recepient.setLastName(recepientLastName);
		// Description, twitter, gender and the three picture fields have no constructor argument
		// and are set to null explicitly.
		recepient.setDescription(null);
		recepient.setPhone(recepientPhone);
		recepient.setEmail(recepientEmail);
		recepient.setTwitter(null);
		recepient.setGender(null);
		recepient.setPictureUrl(null);
		recepient.setPictureByte64String(null);
		recepient.setPictureDescription(null);
		recepient.setLanguageForOCR(languageForOCR);
		recepient.setCardToScanByte64String(cardToScanByte64String);
		// After this assignment, the filled recepient is reachable through getRecepient and is
		// serialized under "recepient".
		this.setRecepient(recepient);
	}
	
}
