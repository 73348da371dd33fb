package com.zalvora.inigoandroid.interfaces;

/**
 * Receives the result of a cloud messaging token request.
 *
 * */
public interface CloudMessagingListener {

    /**
     * The result arrives as one string, with no separate error parameter.
     */
    void onCloudMessageGetTokenResult(String msg);
}
