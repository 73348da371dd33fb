/*
 * Callback interface that receives a clicked Tag along with its position.
 */
package com.zalvora.inigoandroid.UI.tag;

public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
