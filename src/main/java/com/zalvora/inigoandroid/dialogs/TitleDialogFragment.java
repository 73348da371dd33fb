/*
 * Shows a confirmation dialog that spans the full width, with a title and two buttons whose labels
 * come from arguments. It tells a listener which button was pressed, along with an integer action
 * code. newInstance stores the values in the argument Bundle, and onCreateView copies them into
 * fields and onto the bound views. show attaches the listener, and onClick dismisses the dialog
 * before calling the listener.
 */
package com.zalvora.inigoandroid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;

public class TitleDialogFragment extends BaseFragmentDialog {
    public static final String TAG = TitleDialogFragment.class.getSimpleName();

    /**
     * Bundle keys shared by the arguments and the saved state; onCreateView reads them only from
     * the arguments.
     */
    private static final String ACTION = "ACTION";
    private static final String TITLE = "TITLE";
    private static final String POSITIVE = "POSITIVE";
    private static final String NEGATIVE = "NEGATIVE";


    private String mStrTitle;
    private String mStrBtnPositive;
    private String mStrBtnNegative;
    /**
     * Passed back unchanged to the listener for both buttons.
     */
    private int mAction;

    @BindView(R.id.tv_yes)
    TextView mYes;

    @BindView(R.id.tv_no)
    TextView mNo;

    @BindView(R.id.tv_title)
    TextView mTitle;

    private Unbinder mUnbinder;

    public static TitleDialogFragment newInstance(int action, String title, String positive, String negative, boolean cancelable) {
        TitleDialogFragment fragmemt = new TitleDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ACTION, action);
        args.putString(TITLE, title);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);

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
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog, so both null checks
        // skip the resize. Otherwise the window fills the width and wraps its content's height.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_option, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // A field is set only when its key is present; a missing key leaves it null, or 0 for the
        // action.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ACTION)) {
                mAction = args.getInt(ACTION);
            }
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }
            if (args.containsKey(POSITIVE)) {
                mStrBtnPositive = args.getString(POSITIVE);
            }
            if (args.containsKey(NEGATIVE)) {
                mStrBtnNegative = args.getString(NEGATIVE);
            }
        }

        // Null or empty values fall back: the title to blank, and the buttons to YES and NO.
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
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
        // With no listener, the click is ignored and the dialog stays open.
        if (mListener == null)
            return;

        // dismiss is called before the listener for either button, so the dialog closes whatever
        // the listener then does.
        dismiss();

        // Example: for a dialog created with action 4, a press on tv_no calls
        // onOptionNegativeButtonPressed(4).
        switch (view.getId()) {
            case R.id.tv_yes:
                mListener.onOptionPositiveButtonPressed(mAction);
                break;
            case R.id.tv_no:
                mListener.onOptionNegativeButtonPressed(mAction);
                break;
        }
    }
}
