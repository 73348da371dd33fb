package com.zalvora.inigoandroid.models.notification;

import android.support.v4.app.Fragment;

/**
 * Pairs a fragment with a tag string. Both are fixed at construction.
 */
public class FragmentScenaModel {
    private Fragment mFragment;
    private String mTag;

    public FragmentScenaModel(Fragment fragment, String tag) {
        mFragment = fragment;
        mTag = tag;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getTag() {
        return mTag;
    }
}
