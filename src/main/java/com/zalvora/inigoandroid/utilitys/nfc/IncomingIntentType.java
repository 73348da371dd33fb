package com.zalvora.inigoandroid.utilitys.nfc;

/**
 * What an incoming intent carries, as IncomingIntentHelper classifies it.
 */
public enum IncomingIntentType {
    UNKNOWN,
    NFC,
    URL,
    YOUTUBE_URL,
    PLAINTEXT,
    INIGO_CARD,
    INIGO_DEVICE_ACTIVATION,
    OPEN_HISTORY,
    OPEN_HISTORY_EVENT_DETAILS,
    OPEN_CONTACT_DETAILS,
    REVIEW_CONTACT_DETAILS,
    PROVIDE_CONTACT_DETAILS
}
