/*
 * Shows a confirm dialog with a title, a description, two buttons and optionally two name fields,
 * all set from an arguments bundle built by the newInstance overloads. onCreateView copies that
 * bundle into fields and fills the views. A positive max length shows the name fields with a
 * length cap and a character filter; otherwise the fields are hidden. show stores the listener,
 * and onClick reports the caller's action code and both field texts to it before dismissing. For
 * action 4 the positive button is held back until both names are non-empty.
 */
package com.zalvora.inigoandroid.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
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

public class ChangeTextDialogFragment extends BaseFragmentDialog {
    @SuppressWarnings("unused")
    private static final String TAG = "ChangeTextDialogFragment";

    private static final int EMPTY_POSITION = 0;

    /**
     * Bundle keys shared by the newInstance overloads, onSaveInstanceState and onCreateView; a key
     * left out of the bundle keeps the field's default.
     */
    private static final String FIRST_NAME = "FIRST_NAME";
    private static final String LAST_NAME = "LAST_NAME";
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String MAX_LENGTH = "MAX_LENGTH";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";
    private static final String ACTION = "ACTION";

    @BindView(R.id.textViewDialogChangeTextTip)
    TextView mErrorMessage;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.first_name)
    EditText mEditTextFirstName;
    @BindView(R.id.last_name)
    EditText mEditTextLastName;
    @BindView(R.id.tv_yes)
    TextView mYes;
    @BindView(R.id.tv_no)
    TextView mNo;


    /**
     * Zero or less hides both name fields; above zero it caps each field at that many characters.
     */
    private int mMaxLength;
    private String mStrFirstName;
    private String mStrLastName;
    private String mStrTitle;
    private String mStrDescription;
    private String mStrBtnPositive;
    private String mStrBtnNegative;
    /**
     * Caller-chosen code passed back unchanged in every listener callback; only the value 4
     * changes how clicks are handled here.
     */
    private int mAction;

    private Unbinder mUnbinder;

    /**
     * Leaves out the description and names, so the description shows blank and the name fields
     * start empty.
     */
    public static ChangeTextDialogFragment newInstance(int action, String title, String positive, String negative, int maxLength, boolean cancelable) {
        ChangeTextDialogFragment instance = new ChangeTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION, action);
        bundle.putString(TITLE, title);
        bundle.putString(POSITIVE, positive);
        bundle.putString(NEGATIVE, negative);
        bundle.putInt(MAX_LENGTH, maxLength);
        instance.setArguments(bundle);
        instance.setCancelable(cancelable);
        return instance;
    }

    /**
     * Adds a description but no prefilled names.
     */
    public static ChangeTextDialogFragment newInstance(int action, String title, String description, String positive, String negative, int maxLength, boolean cancelable) {
        ChangeTextDialogFragment instance = new ChangeTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION, action);
        bundle.putString(TITLE, title);
        bundle.putString(DESCRIPTION, description);
        bundle.putString(POSITIVE, positive);
        bundle.putString(NEGATIVE, negative);
        bundle.putInt(MAX_LENGTH, maxLength);
        instance.setArguments(bundle);
        instance.setCancelable(cancelable);
        return instance;
    }

    /**
     * Prefilled names are only shown when maxLength is above zero, since the fields are hidden
     * otherwise.
     */
    public static ChangeTextDialogFragment newInstance(int action, String firstName, String lastName, String title, String description, String positive, String negative, int maxLength, boolean cancelable) {
        ChangeTextDialogFragment instance = new ChangeTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION, action);
        bundle.putString(FIRST_NAME, firstName);
        bundle.putString(LAST_NAME, lastName);
        bundle.putString(TITLE, title);
        bundle.putString(DESCRIPTION, description);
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
        // Writes the current values under the same keys used for the arguments; the description is
        // not among them.
        outState.putString(FIRST_NAME, mStrFirstName);
        outState.putString(LAST_NAME, mStrLastName);
        outState.putString(TITLE, mStrTitle);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putString(NEGATIVE, mStrBtnNegative);
        outState.putInt(MAX_LENGTH, mMaxLength);
        outState.putInt(ACTION, mAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_change_text, container, false);
        // Binding must happen before any view field is touched below, because the fields are null
        // until then.
        mUnbinder = ButterKnife.bind(this, rootView);
        ButterKnife.setDebug(true);

        Bundle bundle = getArguments();
        // Each value is read only if its key exists, so a bundle without MAX_LENGTH leaves
        // mMaxLength at 0 and hides the name fields.
        if (bundle != null) {
            if (bundle.containsKey(ACTION)) {
                mAction = bundle.getInt(ACTION);
            }
            if (bundle.containsKey(FIRST_NAME)) {
                mStrFirstName = bundle.getString(FIRST_NAME);
            }
            if (bundle.containsKey(LAST_NAME)) {
                mStrLastName = bundle.getString(LAST_NAME);
            }
            if (bundle.containsKey(TITLE)) {
                mStrTitle = bundle.getString(TITLE);
            }
            if (bundle.containsKey(DESCRIPTION)) {
                mStrDescription = bundle.getString(DESCRIPTION);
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
        // Null or empty texts fall back to a blank title and description and to YES and NO button
        // labels.
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(TextUtils.isEmpty(mStrDescription) ? "" : mStrDescription);
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);

        // With maxLength 20, each name field accepts at most 20 characters and also passes through
        // the filter from InigoTextUtils.getFilterCharDigit. With 0, both fields are hidden and
        // their text stays empty.
        if (mMaxLength > 0) {
            if (!InigoTextUtils.isEmpty(mStrFirstName)) {
                mEditTextFirstName.setText(mStrFirstName);
            }
            if (!InigoTextUtils.isEmpty(mStrLastName)) {
                mEditTextLastName.setText(mStrLastName);
            }
            // The filter array replaces any filters set in the layout.
            mEditTextFirstName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength), InigoTextUtils.getFilterCharDigit()});
            mEditTextLastName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength), InigoTextUtils.getFilterCharDigit()});
        } else {
            mEditTextFirstName.setVisibility(View.GONE);
            mEditTextLastName.setVisibility(View.GONE);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having run, since that is where mUnbinder is assigned.
        mUnbinder.unbind();
    }


    /**
     * The listener is stored right after the show transaction is queued; clicks that arrive while
     * mListener is null are ignored.
     */
    public void show(DialogFragmentListener listener, FragmentManager manager, String tag) {
        super.show(manager, tag);
        mListener = listener;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View view) {
        // Without a listener a click does nothing and the dialog stays open.
        if (mListener != null) {
            String firstName = mEditTextFirstName.getText().toString();
            String lastName = mEditTextLastName.getText().toString();

            // Action 4 requires both names before the positive button is accepted
            if (mAction == 4) {
                // Example: first name filled, last name empty. Pressing YES only reveals the tip
                // text and keeps the dialog open, while pressing NO still reports the partial
                // names and dismisses.
                if (InigoTextUtils.isEmpty(firstName) || InigoTextUtils.isEmpty(lastName)) {
                    switch (view.getId()) {
                        case R.id.tv_yes:
                            mErrorMessage.setVisibility(View.VISIBLE);
                            break;

                        case R.id.tv_no:
                            mListener.onOptionNegativeButtonPressed(mAction, mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString());
                            dismiss();
                            break;
                    }
                } else {
                    switch (view.getId()) {

                        case R.id.tv_yes:
                            mListener.onOptionPositiveButtonPressed(mAction, mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString());
                            break;

                        case R.id.tv_no:
                            mListener.onOptionNegativeButtonPressed(mAction, mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString());
                            break;
                    }
                    // Both names are present here, so either button reports them and then closes
                    // the dialog.
                    dismiss();
                }
            } else {
                // Other actions skip validation; hidden fields yield empty strings in the
                // callbacks.
                switch (view.getId()) {
                    case R.id.tv_yes:
                        mListener.onOptionPositiveButtonPressed(mAction, mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString());
                        break;

                    case R.id.tv_no:
                        mListener.onOptionNegativeButtonPressed(mAction, mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString());
                        break;
                }
                dismiss();
            }
        }
    }
}
