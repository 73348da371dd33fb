/*
 * Shows the user's non-team public profiles ("cards") in an auto-fitting grid, filled by a cursor
 * loader over the content provider that runs from onResume to onPause. Tapping a card makes it the
 * account's default profile and saves the account. Long-pressing asks for confirmation and then
 * sends an asynchronous remove request to a callback that is given this fragment. The event bus,
 * registered from attach to detach, delivers CardsChangeModel updates that either rewrite the list
 * and default profile or reload the cursor. On Lollipop and later the add button first plays a
 * reveal animation and opens the new-card screen when it ends, and isNewCardBtnBlock ignores input
 * in between.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.GridAutofitLayoutManager;
import com.zalvora.inigoandroid.UI.SpacesItemDecoration;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.adapters.CardsAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.models.CardsChangeModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.CardRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

import kom.dv.zp.animatefragement.FragmentAnimationUtils;
import kom.dv.zp.animatefragement.RevealAnimationSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalCardsFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        FragmentAnimationUtils.TransitionEndListener {
    private static final String TAG = "PersonalCardsFragment";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_recycler_action)
    FloatingActionButton mFab;
    private Unbinder mUnbinder;
    private CardsAdapter mAdapter;
    /**
     * Assigned only by onLoadFinished and changeDefaultProfile, so it is null until one of them
     * runs; the click and dialog handlers index into it by adapter position.
     */
    private List<PublicProfile> mPublicProfiles;
    /**
     * Set when the add button starts the Lollipop animation and cleared in endFragmentAnimation;
     * while true, item clicks, long-clicks and the add button do nothing.
     */
    private boolean isNewCardBtnBlock;
    private FragmentAnimationUtils mFragmentAnimationUtils;

    public static PersonalCardsFragment newInstance() {
        return new PersonalCardsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if a subscriber is registered twice, so the check keeps a repeated
        // attach of the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CardsAdapter();
        // Created once per instance with the accent color, launcher icon and a size; onCleanUp
        // nulls it, which is why the animation methods test for null.
        mFragmentAnimationUtils =
                new FragmentAnimationUtils(getContext(), ContextCompat.getColor(getContext(), R.color.colorAccent),
                        ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher),
                        InigoContext.getDimen(R.dimen.big_avatar_size_x16));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_fab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns mRecyclerView and mFab and routes the add button to onClick; the returned
        // unbinder is released in onCleanUp.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        mFab.setImageResource(R.mipmap.ic_plus);
        // The manager derives its span count from the card item width, and the decoration is given
        // that same span count and item spacing.
        GridAutofitLayoutManager manager =
                new GridAutofitLayoutManager(getContext(), InigoContext.getDimen(R.dimen.width_list_card_item));
        initList(R.color.titleItemGray, new SpacesItemDecoration(manager.getSpanCount(), manager.getItemSpace(), true),
                mAdapter, manager, mRecyclerView, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loader 0 is destroyed in onPause, so each resume creates it again and requeries the
        // provider.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        getLoaderManager().destroyLoader(0);
        super.onPause();
    }

    @Override
    public void onItemClick(Object item) {
        // An item of any type still triggers onUpdateUi(1); only a PublicProfile becomes the saved
        // default, and the stats flag is left untouched here.
        if (!isNewCardBtnBlock) {
            if (item instanceof PublicProfile) {
                mBaseAccountDetail.setDefaultPublicProfile((PublicProfile) item);
                InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
            }
            mUiController.onUpdateUi(1);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!isNewCardBtnBlock) {
            // Valid positions run from 0 to size - 1; a position outside that range still falls
            // through to onUpdateUi(1).
            if (position >= 0 && position <= mPublicProfiles.size() - 1) {
                PublicProfile publicProfile = mPublicProfiles.get(position);
                PublicProfile currentPublicProfile = mBaseAccountDetail.getDefaultPublicProfile();
                // Only a profile that differs from the current default, by equals, is saved and
                // marks stats changed; tapping the card that is already default clears the flag
                // instead.
                if (publicProfile != null && !publicProfile.equals(currentPublicProfile)) {
                    InigoSettings.getInstance().setStatsChanged(true);
                    mBaseAccountDetail.setDefaultPublicProfile(publicProfile);
                    InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
                } else {
                    InigoSettings.getInstance().setStatsChanged(false);
                }
            }
            mUiController.onUpdateUi(1);
        }
    }

    @OnClick(R.id.fab_recycler_action)
    public void onClick(View v) {
        if (!isNewCardBtnBlock) {
            if (v.getId() == R.id.fab_recycler_action) {
                // Below Lollipop the new-card fragment opens directly. Otherwise input is blocked
                // and the animation path opens NewCardFragment.newInstance(true) from
                // endFragmentAnimation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isNewCardBtnBlock = true;
                    initFragmentAnimation();
                } else {
                    FragmentRouter.startFragment(mFragmentManager, NewCardFragment.newInstance());
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (!isNewCardBtnBlock) {
            // The dialog is shown only while the activity is live; this fragment and the position
            // are handed to it, matching onPositiveButtonPressed(int).
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (position >= 0 && position <= mPublicProfiles.size() - 1) {
                    PublicProfile profile = mPublicProfiles.get(position);
                    String message = getString(R.string.dialog_delete_public_profile_message, profile.getTitle());
                    ConfirmOrCancelDialogFragment.newInstance(getString(R.string.dialog_delete_title), message)
                            .show(this, position, mFragmentManager, ConfirmOrCancelDialogFragment.TAG);
                }

            }
        }
    }

    @Override
    public void onPositiveButtonPressed(int pos) {
        // The index is checked again because a reload or bus event can replace mPublicProfiles
        // while the dialog is open.
        if (pos >= 0 && pos <= mPublicProfiles.size() - 1) {
            final PublicProfile profile = mPublicProfiles.get(pos);
            RetrofitRequests retrofitRequests = mRetrofit.create(RetrofitRequests.class);
            // The request is asynchronous and the list is not touched here; the profile to remove
            // goes to CardRemoveCallback together with this fragment.
            retrofitRequests.removeCard("application/json",
                    InigoSettings.getInstance().getToken(), "Android",
                    248, profile.getId())
                    .enqueue(new CardRemoveCallback(this, (BaseActivity) getActivity(), getContext(), profile,
                    "REMOVE_CARD_ERROR"));
        }
    }

    @Override
    public void onCleanUp() {
        // The animation helper is released first. Unbind must come last, because it nulls
        // mRecyclerView, which Utils.cleanUp still uses.
        if (mFragmentAnimationUtils != null) {
            mFragmentAnimationUtils.onCleanUp();
            mFragmentAnimationUtils = null;
        }
        Utils.cleanUp(mRecyclerView);
        mAdapter.clearData();
        mUnbinder.unbind();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress bar shown here under TAG is hidden in onLoadFinished under the same tag.
        mUiController.showProgressBar(TAG);
        CursorLoader cursorLoader = null;
        switch (id) {
            case 0:
                // Matches rows with ProfileAccessory = 2 and ProfileIsTeamCard = 0, oldest
                // CreatedOnOrder first; any id other than 0 returns a null loader.
                String[] selectionArgs = {Integer.toString(2), Integer.toString(0)};
                cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_PUBLIC_PROFILE, null,
                        "ProfileAccessory=? AND ProfileIsTeamCard=?", selectionArgs,
                        "CreatedOnOrder ASC ");
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // Each finished query replaces the list object, so later click positions index the
                // newest result that the adapter also shows.
                mPublicProfiles = PublicProfile.getPublicProfilesFromCursor(data);
                mAdapter.setData(mPublicProfiles);
                mUiController.onUpdateUi(2);
                break;
        }
        // The progress bar is hidden for every loader id, not only 0.
        mUiController.hideProgressBar(TAG);
    }

    /**
     * Makes profiles both the shown and the stored list, and makes its last element the default;
     * with three profiles, index 2 becomes the default, and an empty list sets the default to
     * null. Both branches store the array and save the account.
     */
    private void changeDefaultProfile(@NonNull List<PublicProfile> profiles) {
        mAdapter.setData(mPublicProfiles = profiles);
        int size = profiles.size();
        if (size > 0)  {
            mBaseAccountDetail.setDefaultPublicProfile(profiles.get(size - 1));
            mBaseAccountDetail.setPublicProfiles(profiles.toArray(new PublicProfile[profiles.size()]));
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        } else {
            mBaseAccountDetail.setDefaultPublicProfile(null);
            mBaseAccountDetail.setPublicProfiles(profiles.toArray(new PublicProfile[profiles.size()]));
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The posting thread may not be the UI thread, so the work is posted to it; isAdded is checked
     * again inside because the fragment can be removed before the runnable runs.
     */
    @Subscribe
    public void onCardsStateChanged(final CardsChangeModel elementStateModel) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (elementStateModel != null && elementStateModel.getCards() != null) {
                            // Team cards are dropped first, so every state below only handles the
                            // same kind of rows the loader selects.
                            List<PublicProfile> publicProfiles = getPublicCards(elementStateModel.getCards());
                            int stateId = elementStateModel.getCardState();
                            switch (stateId) {
                                case 0:
                                    // State 0 removes the event's first non-team card from the
                                    // current list by equals and re-stores what remains; state 1
                                    // replaces the list with the event's filtered cards.
                                    PublicProfile profile = publicProfiles.isEmpty() ? null : publicProfiles.get(0);
                                    if (profile != null) {
                                        mPublicProfiles.remove(profile);
                                    }
                                    changeDefaultProfile(mPublicProfiles);
                                    break;
                                case 1:
                                    changeDefaultProfile(publicProfiles);
                                    break;
                                case 2:
                                    // State 2 reloads: initLoader when a loader exists but is
                                    // stopped, otherwise restartLoader, which also creates the
                                    // loader when none exists.
                                    Loader<Object> loader = getLoaderManager().getLoader(0);
                                    if (loader != null && !loader.isStarted()) {
                                        getLoaderManager().initLoader(0, null, PersonalCardsFragment.this);
                                    } else {
                                        getLoaderManager().restartLoader(0, null, PersonalCardsFragment.this);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the input order and skips team cards, matching the loader's ProfileIsTeamCard = 0
     * filter.
     */
    private List<PublicProfile> getPublicCards(List<PublicProfile> cards) {
        List<PublicProfile> profiles = new ArrayList<>();
        for (PublicProfile profile : cards) {
            if (!profile.isTeamCard()) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initFragmentAnimation() {
        // Waits for the button's next pre-draw so it has been laid out before the animation reads
        // its position; the listener removes itself so the animation starts once, and returning
        // true lets that frame draw.
        mFab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isAdded() && mFab != null) {
                    mFab.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The animation starts only when the activity holds main_card and the helper
                    // has not been released.
                    RelativeLayout mainCard = (RelativeLayout) getActivity().findViewById(R.id.main_card);
                    if (mFragmentAnimationUtils != null && mainCard != null) {
                        mFragmentAnimationUtils.animateStartFragment(PersonalCardsFragment.this, getContext(), mainCard,
                                mFab, 400);
                    }
                }
                return true;
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startFragmentAnimation() {
        if (mFragmentAnimationUtils != null) {
            // Uses the same 400 duration as animateStartFragment, and the fab_normal dimension in
            // pixels.
            mFragmentAnimationUtils.registerCircularRevealInAnimation(this, 0, 400,
                    (int) getResources().getDimension(R.dimen.fab_normal), getActivity().getWindow(),
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    @Override
    public void endFragmentAnimation(RevealAnimationSetting animationSetting) {
        // The block is cleared before navigating, so the list accepts input again when the user
        // returns.
        isNewCardBtnBlock = false;
        FragmentRouter.startFragment(mFragmentManager, NewCardFragment.newInstance(true));
    }
}
