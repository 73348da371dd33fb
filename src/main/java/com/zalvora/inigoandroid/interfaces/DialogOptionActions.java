/*
 * Distinct int codes 0 to 8 naming dialog options such as element action, sharing, account
 * renaming and rating, so a switch on one code selects exactly one case.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DialogOptionActions {
    int OPTION_ELEMENT_ACTION = 0;
    int OPTION_SHARE_TEXT_ACTION = 1;
    int OPTION_SHARE_TWITTER_ACTION = 2;
    int OPTION_SHARE_LOCATION_ACTION = 3;
    int OPTION_CHANGE_ACCOUNT_NAME = 4;
    int OPTION_CHANGE_ACCOUNT_NAME_TO_ALL_CARDS = 5;
    int OPTION_CHANGE_RATE = 6;
    int OPTION_PRESENTATION_SHARE_GPS = 7;
    int OPTION_PRESENTATION_SHARE_INTRO = 8;

}
