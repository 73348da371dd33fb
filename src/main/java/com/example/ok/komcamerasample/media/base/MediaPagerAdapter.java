/*
 * Supplies the pager with exactly three pages (camera, preview and crop at TabType positions 0, 1
 * and 2) and keeps a reference to each live fragment so the activity can call into them. The
 * constructor creates one instance per page. instantiateItem replaces each slot with the instance
 * the fragment manager actually attached, and getItem returns whatever the slot holds.
 */
package com.example.ok.komcamerasample.media.base;

import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.ok.komcamerasample.media.camera.CameraFragment;
import com.example.ok.komcamerasample.media.cropper.CropFragment;
import com.example.ok.komcamerasample.media.preview.PreviewFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "MediaPagerAdapter";

    private static final int NUM_OF_TABS = 3;
    /**
     * Indexed by the TabType values, so its length must match NUM_OF_TABS.
     */
    private Fragment[] mFragments;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TabType.CAMERA_FRAGMENT,
            TabType.PREVIEW_FARGMENT,
            TabType.CROP_FRAGMENT,
    })
    public @interface TabType {
        int CAMERA_FRAGMENT = 0;
        int PREVIEW_FARGMENT = 1;
        int CROP_FRAGMENT = 2;
    }

    public MediaPagerAdapter(FragmentManager fm) {
        super(fm);

        mFragments = new Fragment[]{
                new CameraFragment(),
                new PreviewFragment(),
                new CropFragment()
        };
    }

    /**
     * Called from the activity's onDestroy. Each fragment gets onDestroyView, and a
     * RuntimeException from one does not stop the rest.
     */
    public void clearFragments() {
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                if (fragment != null) {
                    try {
                        fragment.onDestroyView();
                    } catch (RuntimeException e) {

                    }
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 yields null.
        Fragment fragment = null;
        switch (position) {
            case TabType.CAMERA_FRAGMENT:
                fragment = mFragments[TabType.CAMERA_FRAGMENT];
                break;
            case TabType.PREVIEW_FARGMENT:
                fragment = mFragments[TabType.PREVIEW_FARGMENT];
                break;
            case TabType.CROP_FRAGMENT:
                fragment = mFragments[TabType.CROP_FRAGMENT];
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment already registered with the manager, such as one
        // restored after recreation, and calls getItem only when none exists. Storing the result
        // keeps the slots pointing at attached fragments. A slot of an unexpected type makes the
        // cast throw.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case TabType.CAMERA_FRAGMENT:
                mFragments[TabType.CAMERA_FRAGMENT] = (CameraFragment) fragment;
                break;
            case TabType.PREVIEW_FARGMENT:
                mFragments[TabType.PREVIEW_FARGMENT] = (PreviewFragment) fragment;
                break;
            case TabType.CROP_FRAGMENT:
                mFragments[TabType.CROP_FRAGMENT] = (CropFragment) fragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }
}
