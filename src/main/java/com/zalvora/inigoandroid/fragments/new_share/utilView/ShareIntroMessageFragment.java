/*
 * Lets the user edit an introduction message for a share, shown under an alias, and passes the
 * edited text to a ShareControllerListener when the toolbar action is tapped. The alias and
 * message come in as arguments through newInstance, are restored from saved state on recreation,
 * and are written back in onSaveInstanceState. onViewCreated binds the views and sets up the
 * toolbar. initIntro then fills the fields and attaches a TextWatcher, which enables the action
 * only for a non-empty message within the length limit that differs from the stored text. A back
 * stack listener, registered in onCreate and removed in onCleanUp, re-applies the theme colors.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.interfaces.ShareControllerListener;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

/**
 * A {@link BaseFragment} subclass.
 */
public class ShareIntroMessageFragment extends BaseFragment
{
    /**
     * Used both as the theming key for ColorHelper and as the tag the back stack listener looks
     * this fragment up by, so the fragment must be added under this tag for that lookup to find
     * it.
     */
    public static final String TAG = ShareIntroMessageFragment.class.getSimpleName();
    /**
     * Bundle key shared by the arguments and the saved state, holding the alias text.
     */
    private static final String CLICK = "CLICK";
    private static final String INTRO_MESSAGE = "INTRO_MESSAGE";
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.tv_center_intro)
    TextView mTextAlias;
    @BindView(R.id.tv_action_card)
    TextView mSave;
    @BindView(R.id.til_introMessage)
    TextInputLayout mTilHeader;
    @BindView(R.id.et_introMessage)
    EditText mIntroMessage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Upper bound on the message length, the sum of the header and footer length resources; with
     * 40 and 60 the limit would be 100 characters.
     */
    private Integer mMaxIntroText;
    private Integer mMaxAlias;
    private Unbinder mUnbinder;
    private String mAliasText;
    /**
     * Last message text accepted by the watcher; it starts as the passed-in message and is the
     * value sent to the listener.
     */
    private String mIntroMessageText;
    private ShareControllerListener mShareIntroListener;

    @Override
    public void changeTheme()
    {
        // Needed because the activity may be detached, and mAppBarLayout is null before
        // onViewCreated binds it and after unbind clears it.
        if (getActivity() != null && getActivity().getWindow() != null && mAppBarLayout != null)
        {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(), null, initViewArray(mAppBarLayout));
        }
    }

    public static ShareIntroMessageFragment newInstance(String alias, String introMessage)
    {
        ShareIntroMessageFragment f = new ShareIntroMessageFragment();

        Bundle bn = new Bundle();
        bn.putString(CLICK, alias);
        bn.putString(INTRO_MESSAGE, introMessage);

        f.setArguments(bn);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On first creation the values are read from the arguments, which are then cleared; a
        // later recreation reads the copies saved in onSaveInstanceState instead.
        if (savedInstanceState == null)
        {
            if (getArguments() != null)
            {
                //region SHARE_CLICK_PROPERTY
                if (getArguments().containsKey(CLICK))
                {
                    mAliasText = getArguments().getString(CLICK);
                }
                if (getArguments().containsKey(INTRO_MESSAGE))
                {
                    mIntroMessageText = getArguments().getString(INTRO_MESSAGE);
                }
                getArguments().clear();

            }
        }
        else
        {
            if (savedInstanceState.containsKey(CLICK))
                mAliasText = savedInstanceState.getString(CLICK);
            if (savedInstanceState.containsKey(INTRO_MESSAGE))
                mIntroMessageText = savedInstanceState.getString(INTRO_MESSAGE);
            // The saved bundle is emptied once both values have been taken from it.
            savedInstanceState.clear();
        }
        mMaxAlias = InigoContext.getInteger(R.integer.alias_length);
        mMaxIntroText = InigoContext.getInteger(R.integer.intro_footer_length) + InigoContext.getInteger(R.integer.intro_header_length);
        // Removed again in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(CLICK, mAliasText);
        outState.putString(INTRO_MESSAGE, mIntroMessageText);
    }

    /**
     * Re-applies the theme when this fragment is visible after a back stack change. A change seen
     * while hidden is ignored.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
            if (isVisible())
            {
                // Finds whichever instance is registered under TAG, which need not be this one;
                // the theme is applied only when both this fragment and that instance are visible.
                ShareIntroMessageFragment shareIntroMessageFragment = (ShareIntroMessageFragment) getFragmentManager().findFragmentByTag(TAG);
                if (shareIntroMessageFragment != null && shareIntroMessageFragment.isVisible())
                {
                    // isVisible() already requires the fragment to be added, so getActivity() is
                    // non-null here without the checks used in changeTheme.
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(), null, initViewArray(mAppBarLayout));
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_share_intro_message, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //region BIND_VIEW
        mUnbinder = ButterKnife.bind(this, view);
        // Turns on ButterKnife's debug logging for the whole process, not just for this binding.
        ButterKnife.setDebug(true);
        //endregion

        //region TOOLBAR_INIT
        mToolbar.setTitle(R.string.greeting_message);
        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);
        mSave.setVisibility(View.VISIBLE);
        // The action starts disabled, and only the text watcher enables it after an edit that
        // passes both checks.
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);
        //endregion

        initIntro();
    }

    @OnClick({R.id.iv_home, R.id.tv_action_card})
    public void onClick(View v)
    {
        // Both branches fall through to onBackPressed, so home only closes the screen, while the
        // action first hands the message to the listener.
        switch (v.getId())
        {
            case R.id.iv_home:
                break;
            case R.id.tv_action_card:
                if (mShareIntroListener != null)
                {
                    // Skipped when setShareIntroListener was never called, but the screen still
                    // closes.
                    mShareIntroListener.changeIntroduction(mIntroMessageText);
                }
                break;
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onCleanUp()
    {
        // Pairs with the registration in onCreate. The binding rejects a second unbind, so
        // onCleanUp must run once per onViewCreated.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }

    private void initIntro()
    {
        mSave.setText(getString(android.R.string.ok));

        mTextAlias.setText(mAliasText);
        // The text is set before the watcher is added, so this initial fill runs no validation and
        // the action stays disabled until the user edits.
        mIntroMessage.setText(mIntroMessageText);
        mIntroMessage.addTextChangedListener(mIntroMessageWatcher);
        mIntroMessage.setEnabled(true);
    }

    //region TEXT_WATCHER
    private TextWatcher mIntroMessageWatcher = new AbcTextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            boolean isCorrect = checkErrorMessage(s);
            // True when the field text differs from mIntroMessageText: with "Hi" stored, typing
            // "Hi!" gives true, enables the action if valid, and stores "Hi!".
            boolean isEqual = checkEqualsFields();
            mSave.setEnabled(isCorrect && isEqual);

            if (isEqual)
            {
                // The stored text follows every changed edit, including one that fails
                // checkErrorMessage.
                mIntroMessageText = s.toString();
            }
        }
    };
    //endregion

    private boolean checkErrorMessage(Editable s)
    {
        // Valid means non-empty and at most mMaxIntroText characters; with a limit of 100, lengths
        // 0 and 101 show the error and 100 passes.
        boolean isCorrect = s.length() <= mMaxIntroText && !InigoTextUtils.isEmpty(s);
        if (isCorrect)
        {
            mTilHeader.setErrorEnabled(false);
        }
        else
        {
            mTilHeader.setError(getString(R.string.notification_please_enter_something));
            // Disables the action here as well, so an invalid entry turns it off even apart from
            // the watcher's own setEnabled.
            mSave.setEnabled(false);
        }
        return isCorrect;
    }

    private boolean checkEqualsFields()
    {
        // TextUtils.equals compares character content, so the Editable and the String match when
        // they hold the same characters; a null stored text against a non-empty field counts as
        // different.
        return !TextUtils.equals(mIntroMessage.getText(), mIntroMessageText);
    }

    public void setShareIntroListener(ShareControllerListener shareNameListener)
    {
        // May be set before or after the views exist, because the listener is only read when the
        // action is clicked.
        mShareIntroListener = shareNameListener;
    }
}
