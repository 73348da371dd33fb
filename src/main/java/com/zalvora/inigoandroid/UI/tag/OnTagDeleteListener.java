/*
 * Callback interface that receives a deleted Tag along with its position.
 */
package com.zalvora.inigoandroid.UI.tag;

public interface OnTagDeleteListener {
    void onTagDeleted(int position, Tag tag);
}
