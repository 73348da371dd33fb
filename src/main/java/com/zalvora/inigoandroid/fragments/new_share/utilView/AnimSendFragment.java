/*
 * Plays a one-shot bounce animation that drops the send image into place once the avatar has been
 * laid out, and replays it when the recipient icon is tapped. The profile arrives in the arguments
 * bundle from newInstance, is read once in onCreate and written back in onSaveInstanceState. It
 * feeds the window theme applied by changeTheme and by the back-stack listener. ButterKnife binds
 * the two image views in onViewCreated, and onCleanUp removes the listener and unbinds them.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

public class AnimSendFragment extends BaseFragment implements KeyboardUtils.OnKeyboardVisibiltyListener {

    /**
     * Bundle key shared by the arguments and the saved state, so onCreate reads the profile the
     * same way from either.
     */
    protected static final String PROFILE_ITEM = "PROFILE_ITEM";

    @BindView(R.id.iv_persona) ImageView mAvatar;
    @BindView(R.id.iv_send_image) ImageView mSendImage;

    private PublicProfile mPublicProfile;
    private Unbinder mUnbinder;

    /**
     * Delay before the drop starts and its length, in milliseconds, so the image settles 3500 ms
     * after animateSendImage is called.
     */
    private static final long ANIM_OFFSET = 500;
    private static final long ANIM_DURATION = 3000;

    public static final String TAG = AnimSendFragment.class.getSimpleName();

    /**
     * Re-applies the profile theme when a back-stack change leaves this fragment visible.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (isVisible()) {
                // The lookup by TAG finds whichever instance was added under that tag, and the
                // theme is applied only if that one is shown and this instance holds a profile.
                AnimSendFragment myFragment = (AnimSendFragment) getFragmentManager().findFragmentByTag(TAG);
                if (myFragment != null && myFragment.isVisible() && mPublicProfile != null)
                    ColorHelper.applyTheme(TAG,
                            getActivity().getWindow(),
                            ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile), null, null);
            }
        }
    };

    /**
     * Each check guards the call: with no activity or window there is nothing to colour, and the
     * card colour is computed from the profile. The cast requires the host to be a MainActivity,
     * or a ClassCastException is thrown.
     */
    @Override
    public void changeTheme() {
        if(getActivity() != null && getActivity().getWindow() != null && mPublicProfile != null)
            ColorHelper.applyTheme(TAG,
                    getActivity().getWindow(),
                    ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile), null, null);
    }

    public static AnimSendFragment newInstance(PublicProfile pPublicProfile) {

        Bundle args = new Bundle();

        args.putParcelable(PROFILE_ITEM, pPublicProfile);

        AnimSendFragment fragment = new AnimSendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the profile from the arguments and then clears them, so from then on
        // the saved state is its only source. On recreation the saved bundle is used instead.
        if (savedInstanceState == null) {
            if(getArguments() != null) {
                if (getArguments().containsKey(PROFILE_ITEM)) {
                    mPublicProfile = getArguments().getParcelable(PROFILE_ITEM);
                }
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(PROFILE_ITEM)) {
                mPublicProfile = savedInstanceState.getParcelable(PROFILE_ITEM);
            }
            savedInstanceState.clear();
        }

        // Paired with the removal in onCleanUp, so the listener stops calling into this fragment
        // once it is cleaned up.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when null, and onCreate then finds the key and restores null.
        outState.putParcelable(PROFILE_ITEM, mPublicProfile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_send, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUiController.hideProgressBar(TAG);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        ImageUtility.load(getContext(), mBaseAccountDetail.getPictureURL()
                , mAvatar, 2);

        // getY and getHeight are zero before layout, so the drop starts from the first pre-draw
        // pass, when the avatar's position is known.
        mAvatar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // Remove after the first run so it doesn't fire forever
                        if (mAvatar != null) {
                            mAvatar.getViewTreeObserver().removeOnPreDrawListener(this);
                            animateSendImage();
                        }

                        return true;
                    }
                });
    }

    @OnClick(R.id.iv_to)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_to) {
            animateSendImage();
        }
    }

    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        // A second unbind throws IllegalStateException, so this must run only once per bound view.
        mUnbinder.unbind();
    }

    private void animateSendImage() {
        // Cancels a run still in progress, so a tap during the drop restarts it from the top.
        mSendImage.clearAnimation();

        // Only Y moves, starting at the avatar's top minus its height and ending at the image's
        // laid-out spot. For example, an avatar at y = 300 that is 120 px tall starts the image
        // 180 px below that spot.
        final TranslateAnimation animation = new TranslateAnimation(
                0.0f,
                0.0f,
                mAvatar.getY() - mAvatar.getHeight(),
                0.0f);

        animation.setStartOffset(ANIM_OFFSET);
        animation.setDuration(ANIM_DURATION);
        // Holds the image at the end position until the listener clears the animation.
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The end position is the layout position because toY is 0, so clearing the held
                // transform causes no jump. The view is then laid out again at its current bounds.
                mSendImage.clearAnimation();

                int left = mSendImage.getLeft();
                int top = mSendImage.getTop();

                int right = mSendImage.getRight();
                int bottom = mSendImage.getBottom();

                mSendImage.layout(left, top, right, bottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mSendImage.startAnimation(animation);
    }
}
