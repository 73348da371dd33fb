/*
 * Callback signalling that account details changed; it passes no data about what changed.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ChangeDefaultNameListener {
    void accountDetailsChanged();
}
