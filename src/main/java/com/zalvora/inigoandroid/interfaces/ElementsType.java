/*
 * String labels for element types; WEBSITE is the plural "Websites", distinct from URL, while the
 * rest match ElementsContactType.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElementsType {
	String PHONE = "Phone";
	String ADDRESS = "Address";
	String EMAIL = "Email";
	String URL = "URL";
	String WEBSITE = "Websites";
	String NOTE = "Note";
	String SKYPE = "Skype";
	String FAX = "Fax";
}
