/*
 * Shows a yes/no confirmation dialog whose texts and integer action code come from newInstance
 * arguments, and reports the choice with that code to a listener. onCreateView binds the views,
 * reads the arguments and fills the texts, with "YES" and "NO" as button defaults. Clicks on
 * either button reach onClick, which notifies mListener if show set one and then dismisses. The
 * action code is passed back to the listener unchanged.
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

public class ShareLocationDialogFragment extends BaseFragmentDialog {

    public static final String TAG = "ShareLocationDialogFragment";

    private static final int EMPTY_POSITION = -1;
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";
    private static final String ACTION = "ACTION";
    private Unbinder mUnbinder;
    @BindView(R.id.tv_yes)
    TextView mYes;
    @BindView(R.id.tv_no)
    TextView mNo;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    private String mStrTitle;
    private String mStrMessage;
    private String mStrBtnPositive;
    private String mStrBtnNegative;
    /**
     * Code chosen by the caller, 0 when the ACTION argument is absent; it is passed unchanged to
     * both listener callbacks.
     */
    private int mAction;

    /**
     * cancelable decides whether back press and outside taps may close the dialog.
     */
    public static ShareLocationDialogFragment newInstance(int action, String title, String message, String positive, String negative, boolean cancelable) {
        ShareLocationDialogFragment fragment = new ShareLocationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ACTION, action);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * Saves the current texts and action under the argument keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(MESSAGE, mStrMessage);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putString(NEGATIVE, mStrBtnNegative);
        outState.putInt(ACTION, mAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        Bundle args = getArguments();
        // Keys missing from the arguments leave their fields unchanged, so absent strings stay
        // null and fall back to the defaults below.
        if (args != null) {
            if (args.containsKey(ACTION)) {
                mAction = args.getInt(ACTION);
            }

            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }

            if (args.containsKey(MESSAGE)) {
                mStrMessage = args.getString(MESSAGE);
            }

            if (args.containsKey(POSITIVE)) {
                mStrBtnPositive = args.getString(POSITIVE);
            }

            if (args.containsKey(NEGATIVE)) {
                mStrBtnNegative = args.getString(NEGATIVE);
            }
        }

        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(!TextUtils.isEmpty(mStrMessage) ? mStrMessage : "");
        // Null or empty button labels fall back to fixed English text; e.g. a null positive label
        // shows "YES".
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    /**
     * The listener is stored just after the show request; without this method mListener stays
     * unset and clicks only dismiss.
     */
    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        mListener = listener;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View v) {
        // Without a listener a click still dismisses the dialog and only the callback is skipped.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.tv_yes:
                    mListener.onOptionPositiveButtonPressed(mAction);
                    break;
                case R.id.tv_no:
                    mListener.onOptionNegativeButtonPressed(mAction);
                    break;
                default:
                    break;
            }
        }
        // Runs after either button, so each answer closes the dialog.
        dismiss();
    }
}
