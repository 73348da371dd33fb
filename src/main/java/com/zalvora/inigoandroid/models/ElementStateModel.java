/*
 * Describes a change to profile elements as an ElementState code plus a payload that is either one
 * Element or a list of them. The constructor used decides which payload is filled, and the other
 * stays null until its setter assigns it. Readers must check which payload is present before using
 * it.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ElementStateModel {
    private int mElementState;
    private Element mElement;
    private List<Element> mElements;

    /**
     * List form: the single Element stays null, so getElement returns null for objects built here.
     */
    public ElementStateModel(@ElementState int elementState, List<Element> elements) {
        this.mElementState = elementState;
        this.mElements = elements;
    }

    /**
     * Single form: the list stays null; either setter can later fill its field regardless of the
     * state code.
     */
    public ElementStateModel(@ElementState int elementState, Element element) {
        this.mElementState = elementState;
        this.mElement = element;
    }

    public int getElementState() {
        return mElementState;
    }

    public Element getElement() {
        return mElement;
    }

    public void setElement(Element element) {
        this.mElement = element;
    }

    public List<Element> getElements() {
        return mElements;
    }

    public void setElements(List<Element> elements) {
        this.mElements = elements;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ElementState {
        int ELEMENT_STATE_DELETED = 0;
        int ELEMENT_STATE_ADDED_MODIFIED = 1;
        int ELEMENT_STATE_ORDER_MODIFIED = 2;
    }
}
