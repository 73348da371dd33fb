/*
 * Shows a non-cancelable dialog that collects a four-character PIN across four text fields and
 * reports it, or a skip, to the listener given to show. newInstance packs title, mail and error
 * flag into the arguments. onCreateView binds the views and reads those arguments back, and
 * onViewCreated fills the texts and attaches watchers that move focus from field to field. Clicks
 * on send and skip reach onClick, which calls mListener and then dismisses; the binding made in
 * onCreateView is released in onDestroy through mUnbinder.
 */
package com.zalvora.inigoandroid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;

public class PinDialogFragment extends BaseFragmentDialog {

    private static final String TAG = "PinDialogFragment";

    private static final String DESCRIPTION = "DESCRIPTION";
    /**
     * Bundle keys used alike by newInstance, onSaveInstanceState and onCreateView, so arguments
     * and saved state share names.
     */
    private static final String TITLE = "TITLE";
    private static final String MAIL = "MAIL";
    private static final String ERROR = "ERROR";
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.error_title)
    TextView mError;
    @BindView(R.id.et_pin_1)
    EditText mPin1;
    @BindView(R.id.et_pin_2)
    EditText mPin2;
    @BindView(R.id.et_pin_3)
    EditText mPin3;
    @BindView(R.id.et_pin_4)
    EditText mPin4;
    @BindView(R.id.iv_send)
    ImageView mSendBtn;
    @BindView(R.id.btn_skip)
    Button mSkip;
    private String mStrTitle;
    private String mStrMail;
    /**
     * Set from the ERROR argument; it selects which message mError shows in onViewCreated.
     */
    private boolean isError;
    private Unbinder mUnbinder;

    /**
     * The dialog is made non-cancelable here, so back press and outside taps do not close it; only
     * the dismiss calls in onClick do.
     */
    public static PinDialogFragment newInstance(String title, String mail, boolean error) {
        PinDialogFragment fragment = new PinDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MAIL, mail);
        args.putBoolean(ERROR, error);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Writes title, mail and error flag under the same keys as the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(MAIL, mStrMail);
        outState.putBoolean(ERROR, isError);
    }

    //region lifecycle
    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog; the window is widened
        // to full width, with height fitted to content, only when both dialog and window exist.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pin_validation, container, false);
        // Binding must come first: onViewCreated uses mTitle, mError and the pin fields, which are
        // only set here.
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // Each value is taken only if its key is present, so a missing key leaves the field at its
        // default (null or false).
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }

            if (args.containsKey(MAIL)) {
                mStrMail = args.getString(MAIL);
            }

            if (args.containsKey(ERROR)) {
                isError = args.getBoolean(ERROR);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty title is shown as empty text.
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        // With isError true the invalid-PIN retry message is shown, otherwise the PIN description.
        mError.setText(getString(isError ? R.string.invalid_pin_try_again : R.string.pin_description));
        // Each watcher moves focus onward after any text change, deletion included: typing in
        // field 1 jumps to field 2, and field 4 hands focus to the send button.
        mPin1.addTextChangedListener(mPin1Watchwer);
        mPin2.addTextChangedListener(mPin2Watchwer);
        mPin3.addTextChangedListener(mPin3Watchwer);
        mPin4.addTextChangedListener(mPin4Watchwer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view references bound in onCreateView; a second unbind throws
        // IllegalStateException.
        mUnbinder.unbind();
    }
    //endregion

    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag) {
        // The listener is stored just after the show request, and onClick reads mListener, so it
        // has to be supplied through this method.
        super.show(fragmentManager, tag);
        mListener = listener;
    }

    private AbcTextWatcher mPin1Watchwer = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mPin2.requestFocus();
        }
    };

    private AbcTextWatcher mPin2Watchwer = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mPin3.requestFocus();
        }
    };

    private AbcTextWatcher mPin3Watchwer = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mPin4.requestFocus();
        }
    };

    private AbcTextWatcher mPin4Watchwer = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The last field only moves focus to the send button; the PIN is sent only when that
            // button is clicked.
            mSendBtn.requestFocus();
        }
    };

    @OnClick({R.id.iv_send, R.id.btn_skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send: {
                // With no mail set, send just dismisses without calling the listener.
                if (!TextUtils.isEmpty(mStrMail)) {
                    // The PIN is the four texts joined in order, e.g. 1, 2, 3, 4 gives "1234";
                    // fields are not checked, so an empty field shortens the result.
                    String pin = mPin1.getText().toString() + mPin2.getText().toString() + mPin3.getText().toString() + mPin4.getText().toString();
                    mListener.onPositiveButtonPressed(pin);
                }
                dismiss();
                break;
            }
            case R.id.btn_skip: {
                // Skip notifies the listener whatever the mail value.
                mListener.onNegativeButtonPressed();
                dismiss();
                break;
            }
            default:
                break;
        }
    }
}
