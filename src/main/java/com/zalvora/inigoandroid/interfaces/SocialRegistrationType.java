/*
 * Source-retained annotation holding the lowercase string keys that identify each social
 * registration provider. The keys are plain String constants.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.SOURCE)
public @interface SocialRegistrationType {
    String REGISTRATION_FACEBOOK = "facebook";
    String REGISTRATION_LINKEDIN = "linkedin";
    String REGISTRATION_GOOGLE = "google";
}
