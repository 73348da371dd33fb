/*
 * A single static helper for copying text; the clip is labelled with InigoConstants.INIGO, which
 * describes the clip, while only the text is pasted.
 */
package com.zalvora.inigoandroid.utilitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zalvora.inigoandroid.constants.InigoConstants;

public class ClipboardUtility {

    /**
     * Puts the text on the system clipboard as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(InigoConstants.INIGO, text));
    }
}
