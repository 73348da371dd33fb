/*
 * Shows a dialog with one email field that is checked while the user types, and lets the caller
 * run the change and report back before the dialog closes. Pressing the positive button shows a
 * progress bar and hands the caller a DialogModel carrying this dialog and the typed text; the
 * caller answers through onResponce. onResponce stores the outcome in mStateResponce, which
 * decides whether the next positive press submits again or simply dismisses. The text watcher
 * enables the positive button only for non-empty text that ValidationUtility.isValidEmail accepts.
 */
package com.zalvora.inigoandroid.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.models.DialogModel;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;

public class ChangeValidTextDialogFragment extends BaseFragmentDialog implements DialogResponceListener {
    @SuppressWarnings("unused")
    private static final String TAG = "ChangeValidTextDialogFragment";

    /**
     * Bundle keys shared by newInstance, onSaveInstanceState and onCreateView.
     */
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_NAME_HINT = "USER_NAME_HINT";
    private static final String MAX_LENGTH = "MAX_LENGTH";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";

    @BindView(R.id.til_email)
    TextInputLayout mTilEmail;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.et_email)
    EditText mEditText;
    @BindView(R.id.tv_message_responce)
    TextView mResponce;
    @BindView(R.id.progress_bar_btn_yes)
    ProgressBar mProgressBar;
    @BindView(R.id.btn_yes)
    Button mYes;
    @BindView(R.id.btn_no)
    Button mNo;

    private int mMaxLength;
    private String mStrTitle;
    private String mStrDescription;
    private String mStrUserNameHint;
    private String mStrUserName;
    private String mStrBtnPositive;
    private String mStrBtnNegative;

    private Unbinder mUnbinder;

    /**
     * False until a successful response arrives; once true, the positive button, now labelled OK,
     * just closes the dialog.
     */
    private boolean mStateResponce;

    /**
     * A non-empty userName is placed in the field and checked at once in onCreateView.
     */
    public static ChangeValidTextDialogFragment newInstance(String title, String description, String userName, String userNameHint, String positive, String negative, int maxLength, boolean cancelable) {
        ChangeValidTextDialogFragment instance = new ChangeValidTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(DESCRIPTION, description);
        bundle.putString(USER_NAME, userName);
        bundle.putString(USER_NAME_HINT, userNameHint);
        bundle.putString(POSITIVE, positive);
        bundle.putString(NEGATIVE, negative);
        bundle.putInt(MAX_LENGTH, maxLength);
        instance.setArguments(bundle);
        instance.setCancelable(cancelable);
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(DESCRIPTION, mStrDescription);
        outState.putString(USER_NAME, mStrUserName);
        outState.putString(USER_NAME_HINT, mStrUserNameHint);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putString(NEGATIVE, mStrBtnNegative);
        outState.putInt(MAX_LENGTH, mMaxLength);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_valid_change_text, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        ButterKnife.setDebug(true);
        // Values are taken only from the arguments bundle, each only if its key is present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(TITLE)) {
                mStrTitle = bundle.getString(TITLE);
            }
            if (bundle.containsKey(DESCRIPTION)) {
                mStrDescription = bundle.getString(DESCRIPTION);
            }
            if (bundle.containsKey(USER_NAME)) {
                mStrUserName = bundle.getString(USER_NAME);
            }
            if (bundle.containsKey(USER_NAME_HINT)) {
                mStrUserNameHint = bundle.getString(USER_NAME_HINT);
            }
            if (bundle.containsKey(POSITIVE)) {
                mStrBtnPositive = bundle.getString(POSITIVE);
            }
            if (bundle.containsKey(NEGATIVE)) {
                mStrBtnNegative = bundle.getString(NEGATIVE);
            }
            if (bundle.containsKey(MAX_LENGTH)) {
                mMaxLength = bundle.getInt(MAX_LENGTH);
            }
        }

        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(TextUtils.isEmpty(mStrDescription) ? "" : mStrDescription);
        mEditText.setHint(TextUtils.isEmpty(mStrUserNameHint) ? "" : mStrUserNameHint);
        // The watcher is attached before setText so the starting text, even an empty one, runs
        // through the check and sets the positive button's enabled state and colour.
        mEditText.addTextChangedListener(mEmailWatcher);
        mEditText.setText(TextUtils.isEmpty(mStrUserName) ? "" : mStrUserName);
        // Only the label is set here; whether the button is enabled was already decided by the
        // watcher.
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView has assigned mUnbinder.
        mUnbinder.unbind();
    }


    public void show(DialogFragmentListener listener, FragmentManager manager, String tag) {
        super.show(manager, tag);
        mListener = listener;
    }

    @OnClick({R.id.btn_yes, R.id.btn_no})
    public void onClick(View view) {
        // Without a listener neither button reacts.
        if (mListener != null) {

            switch (view.getId()) {
                case R.id.btn_yes:
                    // Before any response, or after a failed one, a press submits again: the
                    // progress bar shows, the label changes to the wait text and the dialog stays
                    // open for onResponce.
                    if (!mStateResponce) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mYes.setText(getString(R.string.wait));
                        mListener.onPositiveButtonPressed(new DialogModel(this, mEditText.getText().toString()));
                    } else {
                        dismiss();
                    }
                    break;

                // Cancelling hides any progress, notifies the listener and closes, whatever the
                // response state.
                case R.id.btn_no:
                    mProgressBar.setVisibility(View.GONE);
                    mListener.onNegativeButtonPressed();
                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void onResponce(boolean state) {
        // The response may arrive after the dialog's activity has finished or its views were
        // unbound; in that case one of these guards drops the update instead of touching null
        // views.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (mProgressBar != null) {
                    if (mResponce != null) {
                        if (mYes != null) {
                            if (mNo != null) {
                                mProgressBar.setVisibility(View.GONE);
                                mResponce.setVisibility(View.VISIBLE);
                                // Stored before the views change, so the next positive press reads
                                // the new outcome.
                                mStateResponce = state;

                                // On success the positive label becomes OK and cancel is hidden;
                                // on failure the dialog offers retry with a red message and cancel
                                // visible again.
                                if (state) {
                                    mYes.setText(getString(android.R.string.ok));
                                    mNo.setVisibility(View.GONE);

                                    mResponce.setTextColor(Color.BLACK);
                                    mResponce.setText(getString(R.string.message_done));
                                } else {
                                    mYes.setText(getString(R.string.retry));
                                    mNo.setVisibility(View.VISIBLE);

                                    mResponce.setTextColor(Color.RED);
                                    mResponce.setText(getString(R.string.message_error));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Field initialisers run at construction, so this watcher exists before onCreateView attaches
     * it.
     */
    private AbcTextWatcher mEmailWatcher = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Example: an empty field fails the first check, so the layout shows the error text
            // and the positive button turns light grey and disabled. Text that isValidEmail
            // accepts clears the error and restores the accent colour.
            if (!InigoTextUtils.isEmpty(editable) && ValidationUtility.isValidEmail(editable)) {
                mTilEmail.setErrorEnabled(false);
                mYes.setEnabled(true);
                mYes.setTextColor(InigoContext.getColor(R.color.colorAccent));
            } else {
                mTilEmail.setErrorEnabled(true);
                mTilEmail.setError(getString(R.string.til_message_error));
                mYes.setEnabled(false);
                mYes.setTextColor(Color.LTGRAY);
            }
        }
    };
}
