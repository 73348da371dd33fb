/*
 * Supplies the custom View shown for the tab at a given position.
 */
package com.zalvora.inigoandroid.interfaces;

import android.view.View;

public interface UiTab {
    View getTabView(int position);
}
