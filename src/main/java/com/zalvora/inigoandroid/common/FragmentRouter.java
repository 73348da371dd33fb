/*
 * Adds fragments to a container through a FragmentManager, using the fragment's simple class name
 * as transaction tag and back-stack entry name so an earlier fragment of the same class can be
 * found and replaced. Every startFragment overload funnels into the seven-argument form, filling
 * in R.id.fragment_container, FragmentAnimType.NON and back-stack use where not given. That form
 * calls getActiveFragment, getInstance and removeFragmentFromStack to drop an existing same-tag
 * fragment before adding the new one. Separately, setLolipopAnim gives two fragments paired enter
 * and exit transitions on API 21 and later, and clearFragmentsStack empties the back stack.
 */
package com.zalvora.inigoandroid.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeScroll;
import android.transition.ChangeTransform;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.models.SharedAnimViewModel;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FragmentRouter {
    private static final String TAG = "FragmentRouter";

    /*
        anim 21+ use @FragmentAnimTypeLolipop
    */
    @TargetApi(21)
    public static void setLolipopAnim(int type, Fragment enterFragment, Fragment exitFragment) {
        // Each fragment gets its own fresh transition of the kind named by type. CHANGE_SCROLL is
        // applied only on API 23 and later, and a value with no case, such as 7 or 10, leaves both
        // fragments unchanged.
        switch (type) {
            case FragmentAnimTypeLolipop.AUTO_TRANSFORM: {
                enterFragment.setEnterTransition(new AutoTransition());
                exitFragment.setExitTransition(new AutoTransition());
            }
            break;
            case FragmentAnimTypeLolipop.CHANGE_BOUNDS: {
                enterFragment.setEnterTransition(new ChangeBounds());
                exitFragment.setExitTransition(new ChangeBounds());
            }
            break;
            case FragmentAnimTypeLolipop.CHANGE_CLIP_BOUNDS: {
                enterFragment.setEnterTransition(new ChangeClipBounds());
                exitFragment.setExitTransition(new ChangeClipBounds());
            }
            break;
            case FragmentAnimTypeLolipop.CHANGE_IMAGE_TRANSFORM:
                enterFragment.setEnterTransition(new ChangeImageTransform());
                exitFragment.setExitTransition(new ChangeImageTransform());
                break;
            case FragmentAnimTypeLolipop.CHANGE_SCROLL:
                if (Build.VERSION.SDK_INT >= 23) {
                    enterFragment.setEnterTransition(new ChangeScroll());
                    exitFragment.setExitTransition(new ChangeScroll());

                }

                break;
            case FragmentAnimTypeLolipop.CHANGE_TRANSFORM:
                enterFragment.setEnterTransition(new ChangeTransform());
                exitFragment.setExitTransition(new ChangeTransform());
                break;
            case FragmentAnimTypeLolipop.EXPLOID:
                enterFragment.setEnterTransition(new Explode());
                exitFragment.setExitTransition(new Explode());
                break;
            case FragmentAnimTypeLolipop.FADE:
                enterFragment.setEnterTransition(new Fade());
                exitFragment.setExitTransition(new Fade());
                break;
            case FragmentAnimTypeLolipop.SLIDE:
                enterFragment.setEnterTransition(new Slide());
                exitFragment.setExitTransition(new Slide());
                break;
        }


    }

    /**
     * Uses the default container and NON; it goes through the four-argument container overload,
     * which adds to the back stack and passes animation false.
     */
    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment) {

        startFragment(R.id.fragment_container, manager, mFragment,
                FragmentAnimType.NON);
    }

    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, int animType) {

        startFragment(R.id.fragment_container, manager, mFragment,
                animType);
    }

    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, int animType, boolean animation) {

        startFragment(R.id.fragment_container, manager, mFragment,
                animType, true, animation);
    }

    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, boolean animation) {

        startFragment(R.id.fragment_container, manager, mFragment,
                FragmentAnimType.NON, true, animation);
    }

    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, boolean animation, SharedAnimViewModel... sharedModels) {

        startFragment(R.id.fragment_container, manager, mFragment,
                FragmentAnimType.NON, true, animation, sharedModels);
    }

    /**
     * The only overload that lets the caller keep the fragment off the back stack; every other
     * overload passes true.
     */
    public static void startFragment(@NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, boolean addStack, boolean animation) {

        startFragment(R.id.fragment_container, manager, mFragment,
                FragmentAnimType.NON, addStack, animation);
    }

    public static void startFragment(@IdRes int containerId, @NonNull FragmentManager manager,
                                     @NonNull Fragment mFragment, int animType) {
        startFragment(containerId, manager, mFragment, animType,
                true, false);
    }

    /**
     * @param containerId   view id in which the fragment will be added.
     * @param mFragment     Fragment that will open
     * @param animType      int type from @FragmentAnimType
     * @param addToBackStack If is true fragment add in fragment stack else out.
     */
    public static void startFragment(@IdRes int containerId, @NonNull FragmentManager manager,
                                     Fragment mFragment, int animType, boolean addToBackStack, boolean animation, SharedAnimViewModel... sharedModels) {


        // A null fragment or manager returns silently instead of failing, despite the annotations.
        if (mFragment == null || mFragment.getClass() == null || manager == null)
            return;


        // Two fragments of the same class share this tag, which is what lets the lookup below find
        // the older one.
        String tag = mFragment.getClass().getSimpleName();

        // Returns without opening when InigoTextUtils.isEmpty reports the tag empty; an anonymous
        // fragment class has an empty simple name.
        if (InigoTextUtils.isEmpty(tag))
            return;

        try {

            // Flags 0 pops every entry above the one with this tag, leaving that entry; if it is
            // already on top nothing is popped. The fragment found by the tag is then removed and
            // the top entry popped.
            if (manager.popBackStackImmediate(tag, 0) || tag.equals(getActiveFragment(manager))) {

                // Trace with back stack A, B, C and a new B: the pop leaves A, B; the old B is
                // found by tag and removed, and the top entry, B's, is popped, leaving A before
                // the new B is added on top.
                Fragment fragment = getInstance(manager, tag);

                removeFragmentFromStack(manager, fragment);

            }


            FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(containerId, mFragment, tag);
            if (addToBackStack)
                transaction.addToBackStack(tag);

            // commitAllowingStateLoss lets the add go through after the activity has saved its
            // state, though the change may then be absent when that state is restored.
            // popBackStackImmediate can still throw IllegalStateException in that situation, which
            // the catch swallows.
            transaction.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            //can call commit after activity save instance
        }


    }

    /**
     * Opens each model's fragment in array order through the default overload, so each lands in
     * the default container and on the back stack above the previous one; an empty array opens
     * nothing.
     */
    public static void startAddStackFragments(@NonNull FragmentManager manager, @NonNull FragmentScenaModel... model) {

        for (FragmentScenaModel item : model)
            startFragment(manager, item.getFragment());
    }


    public static void clearFragmentsStack(@NonNull FragmentManager manager) {


        try {

            // The count is taken once; each popBackStack call queues one asynchronous pop of the
            // top entry, so that many calls empty the stack as it stands now.
            int stackCount = manager.getBackStackEntryCount();

            Logger.e(TAG, "getBackStackEntryCount : " + stackCount);

            for (int i = 0; i < stackCount; i++) {
                manager.popBackStack();
            }


        } catch (IllegalStateException e) {
            //can call commit after activity save instance
        }


    }

    /**
     * Acts only while a fragment with the same tag is still registered. It then commits the
     * removal and queues one pop of the top back-stack entry, which is whatever entry is on top at
     * that point. Any exception is swallowed.
     */
    public static void removeFragmentFromStack(@NonNull FragmentManager manager, Fragment fragment) {

        try {

            if (fragment != null) {

                if (FragmentRouter.getInstance(manager, fragment.getTag()) != null) {

                    final FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();

                    manager.popBackStack();
                }


            }

        } catch (Exception e) {

        }


    }

    /**
     * Null when manager or name is null; otherwise whatever findFragmentByTag returns, which is
     * null if no fragment carries that tag.
     */
    @Nullable
    public static Fragment getInstance(FragmentManager manager, String name) {


        if (manager != null && name != null) {

            return manager.findFragmentByTag(name);

        }

        return null;
    }

    /**
     * Name of the top back-stack entry, which for entries made by startFragment is a simple class
     * name; null when the stack is empty.
     */
    @Nullable
    public static String getActiveFragment(@NonNull FragmentManager manager) {

        if (manager.getBackStackEntryCount() == 0)
            return null;

        return manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();

    }


    /**
     * Values for setLolipopAnim's type, kept only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public @interface FragmentAnimTypeLolipop {
        int AUTO_TRANSFORM = 1;
        int CHANGE_BOUNDS = 2;
        int CHANGE_CLIP_BOUNDS = 3;
        int CHANGE_IMAGE_TRANSFORM = 4;
        int CHANGE_SCROLL = 5;
        int CHANGE_TRANSFORM = 6;
        int EXPLOID = 8;
        int FADE = 9;
        int SLIDE = 11;

    }

    /**
     * Values passed as animType to the startFragment overloads; NON is what the short overloads
     * fill in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragmentAnimType {
        int NON = -1;
        int FADE = 0;
        int SLIDE_IN_BOTTOM = 1;
        int SLIDE_IN_RIGHT = 2;
        int SLIDE_IN_TOP = 3;
    }
}
