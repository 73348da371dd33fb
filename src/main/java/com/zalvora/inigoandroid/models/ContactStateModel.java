/*
 * Value pairing a ContactState code with the Contact it concerns. Both fields are fixed by the
 * constructor and exposed only through getters.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContactStateModel {
    private int mContactState;
    private Contact mContact;

    public ContactStateModel(@ContactState int contactState, Contact contact) {
        this.mContactState = contactState;
        this.mContact = contact;
    }

    public int getContactState() {
        return mContactState;
    }

    public Contact getContact() {
        return mContact;
    }

    /**
     * Only two codes exist, 0 for deleted and 1 for added; unlike CardState, there is no updated
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactState {
        int CONTACT_STATE_DELETED = 0;
        int CONTACT_STATE_ADDED = 1;
    }
}
