/*
 * Converts sizes given in dp to pixels once, in the constructor, through Utils.dpToPx, and stores
 * the results as ints. The text size stays in sp and is not converted. The getters only return the
 * stored values.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.utilitys.Utils;

public class SizeModel {
    private int mAvatarSizePx;
    private int mTextSizeSp;
    private int mTextAreaSizePx;
    private int mListItemAvatarSizePx;

    /**
     * The cast truncates: if dpToPx returns 80.7, the model stores 80. The listItemAvatarSizePx
     * argument goes through dpToPx like the dp arguments.
     */
    public SizeModel(int avatarSizeDp, int textSizeSp, int textAreaSizeDp, int listItemAvatarSizePx) {
        this.mAvatarSizePx = (int)Utils.dpToPx(avatarSizeDp);
        this.mTextSizeSp = textSizeSp;
        this.mTextAreaSizePx = (int)Utils.dpToPx(textAreaSizeDp);
        this.mListItemAvatarSizePx = (int)Utils.dpToPx(listItemAvatarSizePx);
    }

    public int getAvatarSizePx() {
        return mAvatarSizePx;
    }

    public int getTextSizeSp() {
        return mTextSizeSp;
    }

    public int getTextAreaSizePx() {
        return mTextAreaSizePx;
    }

    public int getListItemAvatarSizePx() {
        return mListItemAvatarSizePx;
    }
}
