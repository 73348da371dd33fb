/*
 * Shows a three-step form for creating a new card: the user enters a card name, then a full name
 * prefilled from the account, then a description, and one action button advances each step.
 * onCreate reads the animation flag and the length limits, and onViewCreated binds the views and
 * adds text watchers that enable the later fields. onClick moves the step counter in mEventType.
 * On the last step getNewCard builds a PublicProfile and sends it through Retrofit, and
 * AddCardCallback handles the reply. On Lollipop and later, an optional reveal animation runs
 * through FragmentAnimationUtils, which onCleanUp releases before the views are unbound.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AddCardCallback;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kom.dv.zp.animatefragement.FragmentAnimationUtils;

public class NewCardFragment extends BaseFragment {
    private static final String TAG = "NewCardFragment";
    /**
     * Fallback maximum length for both the card name and the full name when the integer resource
     * gives null.
     */
    private static final int DEF_LENGTH = 50;
    private static final String NEED_ANIMATION = "NEED_ANIMATION";
    private static final float VIEW_START = 0.0f;
    private static final float VIEW_CENTER = 0.5f;
    private static final String TITLE_FONT = "PermanentMarker.ttf";
    private static final long BASE_ANIM_DURATION = 500L;
    private static final long TEXT_ANIM_DURATION = 700L;
    /**
     * Delay in milliseconds before the card name field takes focus once the view is created.
     */
    private static final long DELAY_SHOW_KEY_WRONG_TYPE = 500L;

    /**
     * Steps of the form in order. onClick moves FIRST_EVENT to SECOND_EVENT to THIRD_EVENT, and
     * the form then stays at THIRD_EVENT, where each click calls getNewCard.
     */
    @IntDef({EventType.FIRST_EVENT,
            EventType.SECOND_EVENT,
            EventType.THIRD_EVENT})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
        int FIRST_EVENT = 1;
        int SECOND_EVENT = 2;
        int THIRD_EVENT = 3;
    }

    /**
     * Current step; it starts at the first step and only onClick changes it.
     */
    private int mEventType = EventType.FIRST_EVENT;

    @BindView(R.id.cl_base_view)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.sv_new_card)
    ScrollView mScrollView;
    @BindView(R.id.et_name)
    EditText mCardName;
    @BindView(R.id.et_full_name)
    EditText mFullName;
    @BindView(R.id.et_description)
    EditText mDescription;
    @BindView(R.id.tv_action_card)
    TextView mActionNext;
    @BindView(R.id.tv_enter_the_name)
    TextView mEnterThe;
    @BindView(R.id.iv_arrow_chose)
    ImageView mArrowChose;
    @BindView(R.id.animatedBaseLayout)
    RelativeLayout mAnimatedBaseLayout;
    @BindView(R.id.main_content)
    LinearLayout mBaseLayout;
    /**
     * Set from the NEED_ANIMATION flag in onCreate; when true on Lollipop or later, onViewCreated
     * runs the reveal animation.
     */
    private boolean mIsAnimatedFragment;
    /**
     * Upper limits checked in getNewCard; onCreate sets both from the same value, so they are
     * equal.
     */
    private int mNameLength;
    private int mFullNameLength;
    /**
     * Created only by initLolipopAnimation, so it stays null on older platforms or when no
     * animation was requested; onCleanUp and initFragmentAnimation check for that.
     */
    private FragmentAnimationUtils mFragmentAnimationUtils;
    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onCleanUp, which expects
     * binding to have happened.
     */
    private Unbinder mUnbinder;

    /**
     * Stores the animation flag in the arguments so onCreate can read it when the fragment is
     * created.
     */
    public static NewCardFragment newInstance(boolean needAnimation) {
        Bundle args = new Bundle();
        NewCardFragment fragment = new NewCardFragment();
        args.putBoolean(NEED_ANIMATION, needAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the arguments unset, so onCreate skips the flag and mIsAnimatedFragment stays false.
     */
    public static NewCardFragment newInstance() {
        return new NewCardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start takes the flag from the arguments and a restored one from the saved state;
        // either bundle is cleared after it is read.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(NEED_ANIMATION)) {
                    setIsAnimatedFragment(getArguments().getBoolean(NEED_ANIMATION));
                }
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(NEED_ANIMATION)) {
                setIsAnimatedFragment(savedInstanceState.getBoolean(NEED_ANIMATION));
            }
            savedInstanceState.clear();
        }
        // A null resource value falls back to DEF_LENGTH, so null gives a limit of 50 for both
        // name fields.
        Integer value = InigoContext.getInteger(R.integer.add_card_dialog_name_length);
        mNameLength = mFullNameLength = value == null ? DEF_LENGTH : value;
        ((BaseActivity) getActivity())
                .initFirebaseAnalytics("view_item",
                        new FireBaseAnalyticsModel("origin", TAG),
                        new FireBaseAnalyticsModel("item_name", "New Card"),
                        new FireBaseAnalyticsModel("content_type", "Opened"));
    }

    private void setIsAnimatedFragment(boolean b) {
        mIsAnimatedFragment = b;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every view field used below is null until this call
        // fills it.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        // The reveal animation needs Lollipop APIs, so older platforms skip it even when it is
        // requested.
        if (mIsAnimatedFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initLolipopAnimation();
            initFragmentAnimation();
        }
        // Prefills the full name with the first name and adds a space and the last name only when
        // the last name is non-empty; for example "A" and "B" give "A B", and "A" and "" give "A".
        mFullName.setText(mBaseAccountDetail.getFirstName());
        if (mBaseAccountDetail.getLastName().length() > 0) {
            mFullName.setText(mFullName.getText().toString()
                    .concat(" ")
                    .concat(mBaseAccountDetail.getLastName()));
        }
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), TITLE_FONT);
        mEnterThe.setTypeface(customFont);
        // Clearing the card name disables the action button and both later fields; any text
        // enables them again.
        mCardName.addTextChangedListener(new AbcTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mActionNext.setEnabled(true);
                    mFullName.setEnabled(true);
                    mDescription.setEnabled(true);
                } else {
                    mActionNext.setEnabled(false);
                    mFullName.setEnabled(false);
                    mDescription.setEnabled(false);
                }
            }
        });

        // An empty full name disables only the action button and leaves the description enabled;
        // non-empty text enables both.
        mFullName.addTextChangedListener(new AbcTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mActionNext.setEnabled(true);
                    mDescription.setEnabled(true);
                } else {
                    mActionNext.setEnabled(false);
                }
            }
        });
        // Focus is requested after a delay. The null check covers the case where onCleanUp has
        // already unbound the views before the callback runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mCardName!=null)
                    mCardName.requestFocus();
            }
        }, DELAY_SHOW_KEY_WRONG_TYPE);

    }

    @Override
    public void onCleanUp() {
        // The animation helper exists only if the animation ran, hence the null check. Views are
        // unbound last; a second unbind throws once the bindings are cleared.
        if (mFragmentAnimationUtils != null) {
            mFragmentAnimationUtils.onCleanUp();
            mFragmentAnimationUtils = null;
        }
        mUnbinder.unbind();
    }

    @Override
    public void onItemClick(Object object) {
        // Removes this fragment from the stack, then asks the UI controller to update with the
        // code 2.
        FragmentRouter.removeFragmentFromStack(mFragmentManager, this);
        mUiController.onUpdateUi(2);
    }

    @OnClick(R.id.tv_action_card)
    public void onClick(View view) {
        // Each click moves the form one step: the first animates the arrow and the title toward
        // the full-name field, the second moves focus to the description, and the third submits.
        if (view.getId() == R.id.tv_action_card) {
            switch (mEventType) {
                case EventType.FIRST_EVENT:
                    mEventType = EventType.SECOND_EVENT;
                    rotateAndMoveFirst();
                    break;
                case EventType.SECOND_EVENT:
                    mEventType = EventType.THIRD_EVENT;
                    mDescription.requestFocus();
                    break;
                case EventType.THIRD_EVENT:
                    getNewCard();
                    break;
            }

        }
    }

    /**
     * Builds two animations. The arrow rotates -160 degrees about its center while it moves toward
     * the full-name field, and the title slides down by 0.16 of its parent's height while its text
     * changes to the second prompt. The Runnable runs at once on the calling thread.
     */
    private void rotateAndMoveFirst(){
        final Runnable rotateAndMove = new Runnable() {
            @Override
            public void run() {
                // Any of these views may already be unbound to null, and in that case nothing
                // animates.
                if (mFullName != null && mArrowChose != null && mDescription != null && mEnterThe != null) {
                    AnimationSet s = new AnimationSet(true);
                    final RotateAnimation ra = new RotateAnimation((float) 0, (float) -160,
                            RotateAnimation.RELATIVE_TO_SELF, (float) 0.5,
                            RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);

                    ra.setDuration(BASE_ANIM_DURATION);
                    s.addAnimation(ra);

                    // Screen positions are turned into content positions by subtracting the action
                    // bar and status bar heights.
                    Rect bounds = new Rect();
                    mFullName.getLocalVisibleRect(bounds);
                    int windowTextCordinates[] = new int[2];
                    mFullName.getLocationOnScreen(windowTextCordinates);
                    int windowImageCordinates[] = new int[2];
                    mArrowChose.getLocationOnScreen(windowImageCordinates);
                    int windowDescCordinates[] = new int[2];
                    mDescription.getLocationOnScreen(windowDescCordinates);
                    // X moves from 0 to the center of the full name's visible rect. Y moves from
                    // the arrow's adjusted screen top to the full name's adjusted top, less half a
                    // big avatar and half the field height. Example: text top 600, bars 80 and 24,
                    // avatar 160 and field height 40 give 600-80-24-80-20 = 396.
                    TranslateAnimation translate = new TranslateAnimation(
                            VIEW_START,
                            bounds.centerX(),
                            windowImageCordinates[1] -
                                    InigoContext.getActionBarHeight() -
                                    InigoContext.getStatusBarHeight(),
                            (windowTextCordinates[1] -
                                    InigoContext.getActionBarHeight() -
                                    InigoContext.getStatusBarHeight() -
                                    (getResources().getDimensionPixelSize(R.dimen.big_avatar_size_x8)) / 2f) -
                                    mFullName.getHeight() / 2);
                    translate.setDuration(BASE_ANIM_DURATION);

                    s.addAnimation(translate);

                    // Fill-after keeps the arrow at its final rotated and moved position instead
                    // of letting it snap back.
                    s.setFillAfter(true);
                    s.setFillEnabled(true);
                    mArrowChose.setAnimation(s);

                    AnimationSet moveAn = new AnimationSet(true);
                    // All values are relative to the parent; only Y changes, ending at 0.16 of the
                    // parent's height.
                    TranslateAnimation moveUp = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, VIEW_START,
                            Animation.RELATIVE_TO_PARENT, VIEW_START,
                            Animation.RELATIVE_TO_PARENT, VIEW_START,
                            Animation.RELATIVE_TO_PARENT, (float) 0.16
                    );
                    moveUp.setDuration(TEXT_ANIM_DURATION);
                    moveAn.addAnimation(moveUp);
                    moveAn.setFillAfter(true);
                    moveAn.setFillEnabled(true);
                    mEnterThe.setAnimation(moveAn);
                    mEnterThe.startAnimation(moveAn);
                    // Swaps the title text when the slide begins and gives focus to the full-name
                    // field when it ends.
                    moveAn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mEnterThe.setText(R.string.newCardSecondText);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mFullName.requestFocus();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        };
        rotateAndMove.run();
    }

    private void getNewCard() {
        // Submits only when the account and views are present, the card name is non-empty and both
        // names fit their limits; otherwise the click does nothing. With a limit of 50, a
        // 51-character card name is ignored, while an empty full name or description still passes.
        if (mBaseAccountDetail != null && mCardName != null && mFullName != null &&
                mDescription != null && !TextUtils.isEmpty(mCardName.getText()) &&
                mCardName.getText().length() <= mNameLength &&
                mFullName.getText().length() <= mFullNameLength) {
            PublicProfile profile = new PublicProfile();
            profile.setTitle(mCardName.getText().toString());
            profile.setPersonDisplayName(mFullName.getText().toString());
            profile.setDescription(mDescription.getText().toString());
            // The progress dialog is shown before the request is queued, and AddCardCallback
            // receives this fragment, the activity and the account.
            mUiController.showProgressDialog(TAG, false);
            // Sends the JSON content type, the stored token, the platform string, a fixed number
            // and the profile; enqueue makes the call asynchronous.
            mRetrofit.create(RetrofitRequests.class)
                    .addCard("application/json",
                            InigoSettings.getInstance().getToken(),
                            "Android",
                            248,
                            profile)
                    .enqueue(new AddCardCallback(
                            this,
                            (BaseActivity) getActivity(),
                            getContext(),
                            "ADD_CARD_ERROR",
                            mBaseAccountDetail));
            ((BaseActivity) getActivity())
                    .initFirebaseAnalytics("view_item",
                            new FireBaseAnalyticsModel("origin", TAG),
                            new FireBaseAnalyticsModel("item_name", "New Card"),
                            new FireBaseAnalyticsModel("content_type", "Save"));
        }
    }

    /**
     * Creates the animation helper in the accent color and removes the activity's animate_fab_id
     * view from its parent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initLolipopAnimation() {
        mFragmentAnimationUtils =
                new FragmentAnimationUtils(getContext(),
                        ContextCompat.getColor(getContext(), R.color.colorAccent));
        View v = getActivity().findViewById(R.id.animate_fab_id);
        ((ViewGroup) v.getParent()).removeView(v);
    }

    /**
     * Finishes the reveal on the animated and base layouts with the accent color and the fixed
     * value 200. It does nothing if the helper was never created.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initFragmentAnimation() {
        if (mFragmentAnimationUtils != null) {
            mFragmentAnimationUtils.animateEndFragment(200, mAnimatedBaseLayout, mBaseLayout,
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }
}
