/*
 * String labels for contact element types; they equal the matching ElementsType values but lack a
 * website entry.
 */
package com.zalvora.inigoandroid.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElementsContactType {
	String PHONE = "Phone";
	String ADDRESS = "Address";
	String EMAIL = "Email";
	String URL = "URL";
	String NOTE = "Note";
	String SKYPE = "Skype";
	String FAX = "Fax";
}
