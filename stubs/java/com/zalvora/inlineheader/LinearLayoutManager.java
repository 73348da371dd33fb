// Stand-in for the inline-header section layout library, not the library: written from the app's calls.
package com.zalvora.inlineheader;

/**
 * Names the linear section layout: items of a section stacked one under another.
 */
public class LinearLayoutManager {
    public static final int ID = 1;
}
