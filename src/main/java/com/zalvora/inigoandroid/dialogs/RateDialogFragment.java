/*
 * Asks the user for a star rating in a non-cancelable dialog and acts on the first rating change.
 * newInstance stores title and message as arguments. onCreateView binds the views, reads those
 * arguments, tints the filled-star layer and installs the rating listener. A five-star rating
 * enables rating in InigoSettings and opens a store page through Utils.showPageUrl, while any
 * other value shows a feedback toast, after which the dialog dismisses. show supplies the activity
 * these actions use.
 */
package com.zalvora.inigoandroid.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.utilitys.Utils;

public class RateDialogFragment extends BaseFragmentDialog {

    public static final String TAG = "RateDialogFragment";

    private static final int EMPTY_POSITION = -1;
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    /**
     * Activity used for the toast and the page; set by show, or taken from getActivity in
     * onCreateView if still null.
     */
    private Activity mActivity;
    private Unbinder mUnbinder;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    private String mStrTitle;
    private String mStrMessage;

    public static RateDialogFragment newInstance(String title, String message) {
        RateDialogFragment fragment = new RateDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mStrTitle);
        outState.putString(MESSAGE, mStrMessage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TITLE)) {
                mStrTitle = args.getString(TITLE);
            }
            if (args.containsKey(MESSAGE)) {
                mStrMessage = args.getString(MESSAGE);
            }
        }

        // Set here rather than in newInstance; back press and outside taps never close this
        // dialog.
        setCancelable(false);
        // The host activity is used only when show has not already supplied one.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mTitle.setText(TextUtils.isEmpty(mStrTitle) ? "" : mStrTitle);
        mDescription.setText(!TextUtils.isEmpty(mStrMessage) ? mStrMessage : "");
        // The cast throws ClassCastException if the bar's progress drawable is not layered;
        // SRC_ATOP colors only the star pixels of that layer.
        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        // Filled stars
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
                // Until an activity is available, rating changes are ignored and the dialog
                // stays open.
                if (mActivity != null) {
                    // Only exactly 5 counts as the top rating; e.g. 4.5 from a half-step bar takes
                    // the toast branch.
                    if (value == 5) {
                        InigoSettings.getInstance().setRateEnable(true);
                        Utils.showPageUrl("https://play.google.com/store/apps/details?id=com.zalvora.inigoandroid", mActivity);
                    } else {
                        Toast.makeText(mActivity, R.string.rate_feedback, Toast.LENGTH_LONG).show();
                    }
                    // Any change closes the dialog, whatever fromUser says.
                    dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreateView; a second unbind throws.
        mUnbinder.unbind();
    }

    public void show(FragmentManager fragmentManager, Activity activity, String tag) {
        // The activity is assigned right after the show request, before the rating listener can
        // use it.
        super.show(fragmentManager, tag);
        mActivity = activity;
    }
}
