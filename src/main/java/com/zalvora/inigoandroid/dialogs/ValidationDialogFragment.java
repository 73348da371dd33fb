/*
 * Shows an informational dialog with a title, a message and one button that only closes it; the
 * button text is colored red. One factory sets no values, which leaves the title and message blank
 * and the button labelled YES. The other takes a title and a message and makes the dialog
 * cancelable. onCreateView copies whatever arguments are present into fields and onto the bound
 * views.
 */
package com.zalvora.inigoandroid.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ValidationDialogFragment extends BaseFragmentDialog {
    private static final String TAG = ValidationDialogFragment.class.getSimpleName();

    /**
     * Bundle keys shared by the arguments and the saved state; onCreateView reads them only from
     * the arguments.
     */
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String POSITIVE = "POSITIVE";

    private String mStrTitle;
    private String mStrMessage;
    private String mStrBtnPositive;

    @BindView(R.id.tv_yes)
    TextView mYes;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_description)
    TextView mDescription;

    private Unbinder mUnbinder;

    /**
     * Puts no keys in the Bundle and leaves cancelable at the fragment default, so every field
     * stays null and onCreateView falls back to blank text and YES.
     */
    public static ValidationDialogFragment newInstance() {
        ValidationDialogFragment fragmemt = new ValidationDialogFragment();

        Bundle args = new Bundle();
        fragmemt.setArguments(args);

        return fragmemt;
    }

    /**
     * The description is stored under MESSAGE. Neither factory stores POSITIVE, so the button
     * label falls back to YES.
     */
    public static ValidationDialogFragment newInstance(String title, String description) {
        ValidationDialogFragment fragmemt = new ValidationDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, description);

        fragmemt.setArguments(args);
        fragmemt.setCancelable(true);

        return fragmemt;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(MESSAGE, mStrMessage);
        outState.putString(POSITIVE, mStrBtnPositive);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // A field is set only when its key is present; any key that is absent leaves its field
        // null.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }
            if (args.containsKey(MESSAGE)) {
                mStrMessage = args.getString(MESSAGE);
            }
            if (args.containsKey(POSITIVE)) {
                mStrBtnPositive = args.getString(POSITIVE);
            }
        }

        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(!TextUtils.isEmpty(mStrMessage) ? mStrMessage : "");
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        // The button color comes from InigoContext.getColor rather than from the fragment's own
        // context.
        mYes.setTextColor(InigoContext.getColor(R.color.red));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the bound fields; a second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

    /**
     * No listener is involved: the only button just dismisses, whether or not a listener was set.
     */
    @OnClick(R.id.tv_yes)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yes:
                dismiss();
                break;
        }
    }
}
