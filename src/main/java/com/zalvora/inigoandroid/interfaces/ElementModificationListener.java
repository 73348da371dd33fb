/*
 * Callback for element changes; the boolean flag's meaning is left to each implementer.
 */
package com.zalvora.inigoandroid.interfaces;

public interface ElementModificationListener {
    void elementsChanged(boolean show);
}
