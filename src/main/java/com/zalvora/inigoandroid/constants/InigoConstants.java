/*
 * Fixed endpoints, web page links, app names, a storage folder name and a content provider
 * authority, gathered in one interface so any class can reference them as constants.
 */
package com.zalvora.inigoandroid.constants;

public interface InigoConstants {
    String API_URL = "https://api.vendor.example/v2/";
    String GET_PREM_FEATURE_URL = "https://vendor.example/app-features.html";
    /**
     * These three links point to the same features page as the one above and differ only in the
     * fragment after #.
     */
    String GET_PREM_FEATURE_URL_SCAN = "https://vendor.example/app-features.html#scan";
    String GET_PREM_FEATURE_URL_EXPORT = "https://vendor.example/app-features.html#export";
    String GET_PREM_FEATURE_OUTBOUND_URL = "https://vendor.example/app-features.html#outbound";
    String GET_STARTED_URL = "https://account.vendor.example/New";
    String HELP_SUPPORT_URL = "http://support.vendor.example";
    String DEF_CONTACT = "contact@vendor.example";
    String INIGO = "Inigo";
    String INIGO_APP = "ZalvoRa";
    String INIGO_FOLDER = "/Inigo/";
    String INIGO_RATE_GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.zalvora.inigoandroid";
    String INCOMING_INTENT = "INCOMING_INTENT";
    String INIGO_PRIVACY_POLICY_URL = "https://vendor.example/privacy.html";
    String BASE_RAW_URL = "android.resource://";
    String URI_AUTHORITY = "com.zalvora.inigoandroid.database.provider";
    /**
     * Ends with a dash, so it is a prefix that must be completed with a suffix before it forms a
     * whole image URL.
     */
    String BASE_BG_URL = "https://cdn.vendor.example/images/bg-contact-";
    String NFC_BG_URL = "https://cdn.vendor.example/images/android_nfc_tap_sm.png";
}
