/*
 * Passes a quick element that reported an error, as a SaveQuickElementModel, back to its
 * implementer.
 */
package com.zalvora.inigoandroid.interfaces.request;

import com.zalvora.inigoandroid.models.SaveQuickElementModel;

public interface GetQuickElementRequestListener {
    void initErrorElement(SaveQuickElementModel data);
}
