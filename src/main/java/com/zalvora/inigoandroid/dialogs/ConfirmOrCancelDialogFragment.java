/*
 * Shows a yes/no dialog and reports which button was tapped to a DialogFragmentListener, then
 * dismisses itself. The factory methods put the title, message and button texts into the arguments
 * bundle. onCreateView reads them back and falls back to empty text or "YES"/"NO". A show overload
 * stores the listener and an optional payload, either an object or a list position. onClick uses
 * that payload to choose which listener overload to call. Views are bound in onCreateView and
 * unbound in onDestroy, so that order must hold.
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

public class ConfirmOrCancelDialogFragment extends BaseFragmentDialog {

    public static final String TAG = "ConfirmOrCancelDialogFragment";

    /**
     * Marks "no position given". A caller that passes -1 as a position therefore gets the
     * no-argument positive callback.
     */
    private static final int EMPTY_POSITION = -1;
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
    /**
     * Only the show overloads set these. The object, when present, takes priority over the
     * position in onClick.
     */
    private int mPosition = EMPTY_POSITION;
    private Object mObject;

    private String mStrTitle, mStrMessage, mStrBtnPositive, mStrBtnNegative;

    public ConfirmOrCancelDialogFragment() {

    }

    /**
     * Leaves every key absent and does not call setCancelable. Both texts then come out empty and
     * the buttons read "YES" and "NO".
     */
    public static ConfirmOrCancelDialogFragment newInstance() {
        ConfirmOrCancelDialogFragment fragment = new ConfirmOrCancelDialogFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, newInstance("Delete", "Sure?") shows those two texts with "YES"/"NO" buttons,
     * because the button keys are never put.
     */
    public static ConfirmOrCancelDialogFragment newInstance(String strTitle, String strMessage) {
        ConfirmOrCancelDialogFragment fragment = new ConfirmOrCancelDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);

        fragment.setArguments(args);
        fragment.setCancelable(true);
        return fragment;
    }

    public static ConfirmOrCancelDialogFragment newInstance(String strTitle, String strMessage, boolean isCancelable) {
        ConfirmOrCancelDialogFragment fragment = new ConfirmOrCancelDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, strTitle);
        args.putString(MESSAGE, strMessage);

        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    public static ConfirmOrCancelDialogFragment newInstance(String strTitle, String strMessage, String strBtnPositive, String strBtnNegative, boolean isCancelable) {
        ConfirmOrCancelDialogFragment fragment = new ConfirmOrCancelDialogFragment();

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
     * Writes the current strings under the same keys that the arguments bundle uses.
     */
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
        // Each string is taken from the arguments only when its key is present. A missing key
        // leaves the field null, which the fallbacks below handle.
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
        }

        // TextUtils.isEmpty treats both null and "" as empty, so a null title shows as blank and a
        // null button text becomes "YES" or "NO".
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(TextUtils.isEmpty(mStrMessage) ? "" : mStrMessage);
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);
        mNo.setText(TextUtils.isEmpty(mStrBtnNegative) ? "NO" : mStrBtnNegative);

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreateView. It assumes onCreateView ran and set mUnbinder.
        mUnbinder.unbind();
    }

    /**
     * Shows the dialog, then records the listener and the payload on this instance. A non-null
     * object makes both buttons use the Object-taking callbacks.
     */
    public void show(DialogFragmentListener listener, Object object, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        mListener = listener;
        mObject = object;
    }

    /**
     * Only the positive button uses the stored position; the negative button still calls the
     * no-argument callback.
     */
    public void show(DialogFragmentListener listener, int position, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        mListener = listener;
        mPosition = position;
    }

    /**
     * No payload is set, so the buttons use the no-argument callbacks.
     */
    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        mListener = listener;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View v) {
        if (mListener != null) {
            // Suppose show(listener, 3, fm, tag) was used. Yes then calls
            // onPositiveButtonPressed(3) and No calls onNegativeButtonPressed(). Because mObject
            // has static type Object, the Object overload is chosen even when a String was passed.
            switch (v.getId()) {
                case R.id.tv_yes:
                    if (mObject == null) {
                        if (mPosition == EMPTY_POSITION) {
                            mListener.onPositiveButtonPressed();
                        } else {
                            mListener.onPositiveButtonPressed(mPosition);
                        }
                    } else {
                        mListener.onPositiveButtonPressed(mObject);
                    }
                    break;
                case R.id.tv_no:
                    if (mObject == null) {
                        mListener.onNegativeButtonPressed();
                    } else {
                        mListener.onNegativeButtonPressed(mObject);
                    }
                    break;
            }
        }
        // Runs whether or not a listener is set, so every tap closes the dialog.
        dismiss();
    }
}
