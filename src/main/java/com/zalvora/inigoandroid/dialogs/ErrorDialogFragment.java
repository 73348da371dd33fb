/*
 * Shows an error dialog with red yes/no buttons. On a tap it reports to a DialogFragmentListener,
 * dismisses itself and by default leaves the screen. The factory methods store the texts, and
 * optionally the leave-screen flag, in the arguments bundle, and onCreateView reads them back. The
 * four-argument show also stores the listener and a tag. Yes passes the listener an error report
 * that getErrorMessage builds from that tag and the message given to show. After each tap, onClick
 * dismisses the dialog and, unless the flag is false, calls the activity's onBackPressed.
 */
package com.zalvora.inigoandroid.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.models.ErrorMessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ErrorDialogFragment extends BaseFragmentDialog {

    private static final String TAG = "ErrorDialogFragment";

    /**
     * Key for the leave-screen flag. Only the six-argument newInstance writes it.
     */
    private static final String ERROR_REMOVE_FRAGMENT = "ERROR_REMOVE_FRAGMENT";
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.tv_yes)
    TextView mYes;
    @BindView(R.id.tv_no)
    TextView mNo;

    private Unbinder mUnbinder;

    private String mStrTitle, mStrMessage, mStrBtnPositive, mStrBtnNegative;

    private String mTag;
    private String mMessage;

    /**
     * Defaults to true, so every factory except the six-argument one leaves the screen after a
     * tap.
     */
    private boolean mBlnErrorRemoveFragment = true;

    public ErrorDialogFragment() {

    }

    public static ErrorDialogFragment newInstance() {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public static ErrorDialogFragment newInstance(String strTitle, String strMessage) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);

        fragment.setArguments(args);
        fragment.setCancelable(true);
        return fragment;
    }

    public static ErrorDialogFragment newInstance(String strTitle, String strMessage, boolean isCancelable) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);

        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    public static ErrorDialogFragment newInstance(String strTitle, String strMessage, String strBtnPositive, String strBtnNegative, boolean isCancelable) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);
        args.putString(POSITIVE, strBtnPositive);
        args.putString(NEGATIVE, strBtnNegative);

        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    /**
     * Passing removeFragment = false keeps the underlying screen open after the dialog closes.
     */
    public static ErrorDialogFragment newInstance(String strTitle, String strMessage, String strBtnPositive, String strBtnNegative, boolean isCancelable, boolean removeFragment) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);
        args.putString(POSITIVE, strBtnPositive);
        args.putString(NEGATIVE, strBtnNegative);
        args.putBoolean(ERROR_REMOVE_FRAGMENT, removeFragment);

        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(TITLE, mStrTitle);
        outState.putString(MESSAGE, mStrMessage);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putString(NEGATIVE, mStrBtnNegative);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        ButterKnife.setDebug(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(TITLE)) {
                mStrTitle = bundle.getString(TITLE);
            }
            if (bundle.containsKey(MESSAGE)) {
                mStrMessage = bundle.getString(MESSAGE);
            }
            if (bundle.containsKey(POSITIVE)) {
                mStrBtnPositive = bundle.getString(POSITIVE);
            }
            if (bundle.containsKey(NEGATIVE)) {
                mStrBtnNegative = bundle.getString(NEGATIVE);
            }
            if (bundle.containsKey(ERROR_REMOVE_FRAGMENT)) {
                // The key is present whenever this runs, so the stored value always wins over the
                // default true.
                mBlnErrorRemoveFragment = bundle.getBoolean(ERROR_REMOVE_FRAGMENT, true);
            }

        }

        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(TextUtils.isEmpty(mStrMessage) ? "" : mStrMessage);
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);

        // Both buttons get the same red color, which sets this dialog apart from the confirm
        // dialog that shares its layout.
        int color = InigoContext.getColor(R.color.red);
        mYes.setTextColor(color);
        mNo.setTextColor(color);

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    /**
     * Shows the dialog, then keeps the tag and message for getErrorMessage and stores the listener
     * that onClick needs.
     */
    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag, String message) {
        super.show(fragmentManager, tag);
        mTag = tag;
        mMessage = message;
        mListener = listener;
    }

    /**
     * Stores only the message. The listener and mTag are not set here, so onClick skips the
     * callbacks unless a listener was set elsewhere.
     */
    public void show(FragmentManager fragmentManager, String tag, String message) {
        super.show(fragmentManager, tag);
        mMessage = message;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View v) {
        if (mListener != null) {
            // getErrorMessage returns a String, so Java binds Yes to
            // onPositiveButtonPressed(String) rather than the Object overload. No always calls the
            // no-argument callback.
            switch (v.getId()) {
                case R.id.tv_yes:
                    mListener.onPositiveButtonPressed(getErrorMessage());
                    break;
                case R.id.tv_no:
                    mListener.onNegativeButtonPressed();
                    break;
            }
        }
        dismiss();
        // Runs after dismiss, so the activity's back handling follows the dialog closing. This
        // happens for both buttons and for a null listener.
        if(mBlnErrorRemoveFragment) {
            // 화면 나가기
            getActivity().onBackPressed();
        }

    }

    /**
     * Builds the report from four parts. The title is the "send" and "error" strings joined by a
     * space. The time is the current time. The locale slot holds the tag from show, and the
     * function slot holds the message from show. Either of the last two is null if the show
     * overload that sets it was not used.
     */
    private String getErrorMessage() {
        ErrorMessageModel errorMessageModel = new ErrorMessageModel();
        errorMessageModel.setTitle(getString(R.string.send) + " " + getString(R.string.error));
        // Locale.ENGLISH keeps the weekday, month and zone names in English whatever the device
        // locale is.
        errorMessageModel.setTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).format(new Date()));
        errorMessageModel.setLocale(mTag);
        errorMessageModel.setFunction(mMessage);
        return errorMessageModel.getErrorMessage();

    }

}
