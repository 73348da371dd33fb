/*
 * Shows a dialog with a title, an image, a description and a positive button, all supplied through
 * newInstance, and reports a positive press to a listener along with an integer action code.
 * newInstance stores the values in the argument Bundle. onCreateView copies them into fields and
 * onto the views bound by ButterKnife. show attaches the listener, and onClick reports the press
 * and dismisses. Clicks on tv_yes and tv_no have an effect only when the action code is 7 or 8.
 */
package com.zalvora.inigoandroid.dialogs;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;

public class SharePresentationDialogFragment extends BaseFragmentDialog {
    private static final String TAG = SharePresentationDialogFragment.class.getSimpleName();

    /**
     * Bundle keys written by both newInstance and onSaveInstanceState; onCreateView reads the same
     * keys back, but only from the arguments.
     */
    private static final String ACTION = "ACTION";
    private static final String TITLE = "TITLE";
    private static final String IMAGE_ID = "IMAGE_ID";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String POSITIVE = "POSITIVE";


    private String mStrTitle;
    /**
     * Drawable resource id passed straight to setImageResource; it stays 0 unless the arguments
     * carry IMAGE_ID.
     */
    private int mImageId;
    private String mStrDescription;
    private String mStrBtnPositive;
    /**
     * Integer code returned unchanged to the listener; onClick compares it with 7 and 8.
     */
    private int mAction;

    @BindView(R.id.presetn_image)
    ImageView mImage;

    @BindView(R.id.tv_yes)
    TextView mYes;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_description)
    TextView mDescription;

    private Unbinder mUnbinder;

    /**
     * Every value goes into the fragment arguments, which the framework keeps across recreation.
     * cancelable is applied to the fragment directly and is not stored.
     */
    public static SharePresentationDialogFragment newInstance(int action, String title,
                                                              String description, String positive,
                                                              @DrawableRes int imageId, boolean cancelable) {
        SharePresentationDialogFragment fragmemt = new SharePresentationDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ACTION, action);
        args.putString(TITLE, title);
        args.putInt(IMAGE_ID, imageId);
        args.putString(DESCRIPTION, description);
        args.putString(POSITIVE, positive);

        fragmemt.setArguments(args);
        fragmemt.setCancelable(cancelable);

        return fragmemt;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(DESCRIPTION, mStrDescription);
        outState.putInt(IMAGE_ID, mImageId);
        outState.putString(POSITIVE, mStrBtnPositive);
        outState.putInt(ACTION, mAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_presenation_layout, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // Each field is set only when its key is present, so a missing key leaves the field at
        // null or 0.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ACTION)) {
                mAction = args.getInt(ACTION);
            }
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }
            if (args.containsKey(IMAGE_ID)) {
                mImageId = args.getInt(IMAGE_ID);
            }
            if (args.containsKey(DESCRIPTION)) {
                mStrDescription = args.getString(DESCRIPTION);
            }
            if (args.containsKey(POSITIVE)) {
                mStrBtnPositive = args.getString(POSITIVE);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a null title shows blank and a null
        // positive label shows as YES.
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mImage.setImageResource(mImageId);
        mDescription.setText(!TextUtils.isEmpty(mStrDescription) ? mStrDescription : "");
        mYes.setText(TextUtils.isEmpty(mStrBtnPositive) ? "YES" : mStrBtnPositive);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the view fields and click listeners; a second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

    /**
     * The listener is stored after super.show, which only commits a fragment transaction, so the
     * view and its click handlers exist only once that transaction has run.
     */
    public void show(DialogFragmentListener listener, FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        mListener = listener;
    }

    @OnClick({R.id.tv_yes, R.id.tv_no})
    public void onClick(View view) {
        // With no listener, a click does nothing at all, not even dismiss.
        if (mListener == null)
            return;

        // Only actions 7 and 8 are handled by this dialog
        if ((mAction == 7) || (mAction == 8)) {
            // tv_yes reports the action and tv_no falls through the switch, so tv_no only
            // dismisses. Example: with action 8, yes calls onOptionPositiveButtonPressed(8) and
            // then dismiss; with action 3, both buttons are ignored and the dialog stays open.
            switch (view.getId()) {
                case R.id.tv_yes:
                    mListener.onOptionPositiveButtonPressed(mAction);
                    break;
            }
            dismiss();
        }
    }
}
