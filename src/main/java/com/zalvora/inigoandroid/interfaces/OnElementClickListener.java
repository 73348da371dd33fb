/*
 * Short and long click callbacks reporting the clicked view and its position.
 */
package com.zalvora.inigoandroid.interfaces;

import android.view.View;

public interface OnElementClickListener {
    void onAction(View view, int position);

    void onLongAction(View view, int position);
}
