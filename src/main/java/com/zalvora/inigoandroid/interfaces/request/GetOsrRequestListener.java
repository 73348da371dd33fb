/*
 * Receives a balance as a boxed Integer, which the type allows to be null.
 */
package com.zalvora.inigoandroid.interfaces.request;

public interface GetOsrRequestListener {
    void initOsrBalance(Integer balance);
}
