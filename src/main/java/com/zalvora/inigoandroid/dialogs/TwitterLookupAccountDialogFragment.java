/*
 * Asks for an account name in an editable field that starts with text from the arguments, and
 * hands the typed text to a listener when the positive button is pressed. newInstance stores the
 * title, the button labels and the starting text in the argument Bundle. onCreateView copies them
 * into fields and onto the bound views. show attaches the listener, and onClick reports the button
 * and then always dismisses.
 */
package com.zalvora.inigoandroid.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

public class TwitterLookupAccountDialogFragment extends BaseFragmentDialog {
    private static final String TAG = TwitterLookupAccountDialogFragment.class.getSimpleName();

    /**
     * Bundle keys shared by the arguments and the saved state; onCreateView reads them only from
     * the arguments.
     */
    private static final String TITLE = "TITLE";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";
    private static final String TWITTER_LOOKUP_ACCOUNT = "TWITTER_LOOKUP_ACCOUNT";

    private String mStrTitle;
    private String mStrBtnPositive;
    private String mStrBtnNegative;
    /**
     * Holds only the starting text. Later edits stay in the EditText, and onClick reads them from
     * there, not from this field.
     */
    private String mTwitterLookupAccount;

    @BindView(R.id.tv_yes)
    TextView mYes;

    @BindView(R.id.tv_no)
    TextView mNo;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.txtTwitterLookupAccount)
    EditText mTxtTwitterLookupAccount;

    private Unbinder mUnbinder;

    /**
     * The parameter order differs from the other dialogs: cancelable comes before the starting
     * text.
     */
    public static TwitterLookupAccountDialogFragment newInstance(String title, String positive, String negative,
                                                                 boolean cancelable, String twitterLookupAccount) {
        TwitterLookupAccountDialogFragment fragmemt = new TwitterLookupAccountDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);
        args.putString(TWITTER_LOOKUP_ACCOUNT, twitterLookupAccount);
        fragmemt.setArguments(args);
        fragmemt.setCancelable(cancelable);

        return fragmemt;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putString(NEGATIVE, mStrBtnNegative);
        outState.putString(TWITTER_LOOKUP_ACCOUNT, mTwitterLookupAccount);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_twitter_lookup_account, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // A field is set only when its key is present; a missing key leaves it null.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }
            if (args.containsKey(POSITIVE)) {
                mStrBtnPositive = args.getString(POSITIVE);
            }
            if (args.containsKey(NEGATIVE)) {
                mStrBtnNegative = args.getString(NEGATIVE);
            }
            if (args.containsKey(TWITTER_LOOKUP_ACCOUNT)) {
                mTwitterLookupAccount = args.getString(TWITTER_LOOKUP_ACCOUNT);
            }
        }

        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        // The starting text is checked with InigoTextUtils.isEmpty instead of TextUtils; when that
        // check reports empty, the field starts blank.
        mTxtTwitterLookupAccount.setText(!InigoTextUtils.isEmpty(mTwitterLookupAccount) ? mTwitterLookupAccount : "");
        // Null or empty labels fall back to YES and NO.
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mUnbinder.unbind();
    }

    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);

        mListener = listener;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View view) {
        // The listener is optional here: without one, either button still dismisses the dialog.
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.tv_yes:
                    // Sends the EditText content as it stands, untrimmed; an empty field sends "".
                    mListener.onPositiveButtonPressed(mTxtTwitterLookupAccount.getText().toString());
                    break;
                case R.id.tv_no:
                    mListener.onNegativeButtonPressed();
                    break;
            }
        }

        // Runs after the listener for every click, so the dialog closes after the callback
        // returns.
        dismiss();
    }
}
