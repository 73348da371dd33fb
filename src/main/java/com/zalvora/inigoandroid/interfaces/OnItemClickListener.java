/*
 * Click callbacks by view and position or by item object, plus a long-click variant.
 */
package com.zalvora.inigoandroid.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemClick(Object object);

    void onItemLongClick(View view, int position);
}
