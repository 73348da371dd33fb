/*
 * String labels for the social, apps and video element groups.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElementsGroup {
	String SOCIAL = "Social";
	String APPS = "Apps";
	String VIDEO = "Video";
}
