/*
 * Lets the user add, edit or remove one element on a public profile card, starting from either a
 * Phantom template or an existing Element. The newInstance factories put the profile, the item, a
 * help flag and an action code into the arguments; onCreate moves them into fields, and
 * onViewCreated fills the header, avatar and the two inputs. Text watchers then keep the save
 * button enabled only for a valid change, and a save click sends an add, edit or remove request
 * chosen by mAction. When the help flag is set, a cursor loader finds elements of the same type on
 * other profiles, merges them with the account's own, and lists those not already on this profile;
 * tapping one adds it to the card.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.ItemPhantomAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementAddUpdateCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ElementRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.BaseUpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.UpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhantomFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String PHANTOM_ITEM = "PHANTOM_ITEM";
    public static final String ELEMENT_ITEM = "ELEMENT_ITEM";
    public static final String VISIBILITY_HELP_ITEMS = "VISIBILITY_HELP_ITEMS";
    public static final String ACTION = "ACTION";
    public static final String TAG = "PhantomFragment";
    public static final String PUBLICK_PROFILE_ITEM = "DATA";
    @BindView(R.id.et_shareable_text)
    EditText mText;
    @BindView(R.id.et_shareable_value)
    EditText mValue;
    @BindView(R.id.tv_action_card)
    TextView mSave;
    /**
     * Built once in onCreate and shown from the info icon click.
     */
    private ConfirmOrCancelDialogFragment mConfirmOrCancelDialogFragment;
    private PublicProfile mPublicProfileItem;
    private Phantom mPhantomItem;
    private Element mElementItem;
    private ItemPhantomAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv_home)
    ImageView mCancel;
    @BindView(R.id.ll_help_layout)
    LinearLayout mHelpLayout;
    @BindView(R.id.iv_avatar)
    ImageView mAvatar;
    @BindView(R.id.tvViewsHeader)
    TextView mHeader;
    private Unbinder mUnbinder;
    /**
     * When true, onResume starts loader 9 and the suggestion list below the inputs can be shown.
     */
    private boolean mHelpItemsVisibility;
    /**
     * Rows currently shown by the adapter, in the same order, so onItemClick can map a position
     * back to an Element; stays null until loader 9 delivers a non-empty list.
     */
    private List<Element> mData;
    /**
     * Selects the request sent on save: -1 adds, 1 removes, 2 edits, and any other value sends no
     * request. It stays -1 when the Phantom factory is used, because that factory stores no ACTION
     * key.
     */
    private int mAction = -1;
    /**
     * Reapplies the card colour when this fragment is visible again after a back-stack change.
     * Changes while it is not visible are ignored. The host activity must be a MainActivity for
     * the cast.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (isVisible()) {
                PhantomFragment fragment = (PhantomFragment) getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(),((MainActivity) getActivity()).getCustomCardColor(mPublicProfileItem), null,
                            initViewArray(mAppBarLayout));
                }
            }
        }
    };

    public int getAction() {
        return mAction;
    }

    @Override
    public void changeTheme() {
        // Each piece needed for the colour is checked first, because this can run before the view
        // is bound or after the fragment is detached; the cast still requires a MainActivity host.
        if(getActivity()!=null && getActivity().getWindow()!=null && mPublicProfileItem!=null && mAppBarLayout!=null)
            ColorHelper.applyTheme(TAG, getActivity().getWindow(),((MainActivity) getActivity()).getCustomCardColor(mPublicProfileItem), null,
                    initViewArray(mAppBarLayout));
    }

    /**
     * Template entry point: the fragment starts from a Phantom, and saving creates a new element.
     */
    public static PhantomFragment newInstance(PublicProfile pPublicProfile,
                                              Phantom pPhantom,
                                              boolean pIsVisibility) {
        PhantomFragment fragment = new PhantomFragment();

        Bundle args = new Bundle();
        args.putParcelable(PUBLICK_PROFILE_ITEM, pPublicProfile);
        args.putParcelable(PHANTOM_ITEM, pPhantom);
        args.putBoolean(VISIBILITY_HELP_ITEMS, pIsVisibility);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Entry point for an existing Element; pAction picks add (-1), remove (1) or edit (2) in
     * onClick.
     */
    public static Fragment newInstance(PublicProfile pPublicProfileItem,
                                       Element pElement,
                                       boolean pIsVisibility,
                                       int pAction) {
        PhantomFragment fragment = new PhantomFragment();

        Bundle args = new Bundle();
        args.putParcelable(PUBLICK_PROFILE_ITEM, pPublicProfileItem);
        args.putParcelable(ELEMENT_ITEM, pElement);
        args.putBoolean(VISIBILITY_HELP_ITEMS, pIsVisibility);
        args.putInt(ACTION, pAction);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the arguments, and on re-creation from the saved
        // state. Each key is optional, so fields whose key is absent keep their defaults, for
        // example mAction stays -1.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(PUBLICK_PROFILE_ITEM)) {
                    mPublicProfileItem = getArguments().getParcelable(PUBLICK_PROFILE_ITEM);
                }
                if (getArguments() != null && getArguments().containsKey(PHANTOM_ITEM)) {
                    mPhantomItem = getArguments().getParcelable(PHANTOM_ITEM);
                }
                if (getArguments() != null && getArguments().containsKey(VISIBILITY_HELP_ITEMS)) {
                    mHelpItemsVisibility = getArguments().getBoolean(VISIBILITY_HELP_ITEMS);
                }
                if (getArguments() != null && getArguments().containsKey(ACTION)) {
                    mAction = getArguments().getInt(ACTION);
                }
                if (getArguments() != null && getArguments().containsKey(ELEMENT_ITEM)) {
                    mElementItem = getArguments().getParcelable(ELEMENT_ITEM);
                }
                // The arguments are emptied once read, so later reads of this state rely on the
                // saved-state branch.
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(PUBLICK_PROFILE_ITEM)) {
                mPublicProfileItem = savedInstanceState.getParcelable(PUBLICK_PROFILE_ITEM);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey(PHANTOM_ITEM)) {
                mPhantomItem = savedInstanceState.getParcelable(PHANTOM_ITEM);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey(VISIBILITY_HELP_ITEMS)) {
                mHelpItemsVisibility = savedInstanceState.getBoolean(VISIBILITY_HELP_ITEMS);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey(ACTION)) {
                mAction = savedInstanceState.getInt(ACTION);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey(ELEMENT_ITEM)) {
                mElementItem = savedInstanceState.getParcelable(ELEMENT_ITEM);
            }
            savedInstanceState.clear();
        }

        // Removed again in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        mAdapter = new ItemPhantomAdapter();
        mConfirmOrCancelDialogFragment = ConfirmOrCancelDialogFragment.newInstance(getString(R.string.help),
                getString(R.string.message),
                getString(android.R.string.ok),
                getString(R.string.button_cancel),
                true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phantom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        mRecyclerView.setNestedScrollingEnabled(false);

        // Header, avatar and input type all come from the Phantom name when a Phantom is set, and
        // otherwise from the Element type.
        mHeader.setText((mPhantomItem != null) ? mPhantomItem.getName() :
                (mElementItem != null) ? mElementItem.getType() : "");
        mHeader.setTypeface(Typeface.DEFAULT_BOLD);
        mHeader.setGravity(Gravity.CENTER_VERTICAL);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, InigoContext.getDimen(R.dimen.text_size_big_18sp));

        mCancel.setImageResource(R.mipmap.ic_close_white_48dp);
        mCancel.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mCancel.setPadding(padding, padding, padding, padding);

        mSave.setVisibility(View.VISIBLE);
        mSave.setText(getString(R.string.button_save));
        // Save starts disabled; only the text watchers added below can enable it.
        mSave.setEnabled(false);
        mSave.setLayoutParams(mToolbarIconTextLayoutParams);

        ImageUtility.load(getActivity(), ((mPhantomItem != null) ? mPhantomItem.getIconURL() :
                (mElementItem != null) ? mElementItem.getPictureURL() : ""), mAvatar, 2);

        // An existing element's text is prefilled; otherwise a header hint for the type is shown.
        if(mPhantomItem!=null){
            mText.setHint(Phantom.getPhantomHeaderHint(mPhantomItem.getName()));
        } else {
            if(mElementItem!=null) {
                if(mElementItem!=null && !TextUtils.isEmpty(mElementItem.getText())) {
                    mText.setText(mElementItem.getText());
                } else {
                    mText.setHint(Phantom.getPhantomHeaderHint(mElementItem.getType()));
                }
            }
        }

        // If the footer string contains "username", setColor puts it into the field as real text
        // with that word in red, rather than as a hint. An element's stored value takes priority
        // over the footer hint.
        if (mPhantomItem != null) {
            String hint = Phantom.getPhantomFooterHint(mPhantomItem.getName());
            String regex = getStringMatcher(hint);
            if (!TextUtils.isEmpty(regex)) {
                setColor(mValue, hint, regex, Color.RED);
            } else {
                mValue.setHint(hint);
            }
        } else {
            if (mElementItem != null) {
                String value = !TextUtils.isEmpty(mElementItem.getValue()) ? mElementItem.getValue() :
                        Phantom.getPhantomFooterHint(mElementItem.getType());
                String regex = getStringMatcher(value);
                if (!TextUtils.isEmpty(regex)) {
                    setColor(mValue, value, regex, Color.RED);
                } else {
                    mValue.setText(value);
                }

            }
        }
        if (mElementItem != null || mPhantomItem != null) {
            // At least one item is non-null here, so the type lookup cannot dereference a null
            // mElementItem.
            int phantomInputType = Phantom.getInputType(mPhantomItem != null ? mPhantomItem.getName() : mElementItem.getType());
            mValue.setInputType(phantomInputType);
        }

        // The watchers are attached after the prefill above, so those initial setText calls do not
        // change the save button.
        mText.addTextChangedListener(new AbcTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For an Element, changed text alone enables save. When the text matches the
                // stored text, the value must still pass valueCheckSaveBtnState. For a Phantom,
                // only the value decides.
                if(mElementItem!=null) {
                    if (TextUtils.equals(mElementItem.getText(), s.toString())) {
                        if (!valueCheckSaveBtnState(mValue.getText().toString())) {
                            mSave.setEnabled(false);
                            return;
                        }
                    }
                    mSave.setEnabled(true);
                } else if(mPhantomItem!=null) {
                    mSave.setEnabled(valueCheckSaveBtnState(mValue.getText().toString()));
                }
            }
        });
        mValue.addTextChangedListener(new AbcTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty value always disables save; otherwise valueCheckSaveBtnState sets the
                // state and its result is not needed here.
                if(!InigoTextUtils.isEmpty(s))
                    valueCheckSaveBtnState(s.toString());
                else {
                    mSave.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sets the save button from the value and returns the resulting enabled state. For a Phantom
     * it is enabled exactly when the value is valid for its name. For an Element it is enabled
     * when the value is valid and differs from the stored value. Otherwise it is disabled only if
     * the text is also unchanged; if the text changed, the current state is kept. Example: stored
     * value "a", new text typed, value edited back to "a" gives no change, so save stays enabled
     * because of the text edit.
     */
    private boolean valueCheckSaveBtnState(String pValue) {
        if(mPhantomItem!=null) {
            if(Phantom.isPhantomValidValue(mPhantomItem.getName(),pValue)) {
                mSave.setEnabled(true);
            } else {
                mSave.setEnabled(false);
            }
        } else {
            if(mElementItem!=null) {
                if(Phantom.isPhantomValidValue(mElementItem.getType(),pValue) &&
                        (!TextUtils.equals(mElementItem.getValue(),pValue))) {
                    mSave.setEnabled(true);
                } else {
                    if(TextUtils.equals(mElementItem.getText(),mText.getText().toString())) {
                        mSave.setEnabled(false);
                    }
                }
            }
        }

        return mSave.isEnabled();
    }

    /**
     * Shows pFulltext in pView and colours the first occurrence of pSubtext. Example: "Enter your
     * username" with "username" finds index 11 and spans 11 to 19.
     */
    private void setColor(TextView pView, String pFulltext, String pSubtext, int color) {
        pView.setText(pFulltext, TextView.BufferType.SPANNABLE);
        int i = pFulltext.indexOf(pSubtext);
        Spannable str = (Spannable) pView.getText();
        // Returns with the text set but uncoloured when the subtext is absent or would run past
        // the end.
        if (i < 0 || i > str.length() || pSubtext.length() + i > str.length()) return;
        str.setSpan(new ForegroundColorSpan(color), i, i + pSubtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the literal word "username" if pText contains it, otherwise an empty string, which
     * callers treat as "no highlight".
     */
    private String getStringMatcher(String pText) {
        String pattern = "username";
        String text = pText;
        Pattern r = Pattern.compile(pattern);
        Matcher matcher = r.matcher(text);

        return matcher.find() ? matcher.group(0) : "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loader 9 runs only while resumed, and only when there is a type to query; onPause
        // destroys it under the same flag.
        if (mHelpItemsVisibility && (mElementItem!=null || mPhantomItem!=null)) {
            getLoaderManager().initLoader(9, null, this);
        }
    }

    @Override
    public void onPause() {
        if (mHelpItemsVisibility) {
            getLoaderManager().destroyLoader(9);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(PUBLICK_PROFILE_ITEM, mPublicProfileItem);

        // Items are written only when set, so the containsKey checks in onCreate leave absent ones
        // null.
        if(mPhantomItem != null)
            outState.putParcelable(PHANTOM_ITEM, mPhantomItem);
        if(mElementItem != null)
            outState.putParcelable(ELEMENT_ITEM, mElementItem);

        outState.putInt(ACTION,mAction);
        outState.putBoolean(VISIBILITY_HELP_ITEMS, mHelpItemsVisibility);
    }

    @OnClick({R.id.iv_home, R.id.iv_line_info, R.id.tv_action_card})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.iv_line_info:
                // The dialog instance from onCreate is reused on each click.
                mConfirmOrCancelDialogFragment.show(mFragmentManager, "image_show_info");
                break;
            case R.id.tv_action_card:
                // The progress bar is shown before the request; the callbacks receive the activity
                // and profile to handle the response.
                mUiController.showProgressBar(TAG);
                String text = mText.getText().toString();
                // An empty text field falls back to the hint, so a template header hint is sent as
                // the element text.
                if (InigoTextUtils.isEmpty(text)) {
                    text = mText.getHint().toString();
                }
                String value = mValue.getText().toString();
                BaseUpdateElementRequest elementRequestObj;
                switch (mAction) {
                    case -1:
                        // Adding sends an empty id and uses the Phantom name, or, failing that,
                        // the Element type, as the element type.
                        if(mPhantomItem != null) {
                            elementRequestObj = new UpdateElementRequest("", mPhantomItem.getName(), text, value);
                        } else {
                            elementRequestObj = new UpdateElementRequest("", mElementItem.getType(), text, value);
                        }
                        mRetrofit.create(RetrofitRequests.class)
                                .addElement("application/json",
                                        InigoSettings.getInstance().getToken(),
                                        "Android",
                                        248, mPublicProfileItem.getId(),
                                        (UpdateElementRequest) elementRequestObj)
                                .enqueue(new ElementAddUpdateCallback(this,
                                        (BaseActivity) getActivity(),
                                        getContext(),
                                        mPublicProfileItem, "ADD_ELEMENT_ERROR"));
                        break;
                    case 1:
                        // Removal sends only the element's id and type; cases 1 and 2 need
                        // mElementItem to be set.
                        elementRequestObj = new BaseUpdateElementRequest(mElementItem.getId(), mElementItem.getType());
                        mRetrofit.create(RetrofitRequests.class)
                                .removeCardElement("application/json",
                                        InigoSettings.getInstance().getToken(),
                                        "Android",
                                        248, mPublicProfileItem.getId(),
                                        elementRequestObj)
                                .enqueue(new ElementRemoveCallback((BaseActivity) getActivity(),
                                        getContext(), mElementItem, mPublicProfileItem, "REMOVE_ELEMENT_ERROR"));
                        break;
                    case 2:
                        // Editing sends the existing element id together with the current text and
                        // value.
                        elementRequestObj = new UpdateElementRequest(mElementItem.getId(), mElementItem.getType(), text, value);
                        mRetrofit.create(RetrofitRequests.class)
                                .editCardElement("application/json",
                                        InigoSettings.getInstance().getToken(),
                                        "Android",
                                        248, mPublicProfileItem.getId(),
                                        (UpdateElementRequest) elementRequestObj)
                                .enqueue(new ElementAddUpdateCallback(this,
                                        (BaseActivity) getActivity(), getContext(), mPublicProfileItem, "UPDATE_ELEMENT_ERROR"));
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // mData holds the list given to the adapter, so the clicked position indexes the same row.
        // The chosen element is added to this profile by id and type with empty text and value.
        Element elementsItem = mData.get(position);
        UpdateElementRequest updateElementRequest = new UpdateElementRequest(elementsItem.getId(), elementsItem.getType(), "", "");
        mRetrofit.create(RetrofitRequests.class)
                .addElement("application/json",
                        InigoSettings.getInstance().getToken(),
                        "Android",
                        248,
                        mPublicProfileItem.getId(),
                        updateElementRequest).enqueue(new ElementAddUpdateCallback(this,
                (BaseActivity) getActivity(),
                getContext(),
                mPublicProfileItem, "ADD_ELEMENT_ERROR"));
    }

    @Override
    public void onCleanUp() {
        // Undoes the work of onCreate and onViewCreated: the back-stack listener, loader 9, the
        // list and the ButterKnife bindings.
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        getLoaderManager().destroyLoader(9);
        Utils.cleanUp(mRecyclerView);
        mAdapter.clearData();

        mUnbinder.unbind();
    }

    /**
     * The element type that drives the header, loader query and suggestion filtering; null when
     * neither item is set.
     */
    private String getType() {
        return (mPhantomItem != null)
                ? mPhantomItem.getName()
                : (mElementItem!=null) ? mElementItem.getType() : null;
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shown here and hidden in onLoadFinished once the cursor arrives.
        mUiController.showProgressBar(TAG);
        switch (id) {
            case 9:
                // The selection matches elements whose type equals getType(), whose profile is not
                // this one, and whose ElementAccessory is not "5". The argument order must follow
                // the placeholders in the selection string.
                String[] selectionArgs = {
                        mPublicProfileItem.getId(),
                        String.valueOf(5),
                        getType()};
                return new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_ELEMENTS,
                        null,
                        "PublicProfileId<>? AND ElementAccessory<>? AND ElementTypeElement=?",
                        selectionArgs,
                        null);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 9) {
            ArrayList<Element> elementsFromCursor = Element.getElementsFromCursor(cursor);
            if (mHelpItemsVisibility) {
                initList(mAdapter, mRecyclerView, PhantomFragment.this);
                // The account's own elements of this type are combined with the cursor results
                // through Utils.addUniqueToList.
                List<Element> baseElementList = Element.getElementsByTypeString(getType(), Arrays.asList(mBaseAccountDetail.getElements()));
                Utils.addUniqueToList(baseElementList,elementsFromCursor);
                if (baseElementList.size() > 0) {
                    mHelpLayout.setVisibility(View.VISIBLE);
                    // mData points to the same list object, so the removeAll below, which drops
                    // elements already on this profile by Element.equals, also applies to it. If
                    // the list was non-empty before removal, the help layout is shown even when
                    // removal leaves it empty.
                    mData = baseElementList;
                    Element[] elements = mPublicProfileItem.getElements();
                    if(elements!=null && elements.length>0) {
                        baseElementList.removeAll(Arrays.asList(elements));
                    }
                    mAdapter.setData(baseElementList);
                }
            }
        }

        // Runs for every loader result, so the progress bar from onCreateLoader is always cleared,
        // even when the list stays hidden.
        mUiController.hideProgressBar(TAG);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
