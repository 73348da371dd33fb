/*
 * Holds the string labels passed with analytics events, grouped by area: new items, saving,
 * sharing, registration method, free-account limits, location sharing, account tier, rating and
 * login. As annotation members they are implicitly public static final compile-time constants, so
 * uses are inlined; source retention drops only the annotation itself.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticsItemDescription {
	String NEW_CONTACT = "New Contact";

	String NEW_CARD = "New Card";

	String SAVE = "Save";
	String OPEN = "Opened";

	String SIGN_UP_METHOD = "Onboarding";

	String SHARE_CONTACT_SHARED = "Contact Shared";
	String SHARE_CONTACT_OPEN = "Contact Share Opened";
	String SHARE_CARD_SHARED = "Card Shared";
	String SHARE_CARD_OPEN = "Card Share Opened";
	String SHARE_CONTACT_IDENTITY = "Contact";
	String SHARE_CARD_IDENTITY = "Card";

	String REGISTRATION_FACEBOOK = "Facebook";
	String REGISTRATION_GOOGLE = "Google+";
	String REGISTRATION_EMAIL = "Email";
	String REGISTRATION_LINKEDIN = "Linkedin";

	String FREE_ACCOUNT_UPGRADE = "Free Account Upgrade";
	String FREE_ACCOUNT_EXPORT = "Free Account Export";
	String FREE_ACCOUNT_URL_EDIT = "URL Edit";
	String FREE_ACCOUNT_SCAN = "Free Account Scan";
	String FREE_ACCOUNT_INTRO_MESSAGE = "Intro Message";

	String SHARE_LOCATION_ENABLE = "Enabled Share Location";
	String SHARE_LOCATION_DISABLED = "Disable Share Location";

	/**
	 * Account tier labels; the free one is a single word, unlike the spaced free-account labels
	 * above.
	 */
	String FREE_ACCOUNT = "FreeAccount";
	String NET_WORKER = "Networker";
	String TEAM_ACCOUNT = "TeamAccount";

	String RATE_AS = "Rate Us";

	String LOGIN_OPTION_SELECTED = "Selected";
}
