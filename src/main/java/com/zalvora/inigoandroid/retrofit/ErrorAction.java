/*
 * Collects the string keys that name each failing backend operation, such as card, contact,
 * element, image, history and stats requests. They sit under an annotation type, so code refers to
 * them as ErrorAction.X.
 */
package com.zalvora.inigoandroid.retrofit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the compiler discards the annotation. It is invisible at runtime through
 * reflection and only matters to source-level checks and readers.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorAction {
    /**
     * Each constant is a compile-time String whose value equals its name. Java inlines such
     * constants into every class that reads them, so changing a value takes effect only after
     * those classes are recompiled.
     */
    String TEST_ERROR = "TEST_ERROR";
    String AUTH_ERROR = "AUTH_ERROR";
    String GET_CARD_ERROR = "GET_CARD_ERROR";
    String UPDATE_CARD_ERROR = "UPDATE_CARD_ERROR";
    String REMOVE_CARD_ERROR = "REMOVE_CARD_ERROR";
    String ADD_CARD_ERROR = "ADD_CARD_ERROR";
    String ADD_SNAP_CARD_ERROR = "ADD_SNAP_CARD_ERROR";

    String DELETE_HISTORY_ITEM_ERROR = "DELETE_HISTORY_ITEM_ERROR";

    String GET_PHANTOMS_ERROR = "GET_PHANTOMS_ERROR";


    String GET_HISTORY_SEND_REPORT_ERROR = "GET_HISTORY_SEND_REPORT_ERROR";

    String GET_CONTACT_ERROR = "GET_CONTACT_ERROR";
    String GET_CONTACT_ENGAGEMENT_ERROR = "GET_CONTACT_ENGAGEMENT_ERROR";
    String UPDATE_ACCOUNT_ERROR = "UPDATE_ACCOUNT_ERROR";
    String UPDATE_CONTACT_ERROR = "UPDATE_CONTACT_ERROR";
    String ADD_CONTACT_ERROR = "ADD_CONTACT_ERROR";
    String REMOVE_CONTACT_ERROR = "REMOVE_CONTACT_ERROR";

    String ADD_COMMENT_ERROR = "ADD_COMMENT_ERROR";
    String REMOVE_COMMENT_ERROR = "REMOVE_COMMENT_ERROR";

    String ADD_ELEMENT_ERROR = "ADD_ELEMENT_ERROR";
    String REMOVE_ELEMENT_ERROR = "REMOVE_ELEMENT_ERROR";
    String UPDATE_ELEMENT_ERROR = "UPDATE_ELEMENT_ERROR";

    String GET_ACCOUNT_ERROR = "GET_ACCOUNT_ERROR";

    String ADD_IMAGE_ERROR = "ADD_IMAGE_ERROR";
    String REMOVE_IMAGE_ERROR = "REMOVE_IMAGE_ERROR";


    String POST_FCM_ERROR = "POST_FCM_ERROR";
    String GET_SHARE_CODE_ERROR = "GET_SHARE_CODE_ERROR";
    String GET_SHARE_OCR_ERROR = "GET_SHARE_OCR_ERROR";
    String POST_PAID_ERROR = "POST_PAID_ERROR";

    String GET_HISTORY_ERROR = "GET_HISTORY_ERROR";

    String UPDATE_ORDER_ELEMENTS_ERROR = "UPDATE_ORDER_ELEMENTS_ERROR";
    String UPDATE_SHARE_PROFILE_ERROR = "UPDATE_SHARE_PROFILE_ERROR";

    String GET_ACCOUNT_TEAM_STATS_ERROR = "GET_ACCOUNT_TEAM_STATS_ERROR";



    String GET_STATS_ERROR = "GET_STATS_ERROR";
}
