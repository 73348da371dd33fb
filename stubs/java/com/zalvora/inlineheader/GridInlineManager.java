// Stand-in for the inline-header section layout library, not the library: written from the app's calls.
package com.zalvora.inlineheader;

import android.view.ViewGroup;

/**
 * The grid section layout; here only its LayoutParams, which carry the section fields.
 */
public class GridInlineManager {

    public static class LayoutParams extends LayoutManager.LayoutParams {

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Section params built from any params: sizes and margins are kept, and so are the section
         * fields of params that already had them.
         */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(source);
        }
    }
}
